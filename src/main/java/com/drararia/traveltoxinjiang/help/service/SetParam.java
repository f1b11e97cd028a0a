/*
 * Keeps the app's saved settings in one lazily created instance: coordinate and unit choices live
 * in two holder objects, while the center address, baud rate, mock flag and report type are static
 * fields readable without the instance. getSysCfg fills all of them from the private preferences
 * file once, and writeSysCfg saves back only the group selected by one of the MESSAGE_ constants,
 * so callers change the fields first and then write with the matching type.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SetParam {
    private static SetParam mInstance;

    /**
     * These values select which group writeSysCfg saves; they are switch labels, so each must stay
     * distinct.
     */
    public static final int MESSAGE_UNIT_CHANGE = 0;
    public static final int MESSAGE_COORD_CHANGE = 1;
    public static final int MESSAGE_CENTER = 2;
    public static final int MESSAGE_MOCK = 3;
    public static final int MESSAGE_REPORT = 4;

    private static final String PREFS_NAME = "GxPrefsFile";
    public static final String FIELD_ELLIPSOID = "ELLIPSOID";
    public static final String FIELD_PROJECT = "PROJECT";
    public static final String FIELD_LB = "UNIT_LB";
    public static final String FIELD_DISTANCE = "UNIT_DISTANCE";
    public static final String FIELD_ARC = "UNIT_ARC";
    public static final String FIELD_SPEED = "UNIT_SPEED";
    public static final String FIELD_ADDRESS = "address";
    public static final String FIELD_BAUDRATE = "baudrate";
    public static final String FIELD_MOCK = "mock";
    public static final String FIELD_REPORT = "report";

    public static String mAddress;
    public static int mBaudrate;
    public static boolean mIsMocking;
    public static int mReportType;

    /**
     * Set after the first load so repeated getSysCfg calls keep in-memory edits instead of
     * rereading stored values.
     */
    private boolean mIsCfgReaded;
    private COORD_CONFIG mCoord;
    private UNIT_CONFIG mUnit;

    public static class UNIT_CONFIG {
        int unitLB;
        int unitDistance;
        int unitArc;
        int unitSpeed;
    }

    public static class COORD_CONFIG {
        int Ellipsoid;
        int Project;
    }

    private SetParam() {
        mIsCfgReaded = false;
        mCoord = new COORD_CONFIG();
        mUnit = new UNIT_CONFIG();
    }

    public static SetParam getInstance() {
        if (mInstance == null) {
            mInstance = new SetParam();
        }
        return mInstance;
    }

    /**
     * Returns the live holder, not a copy; edits made through it are what writeSysCfg later
     * stores.
     */
    public COORD_CONFIG getCoordConfig() {
        return mCoord;
    }

    public UNIT_CONFIG getUnitConfig() {
        return mUnit;
    }

    public void getSysCfg(Context ctx) {
        // Missing keys fall back to defaults: 0 for the integer settings, an empty address, 9600
        // for the baud rate and false for mocking.
        if (!mIsCfgReaded) {
            SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            mCoord.Ellipsoid = sp.getInt(FIELD_ELLIPSOID, 0);
            mCoord.Project = sp.getInt(FIELD_PROJECT, 0);
            mUnit.unitLB = sp.getInt(FIELD_LB, 0);
            mUnit.unitDistance = sp.getInt(FIELD_DISTANCE, 0);
            mUnit.unitArc = sp.getInt(FIELD_ARC, 0);
            mUnit.unitSpeed = sp.getInt(FIELD_SPEED, 0);
            mAddress = sp.getString(FIELD_ADDRESS, "");
            mBaudrate = sp.getInt(FIELD_BAUDRATE, 9600);
            mIsMocking = sp.getBoolean(FIELD_MOCK, false);
            mReportType = sp.getInt(FIELD_REPORT, 0);
            mIsCfgReaded = true;
        }
    }

    public void writeSysCfg(Context ctx, int type) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A type outside the five constants matches no case, so commit runs with an empty editor
        // and nothing changes.
        switch (type){
            case MESSAGE_UNIT_CHANGE:
                editor.putInt(FIELD_LB, mUnit.unitLB);
                editor.putInt(FIELD_DISTANCE, mUnit.unitDistance);
                editor.putInt(FIELD_ARC, mUnit.unitArc);
                editor.putInt(FIELD_SPEED, mUnit.unitSpeed);
                break;
            case MESSAGE_COORD_CHANGE:
                editor.putInt(FIELD_ELLIPSOID, mCoord.Ellipsoid);
                editor.putInt(FIELD_PROJECT, mCoord.Project);
                break;
            case MESSAGE_CENTER:
                editor.putString(FIELD_ADDRESS, mAddress);
                break;
            case MESSAGE_MOCK:
                editor.putBoolean(FIELD_MOCK, mIsMocking);
                break;
            case MESSAGE_REPORT:
                editor.putInt(FIELD_REPORT, mReportType);
                break;
        }
        // commit writes synchronously before returning.
        editor.commit();
    }
}
