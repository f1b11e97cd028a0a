/*
 * Stands in for the BeiDou terminal: the Bluetooth serial (SPP) box that the help feature talks to
 * through BluetoothChatService. Under Robolectric, pair() enables the shadow Bluetooth adapter,
 * adds this device to its bonded devices (name and address) and serves the shadow RFCOMM socket
 * that the app opens: the terminal reads the app's $CC sentences from the socket's output sink and
 * writes its answers into the socket's input feeder, framed $...*hh\r\n with the XOR checksum
 * (GB2312 text).
 *
 * Answers: ICI to ICA; DST (auto report off) to the DST query; SBX, ZTX, BSI and ZTI to RMO (mode
 * 2, once for freq 0, else every freq seconds; mode 1 stops one); FKI to each TXA, DWA, WAA, WBA
 * and JMS; DWR after the FKI to DWA.
 * While linked it sends GGA, RMC, GSA and two GSV every second. sendTxr sends an incoming message.
 * Periodic output runs on the main looper, so it follows Robolectric's clock; the outputs set by
 * RMO end with the link. When the app closes the link the terminal waits for the next one;
 * powerOff() drops the link and refuses connects;
 * setSilent(true) keeps the link but answers nothing.
 */
package terminal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class TerminalDevice {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final int SERIAL_NO = 12345;
    private static final int SERVICE_FREQ = 60;
    private static final int GRADE = 3;
    // BeiDou satellites in view: number, elevation, azimuth, SNR
    private static final int[][] SATS = {{1, 45, 120, 38}, {2, 30, 200, 41}, {3, 10, 50, 30},
            {4, 60, 300, 44}, {6, 52, 80, 40}, {7, 25, 160, 35}, {8, 70, 250, 45}, {9, 15, 20, 32}};

    private final String mName;
    private final String mAddress;
    private final int mCardId;
    private final int mBattery;
    private final int mBeamPower;
    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;
    private final double mSpeedKnots;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Output> mOutputs = new HashMap<>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
    private BluetoothDevice mDevice;
    private Thread mThread;
    private OutputStream mFeeder;
    private volatile boolean mRunning;
    private volatile boolean mSilent;

    private final Runnable mRnss = new Runnable() {
        @Override
        public void run() {
            sendPosition();
            mMain.postDelayed(this, 1000);
        }
    };

    /**
     * @param cardId     card number (user ID), shown by help home
     * @param battery    battery left in percent
     * @param beamPower  signal power 0..4 of the response beam (0 = no signal)
     * @param latitude   degrees north, longitude degrees east, altitude metres
     * @param speedKnots ground speed as sent in RMC
     */
    public TerminalDevice(String name, String address, int cardId, int battery, int beamPower,
                          double latitude, double longitude, double altitude, double speedKnots) {
        mName = name;
        mAddress = address;
        mCardId = cardId;
        mBattery = battery;
        mBeamPower = beamPower;
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
        mSpeedKnots = speedKnots;
        for (String type : new String[]{"BSI", "ZTI", "SBX", "ZTX"}) {
            mOutputs.put(type, new Output(type));
        }
    }

    /**
     * Pairs the terminal with the phone (bonded device, adapter enabled) and powers it on. After
     * powerOff() it powers the terminal on again.
     */
    public void pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        mDevice = adapter.getRemoteDevice(mAddress);
        Shadows.shadowOf(mDevice).setName(mName);
        Shadows.shadowOf(mDevice).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(mDevice);
        shadowAdapter.setBondedDevices(bonded);

        ShadowBluetoothDevice.reset();
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "terminal");
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * Drops the link (the app reads the end of its stream) and refuses later connects.
     */
    public void powerOff() throws InterruptedException {
        mRunning = false;
        mThread.interrupt();
        mThread.join();
    }

    /**
     * A silent terminal keeps the link but sends nothing, as when it loses power to its radio.
     */
    public void setSilent(boolean silent) {
        mSilent = silent;
    }

    /**
     * Every sentence received from the app, from '$' up to the '*', e.g. "$CCTXA,425636,1,0,你好".
     */
    public List<String> received() {
        return mReceived;
    }

    /**
     * Sends an incoming message (TXR, normal kind) from senderId. As the app encodes its own TXA:
     * digits only go as code (form 1), Chinese only as GB2312 (form 0), anything else as mixed
     * (form 2, "A4" + hex of the GB2312 bytes).
     */
    public void sendTxr(int senderId, String text) {
        int form = 2;
        if (text.matches("[0-9]+")) {
            form = 1;
        } else if (text.matches("[^\\x00-\\xA0]+")) {
            form = 0;
        }
        String content = text;
        if (form == 2) {
            StringBuilder hex = new StringBuilder("A4");
            for (byte b : text.getBytes(GB2312)) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            content = hex.toString();
        }
        send(String.format(Locale.US, "BDTXR,1,%07d,%d,,%s", senderId, form, content));
    }

    private void serve() {
        while (mRunning) {
            BluetoothSocket socket;
            try {
                // The shadow device hands out one socket, so this is the one the app connects.
                socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                return;
            }
            try {
                while (mRunning && !socket.isConnected()) {
                    Thread.sleep(20);
                }
                if (mRunning) {
                    link(socket);
                }
            } catch (InterruptedException | IOException e) {
                // powered off
            }
            mMain.removeCallbacksAndMessages(null);
            synchronized (this) {
                try {
                    if (mFeeder != null) {
                        mFeeder.close();
                    }
                } catch (IOException e) {
                    // the app's reader has gone
                }
                mFeeder = null;
            }
            if (mRunning) {
                // the app closed the link: a fresh socket for its next connect
                ShadowBluetoothDevice.reset();
            } else {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    /**
     * Serves one connected socket until the app closes it or the terminal is powered off.
     */
    private void link(BluetoothSocket socket) throws IOException, InterruptedException {
        ShadowBluetoothSocket shadowSocket = Shadows.shadowOf(socket);
        InputStream sink = shadowSocket.getOutputStreamSink();
        synchronized (this) {
            mFeeder = shadowSocket.getInputStreamFeeder();
        }
        mMain.post(mRnss);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (mRunning && socket.isConnected()) {
            if (sink.available() == 0) {
                Thread.sleep(20);
                continue;
            }
            int c = sink.read();
            if (c != '\n') {
                line.write(c);
                continue;
            }
            handle(line.toByteArray());
            line.reset();
        }
    }

    /**
     * Answers one sentence from the app, e.g. "$CCRMO,BSI,2,2.0*3A\r". Sentences with a wrong
     * checksum are dropped, as a device would.
     */
    private void handle(byte[] bytes) {
        int star = bytes.length - 1;
        while (star > 0 && bytes[star] != '*') {
            star--;
        }
        if (bytes.length < 8 || bytes[0] != '$' || star < 7 || star + 3 > bytes.length) {
            return;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= bytes[i];
        }
        if (!String.format("%02X", sum & 0xFF).equalsIgnoreCase(new String(bytes, star + 1, 2, StandardCharsets.US_ASCII))) {
            return;
        }
        String sentence = new String(bytes, 0, star, GB2312);
        mReceived.add(sentence);
        String type = sentence.substring(3, 6);
        String[] fields = sentence.substring(7).split(",", -1);
        switch (type) {
            case "RMO":
                Output output = mOutputs.get(fields[0]);
                if (output != null && fields.length > 2) {
                    mMain.removeCallbacks(output);
                    if (fields[1].equals("2")) {
                        output.mPeriod = (long) (Double.parseDouble(fields[2]) * 1000);
                        output.run();
                    }
                }
                break;
            case "ICA":
                send(String.format(Locale.US, "BDICI,%07d,%d,0000000,0,%d,%d,N,0", mCardId, SERIAL_NO, SERVICE_FREQ, GRADE));
                break;
            case "DST":
                // control, center, frequency of the auto report
                send("BDDST,0,0,0");
                break;
            case "TXA":
            case "WAA":
            case "WBA":
            case "JMS":
                send("BDFKI," + type + ",Y,Y,0,0000");
                break;
            case "DWA":
                send("BDFKI,DWA,Y,Y,0,0000");
                send(String.format(Locale.US, "BDDWR,1,%07d,%s,%s,N,%s,E,%.1f,M,0.0,M,1,V,V,L",
                        mCardId, time(utc()), lat(), lon(), mAltitude));
                break;
            default:
                break;
        }
    }

    private String status(String type) {
        switch (type) {
            case "BSI":
                // response beam 1, time-difference beam 2, powers of beams 1..10
                return String.format(Locale.US, "BDBSI,1,2,%d,%d,0,0,0,0,0,0,0,0", mBeamPower, Math.max(mBeamPower - 1, 0));
            case "ZTI":
                // modules normal, on battery, not charging, battery left
                return "BDZTI,0,0,0,0,0,1," + mBattery;
            case "SBX":
                return String.format(Locale.US, "BDSBX,GX,BD-T1,V1.0,4.0,2.1,%d,%07d", SERIAL_NO, mCardId);
            default:
                return "BDZTX,1,1,1,1";
        }
    }

    private void sendPosition() {
        Calendar now = utc();
        send(String.format(Locale.US, "GNGGA,%s,%s,N,%s,E,1,%02d,1.2,%.1f,M,0.0,M,,", time(now), lat(), lon(), SATS.length, mAltitude));
        send(String.format(Locale.US, "GNRMC,%s,A,%s,N,%s,E,%.1f,0.0,%02d%02d%02d,,,A", time(now), lat(), lon(), mSpeedKnots,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100));
        StringBuilder gsa = new StringBuilder("BDGSA,A,3");
        for (int i = 0; i < 12; i++) {
            gsa.append(i < SATS.length ? String.format(Locale.US, ",%02d", SATS[i][0]) : ",");
        }
        send(gsa.append(",1.5,0.9,1.2").toString());
        int total = (SATS.length + 3) / 4;
        for (int n = 0; n < total; n++) {
            StringBuilder gsv = new StringBuilder(String.format(Locale.US, "BDGSV,%d,%d,%02d", total, n + 1, SATS.length));
            for (int i = n * 4; i < Math.min(n * 4 + 4, SATS.length); i++) {
                gsv.append(String.format(Locale.US, ",%02d,%02d,%03d,%02d", SATS[i][0], SATS[i][1], SATS[i][2], SATS[i][3]));
            }
            send(gsv.toString());
        }
    }

    private static Calendar utc() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    private static String time(Calendar c) {
        return String.format(Locale.US, "%02d%02d%02d.%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10);
    }

    // ddmm.mmmm
    private String lat() {
        int deg = (int) mLatitude;
        return String.format(Locale.US, "%02d%07.4f", deg, (mLatitude - deg) * 60);
    }

    // dddmm.mmmm
    private String lon() {
        int deg = (int) mLongitude;
        return String.format(Locale.US, "%03d%07.4f", deg, (mLongitude - deg) * 60);
    }

    /**
     * Frames body as $body*hh\r\n, hh the XOR of the GB2312 bytes of body, and writes it to the
     * app. Nothing is sent while silent or unlinked.
     */
    private void send(String body) {
        int sum = 0;
        for (byte b : body.getBytes(GB2312)) {
            sum ^= b;
        }
        byte[] frame = String.format("$%s*%02X\r\n", body, sum & 0xFF).getBytes(GB2312);
        synchronized (this) {
            if (mSilent || mFeeder == null) {
                return;
            }
            try {
                mFeeder.write(frame);
                mFeeder.flush();
            } catch (IOException e) {
                // the app's reader has gone
            }
        }
    }

    /**
     * One status sentence, sent on request and then every mPeriod ms when mPeriod > 0.
     */
    private class Output implements Runnable {
        private final String mType;
        private volatile long mPeriod;

        Output(String type) {
            mType = type;
        }

        @Override
        public void run() {
            send(status(mType));
            if (mPeriod > 0) {
                mMain.postDelayed(this, mPeriod);
            }
        }
    }
}
