/*
 * Tests the BeiDou service through its AIDL binder, as other apps use it, and the link beneath it.
 * It covers beam, card and position reports, mail both ways, sentences and binary frames passed to
 * extra-command listeners, the watchdog that marks RDSS and RNSS unusable, and reconnection. Most
 * tests pair a terminal, serve or bind the binder, connect BluetoothManager to ADDRESS and let
 * passSeconds run the stack's timers before reading what the listeners collected. The frame test
 * has no terminal and feeds PacketSplit directly with bytes built by binary and
 * RsManagerTest.frame.
 */
package com.drararia.traveltoxinjiang.help.service;

import static GX.BD.Protocol.RsManagerTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drararia.traveltoxinjiang.help.TerminalTestCase;
import com.gx.bdservice.IBeamListener;
import com.gx.bdservice.IExtraCmdListener;
import com.gx.bdservice.ILocListener;
import com.gx.bdservice.IMailListener;
import com.gx.bdservice.IRemoteService;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysServiceTest extends TerminalTestCase {

    private IRemoteService mService;

    private void bindAsAnotherApp() {
        serveSysServiceBinder();
        // The service is found by its action. The package is set because Android refuses to bind
        // an implicit service intent from version 5 on.
        Intent intent = new Intent("com.gx.bdservice.IRemoteService").setPackage(context().getPackageName());
        context().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IRemoteService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // settle delivers onServiceConnected, so mService is set once this returns.
        settle();
    }

    /** The text of the RDSS (1) or RNSS (2) status notification. */
    private static String notification(int id) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        // Returns null when no notification with this id has been posted.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aBinderClientHearsTheBeamAndGetsAPosition() throws Exception {
        pairTerminal(3);
        bindAsAnotherApp();
        final int[] beam = new int[1];
        final double[] position = new double[2];
        mService.addOnBeamChangeListener(new IBeamListener.Stub() {
            @Override
            public int OnBeamChange(int mainBeam, int slaveBeam, byte[] beams) {
                // Beams are numbered from 1 while the array starts at 0, so the main beam's power
                // is at mainBeam - 1; it should equal the 3 given to pairTerminal.
                beam[0] = beams[mainBeam - 1];
                return 0;
            }

            @Override
            public int OnStatusChange(int status) {
                return 0;
            }
        });
        mService.addOnNewLocListener(new ILocListener.Stub() {
            // MsgHandler passes the fix as (sender, longitude, latitude, height, ...), not in the
            // order that the interface's parameter names give
            @Override
            public int OnNewLoc(int sendId, double lon, double lat, double height, double segma, byte[] time, byte flag, byte kind) {
                position[0] = lat;
                position[1] = lon;
                return 0;
            }

            @Override
            public void OnStopLoc() {
            }

            @Override
            public int OnNewFki(int code) {
                return 0;
            }
        });
        BluetoothManager.getInstance().connect(ADDRESS, null);
        passSeconds(5);
        assertEquals(3, beam[0]);
        // Index 0 of the card info is the card number.
        assertEquals(CARD_ID, mService.getCardInfo()[0]);

        // A position request with all-zero arguments; the terminal's fix comes back through
        // OnNewLoc within a second.
        mService.sendPosCmd((byte) 0, (byte) 0, 0, 0, 0, 0, 0);
        passSeconds(1);
        // The fix matches the 43.825 N, 87.625 E given to the terminal within 1e-4 degrees.
        assertEquals(43.825, position[0], 1e-4);
        assertEquals(87.625, position[1], 1e-4);
    }

    @Test
    public void aBinderClientsMailGoesOutAndItHearsMailAndOtherSentences() throws Exception {
        pairTerminal(3);
        bindAsAnotherApp();
        final List<String> heard = new ArrayList<>();
        mService.addOnNewMailListener(new IMailListener.Stub() {
            @Override
            public void setMailLevel(int level) {
            }

            @Override
            public int getMailLevel() {
                return 0;
            }

            @Override
            public int OnNewMail(int sendId, String msg) {
                heard.add(sendId + ":" + msg);
                return 1;
            }

            @Override
            public int OnNewFki(int code, int level, int start, int num) {
                return 0;
            }

            @Override
            public int OnNewHzFki(int type) {
                return 0;
            }

            @Override
            public int OnNewTxhz(byte station, int util, byte[] txhz) {
                return 0;
            }
        });
        mService.addOnExtraCmdListener(new IExtraCmdListener.Stub() {
            @Override
            public int OnExtraCmd(int code, byte[] data) {
                // Other sentences arrive here as raw bytes; trim drops surrounding whitespace,
                // such as a line end, before the comparison.
                heard.add(new String(data).trim());
                return 0;
            }
        });
        BluetoothManager.getInstance().connect(ADDRESS, null);
        passSeconds(5);

        // putMail answers with a positive value when the mail is accepted for sending.
        assertTrue(mService.putMail(425636, "你好", (byte) 0, 0) > 0);
        mTerminal.sendTxr(425636, "平安");
        passSeconds(1);

        // The binder's mail goes out to 425636 as a TXA sentence.
        assertTrue(mTerminal.received().contains("$CCTXA,425636,0,0,你好"));
        assertTrue(heard.contains("425636:平安"));
        // A DST sentence from the terminal reaches the extra-command listener whole.
        assertTrue(heard.contains("$BDDST,0,0,0*59"));
    }

    /** A binary frame: the head, two bytes giving the whole frame's length, then filler. */
    private static byte[] binary(String head, int length) {
        byte[] frame = new byte[length];
        Arrays.fill(frame, (byte) 'A');
        // The head is ASCII, so head.length() is also its byte count and the two length bytes
        // follow it directly.
        System.arraycopy(head.getBytes(), 0, frame, 0, head.length());
        // The length is written high byte first, so 0x10A gives 0x01 then 0x0A. The cast to byte
        // keeps only the low eight bits, so 0x80 is stored as -128.
        frame[head.length()] = (byte) (length >> 8);
        frame[head.length() + 1] = (byte) length;
        return frame;
    }

    @Test
    public void aBinderClientHearsEveryFrameOfOneRead() throws Exception {
        bindAsAnotherApp();
        final List<Integer> heard = new ArrayList<>();
        mService.addOnExtraCmdListener(new IExtraCmdListener.Stub() {
            @Override
            public int OnExtraCmd(int code, byte[] data) {
                heard.add(data.length);
                return 0;
            }
        });
        // binary frames of both kinds whose low length byte is 0x80 or more, one whose length
        // bytes hold 0x0A right after a sentence, and a sentence too long to keep
        StringBuilder tooLong = new StringBuilder("BDZZZ,");
        // Grows the sentence to 5000 characters, past what the splitter keeps.
        while (tooLong.length() < 5000) {
            tooLong.append('A');
        }
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        read.write(binary("$ZZZZ", 0x80));
        read.write(binary("$ZZZZZ", 0x90));
        read.write(frame("BDZZZ,1".getBytes()));
        read.write(binary("$ZZZZ", 0x10A));
        read.write(frame(tooLong.toString().getBytes()));
        read.write(frame("BDZZZ,2".getBytes()));
        // All the frames come in one read, so the splitter must find every boundary itself.
        new PacketSplit().nmea_reader_addc(read.toByteArray(), read.size());
        settle();

        // Five of the six frames are heard, in write order. The short framed sentences come
        // through as 13 bytes each, and the overlong sentence is dropped without losing the
        // sentence after it.
        assertEquals(Arrays.asList(0x80, 0x90, 13, 0x10A, 13), heard);
    }

    @Test
    public void theWatchdogMarksTheLinkLostWhenTheTerminalFallsSilent() {
        pairTerminal(3);
        serveSysServiceBinder();
        BluetoothManager.getInstance().connect(ADDRESS, null);
        passSeconds(5);
        // Ids 1 and 2 are the RDSS and RNSS status notifications.
        assertEquals("RDSS可用", notification(1));
        assertEquals("RNSS可用", notification(2));

        mTerminal.setSilent(true);
        // Sixteen silent seconds are enough for the watchdog to fire, and both notifications turn
        // to unusable.
        passSeconds(16);

        assertEquals("RDSS不可用", notification(1));
        assertEquals("RNSS不可用", notification(2));
    }

    @Test
    public void theLinkComesBackWhenTheTerminalDoes() throws Exception {
        pairTerminal(3);
        serveSysServiceBinder();
        BluetoothManager.getInstance().connect(ADDRESS, null);
        settle();
        // Powering off drops the link as soon as the looper settles.
        mTerminal.powerOff();
        settle();
        assertFalse(BluetoothManager.getInstance().isBluetoothConnected());

        // The terminal is paired again with no new call to connect, and the link comes back by
        // itself within six seconds.
        mTerminal.pair();
        passSeconds(6);

        assertTrue(BluetoothManager.getInstance().isBluetoothConnected());
    }

    @Test
    public void aBluetoothManagerMadeAfterDestroyLinks() throws InterruptedException {
        pairTerminal(3);
        serveSysServiceBinder();
        // destroy, then init on the instance that getInstance returns afterwards.
        BluetoothManager.getInstance().destroy();
        BluetoothManager.getInstance().init(context());
        BluetoothManager.getInstance().connect(ADDRESS, null);
        // waits without running the looper, whose reconnect tick would restart a link still connecting
        for (int i = 0; i < 250 && !BluetoothManager.getInstance().isBluetoothConnected(); i++) {
            Thread.sleep(20);
        }

        assertTrue(BluetoothManager.getInstance().isBluetoothConnected());
    }
}
