/*
 * Regroups a string into space-separated blocks of four characters: formatString strips existing
 * spaces via cleanString and rebuilds the grouping, and isNeedFormat reports whether a string
 * lacks a space after some full block.
 */
package com.milavan.middleware.common.utils;

public class CodeFormatUtils {
    private static final int BLOCK_LENGTH = 4;//以四位作为一块区分
    private static final String SEPARATOR = " ";

    /**
     * 以四位一个块为基准，
     * 1，删掉原有的空格
     * 2，重新给字符串每隔四位补加空格
     * 补加空格的方式：是截取每4个字符作为一截，并在后面加上一个空格，直到小于4个字符
     */
    public static String formatString(String str) {
        String result = cleanString(str);
        // A cleaned string of four characters or fewer is returned without any spacing.
        if (!StringUtils.isBlank(result) && result.length() > BLOCK_LENGTH) {
            StringBuilder sb = new StringBuilder();
            int blockCount = result.length() / BLOCK_LENGTH;
            int index = 0;
            for (; index < blockCount; index++) {
                int start = index * 4;
                int end = start + BLOCK_LENGTH;
                sb.append(result.substring(start, end)).append(SEPARATOR);
            }
            // A partial tail is appended as is ("1234567890" gives "1234 5678 90"); when the
            // length is an exact multiple of four, the trailing space is deleted instead
            // ("12345678" gives "1234 5678").
            if (index * 4 < result.length()) {
                sb.append(result.substring(index * 4));
            } else {
                sb.deleteCharAt(sb.length() - 1);
            }
            result = sb.toString();
        }
        return result;
    }


    /**
     * 判断一个字符串是否需要进行分组格式处理
     */
    public static boolean isNeedFormat(String str) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        if (str.length() > BLOCK_LENGTH) {
            int blockCount = str.length() / (BLOCK_LENGTH + 1);
            for (int i = 0; i < blockCount; i++) {
                // This evaluates to 5i + 4, where a separator sits in grouped text (4, 9, 14 and
                // so on); blockCount = length / 5 keeps every checked index inside the string.
                int start = (i * BLOCK_LENGTH) + (i + BLOCK_LENGTH);
                String s = String.valueOf(str.charAt(start));
                if (!SEPARATOR.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String cleanString(String str) {
        if (!StringUtils.isBlank(str)) {
            str = str.replace(SEPARATOR, "");
        }
        return str;
    }

}
