/*
 * Checks the scenic-area screens against the data the shared test base serves. It covers the
 * destination page's tabs and its first-category list, filtering by a ticked category with the
 * next page loaded on scroll, and a keyword search that leads to a detail screen. The class-wide
 * setup first grows the 3A category past one page, which gives the paging test a second page to
 * load. Each test opens ScenicAreaPageFragment fresh and drives it only by tapping visible text,
 * scrolling and searching, so its assertions depend on the titles and their order in the data.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.scenicArea.ScenicTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ScenicAreaFragmentTest extends ScenicTestCase {

    /** 21 more 3A areas, so that the 3A list runs over one page of 20. */
    @BeforeClass
    public static void addAreas() throws Exception {
        // Ids 101 to 121 with titles 胡杨林1 to 胡杨林21; the paging test expects them after 红山公园, in
        // the order added, with 胡杨林21 last at index 21.
        for (int i = 1; i <= 21; i++) {
            sServer.addItem("scenics", new JSONObject().put("id", String.valueOf(100 + i)).put("title", "胡杨林" + i)
                    .put("subtyp", "3A").put("lat", 41.0).put("lon", 86.0));
        }
    }

    @Test
    public void destinationTabsListAreasOfTheirFirstCategory() {
        AppBaseActivity activity = open(ScenicAreaPageFragment.class, null);
        List<String> shown = texts(content(activity));
        assertTrue(shown.containsAll(Arrays.asList("目的地", "推荐", "季节", "主题", "5A景区", "4A景区", "阿勒泰地区布尔津县")));
        // The list under the first category is compared whole and in order, so an area added to
        // that category or a change of order in the data breaks this assertion.
        assertEquals(Arrays.asList("喀纳斯", "天山天池", "那拉提草原", "喀什老城", "吐鲁番葡萄沟", "可可托海"),
                titles(listWith(content(activity), "喀纳斯")));
        // Tapping 主题 must move the pager to index 2, and that page must show the theme categories
        // 自然风光 and 人文古迹.
        tap(content(activity), "主题");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(pager).containsAll(Arrays.asList("自然风光", "人文古迹")));
    }

    @Test
    public void tickedCategoryFiltersTheListAndLoadsMorePages() {
        AppBaseActivity activity = open(ScenicAreaPageFragment.class, null);
        tap(content(activity), "4A景区");
        // This same ListView object is read again after switching to 3A, so the switch must refill
        // this view.
        ListView list = listWith(content(activity), "赛里木湖");
        assertEquals(Arrays.asList("赛里木湖", "交河故城"), titles(list));

        tap(content(activity), "3A景区");
        // 22 areas are 3A (红山公园 plus the 21 added), and only the first 20 must show before any
        // scrolling.
        assertEquals(20, titles(list).size());
        // Scrolling to the end must bring the remaining two, giving 22 titles.
        scrollToEnd(list);
        List<String> titles = titles(list);
        assertEquals(22, titles.size());
        assertEquals(Arrays.asList("红山公园", "胡杨林1"), titles.subList(0, 2));
        assertEquals("胡杨林21", titles.get(21));
        // getCount is one more than the 22 titles, so the list holds one row that is not an area
        // row.
        assertEquals(23, list.getCount());
    }

    @Test
    public void searchFindsAreasByKeywordAndOpensOne() {
        AppBaseActivity page = open(ScenicAreaPageFragment.class, null);
        // Searching 湖 from the page must give a list holding 赛里木湖 alone.
        AppBaseActivity results = searchFrom(page, "湖");
        ListView list = listWith(content(results), "赛里木湖");
        assertEquals(Arrays.asList("赛里木湖"), titles(list));

        // The keyword in the title searches again in place.
        tap(content(results), "湖");
        search(results, "天");
        assertEquals(Arrays.asList("天山天池"), titles(list));
        // The newer keyword 天 must be found and visible, so the screen follows the latest search
        // rather than the first one.
        assertTrue(find(content(results), "天").isShown());

        tap(content(results), "天山天池");
        Intent detail = started(results);
        // The detail screen is named by its fragment class, and the area by its id as a string;
        // 天山天池 must carry id 2.
        assertEquals(ScenicDetailFragment.class.getName(), detail.getStringExtra("com.lhx.library.EXTRA_FRAGMENT_CLASS"));
        assertEquals("2", detail.getStringExtra("com.drararia.EXTRA_ID"));
    }

    /**
     * Texts of the R.id.title views of the list's rows, in row order, which the ordered assertions
     * above rely on.
     */
    private static List<String> titles(ListView list) {
        return rows(list, R.id.title);
    }
}
