package com.drararia.traveltoxinjiang.scenicArea;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.lhx.library.listView.AbsListViewAdapter;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reads and taps the screens of the destination, detail, finder and cross-border jobs. */
public abstract class ScenicTestCase extends PortalTestCase {

    /** The texts of the shown TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /** The shown TextView under root whose text is text. */
    protected static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        for (TextView view : found) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** The text of view textId in each of the list's rows, bound by the app's adapter in order. */
    protected static List<String> rows(ListView list, int textId) {
        ListAdapter wrapped = list.getAdapter();
        AbsListViewAdapter adapter = (AbsListViewAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.numberOfItemInSection(0); i++) {
            rows.add(((TextView) adapter.getViewForIndexPath(i, 0, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    /** Taps the shown text: the nearest view that listens for taps, or the list row it is in. */
    protected static void tap(View root, String text) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) parent;
        }
        view.performClick();
        settle();
    }

    protected static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
