/*
 * Drives the home screen inside MainActivity and checks where each entry leads, along with the
 * update check it runs against the portal server. A newer published version raises a notice; its
 * download is saved and handed to the package installer. An equal version raises nothing, and a
 * failed download closes its dialog with a message. Opened screens are read back one at a time
 * from the intents the app starts, through nextStarted. The version tests change what sServer
 * publishes and restore it in finally, so later tests again see 1.1 served from /download/app.apk.
 */
package com.drararia.traveltoxinjiang.home.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.MainActivity;
import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.drive.fragment.DriveSelfFragment;
import com.drararia.traveltoxinjiang.features.fragment.FeaturesPageFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.CrossBoardListFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.NavigationContentFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;
import com.lhx.library.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Calendar;

/**
 * Gives the whole class a 1600dp-tall screen, so the home page's sections further down are laid
 * out too.
 */
@Config(qualifiers = "h1600dp")
public class HomeFragmentTest extends PortalTestCase {

    @Test
    public void homeTabOpensEachOfItsEntries() {
        serveSysServiceBinder();
        // setup() takes the activity through its whole start lifecycle, so the home tab is built
        // and has sent its requests before settle lets them complete.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = main.getWindow().getDecorView();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView(); // not the tab bar's 全景 and 视频
        // Drains every intent started so far, so each later nextStarted returns the screen opened
        // by the tap just before it.
        while (nextStarted() != null) {
            // the storage permission request of the update check
        }

        tap(withText(home, "喀纳斯")); // the banner's first page
        assertOpensDetail("喀纳斯");

        // Calendar.MONTH counts from 0, so the twelve characters map January to index 0. In April
        // (MONTH 3), charAt(3) is 春 and the expected heading is 春季去哪儿.
        String season = "冬冬春春春夏夏夏秋秋秋冬".charAt(Calendar.getInstance().get(Calendar.MONTH)) + "季去哪儿";
        assertNotNull(withText(home, season));
        // The slot's title is read from the bound view rather than fixed, so the check holds
        // whichever area the seasonal slot shows this month.
        View slot = home.findViewById(R.id.img1);
        String slotTitle = ((TextView) slot.findViewById(R.id.title)).getText().toString();
        tap(slot);
        assertOpensDetail(slotTitle);

        View hotRow = rowAfter(withText(home, "热门景区"), 1);
        String hotTitle = ((TextView) hotRow.findViewById(R.id.title)).getText().toString();
        tap(hotRow);
        assertOpensDetail(hotTitle);

        tap(withText(home, "搜索景区、视频、线路"));
        Intent search = nextStarted();
        assertEquals(SearchFragment.class.getName(), fragmentOf(search));
        // The home search box opens the search screen preset to scenic areas, not to videos or
        // routes.
        assertEquals("scenic_area", search.getStringExtra("searchType"));

        // categories with a tab switch to it; the others open their screen
        String[] tabs = {"景区", "全景", "视频"};
        Class<?>[] tabFragments = {ScenicAreaPageFragment.class, PanoramaFragment.class, VideoListFragment.class};
        // A category that has its own tab hides the home fragment, so 首页 is tapped after each one
        // to bring home back before the next label is looked up in it.
        for (int i = 0; i < tabs.length; i++) {
            tap(withText(home, tabs[i]));
            assertEquals(tabFragments[i], shownTab(main));
            tap(withText(root, "首页"));
        }
        String[] screens = {"特色", "自驾", "境外游", "资讯", "地图"};
        Class<?>[] screenFragments = {FeaturesPageFragment.class, DriveSelfFragment.class,
                CrossBoardListFragment.class, NavigationContentFragment.class, AppWebFragment.class};
        // Declared outside the loop so that, afterwards, it holds the last intent, the one 地图
        // started.
        Intent intent = null;
        for (int i = 0; i < screens.length; i++) {
            tap(withText(home, screens[i]));
            intent = nextStarted();
            // The category name is the failure message, so a mismatch names the entry that opened
            // the wrong screen.
            assertEquals(screens[i], screenFragments[i].getName(), fragmentOf(intent));
        }
        assertEquals(sBaseUrl + "/page/map.html", intent.getStringExtra("com.lhx.WEB_URL"));
        // The default passed is true, so the check fails unless the app explicitly put false,
        // turning sharing off for the map page.
        assertFalse(intent.getBooleanExtra(AppWebFragment.SHARE_ENABLE, true));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // With storage already granted, the update check goes straight to its notice instead of
        // asking for the permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public folders (Download) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The server publishes 1.1 by default, so opening home raises the update notice with that
        // version and its release notes.
        open(HomeFragment.class, null);
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(notice, "V1.1"));
        assertNotNull(withText(notice, "新增境外游\n修复已知问题"));

        // the installer takes over: the app ends itself, which the test's JVM must outlive
        SecurityManager before = System.getSecurityManager();
        // checkPermission is emptied so that every other operation, including putting the old
        // manager back, is still allowed; only exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status is carried in the message, so the catch below can check that the
                // app ended itself with status 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap(notice.findViewById(R.id.update_now_button));
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After the download the progress dialog is no longer showing, yet its bar still holds a
        // value above zero, so bytes were counted before it closed.
        Dialog download = ShadowDialog.getLatestDialog();
        assertFalse(download.isShowing());
        assertTrue(((ProgressBar) download.findViewById(R.id.progress)).getProgress() > 0);

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file reaches the installer through the app's content provider with this authority,
        // not as a plain file path.
        assertEquals("com.drararia.traveltoxinjiang.provider", install.getData().getAuthority());
        byte[] served;
        // The expected bytes are fetched straight from the server, so the comparison below needs
        // no fixed copy of the file.
        try (InputStream in = new URL(sBaseUrl + "/download/app.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(Paths.get(FileUtil.getDownLoadDirectory(), "UpdateRelease.apk")));
    }

    @Test
    public void sameVersionOnTheServerIsNoUpdateAndVersionsCompareByTheirDottedParts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // The app is at V1.0, and both 1.0 and 1.0.0 must count as that same version. The
            // dialog is then never created, so getLatestDialog stays null.
            for (String same : new String[] {"1.0", "1.0.0"}) {
                sServer.publishVersion("android", same);
                open(HomeFragment.class, null);
                assertNull(ShadowDialog.getLatestDialog());
            }
            // 1.0.1 differs from 1.0 only in a third dotted part, yet it still counts as newer and
            // raises a notice.
            sServer.publishVersion("android", "1.0.1");
            open(HomeFragment.class, null);
            assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "V1.0.1"));
        } finally {
            // Puts back 1.1, the version the download test expects in its notice.
            sServer.publishVersion("android", "1.1");
        }
    }

    @Test
    public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Points the published release at a file the server does not have, so the download fails.
        sServer.publishVersion("android", "1.1", sBaseUrl + "/download/gone.apk");
        try {
            open(HomeFragment.class, null);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_now_button));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("新版本下载失败，请稍后重试", alertText());
        } finally {
            sServer.publishVersion("android", "1.1", sBaseUrl + "/download/app.apk");
        }
    }

    /**
     * Tabs are hidden and shown rather than replaced, so the tab on screen is the first fragment
     * not hidden; the result is null if all are hidden.
     */
    private static Class<?> shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    /**
     * A detail screen carries the area's name in EXTRA_VALUE, so the name is compared against what
     * was tapped.
     */
    private static void assertOpensDetail(String name) {
        Intent intent = nextStarted();
        assertEquals(ScenicDetailFragment.class.getName(), fragmentOf(intent));
        assertEquals(name, intent.getStringExtra("com.drararia.EXTRA_VALUE"));
    }
}
