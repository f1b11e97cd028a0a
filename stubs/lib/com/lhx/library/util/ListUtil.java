// Stand-in for com.lhx.library.util.ListUtil, written from the app's calls.
package com.lhx.library.util;

import java.util.List;

public class ListUtil {

    /**
     * The item at the index, or null when the index is out of range.
     */
    public static <T> T get(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
