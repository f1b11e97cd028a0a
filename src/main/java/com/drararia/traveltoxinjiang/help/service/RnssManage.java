/*
 * Lazily created singleton that, when built, registers itself with MsgHandler for GSV, GSA and RMC
 * notices and adds a disconnect listener to SysParam. ProcMsg sends GSA in-use lists and GSV
 * visible-satellite parts to SatManage. When SatManage reports a finished satellite table, it
 * refreshes through GlobalFunc and notifies the one OnSatChangedListener. initRnss must run before
 * getLocationManager returns a value.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位相关数据接收
 */
public class RnssManage implements MsgHandler.MsgRecieve {
    private static RnssManage mInstance;

    private Context mAppContext = null;
    private RnssLocation mLocation = new RnssLocation();
    private LocationManager mLocMgr;
    /**
     * Only one listener is held; each call to setOnSatChangedListener replaces the one before.
     */
    private OnSatChangedListener mListener;
    private SysParam.OnDisconnectListener mDisconnectListener;

    private RnssManage() {
        MsgHandler.getInstance().RegMessage(ProtClass.UFUN_GET_GSV, this);
        MsgHandler.getInstance().RegMessage(ProtClass.UFUN_GET_GSA, this);
        MsgHandler.getInstance().RegMessage(ProtClass.UFUN_GET_RMC, this);

        // The listener is kept in a field so destroy can remove this same instance.
        SysParam.getInstance().addOnDisconnectListener(mDisconnectListener = new SysParam.OnDisconnectListener() {
            @Override
            public void OnDisconnect(int disConnFlag) {
                // Only the RNSS disconnect bit notifies the listener, so satellite views can
                // refresh.
                if ((disConnFlag & EVENT_DISCONNECT_RNSS) > 0) {
                    if (null != mListener) {
                        mListener.onSatChanged();
                    }
                }
            }
        });
    }

    public LocationManager getLocationManager() {
        return mLocMgr;
    }

    /**
     * The first call builds the object and so performs the registrations in the constructor.
     */
    public static RnssManage getInstance() {
        if (mInstance == null) {
            mInstance = new RnssManage();
        }
        return mInstance;
    }

    public void setOnSatChangedListener(OnSatChangedListener listener) {
        mListener = listener;
    }

    public interface OnSatChangedListener {
        void onSatChanged();
    }

    //-------------定位相关---------------
    public class RnssLocation {
        public double latitude;
        public double longitude;
        public double dir;
        public double speed;
        public double height;
        public long time;
        public long localtime;
    }

    /**
     * Sets the context that destroy checks before unregistering from MsgHandler.
     */
    public void initRnss(Context context) {
        mAppContext = context;
        mLocMgr = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Unregisters only after initRnss has set the context; the disconnect listener is always
     * removed. Clearing mInstance lets the next getInstance build a new object, which registers
     * again.
     */
    public void destroy() {
        if (mAppContext != null) {
            MsgHandler.getInstance().UnRegMessage(this);
        }
        SysParam.getInstance().removeOnDisconnectListener(mDisconnectListener);
        mInstance = null;
    }

    public boolean isLocationValid() {
        // Age of the last fix in milliseconds: a localtime 59 s ago gives true, 60 s ago gives
        // false, and a localtime of 0 gives false.
        long temp = System.currentTimeMillis() - mLocation.localtime;
        if (temp < 60 * 1000)//60秒, 现在距离上一次定位的时间间隔
            return true;

        return false;
    }

    public RnssLocation getLocation() {
        return mLocation;
    }

    //-------------处理报文---------------
    @Override
    public int ProcMsg(int notice_id, ProtClass.AbsCmd p) {
        switch (notice_id) {
            case ProtClass.UFUN_GET_GSA: {
                ProtClass.UGET_GSA gsa = (ProtClass.UGET_GSA) p;
                // src selects GPS or BeiDou; SatManage keeps the positive IDs as the in-use set.
                SatManage.getInstance().setSat(gsa.src, gsa.Satellite);
                break;
            }
            case ProtClass.UFUN_GET_GSV:
            {
                ProtClass.UGET_GSV gsv = (ProtClass.UGET_GSV) p;
                // True only when the last part of a GSV group completes the merged table in
                // SysParam.
                boolean hasSet = SatManage.getInstance().setSatInfo(gsv.src, gsv);
                if (hasSet) {
                    GlobalFunc.refreshRnss();
                    if (null != mListener) {
                        mListener.onSatChanged();
                    }
                }
                break;
            }
            default:
                break;
        }
        // The return value is 0 for every notice.
        return 0;
    }

}
