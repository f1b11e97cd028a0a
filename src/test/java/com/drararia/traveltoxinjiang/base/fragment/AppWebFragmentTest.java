package com.drararia.traveltoxinjiang.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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

    /** The navigation bar item showing the share icon, or null. */
    private static View shareButton(View root) {
        return findView(root, view -> view instanceof TextView && ((TextView) view).getCompoundDrawables()[0] != null
                && shadowOf(((TextView) view).getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.black_share);
    }

    @Test
    public void webPageSharesToEachPlatform() {
        String url = sBaseUrl + "/page/scenic-1.html";
        View root = openWeb(url, true).getWindow().getDecorView();
        assertNotNull(findText(root, "喀纳斯"));
        assertEquals(url, shadowOf((WebView) findView(root, view -> view instanceof WebView)).getLastLoadedUrl());

        tap(shareButton(root));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        int[] platforms = {R.id.weixin, R.id.weixin_moment, R.id.qq, R.id.qq_zone};
        for (int i = 0; i < platforms.length; i++) {
            tap(sheet.findViewById(platforms[i]));
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("分享成功", alerted());
        }
        // without an image of its own the share carries the app icon, kept as a JPEG
        assertNotNull(BitmapFactory.decodeFile(FileUtil.getImageCacheFolder(context()) + "share_image.jpg"));
        tap(sheet.findViewById(R.id.cancel_btn));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void webPageWithoutSharingHasNoShareButton() {
        assertNull(shareButton(openWeb(sBaseUrl + "/page/map.html", false).getWindow().getDecorView()));
    }
}
