/*
 * Exercises the features list screen. Rows open web pages whose URLs are checked, the default
 * snack tab loads a further page as it is scrolled, and a search started from the speciality tab
 * lists only matching items. Each list is found by a row it holds.
 */
package com.drararia.traveltoxinjiang.features.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;

public class FeaturesPageFragmentTest extends PortalTestCase {

    @Test
    public void tabsListTheirItemsPageByPageAndOpenTheirPages() {
        AppBaseActivity page = open(FeaturesPageFragment.class, null);
        View root = page.getWindow().getDecorView();

        // 22 snacks: the second page brings the last two
        ListView snacks = listWith(root, "烤包子");
        scrollToEnd(snacks);
        // "烤蛋" is only reachable after the scroll has loaded the second page, and it links to
        // fw-26.
        tapRow(snacks, "烤蛋");
        assertEquals(sBaseUrl + "/page/fw-26.html", loadedUrl(follow(page)));

        tap(withText(root, "手工艺"));
        tapRow(listWith(root, "英吉沙小刀"), "艾德莱斯绸");
        assertEquals(sBaseUrl + "/page/fw-6.html", loadedUrl(follow(page)));
    }

    @Test
    public void searchFindsInTheSelectedTab() {
        AppBaseActivity page = open(FeaturesPageFragment.class, null);
        tap(withText(page.getWindow().getDecorView(), "特产"));
        AppBaseActivity found = searchFrom(page, "和田");
        View root = found.getWindow().getDecorView();
        // "哈密瓜" does not match "和田", so its absence shows that the results are filtered to the
        // search term.
        assertNull(withText(root, "哈密瓜"));
        tapRow(listWith(root, "和田玉"), "和田玉");
        assertEquals(sBaseUrl + "/page/fw-4.html", loadedUrl(follow(found)));
    }
}
