/*
 * Android service that brings up the device link when created, hands the message handler's binder
 * to clients, and shuts down RNSS handling and mock GPS when destroyed.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.gx.bdservice.IRemoteService;

public class SysService extends Service {
    private static final String TAG = "SysService";

    public SysService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only an intent whose action is the IRemoteService class name receives the binder; any
        // other bind gets null.
        if (IRemoteService.class.getName().equals(intent.getAction())) {
            return MsgHandler.getInstance().getBinder();
        } else {
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        RnssManage.getInstance().destroy();
        // mIsMocking was loaded in onCreate, so the same flag decides whether mock GPS is stopped.
        if (SetParam.mIsMocking) {
            GlobalFunc.stopMockGPS();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        GlobalFunc.createService(getApplicationContext());
        // Settings must load before the mock check below, since getSysCfg is what sets
        // SetParam.mIsMocking.
        SetParam.getInstance().getSysCfg(getApplicationContext());
        RnssManage.getInstance().initRnss(getApplicationContext());
        Intent intent = new Intent();
        intent.setAction(GlobalDef.ACTION_BDSERVICE_START);
        SysService.this.sendBroadcast(intent, GlobalDef.PERMISSION_ACCESS_BDSERVICE);

        String connectMode = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_CONNECT_MODE, ProjectConstants.Constants.DEFAULT_CONNECT_MODE);
        // Only Bluetooth mode needs setup here; any other mode falls through without action.
        switch (connectMode) {
            case ProjectConstants.Constants.BLUETOOTH_MODE: {
                BluetoothManager.getInstance().init(SysService.this);
            }
            break;
        }
        // Starts polling the device for ICA, SBX, BSI and ZTI until their replies arrive.
        SysParam.getInstance().RequreSysInfo();
        if (SetParam.mIsMocking) {
            GlobalFunc.startMockGPS();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: " );
        return super.onStartCommand(intent, flags, startId);
    }
}
