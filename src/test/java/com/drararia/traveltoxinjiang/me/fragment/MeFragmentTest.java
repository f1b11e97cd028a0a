package com.drararia.traveltoxinjiang.me.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.share.ShareDialog;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import portal.PortalServer;

/**
 * Checks the me tab's rows against the portal server: the version line, the four QR code sheets,
 * the about-us page, the share dialog and the cache clearing. It also checks that the QR rows stay
 * hidden when the server cannot be reached.
 */
public class MeFragmentTest extends PortalTestCase {

    /**
     * Shared by both tests. The order must match the drawables in the codes array, since both are
     * indexed together.
     */
    private static final int[] QR_ROWS = {R.id.wechat_code_layout, R.id.android_download_layout,
            R.id.ios_download_layout, R.id.wap_code_layout};

    @Test
    public void meTabShowsTheQrSheetsAboutUsSharingAndClearsTheCache() throws Exception {
        AppBaseActivity activity = open(MeFragment.class, null);
        assertNotNull(withText(activity.getWindow().getDecorView(), "当前版本：V1.0"));

        int[] codes = {R.drawable.weixin_code, R.drawable.android_code, R.drawable.ios_qrcode, R.drawable.web_code};
        for (int i = 0; i < QR_ROWS.length; i++) {
            tap(activity.findViewById(QR_ROWS[i]));
            Dialog sheet = ShadowDialog.getLatestDialog();
            ImageView code = sheet.findViewById(R.id.qrcode_image);
            // getCreatedFromResId tells which drawable resource the image was built from, so each
            // row is checked for its own code.
            assertEquals(codes[i], shadowOf(code.getDrawable()).getCreatedFromResId());
            // Each sheet must close on cancel before the next row is tapped, or getLatestDialog
            // would still find the old one.
            tap(sheet.findViewById(R.id.cancel_btn));
            assertFalse(sheet.isShowing());
        }

        tap(activity.findViewById(R.id.about_us_layout));
        Intent about = nextStarted();
        assertEquals(AppWebFragment.class.getName(), fragmentOf(about));
        assertEquals("关于我们", about.getStringExtra("com.lhx.WEB_TITLE"));
        // The default passed is true, so the check fails unless the about page is opened with
        // sharing explicitly off.
        assertFalse(about.getBooleanExtra(AppWebFragment.SHARE_ENABLE, true));

        tap(activity.findViewById(R.id.share_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        File cached = new File(FileUtil.getImageCacheFolder(context()), "picture.png");
        // A file placed in the image cache folder must be gone after clearing, which shows the
        // folder's contents are deleted.
        FileUtil.createNewFileIfNotExist(cached);
        tap(activity.findViewById(R.id.clear_cache_layout));
        assertFalse(cached.exists());
        assertEquals("缓存已清除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void qrRowsStayHiddenWhenThePortalCannotBeReached() {
        // Port 1 on localhost has no server, so whatever the me screen asks the portal for fails,
        // and all four QR rows keep the GONE state they start in.
        PortalServer.pointApp(context(), "http://127.0.0.1:1");
        AppBaseActivity activity = open(MeFragment.class, null);
        for (int row : QR_ROWS) {
            assertEquals(View.GONE, activity.findViewById(row).getVisibility());
        }
    }
}
