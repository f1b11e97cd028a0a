/*
 * Checks the scenic-area finder opened from the home category new, with the device placed in
 * Urumqi. The list waits for the location permission, then orders areas by distance from the
 * device's last network location and shows that distance. Category tabs, season and level filters,
 * a keyword search, and the distance sort each reload the list. A page of 20 areas grows when the
 * list is scrolled. Every area name is read back through the list's adapter with names.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.home.model.AdInfo;
import com.drararia.traveltoxinjiang.scenicArea.ScenicTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

public class NavigationContentFragmentTest extends ScenicTestCase {

    /** 20 more 5A areas, far to the south-west, so that the 5A list runs over one page of 20. */
    @BeforeClass
    public static void addAreas() throws Exception {
        // ids run from 201 to 220. All sit at latitude 35 and step west by 0.1 degree, so 昆仑山20,
        // at longitude 76.0, is the farthest of them from the device.
        for (int i = 1; i <= 20; i++) {
            sServer.addItem("scenics", new JSONObject().put("id", String.valueOf(200 + i)).put("title", "昆仑山" + i)
                    .put("subtyp", "5A").put("recomlev", "2").put("lat", 35.0).put("lon", 78.0 - i * 0.1));
        }
    }

    /** The device is in Urumqi, its network location on. */
    @Before
    public void placeDevice() {
        // Only the network provider is set up, with a last known fix, so the finder can place the
        // device without any live update.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(43.8);
        here.setLongitude(87.6);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Opens the finder as the home category "new" does. */
    static AppBaseActivity openFinder() throws Exception {
        AppBaseActivity home = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        new AdInfo(new JSONObject().put("ityp", "new")).open(home);
        return follow(home);
    }

    static void grantLocation() {
        // Both coarse and fine location are granted, so a finder opened afterwards does not stop
        // at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static List<String> names(AppBaseActivity finder) {
        // Each row's scenic_name view is bound by the adapter, so rows off the screen are counted
        // too.
        return rows((ListView) finder.findViewById(R.id.area_list_view), R.id.scenic_name);
    }

    @Test
    public void firstRunAsksForLocationThenListsTheNearestAreasFirst() throws Exception {
        AppBaseActivity finder = openFinder();
        assertTrue(texts(content(finder)).containsAll(Arrays.asList("景区导航", "喀纳斯", "喀什老城", "天山天池", "5A", "4A", "3A")));
        // Before location is allowed no adapter is set; the tabs and level filter are shown but no
        // area list.
        assertNull(((ListView) finder.findViewById(R.id.area_list_view)).getAdapter());

        ShadowActivity.PermissionsRequest request = shadowOf(finder).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        grantLocation();
        finder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        settle();
        // Nearest first from 43.8, 87.6. The far-south-west 5A areas come after these six.
        assertEquals(Arrays.asList("天山天池", "吐鲁番葡萄沟", "那拉提草原", "可可托海", "喀纳斯", "喀什老城"),
                names(finder).subList(0, 6));
        // The first row is at 43.89, 88.13, per the geo URI below. Going 0.09 degrees north and
        // 0.53 degrees east from the device is about 10 km and 42.5 km, which gives roughly 43.7
        // km.
        assertTrue(texts(content(finder)).contains("43.7km"));

        // tap takes the first 导航 in layout order, so the first row's area is sent to the map.
        tap(content(finder), "导航");
        Intent map = started(finder);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:43.89,88.13"));
        tap(content(finder), "详情");
        // The first row's 详情 opens that area's detail by its id.
        assertEquals("2", started(finder).getStringExtra("com.drararia.EXTRA_ID"));
    }

    @Test
    public void categoryTabsAndLevelFilterTheList() throws Exception {
        grantLocation();
        AppBaseActivity finder = openFinder();
        tap(content(finder), "按季节");
        assertTrue(texts(content(finder)).containsAll(Arrays.asList("春", "夏", "秋", "冬")));
        // The season tab shows its own four areas, one for each season.
        assertEquals(Arrays.asList("红山公园", "交河故城", "那拉提草原", "喀什老城"), names(finder));
        tap(content(finder), "冬");
        assertEquals(Arrays.asList("红山公园", "可可托海"), names(finder));

        tap(content(finder), "6级");
        // Picks the fourth entry of the level popup, which sets the label to 3级 and narrows the
        // list to one area.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(3);
        settle();
        assertTrue(texts(content(finder)).contains("3级"));
        assertEquals(Arrays.asList("红山公园"), names(finder));

        tap(content(finder), "按主题");
        // A tab with no matching area leaves the list empty and shows the 暂无景区 notice.
        assertEquals(Arrays.asList(), names(finder));
        assertTrue(texts(content(finder)).contains("暂无景区"));
    }

    @Test
    public void keywordSortAndPagingReorderAndExtendTheList() throws Exception {
        grantLocation();
        AppBaseActivity finder = openFinder();
        EditText keyword = finder.findViewById(R.id.key_word_search);
        keyword.setText("喀");
        tap(content(finder), "搜索");
        // Only names containing 喀 remain. The list is still nearest first, so 喀纳斯 leads.
        assertEquals(Arrays.asList("喀纳斯", "喀什老城"), names(finder));
        tap(content(finder), "距离");
        // Tapping the 距离 sort turns the order around, so the farther area now leads.
        assertEquals(Arrays.asList("喀什老城", "喀纳斯"), names(finder));

        // Clearing the keyword lists every 5A area again, farthest first, a page at a time.
        keyword.setText("");
        // No 搜索 tap follows: emptying the field alone reloads the list, and settle lets that load
        // finish.
        settle();
        assertEquals(20, names(finder).size());
        // The sort is still farthest first, so the westernmost added area, 昆仑山20, heads the first
        // page.
        assertEquals("昆仑山20", names(finder).get(0));
        ListView list = finder.findViewById(R.id.area_list_view);
        scrollToEnd(list);
        List<String> names = names(finder);
        // The 20 added areas plus six others make 26. The nearest, 天山天池, comes last at index 25,
        // and no extra row is counted by the list.
        assertEquals(26, names.size());
        assertEquals("天山天池", names.get(25));
        assertEquals(26, list.getCount());
    }
}
