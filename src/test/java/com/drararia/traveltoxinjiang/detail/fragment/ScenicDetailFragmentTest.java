/*
 * Covers the scenic-area detail screen, opened with an id and a name as openDetail builds them.
 * One test reads every section of area "1". Two tests tap section headers, strips and navigation,
 * and check each started activity through webUrl or follow. The last adds an area with no grade to
 * the server and checks that its grade line stays empty. The tall-screen qualifier matters because
 * the checks search the laid-out content for views and texts.
 */
package com.drararia.traveltoxinjiang.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.widget.ImageBannerView;
import com.drararia.traveltoxinjiang.scenicArea.ScenicTestCase;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.viewPager.CyclePagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The screen is tall enough to lay out every section of a detail. */
@Config(qualifiers = "h3000dp")
public class ScenicDetailFragmentTest extends ScenicTestCase {

    static AppBaseActivity openDetail(String id, String name) {
        Bundle extras = new Bundle();
        extras.putString("com.drararia.EXTRA_ID", id);
        extras.putString("com.drararia.EXTRA_VALUE", name);
        return open(ScenicDetailFragment.class, extras);
    }

    /**
     * Reads the URL handed to the web screen from the intent the activity started, so the link is
     * checked without loading the page.
     */
    static String webUrl(Activity activity) {
        return started(activity).getStringExtra("com.lhx.WEB_URL");
    }

    @Test
    public void detailShowsEverySectionOfTheArea() {
        AppBaseActivity activity = openDetail("1", "喀纳斯");
        ImageBannerView banner = activity.findViewById(R.id.banner);
        // The banner count is read through the cycling adapter's getRealCount; area 1 is expected
        // to show two banner images.
        assertEquals(2, ((CyclePagerAdapter) banner.getViewPager().getAdapter()).getRealCount());
        WebView intro = activity.findViewById(R.id.detailWebView);
        // The introduction is loaded as HTML data with a base URL rather than by page URL, so the
        // check looks at the tail of the loaded markup.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.endsWith("<p>喀纳斯湖位于阿尔泰山深处。</p>"));
        // For this area the level row is expected to hold six child views.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.recommendLevelImage)).getChildCount());
        WebView map = activity.findViewById(R.id.map_web_view);
        assertEquals(sBaseUrl + "/page/map-1.html", shadowOf(map).getLastLoadedUrl());
        List<String> shown = texts(content(activity));
        // Passing the shown list as the failure message prints every text that was found whenever
        // an expected one is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("喀纳斯", "景区信息", "所在地区：阿勒泰", "景区等级：AAAAA",
                "旅游季节：夏,秋", "其他信息", "自驾或乘车经布尔津前往", "湖泊", "自然风光", "观鱼台、月亮湾", "奶酪", "地图位置",
                "全景", "喀纳斯全景", "精美图集", "精彩视频", "喀纳斯四季", "航拍全景", "喀纳斯空中全景", "周边景点", "可可托海")));
    }

    @Test
    public void sectionHeadersOpenTheFullLists() {
        AppBaseActivity detail = openDetail("1", "喀纳斯");
        tap(content(detail), "精美图集");
        AppBaseActivity atlas = follow(detail);
        // The grid is reached by going up two parents from one cell's image, so this line depends
        // on that nesting.
        RecyclerView grid = (RecyclerView) atlas.findViewById(R.id.adImage).getParent().getParent();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Clicking the first cell is expected to open a dialog, checked once settle has run.
        grid.getChildAt(0).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(content(detail), "精彩视频");
        AppBaseActivity videos = follow(detail);
        tap(content(videos), "喀纳斯四季");
        assertEquals(sBaseUrl + "/page/video-1.html", webUrl(videos));

        tap(content(detail), "航拍全景");
        AppBaseActivity airPanoramas = follow(detail);
        tap(content(airPanoramas), "喀纳斯空中全景");
        assertEquals(sBaseUrl + "/page/pano-2.html", webUrl(airPanoramas));
    }

    @Test
    public void stripsAndNavigationOpenTheirPages() {
        AppBaseActivity detail = openDetail("1", "喀纳斯");
        tap(content(detail), "喀纳斯全景");
        assertEquals(sBaseUrl + "/page/pano-1.html", webUrl(detail));
        tap(content(detail), "可可托海");
        Intent nearby = started(detail);
        assertEquals("8", nearby.getStringExtra("com.drararia.EXTRA_ID"));
        assertEquals("可可托海", nearby.getStringExtra("com.drararia.EXTRA_VALUE"));
        tap(content(detail), "导航");
        // The navigation intent carries a geo URI that starts with the area's latitude and
        // longitude, 48.7 and 87.02.
        assertTrue(started(detail).getDataString().startsWith("geo:48.7,87.02"));

        // "more" opens the whole introduction.
        tap(content(detail), "查看更多");
        // After "查看更多" is tapped, the introduction container is expected to size to its content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, detail.findViewById(R.id.infoWapContent).getLayoutParams().height);
    }

    @Test
    public void areaWithoutLevelShowsItsGradeEmpty() throws Exception {
        // The added record gives only a title, city, recomlev, season and coordinates. The test
        // expects the grade line to show its label with nothing after it.
        sServer.addItem("scenics", new JSONObject().put("id", "50").put("title", "独山子大峡谷").put("city", "克拉玛依")
                .put("recomlev", "4").put("seasonrecom", "夏").put("lat", 44.2).put("lon", 84.8));
        AppBaseActivity activity = openDetail("50", "独山子大峡谷");
        assertTrue(texts(content(activity)).containsAll(Arrays.asList("所在地区：克拉玛依", "景区等级：", "旅游季节：夏")));
    }
}
