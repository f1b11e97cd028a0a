/*
 * Exercises help home: linking a paired terminal by hand or from the saved address, showing its
 * card, battery and position, disconnecting, and showing the phone's own GPS position when no
 * terminal is linked. Each test pairs a terminal where it needs one, opens home and drives the
 * device dialog or the save action. It then advances the clock with passSeconds so the link's
 * polls run before the shown texts are read. The linked terminal's address is saved under
 * KEY_ADDRESS, and a later opening of home uses it to link again without a tap.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.TerminalTestCase;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class HelpHomeFragmentTest extends TerminalTestCase {

    /**
     * Preferences key under which home keeps the address of the last linked terminal.
     */
    private static final String KEY_ADDRESS = "com.drararia.EXTRA_ADDRESS";

    private Activity mHome;

    private void openHome() {
        serveSysServiceBinder();
        mHome = open(HelpHomeFragment.class, null);
    }

    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    private void connectByHand() {
        // With no terminal linked, the save action opens the device dialog; the first paired
        // device is picked and confirmed.
        mHome.findViewById(R.id.save_action).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((ListView) dialog.findViewById(R.id.list_view)).performItemClick(0);
        dialog.findViewById(R.id.confirm_text).performClick();
        settle();
    }

    /** Follows the screen that the tap on the view started. */
    private Fragment tapAndFollow(int id) {
        mHome.findViewById(id).performClick();
        // Robolectric records a started activity instead of launching it, so the intent is built
        // into an activity here. Its first fragment tells which screen the tap led to.
        FragmentActivity next = Robolectric.buildActivity(AppBaseActivity.class,
                shadowOf(mHome).getNextStartedActivity()).setup().get();
        settle();
        return next.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void connectingByHandShowsTheTerminalsCardBatteryAndPositionAndOffersHelpMessages() {
        pairTerminal(3);
        openHome();
        connectByHand();
        // Five seconds let the status polls fill in the card, battery and position.
        passSeconds(5);

        assertEquals("设备已连接!", text(R.id.service_status));
        assertEquals("" + CARD_ID, text(R.id.fg_hp_deviceId));
        assertEquals("87.0%", text(R.id.fg_hp_deviceBattery));
        // The terminal's 43.825° N shows in degrees, minutes and seconds: 0.825 × 60 = 49.5 gives
        // 49′, and 0.5 × 60 = 30″. Likewise 87.625° E gives 37.5′, so 37′30″.
        assertEquals("43°49′30″", text(R.id.north_latitude));
        assertEquals("87°37′30″", text(R.id.east_longitude));
        // The terminal's altitude of 800.5 m shows without its fraction, and its speed value of
        // 10.0 shows as 18km/h.
        assertEquals("800米", text(R.id.altitude));
        assertEquals("18km/h", text(R.id.speed));
        assertEquals(ADDRESS, CacheUtil.loadPrefsString(context(), KEY_ADDRESS, ""));
        // With a linked terminal that has a beam, the same save action opens the help messages
        // instead of the device dialog.
        assertTrue(tapAndFollow(R.id.save_action) instanceof HelpContentListFragment);
    }

    @Test
    public void theTappedTerminalIsConnectedAfterThePairedListChanges() {
        pairTerminal(3);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice terminal = adapter.getBondedDevices().iterator().next();
        BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // The terminal is put second in the paired list, behind a headset.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(headset, terminal)));
        openHome();
        mHome.findViewById(R.id.save_action).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 is the terminal. Closing the dialog without confirming keeps the pick but does not
        // connect.
        shadowOf((ListView) dialog.findViewById(R.id.list_view)).performItemClick(1);
        dialog.findViewById(R.id.close_dialog).performClick();

        // the headset is unpaired in the system settings before the list is opened again
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(terminal)));
        mHome.findViewById(R.id.save_action).performClick();
        settle();
        // The same dialog is confirmed after the list has shrunk to the terminal alone, where row
        // 1 no longer exists. The link still comes up, so the pick is kept as the device and not
        // as a row position.
        dialog.findViewById(R.id.confirm_text).performClick();
        settle();
        passSeconds(5);

        assertEquals("设备已连接!", text(R.id.service_status));
        assertEquals(ADDRESS, CacheUtil.loadPrefsString(context(), KEY_ADDRESS, ""));
    }

    @Test
    public void disconnectingShowsTheLinkLost() {
        // without a beam the action stays "connect", which offers to disconnect a linked terminal
        pairTerminal(0);
        openHome();
        connectByHand();
        passSeconds(5);
        assertEquals("" + CARD_ID, text(R.id.fg_hp_deviceId));

        // On a linked terminal the action asks whether to disconnect, and the positive button
        // confirms.
        mHome.findViewById(R.id.save_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After the link is lost, the card and battery fall back to 0 and 0.0%.
        passSeconds(6);

        assertEquals("北斗设备连接已断开!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(R.id.fg_hp_deviceId));
        assertEquals("0.0%", text(R.id.fg_hp_deviceBattery));
    }

    @Test
    public void opensLinkedToTheLastDeviceEachTime() {
        pairTerminal(3);
        // A saved address makes home link the terminal when it opens, with no tap.
        CacheUtil.savePrefs(context(), KEY_ADDRESS, ADDRESS);
        openHome();
        passSeconds(5);

        assertEquals("" + CARD_ID, text(R.id.fg_hp_deviceId));
        assertEquals(ADDRESS, CacheUtil.loadPrefsString(context(), KEY_ADDRESS, ""));

        // opened again while linked: nothing to connect, so no connecting spinner
        mHome = open(HelpHomeFragment.class, null);
        // getLatestDialog returns the most recently shown dialog, so this checks that none is left
        // showing after the second opening.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("" + CARD_ID, text(R.id.fg_hp_deviceId));
    }

    @Test
    public void aLeftHomeNoLongerRefreshes() {
        pairTerminal(3);
        serveSysServiceBinder();
        // Built through a controller so this first home can be destroyed while the test still
        // holds its views.
        ActivityController<AppBaseActivity> left = Robolectric.buildActivity(AppBaseActivity.class,
                AppBaseActivity.getIntentWithFragment(context(), HelpHomeFragment.class)).setup();
        settle();
        TextView leftStatus = (TextView) left.get().findViewById(R.id.service_status);
        // There is no saved address and no link by hand, so this home stays unlinked.
        assertEquals("设备未连接!", leftStatus.getText().toString());
        left.pause().stop().destroy();

        // the next visit links the terminal by hand
        mHome = open(HelpHomeFragment.class, null);
        connectByHand();
        passSeconds(5);
        assertEquals("设备已连接!", text(R.id.service_status));
        // The destroyed home's status view keeps its old text after the terminal links, so it no
        // longer gets updates.
        assertEquals("设备未连接!", leftStatus.getText().toString());
    }

    @Test
    public void showsThePhonesPositionWithoutABeamAndOpensTheChat() {
        // No terminal is paired here, so only the phone's location can fill in the position.
        openHome();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        fix.setLongitude(80.25);
        fix.setAltitude(1200);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the listeners registered with the LocationManager.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();

        assertEquals("设备未连接!", text(R.id.service_status));
        // 41.5° gives 41°30′0″ and 80.25° gives 80°15′0″; the seconds are shown even when they are
        // zero.
        assertEquals("41°30′0″", text(R.id.north_latitude));
        assertEquals("80°15′0″", text(R.id.east_longitude));
        assertEquals("1200米", text(R.id.altitude));
        // Without a terminal, the message tab still opens the chat.
        assertTrue(tapAndFollow(R.id.message_tab) instanceof HelpChatContentFragment);
    }
}
