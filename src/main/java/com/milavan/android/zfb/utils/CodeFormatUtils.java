/*
 * Formats codes for display as space-separated groups of four characters. cleanString strips
 * existing spaces first, formatString splits the result, and exFormatString keeps only the last 12
 * characters behind a "****" prefix before splitting. isNeedFormat checks whether text already has
 * a space after every fourth character.
 */
package com.milavan.android.zfb.utils;

import com.milavan.middleware.utils.StringUtils;

/**
 * 分段显示工具类.
 */
public class CodeFormatUtils {
    private static final String SEPARATOR = " ";
    private static final int BLOCK_LENGTH = 4;//分段规则长度
    private static final int MAX_RETAIN_LENTH = 12;//显示的大段长度

    /**
     * 分段.
     *
     * @param number 15122402111
     * @return 1512 2402 111 普通显示
     */
    public static String formatString(String number) {
        String expressCode = cleanString(number); // 清除空格
        // Codes of four characters or fewer come back without grouping, only with spaces removed.
        if (StringUtils.isBlank(expressCode) || expressCode.length() <= BLOCK_LENGTH) {
            return expressCode;
        }

        StringBuilder sb = new StringBuilder();

        // Count of full groups; e.g. "15122402111" (11 chars) gives 2 groups plus the remainder
        // "111", so the result is "1512 2402 111".
        final int blockLength = expressCode.length() / BLOCK_LENGTH;

        int i = 0;
        for (; i < blockLength; i++) {
            int beginIndex = i * BLOCK_LENGTH;
            sb.append(expressCode.substring(beginIndex, beginIndex + BLOCK_LENGTH)).append(SEPARATOR);
        }

        if ((i * BLOCK_LENGTH) < expressCode.length()) {
            sb.append(expressCode.substring(i * BLOCK_LENGTH));
        } else {
            // No remainder means the last appended thing is a separator; e.g. 12 chars give "1512
            // 2402 1112" with the trailing space removed.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static boolean isNeedFormat(String number) {
        if (StringUtils.isBlank(number) || number.length() <= BLOCK_LENGTH) {
            return false;
        }

        // Counts 5-char spans (group plus space); e.g. "1512 2402 111" (13 chars) checks positions
        // 4 and 9, finds spaces, returns false.
        final int blockLength = number.length() / (BLOCK_LENGTH + 1);

        boolean isNeedFormat = false;
        for (int i = 0; i < blockLength; i++) {
            String str = String.valueOf(number.charAt(i * (BLOCK_LENGTH + 1) + BLOCK_LENGTH));
            if (!SEPARATOR.equals(str)) {
                isNeedFormat = true;
                break;
            }
        }

        return isNeedFormat;
    }

    /**
     * 清除字符串内空格.
     */
    public static String cleanString(String str) {
        if (!StringUtils.isBlank(str)) {
            str = str.replace(SEPARATOR, "");
        }
        return str;
    }

    /**
     * 展示并分段 只显示大段内容
     *
     * @param number        数据溢出显示处理
     */
    public static String exFormatString(String number) {

        String result = cleanString(number);

        if (result.length() > MAX_RETAIN_LENTH) {
            // E.g. 16 chars "1234567890123456" become "****567890123456", which formatString turns
            // into "**** 5678 9012 3456".
            result = "****" + result.substring(result.length() - MAX_RETAIN_LENTH);
        }
        result = formatString(result);
        return result;
    }
}
