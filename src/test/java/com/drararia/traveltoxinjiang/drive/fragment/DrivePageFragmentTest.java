/*
 * Exercises the three-tab drive list screen. Tapping a row opens a web screen whose URL is
 * checked, a tab tap switches lists, and a search filters within the current tab. Lists are found
 * by a row they contain, so each lookup also confirms that the tab's first page has loaded. The
 * last test breaks the server address for one page load to reach the retry row.
 */
package com.drararia.traveltoxinjiang.drive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;

import portal.PortalServer;

public class DrivePageFragmentTest extends PortalTestCase {

    @Test
    public void tabsListTheirItemsPageByPageAndOpenTheirPages() {
        AppBaseActivity page = open(DrivePageFragment.class, null);
        View root = page.getWindow().getDecorView();

        tapRow(listWith(root, "喀纳斯"), "赛里木湖");
        assertEquals(sBaseUrl + "/page/scenic-6.html", loadedUrl(follow(page)));

        tap(withText(root, "自驾线路"));
        tapRow(listWith(root, "北疆环线"), "南疆环线");
        assertEquals(sBaseUrl + "/page/line-3.html", loadedUrl(follow(page)));

        // 22 guides: the second page brings the last two
        tap(withText(root, "自驾攻略"));
        ListView guides = listWith(root, "新疆自驾须知");
        // Scrolling to the end is what brings in the next page; only then is the 22nd guide
        // present to tap.
        scrollToEnd(guides);
        tapRow(guides, "和布克赛尔自驾攻略");
        assertEquals(sBaseUrl + "/page/guide-22.html", loadedUrl(follow(page)));
    }

    @Test
    public void searchFindsInTheSelectedTab() {
        AppBaseActivity page = open(DrivePageFragment.class, null);
        tap(withText(page.getWindow().getDecorView(), "自驾攻略"));
        AppBaseActivity found = searchFrom(page, "冬季");
        View root = found.getWindow().getDecorView();
        // The first guide does not match "冬季", so its absence shows that the results are filtered.
        assertNull(withText(root, "新疆自驾须知"));
        tapRow(listWith(root, "冬季自驾安全"), "冬季自驾安全");
        assertEquals(sBaseUrl + "/page/guide-2.html", loadedUrl(follow(found)));
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        AppBaseActivity page = open(DrivePageFragment.class, null);
        View root = page.getWindow().getDecorView();
        tap(withText(root, "自驾攻略"));
        ListView guides = listWith(root, "新疆自驾须知");

        // the server can't be reached for the second page; a tap on the row asks for it again
        PortalServer.pointApp(context(), "http://127.0.0.1:1");
        // Selecting the last row asks for the next page, and that request fails because the app
        // now points at port 1.
        guides.setSelection(guides.getCount() - 1);
        settle();
        // The real address is restored before the retry, so the retried request reaches the
        // server.
        PortalServer.pointApp(context(), sBaseUrl);
        tapRow(guides, "加载失败，点击重试");
        scrollToEnd(guides);
        assertNotNull(withText(guides, "和布克赛尔自驾攻略"));
    }
}
