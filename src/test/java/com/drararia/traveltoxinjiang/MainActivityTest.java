/*
 * Runs MainActivity under Robolectric against the portal server set up by PortalTestCase. It
 * checks the services the activity starts and binds, and the tab bar built from the server's menu.
 * It also checks the no-network dialog, first after a failed probe of the configured URL and then
 * after a connectivity broadcast with no active network. launch serves SysService's binder first
 * so the activity's bind succeeds, then settles so startup requests and their callbacks finish.
 */
package com.drararia.traveltoxinjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.help.fragment.HelpHomeFragment;
import com.drararia.traveltoxinjiang.help.service.MsgService;
import com.drararia.traveltoxinjiang.help.service.SysService;
import com.drararia.traveltoxinjiang.home.fragment.HomeFragment;
import com.drararia.traveltoxinjiang.me.fragment.MeFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends PortalTestCase {

    private MainActivity launch() {
        // This has to run before setup, because setup performs the bind during startup.
        serveSysServiceBinder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The tabs: the row of views laid out after the tab content, at the bottom of the screen. */
    private static List<TextView> tabs(MainActivity activity) {
        View content = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // The fragment's view sits two levels below the column whose last child is the tab bar; a
        // change in that layout breaks this lookup.
        ViewGroup column = (ViewGroup) ((View) content.getParent()).getParent();
        ViewGroup bar = (ViewGroup) column.getChildAt(column.getChildCount() - 1);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add((TextView) bar.getChildAt(i));
        }
        return tabs;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void startsServicesAndTabBarFollowsServerMenuAndShowsEachTabsScreen() {
        MainActivity activity = launch();
        // getNextStartedService returns services in the order they were started, so MsgService
        // must come before SysService.
        assertEquals(MsgService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(SysService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        List<TextView> tabs = tabs(activity);
        List<String> titles = new ArrayList<>();
        for (TextView tab : tabs) {
            titles.add(tab.getText().toString());
        }
        // the menu's unknown ityp is left out
        assertEquals(Arrays.asList("首页", "视频", "目的地", "全景", "攻略", "我的"), titles);

        List<Class<?>> screens = Arrays.asList(HomeFragment.class, VideoListFragment.class,
                ScenicAreaPageFragment.class, PanoramaFragment.class, AppWebFragment.class, MeFragment.class);
        assertEquals(HomeFragment.class, shown(activity).getClass());
        // Going from the last tab back to the first makes each click switch screens, since the
        // home tab is showing at the start.
        for (int i = screens.size() - 1; i >= 0; i--) {
            tabs.get(i).performClick();
            settle();
            assertEquals(screens.get(i), shown(activity).getClass());
        }
    }

    @Test
    public void failedProbeShowsNoNetworkDialogWhoseConfirmOpensHelp() throws Exception {
        int closedPort;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so the startup probe fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The URL is saved before launch so the startup probe uses it.
        CacheUtil.savePrefs(context(), "SPECIAL_API_URL", "http://127.0.0.1:" + closedPort + "/indexn.html");
        MainActivity activity = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        settle();

        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into the container activity, as Android would do, to check
        // which fragment it shows.
        AppBaseActivity help = Robolectric.buildActivity(AppBaseActivity.class, next).setup().get();
        assertTrue(help.getSupportFragmentManager().getFragments().get(0) instanceof HelpHomeFragment);
    }

    @Test
    public void lostNetworkShowsNoNetworkDialog() {
        MainActivity activity = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With no active network, the app sees no connection when the broadcast below arrives.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).isShown());
    }
}
