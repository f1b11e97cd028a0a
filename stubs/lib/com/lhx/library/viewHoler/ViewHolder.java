// Stand-in for com.lhx.library.viewHoler.ViewHolder, written from the app's calls.
package com.lhx.library.viewHoler;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list row and caches them on the row.
 */
public class ViewHolder {

    // The cache goes in a keyed tag, so the row's own tag stays free for the app. The key lies
    // outside the ids that aapt hands out.
    private static final int TAG_KEY = 0x7f7f0001;

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag(TAG_KEY);
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(TAG_KEY, views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
