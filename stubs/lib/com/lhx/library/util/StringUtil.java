// Stand-in for com.lhx.library.util.StringUtil, written from the app's calls.
package com.lhx.library.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMoile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * The number, or 0 when the text is not one.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
