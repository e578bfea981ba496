// Stands in for the network SDK's string helper: blank = null or whitespace only.
package anet.channel.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
