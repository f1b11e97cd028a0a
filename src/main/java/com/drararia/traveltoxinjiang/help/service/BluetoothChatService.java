package com.drararia.traveltoxinjiang.help.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙串口链路: the serial link to the BeiDou terminal over Bluetooth SPP (RFCOMM). It connects to
 * a paired device and reads on its own thread, feeding every chunk into PacketSplit as NetService
 * does for UDP. State changes go to the handler set last as HANDLER_MSG_STATE_CHANGE with arg1
 * 3 connected, 4 lost or stopped, 5 connect failed.
 */
public class BluetoothChatService {
    private static final String TAG = BluetoothChatService.class.getSimpleName();

    // 串口服务(SPP)的标准UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_LOST = 4;
    private static final int STATE_FAILED = 5;

    private Handler mHandler;
    private int mState = STATE_NONE;
    private LinkThread mLinkThread;

    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 3 表示已连接
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Drops any current link and connects to the device on a new thread, which then reads.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (mLinkThread != null) {
            mLinkThread.cancel();
        }
        mState = STATE_CONNECTING;
        mLinkThread = new LinkThread(device);
        mLinkThread.start();
    }

    /**
     * Closes the link; a connected link reports 4.
     */
    public synchronized void stop() {
        if (mLinkThread != null) {
            mLinkThread.cancel();
            mLinkThread = null;
        }
        if (mState == STATE_CONNECTED) {
            sendState(STATE_LOST);
        }
        mState = STATE_NONE;
    }

    /**
     * Data is dropped when no link is connected.
     */
    public void write(byte[] data) {
        LinkThread t;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            t = mLinkThread;
        }
        t.write(data);
    }

    private void sendState(int state) {
        if (mHandler != null) {
            mHandler.obtainMessage(GlobalDef.HANDLER_MSG_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * Ends the link of the given thread with the given state, unless that link was replaced or
     * stopped meanwhile.
     */
    private synchronized void linkEnded(LinkThread t, int state) {
        if (mLinkThread != t) {
            return;
        }
        mLinkThread = null;
        mState = STATE_NONE;
        sendState(state);
    }

    private synchronized boolean linkConnected(LinkThread t) {
        if (mLinkThread != t) {
            return false;
        }
        mState = STATE_CONNECTED;
        sendState(STATE_CONNECTED);
        return true;
    }

    private class LinkThread extends Thread {
        private final BluetoothDevice mDevice;
        private volatile BluetoothSocket mSocket;
        private OutputStream mOutStream;

        LinkThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
                in = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                cancel();
                linkEnded(this, STATE_FAILED);
                return;
            }
            if (!linkConnected(this)) {
                cancel();
                return;
            }

            byte[] buffer = new byte[1024];
            PacketSplit analyzer = new PacketSplit();
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    analyzer.nmea_reader_addc(buffer, len);
                }
            } catch (IOException e) {
                Log.e(TAG, "link lost", e);
            }
            cancel();
            linkEnded(this, STATE_LOST);
        }

        synchronized void write(byte[] data) {
            try {
                mOutStream.write(data);
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
