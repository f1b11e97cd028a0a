package com.drararia.traveltoxinjiang.panorama.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;

/**
 * Checks that a panorama row, from the full list or from search results, opens a web page at that
 * panorama's own URL on the portal server.
 */
public class PanoramaFragmentTest extends PortalTestCase {

    @Test
    public void listOpensThePanoramasPage() {
        AppBaseActivity page = open(PanoramaFragment.class, null);
        tapRow(listWith(page.getWindow().getDecorView(), "喀纳斯全景"), "天池全景");
        // 天池全景 opens pano-3; the number comes from the item's data, not from its place in the
        // list.
        assertEquals(sBaseUrl + "/page/pano-3.html", loadedUrl(follow(page)));
    }

    @Test
    public void searchOpensTheFoundPanorama() {
        AppBaseActivity page = open(PanoramaFragment.class, null);
        AppBaseActivity found = searchFrom(page, "喀什");
        View root = found.getWindow().getDecorView();
        // The search for 喀什 leaves out panoramas that do not match, such as 喀纳斯全景.
        assertNull(withText(root, "喀纳斯全景"));
        tapRow(listWith(root, "喀什老城全景"), "喀什老城全景");
        assertEquals(sBaseUrl + "/page/pano-4.html", loadedUrl(follow(found)));
    }
}
