/*
 * Drives the web-page screen through its launch extras. openWeb packs a title, a URL and a share
 * switch into a Bundle and opens AppWebFragment with them, and each test then inspects the
 * resulting window. One test taps the share sheet's four platform buttons in turn and then cancels
 * the sheet; the other checks that no share icon appears when sharing is turned off.
 */
package com.drararia.traveltoxinjiang.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.share.ShareDialog;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppWebFragmentTest extends PortalTestCase {

    private static AppBaseActivity openWeb(String url, boolean shareEnable) {
        Bundle extras = new Bundle();
        extras.putString("com.lhx.WEB_TITLE", "喀纳斯");
        extras.putString("com.lhx.WEB_URL", url);
        extras.putBoolean(AppWebFragment.SHARE_ENABLE, shareEnable);
        return open(AppWebFragment.class, extras);
    }

    @Test
    public void webPageSharesToEachPlatform() {
        String url = sBaseUrl + "/page/scenic-1.html";
        AppBaseActivity web = openWeb(url, true);
        assertNotNull(withText(web.getWindow().getDecorView(), "喀纳斯"));
        assertEquals(url, loadedUrl(web));

        tap(withIcon(web.getWindow().getDecorView(), R.drawable.black_share));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        // The order of this array matters because the running toast count is matched against the
        // loop index.
        int[] platforms = {R.id.weixin, R.id.weixin_moment, R.id.qq, R.id.qq_zone};
        for (int i = 0; i < platforms.length; i++) {
            tap(sheet.findViewById(platforms[i]));
            // Each platform tap must add exactly one toast, so after the button at index i the
            // total is i + 1; the fourth button, i = 3, leaves four toasts.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("分享成功", alertText());
        }
        // without an image of its own the share carries the app icon, kept as a JPEG
        assertNotNull(BitmapFactory.decodeFile(FileUtil.getImageCacheFolder(context()) + "share_image.jpg"));
        // The sheet stays open through all four shares, so cancel is only tried after the loop.
        tap(sheet.findViewById(R.id.cancel_btn));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void webPageWithoutSharingHasNoShareButton() {
        assertNull(withIcon(openWeb(sBaseUrl + "/page/map.html", false).getWindow().getDecorView(), R.drawable.black_share));
    }
}
