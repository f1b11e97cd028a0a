/*
 * Exercises SearchFragment in both ways it is opened. As its own screen it is opened through
 * openSearch, which passes a search type and subtype as extras. In a host activity it is opened
 * through SearchFragment.open with a callback. The tests check hot keywords and the empty-history
 * hint, the result screen chosen for each type, the keyword and subtype passed to that screen, an
 * alert instead of a search for an empty keyword, and that the callback form hands back the
 * keyword and removes the fragment. The last test drives AppSQLiteOpenHelper directly to fix
 * history order, removal of repeats, the 30-entry limit per type and clearing one type only.
 */
package com.drararia.traveltoxinjiang.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.drive.fragment.DriveListFragment;
import com.drararia.traveltoxinjiang.features.fragment.FeaturesListFragment;
import com.drararia.traveltoxinjiang.news.fragment.NewsListFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaFragment;
import com.drararia.traveltoxinjiang.search.db.AppSQLiteOpenHelper;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SearchFragmentTest extends PortalTestCase {

    /**
     * subType may be null; eachTypeOpensItsResultScreen expects it back unchanged as the result's
     * EXTRA_TYPE.
     */
    private static AppBaseActivity openSearch(String type, String subType) {
        Bundle extras = new Bundle();
        extras.putString("searchType", type);
        extras.putString("searchSubType", subType);
        return open(SearchFragment.class, extras);
    }

    @Test
    public void searchShowsHotKeywordsKeepsHistoryAndOpensTheResults() {
        AppBaseActivity activity = openSearch("scenic_area", null);
        View root = activity.getWindow().getDecorView();
        // The empty-history hint must show beside the three hot keywords for scenic_area.
        assertNotNull(withText(root, "暂无搜索记录"));
        for (String hot : new String[]{"喀纳斯", "天池", "那拉提"}) {
            assertNotNull(withText(root, hot));
        }
        // A scenic_area search must open ScenicAreaFragment with the keyword and must also finish
        // the search screen.
        search(activity, "赛里木湖");
        Intent result = nextStarted();
        assertEquals(ScenicAreaFragment.class.getName(), fragmentOf(result));
        assertEquals("赛里木湖", result.getStringExtra("com.drararia.EXTRA_SEARCH_KEY"));
        assertTrue(activity.isFinishing());

        // Reopening checks that the keyword was stored: tapping it in the history must start a
        // result with the same keyword.
        activity = openSearch("scenic_area", null);
        root = activity.getWindow().getDecorView();
        tap(withText(root, "赛里木湖")); // from the history
        assertEquals("赛里木湖", nextStarted().getStringExtra("com.drararia.EXTRA_SEARCH_KEY"));
    }

    @Test
    public void emptyKeywordAlertsWithTheHint() {
        AppBaseActivity activity = openSearch("news", null);
        search(activity, "");
        // An empty keyword is refused with the hint text as the alert: no screen is started and
        // the search screen stays open.
        assertEquals("请输入关键字", alertText());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachTypeOpensItsResultScreen() {
        // Pairs of searchType and searchSubType, matched by index with screens below; drive maps
        // to ScenicAreaFragment for scenery and to DriveListFragment for line, so the subtype also
        // selects the screen.
        String[][] types = {{"features_", "1"}, {"news", null}, {"panorama", null}, {"video", "2"},
                {"drive", "scenery"}, {"drive", "line"}};
        Class<?>[] screens = {FeaturesListFragment.class, NewsListFragment.class, PanoramaFragment.class,
                VideoListFragment.class, ScenicAreaFragment.class, DriveListFragment.class};
        for (int i = 0; i < types.length; i++) {
            search(openSearch(types[i][0], types[i][1]), "乌鲁木齐");
            Intent result = nextStarted();
            // The type string is the failure message, so a failing pair names itself.
            assertEquals(types[i][0], screens[i].getName(), fragmentOf(result));
            assertEquals("乌鲁木齐", result.getStringExtra("com.drararia.EXTRA_SEARCH_KEY"));
            // The subtype must come back as EXTRA_TYPE unchanged, null included.
            assertEquals(types[i][1], result.getStringExtra("com.drararia.EXTRA_TYPE"));
        }
    }

    @Test
    public void searchHandsTheKeywordBackToTheScreenThatAsked() {
        // setup() creates, starts and resumes a bare AppBaseActivity to host the fragment.
        AppBaseActivity activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        final ArrayList<String> asked = new ArrayList<>();
        // With a handler, the asserts below require the keyword to reach onSearch, the fragment to
        // leave the host's fragment manager and the host to stay open.
        SearchFragment.open(activity, "drive", null, null, new SearchFragment.OnSearchHandler() {
            @Override
            public void onSearch(String keyword) {
                asked.add(keyword);
            }
        });
        settle();
        // Tapping a hot keyword counts as a search, just as typing one does.
        tap(withText(activity.getWindow().getDecorView(), "独库公路")); // a hot keyword
        assertEquals(Collections.singletonList("独库公路"), asked);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsKeptTo30PerTypeAndCleared() {
        AppSQLiteOpenHelper history = new AppSQLiteOpenHelper(context());
        history.insertHistory("其他", "news");
        // 31 distinct video keywords, one above the limit, plus one news keyword that shows the
        // types are kept apart.
        for (int i = 1; i <= 31; i++) {
            history.insertHistory("k" + i, "video");
        }
        // Repeating k5 must move it to the front rather than add a second copy.
        history.insertHistory("k5", "video");
        ArrayList<String> kept = history.getSearchHistory("video");
        assertEquals(30, kept.size());
        // 30 kept: k5 first, then k31 down to k6, then k4, k3 and k2, which puts k2 at index 29.
        assertEquals(Arrays.asList("k5", "k31", "k30"), kept.subList(0, 3));
        assertEquals("k2", kept.get(29)); // k1 was the oldest
        assertEquals(Collections.singletonList("其他"), history.getSearchHistory("news"));

        AppBaseActivity activity = openSearch("video", null);
        // 清空 on the video search clears only video history; news still holds 其他.
        tap(withText(activity.getWindow().getDecorView(), "清空"));
        assertNotNull(withText(activity.getWindow().getDecorView(), "暂无搜索记录"));
        assertTrue(history.getSearchHistory("video").isEmpty());
        assertEquals(Collections.singletonList("其他"), history.getSearchHistory("news"));
    }
}
