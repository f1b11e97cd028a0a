/*
 * Checks the news screen against the portal's 24 news items. The latest tab loads pages as the
 * list scrolls, and a row opens a detail screen with its title, HTML body, date, author and
 * source. Another tab shows a different list. A search started again from the results screen
 * replaces the earlier results.
 */
package com.drararia.traveltoxinjiang.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsPageFragmentTest extends PortalTestCase {

    @Test
    public void tabsListTheNewsPageByPageAndOpenTheDetail() {
        AppBaseActivity page = open(NewsPageFragment.class, null);
        View root = page.getWindow().getDecorView();

        // 24 news, newest first: the second page brings the oldest four
        ListView latest = listWith(root, "可可托海冰雪季开幕");
        // The wanted item is among the four on the second page, so the list is scrolled to its end
        // first to load it.
        scrollToEnd(latest);
        tapRow(latest, "禾木村迎来初雪");
        AppBaseActivity detailPage = follow(page);
        View detail = detailPage.getWindow().getDecorView();
        assertNotNull(withText(detail.findViewById(R.id.detailTitle), "禾木村迎来初雪"));
        WebView body = detailPage.findViewById(R.id.detailWebView);
        // The body is put into the WebView as HTML through loadDataWithBaseURL; only the end of
        // that data is checked.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.endsWith("<p>禾木村迎来初雪。</p>"));
        // The timestamp is formatted here the same way, in the JVM's default time zone, so the
        // expected day is not written out.
        assertNotNull(withText(detail, new SimpleDateFormat("yyyy-MM-dd").format(new Date(1672531200000L))));
        assertNotNull(withText(detail, "编辑部"));
        assertNotNull(withText(detail, "新疆旅游"));

        tap(withText(root, "推荐"));
        ListView recommended = listWith(root, "那拉提杏花开放");
        // The recommended tab shows its own list, without the latest tab's items.
        assertNull(withText(recommended, "喀纳斯迎来旅游旺季"));
    }

    @Test
    public void aNewSearchStartsAtTheFirstPage() {
        AppBaseActivity page = open(NewsPageFragment.class, null);
        AppBaseActivity found = searchFrom(page, "独库");
        View root = found.getWindow().getDecorView();
        assertNotNull(withText(root, "独库公路恢复通行"));

        // searching again from the keyword in the title reloads the same list
        tap(withText(root, "独库"));
        search(found, "赛里木湖");
        // The new keyword replaces the list from its first page, so no row of the earlier search
        // remains.
        assertNull(withText(root, "独库公路恢复通行"));
        assertNotNull(withText(root, "赛里木湖开湖节举办"));
    }
}
