/*
 * Checks the video list and video page screens against the test server's data. The tests check
 * that choosing a type in the list's header swaps the videos and that a second page arrives on
 * scroll. They also check that a search stays within the chosen type and that each tapped row
 * leads to its own page. follow and loadedUrl give the address a tap led to, which is compared
 * with sBaseUrl plus /page/video-N.html.
 */
package com.drararia.traveltoxinjiang.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;

public class VideoListFragmentTest extends PortalTestCase {

    @Test
    public void typeHeaderPicksTheVideosWhichComePageByPage() {
        AppBaseActivity page = open(VideoListFragment.class, null);
        View root = page.getWindow().getDecorView();

        // the first type is picked: 22 natural videos, the second page brings the last two
        ListView videos = listWith(root, "喀纳斯四季");
        // 白哈巴 is on the second page, so tapRow can find it only after the scroll has loaded that
        // page.
        scrollToEnd(videos);
        tapRow(videos, "白哈巴");
        assertEquals(sBaseUrl + "/page/video-24.html", loadedUrl(follow(page)));

        videos.setSelection(0);
        settle();
        tap(withText(root, "人文风情"));
        // After switching to 人文风情, the natural video must be gone from this same list.
        assertNull(withText(videos, "喀纳斯四季"));
        tapRow(videos, "喀什老城的清晨");
        assertEquals(sBaseUrl + "/page/video-3.html", loadedUrl(follow(page)));
    }

    @Test
    public void searchFindsInThePickedType() {
        AppBaseActivity page = open(VideoListFragment.class, null);
        tap(withText(page.getWindow().getDecorView(), "人文风情"));
        // The search starts with 人文风情 chosen, so 喀纳斯四季, which also contains 喀, must not appear in
        // the results.
        AppBaseActivity found = searchFrom(page, "喀");
        View root = found.getWindow().getDecorView();
        assertNull(withText(root, "喀纳斯四季"));
        tapRow(listWith(root, "喀什老城的清晨"), "喀什老城的清晨");
        assertEquals(sBaseUrl + "/page/video-3.html", loadedUrl(follow(found)));
    }

    @Test
    public void videoPageShowsItsTabsOverTheVideos() {
        AppBaseActivity page = open(VideoPageFragment.class, null);
        View root = page.getWindow().getDecorView();
        // The six tab titles are read from string resources, so the test follows their text.
        for (int title : new int[]{R.string.video_natural, R.string.video_culture, R.string.video_immaterial_culture,
                R.string.video_5A, R.string.video_4A, R.string.video_other}) {
            assertNotNull(withText(root, page.getString(title)));
        }
        tapRow(listWith(root, "喀纳斯四季"), "喀纳斯四季");
        assertEquals(sBaseUrl + "/page/video-1.html", loadedUrl(follow(page)));
    }
}
