package com.drararia.traveltoxinjiang.help.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.drararia.traveltoxinjiang.Run;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothManager {

    private static BluetoothManager mInstance;
    private static boolean mUseNet;

    public static boolean isInit = false;
    public boolean mManualStop = true;
    private static final String TAG = BluetoothManager.class.getSimpleName();

    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BLUETOOTH = 0;

    Context mContext;

    public BluetoothAdapter mBluetoothAdapter = null;

    // Member object for the chat services
    private BluetoothChatService mChatService = null;
    private NetService mNetService = null;


    /**
     * Reconnect poller that ticks every 5 s and in practice never finishes. It starts in the
     * constructor, and destroy() cancels it.
     */
    private CountDownTimer mTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("blue", "mManualStop=" + mManualStop + ";" + "isBluetoothConnected=" + isBluetoothConnected());
            // Reconnects only when not manually stopped. mManualStop starts true, connect()
            // clears it and disconnectBlue() sets it back.
            if (!mManualStop && !isBluetoothConnected()) {
                // 连接蓝牙设备
                if (mBluetoothAdapter != null
                        && mBluetoothAdapter.isEnabled()
                        && SetParam.mAddress != null
                        && SetParam.mAddress.length() > 0) {
                    // Passes a null handler, so connect() keeps whatever handler was set before.
                    Log.d("blue", "connecting " + SetParam.mAddress);
                    // 连接设备
                    connect(SetParam.mAddress, null);
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    private BluetoothManager() {
        mTimer.start();
    }

    public static BluetoothManager getInstance() {

        if (mInstance == null) {
            mInstance = new BluetoothManager();
        }

        return mInstance;
    }

    public void destroy() {
        mTimer.cancel();
        isInit = false;
        mInstance = null;
    }

    /**
     * The context is replaced on every call, even after init. isInit is set only on the Bluetooth
     * path once the chat service exists, so a missing adapter leaves it false and a later call
     * tries again.
     */
    public boolean init(Context context) {

        Log.e(TAG, "init: ");
        mContext = context;

        if (isInit) {
            return true;
        }

        if (mUseNet) {
            mNetService = new NetService(context);
            mNetService.start();
        } else {
            // 获取蓝牙适配器
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                Toast.makeText(context, "未找到蓝牙设备!", Toast.LENGTH_SHORT)
                        .show();
                // Returns true even without an adapter. Callers cannot tell this case apart from
                // success.
                return true;
            }

            // 如果蓝牙未打开
            if (!mBluetoothAdapter.isEnabled()) {

                Toast.makeText(context, "蓝牙未开启!", Toast.LENGTH_SHORT).show();
            }

            // The chat service is created even when Bluetooth is off, so the poller can connect
            // once it is enabled.
            mChatService = new BluetoothChatService();
            isInit = true;
        }
        return true;
    }


    /**
     * The calling activity receives the user's answer in onActivityResult under
     * REQUEST_ENABLE_BLUETOOTH.
     */
    public void startBluetooth(Activity activity) {
        if (mBluetoothAdapter == null) {
            Toast.makeText(activity, "未找到蓝牙设备!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果蓝牙未打开
        if (!mBluetoothAdapter.isEnabled()) {
            // 打开蓝牙
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableIntent,
                    REQUEST_ENABLE_BLUETOOTH);

        }
    }

    /**
     * Both the poller and outside callers enter here. It keeps the address for the poller and
     * clears the manual stop. A non-null handler replaces the chat service's handler for later
     * events. getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    public synchronized void connect(String address, Handler handler) {

        if (mChatService == null) {
            return;
        }
        SetParam.mAddress = address;
        mManualStop = false;

        if (handler != null) {
            mChatService.setHandler(handler);
        }

        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(address);

        // Attempt to connect to the device
        mChatService.connect(device);
    }


    /**
     * Needs init() to have found an adapter. It makes no connection itself. With at least one
     * bonded device it only posts a state-change message (HANDLER_MSG_STATE_CHANGE, arg1 6) to the handler.
     */
    public void SearchAndConnectBlueDevice(Context context, Handler handler) {
        // 如果蓝牙未开启
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(context, "蓝牙未开启!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mChatService == null) {
            return;
        }
        List<BluetoothDevice> list = getPairedDevices();
        if (list.size() == 0) {
            Run.alert(context, "请到系统蓝牙连接配对北斗设备");
            return;
        }

        // 状态变化消息：开始扫描
        handler.obtainMessage(GlobalDef.HANDLER_MSG_STATE_CHANGE, 6, -1, 0).sendToTarget();
    }

    /**
     * 获取已配对的蓝牙设备
     */
    public List<BluetoothDevice> getPairedDevices() {
        List<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>();
        // Get a set of currently paired devices
        Set<BluetoothDevice> availableDevices = mBluetoothAdapter
                .getBondedDevices();

        // If there are paired devices, add each one to the list
        if (availableDevices.size() > 0) {
            for (BluetoothDevice device : availableDevices) {
                pairedDevices.add(device);
            }
        }
        return pairedDevices;
    }


    /**
     * @return 蓝牙适配器是否可用
     */
    public boolean isBluetoothEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * @return 蓝牙是否已连接
     */
    public boolean isBluetoothConnected() {
        // In network mode the link always counts as connected, so the poller never tries
        // Bluetooth.
        if (mUseNet) {
            return true;
        }
        if (mChatService == null) {
            return false;
        }
        // 3 表示已连接
        return mChatService.getState() == 3;
    }

    /**
     * Setting mManualStop keeps the poller from reconnecting after this stop.
     */
    public void disconnectBlue() {
        mManualStop = true;
        if (mChatService != null) {
            mChatService.stop();
        }
    }


    /**
     * Data is dropped without notice when the chat service was never created.
     */
    public void send(byte[] data) {
        if (mUseNet) {
            mNetService.write(data);
            return;
        }

        if (mChatService == null) {
            return;
        }

        mChatService.write(data);
    }

}
