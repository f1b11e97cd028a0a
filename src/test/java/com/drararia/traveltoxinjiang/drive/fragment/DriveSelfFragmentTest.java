/*
 * Covers the self-drive page as the home "drive" category opens it, including its line and
 * hot-area cells, its "more" cells and its rescue dialog. deviceAt grants location access and sets
 * a fix, and sendHelp fills in and submits the dialog. Tests then read the rescue requests kept by
 * sServer to see whether anything was sent. Counts taken before each send keep the checks
 * independent of earlier requests. In the permission test the fix is set before the permission
 * result is delivered, so the deferred send can find a position.
 */
package com.drararia.traveltoxinjiang.drive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.home.model.AdInfo;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.lhx.library.activity.AppBaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class DriveSelfFragmentTest extends PortalTestCase {

    /** The self-drive page as the home category "drive" opens it. */
    private static AppBaseActivity openDrive() throws Exception {
        // A bare AppBaseActivity with no fragment only serves as the place AdInfo.open starts
        // from.
        Activity home = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        new AdInfo(new JSONObject().put("ityp", "drive").put("itypdisc", "自驾")).open(home);
        return follow(home);
    }

    /** The intent that from started last, checked to open the page of another part (not run here). */
    private static Intent opens(Activity from, Class<? extends Fragment> fragmentClass) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        Intent expected = AppBaseActivity.getIntentWithFragment(context(), fragmentClass);
        // Only the extras in the expected intent are compared, so the started intent may carry
        // more, such as the id read by callers.
        for (String key : expected.getExtras().keySet()) {
            assertEquals(expected.getExtras().get(key), opened.getExtras().get(key));
        }
        return opened;
    }

    /** Grants the location permissions and gives the device a fix, from GPS and from the network. */
    private static void deviceAt(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so the page finds a position whichever of the two it
        // reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            // The fix is stamped with the current time rather than left at zero.
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Opens the help dialog from the rescue cell and sends it filled in. */
    private static Dialog sendHelp(AppBaseActivity drive, String mobile, String title, String content) {
        tap(withText(drive.getWindow().getDecorView(), "一键救援"));
        // The latest dialog is taken, so it has to be the one the tap above just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mobile_input)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.help_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.content_input)).setText(content);
        tap(dialog.findViewById(R.id.send_button));
        return dialog;
    }

    @Test
    public void linesAndHotAreasOpenTheirPages() throws Exception {
        AppBaseActivity drive = openDrive();
        View root = drive.getWindow().getDecorView();

        tap(withText(root, "北疆环线"));
        AppBaseActivity web = follow(drive);
        assertTrue(shown(web) instanceof AppWebFragment);
        assertEquals(sBaseUrl + "/page/line-1.html", loadedUrl(web));

        tap(withText(root, "天山天池"));
        // Only the started intent is checked here: the hot area "天山天池" should open the detail with
        // id "2", but the detail itself is not run.
        assertEquals("2", opens(drive, ScenicDetailFragment.class).getStringExtra("com.drararia.EXTRA_ID"));

        // the last cell of the grid, its icon and title hidden, opens the drive tabs
        tap(withText(drive.findViewById(R.id.drive_line_recyclerview), "更多"));
        assertTrue(shown(follow(drive)) instanceof DrivePageFragment);

        tap(drive.findViewById(R.id.more_area));
        opens(drive, ScenicAreaPageFragment.class);
    }

    @Test
    public void rescueSendsTheDevicesLocationWithTheFields() throws Exception {
        deviceAt(43.83, 87.62);
        Dialog dialog = sendHelp(openDrive(), "13800138000", "车辆抛锚", "G216国道爆胎，需要拖车");

        // The last kept request is the one just sent. Its coordinates come back as strings equal
        // to the fix given, "43.83" and "87.62".
        List<JSONObject> kept = sServer.getRescueRequests();
        JSONObject request = kept.get(kept.size() - 1);
        assertEquals("43.83", request.getString("lat"));
        assertEquals("87.62", request.getString("lon"));
        assertEquals("13800138000", request.getString("mobile"));
        assertEquals("车辆抛锚", request.getString("title"));
        assertEquals("G216国道爆胎，需要拖车", request.getString("content"));
        assertEquals("信息发送成功", alertText());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRescueAsksForLocationAndSendsOnceGranted() throws Exception {
        AppBaseActivity drive = openDrive();
        // No permission is granted before this send because deviceAt has not been called, so the
        // request count must stay the same.
        int before = sServer.getRescueRequests().size();
        sendHelp(drive, "13800138000", "车辆抛锚", "需要拖车");
        assertEquals(before, sServer.getRescueRequests().size());

        ShadowActivity.PermissionsRequest request = shadowOf(drive).getLastRequestedPermission();
        deviceAt(43.83, 87.62);
        // The reply reuses the activity's own request code and permissions, with a zero-filled
        // result array; zero is PackageManager.PERMISSION_GRANTED, so every permission counts as
        // granted.
        drive.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        settle();
        assertEquals(before + 1, sServer.getRescueRequests().size());
        assertEquals("信息发送成功", alertText());
    }

    @Test
    public void refusedRescueShowsTheServersMessage() throws Exception {
        deviceAt(39.92, 116.46);
        int before = sServer.getRescueRequests().size();
        // Before this send the server holds a rule refusing this fix, so the server's message is
        // shown, nothing is kept and the dialog stays open.
        Dialog dialog = sendHelp(openDrive(), "13800138000", "车辆抛锚", "需要拖车");

        assertEquals("所在位置不在新疆救援服务范围内", alertText());
        assertEquals(before, sServer.getRescueRequests().size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rescueFieldsAreCheckedBeforeAnythingIsSent() throws Exception {
        deviceAt(43.83, 87.62);
        AppBaseActivity drive = openDrive();
        int before = sServer.getRescueRequests().size();

        // The number has ten digits where the accepted cases use eleven, so the mobile check
        // fails. Each later case fills the earlier fields validly so that the next check, title
        // and then content, is the one reached, and none of the three reaches the server.
        sendHelp(drive, "1380013800", "车辆抛锚", "需要拖车");
        assertEquals("请输入有效的手机号", alertText());
        sendHelp(drive, "13800138000", "", "需要拖车");
        assertEquals(drive.getString(R.string.rescue_title_hint), alertText());
        sendHelp(drive, "13800138000", "车辆抛锚", "");
        assertEquals(drive.getString(R.string.rescue_content_hint), alertText());
        assertEquals(before, sServer.getRescueRequests().size());
    }
}
