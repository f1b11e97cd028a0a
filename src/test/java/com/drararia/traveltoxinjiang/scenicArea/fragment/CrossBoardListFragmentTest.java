/*
 * Checks the overseas screens opened from the home category crossboard: the region list, a
 * nation's area list, and an overseas area's detail. It also checks that the region list pages in
 * steps of 20. Each screen is reached by tapping on the one before it and taking the activity that
 * tap started through follow. openNation walks up from a region's label to its list row and taps a
 * nation in that row's horizontal strip.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.home.model.AdInfo;
import com.drararia.traveltoxinjiang.scenicArea.ScenicTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The screen is tall enough to lay out a whole overseas detail. */
@Config(qualifiers = "h2000dp")
public class CrossBoardListFragmentTest extends ScenicTestCase {

    /** 20 more regions, so that the regions run over one page of 20. */
    @BeforeClass
    public static void addRegions() throws Exception {
        // classid runs from 11 to 30 and the names from 区域1 to 区域20. Added to the server's two
        // regions (中亚 and 南亚), that makes 22.
        for (int i = 1; i <= 20; i++) {
            sServer.addItem("overseas", new JSONObject().put("classid", String.valueOf(10 + i)).put("classname", "区域" + i)
                    .put("type", "region" + i).put("nation", new JSONArray()));
        }
    }

    /**
     * Opens the region list the way a home entry of type crossboard does, from a bare activity,
     * and returns the screen that started.
     */
    static AppBaseActivity openRegions() throws Exception {
        AppBaseActivity home = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        new AdInfo(new JSONObject().put("ityp", "crossboard")).open(home);
        return follow(home);
    }

    /** Taps the nation at index in the strip of the region's row, and opens its list. */
    static AppBaseActivity openNation(AppBaseActivity regions, String region, int index) {
        View row = find(content(regions), region);
        // Climbs from the label to the view whose parent is the ListView, which is the whole row
        // holding the nation strip.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((RecyclerView) row.findViewById(R.id.recycler_view)).getChildAt(index).performClick();
        return follow(regions);
    }

    @Test
    public void regionNationListAndOverseasDetailOpenInTurn() throws Exception {
        AppBaseActivity regions = openRegions();
        // A region row shows its nations joined with 、.
        assertTrue(texts(content(regions)).containsAll(Arrays.asList("境外旅游", "中亚", "哈萨克斯坦、吉尔吉斯斯坦", "南亚", "巴基斯坦")));

        AppBaseActivity nation = openNation(regions, "中亚", 0);
        List<String> shown = texts(content(nation));
        assertTrue(shown.containsAll(Arrays.asList("中亚", "自然风光", "城市风情")));
        // The first nation of 中亚 lists exactly one area.
        assertEquals(Arrays.asList("恰伦大峡谷"), rows(listWith(content(nation), "恰伦大峡谷"), R.id.title));

        tap(content(nation), "恰伦大峡谷");
        AppBaseActivity detail = follow(nation);
        shown = texts(content(detail));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("恰伦大峡谷", "所在地区：阿拉木图州", "地图位置", "周边景点", "赛里木湖")));
        // An overseas detail shows its region and map but has no scenic level line.
        assertFalse(shown.toString().contains("景区等级"));
    }

    @Test
    public void eachNationListsItsOwnAreasAndCategoryLinksOpenTheirPage() throws Exception {
        // The second nation of 中亚 lists a different single area from the first, so each nation's
        // list is loaded on its own.
        AppBaseActivity nation = openNation(openRegions(), "中亚", 1);
        assertEquals(Arrays.asList("伊塞克湖"), rows(listWith(content(nation), "伊塞克湖"), R.id.title));
        tap(content(nation), "城市风情");
        assertEquals(sBaseUrl + "/page/os-city.html", started(nation).getStringExtra("com.lhx.WEB_URL"));
        // Opening a category link starts a web page and leaves the nation's area list as it was.
        assertEquals(Arrays.asList("伊塞克湖"), rows(listWith(content(nation), "伊塞克湖"), R.id.title));
    }

    @Test
    public void regionsLoadMorePages() throws Exception {
        AppBaseActivity regions = openRegions();
        ListView list = listWith(content(regions), "中亚");
        // The first page holds 20 of the 22 regions.
        assertEquals(20, rows(list, R.id.title).size());
        scrollToEnd(list);
        List<String> names = rows(list, R.id.title);
        assertEquals(22, names.size());
        // Scrolling loads the last two. The added regions follow 中亚 and 南亚 in classid order, so
        // index 21 is 区域20.
        assertEquals("区域20", names.get(21));
        // getCount also counts header and footer views, so it equals the 22 rows only when no
        // extra row is left in the list.
        assertEquals(22, list.getCount());
    }
}
