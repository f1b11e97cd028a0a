/*
 * Singleton that keeps GPS and BeiDou satellite state apart. It holds in-use satellite IDs from
 * GSA lists and visible satellites from GSV groups of up to four parts. When every part of a GSV
 * group has arrived, it builds that system's table and marks each satellite valid if it is in use.
 * It then copies GPS entries, followed by BeiDou entries, into SysParam's shared mSatInfo. Once
 * any BeiDou GSV has been seen, the shared table is rebuilt only when a BeiDou group completes,
 * not on GPS groups.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.util.Log;

public class SatManage {

    /**
     * Bits in mMask record which systems have sent GSV. Only the constructor clears them, and
     * clear() leaves them set.
     */
    private static final byte MASK_BD = 0x01;
    private static final byte MASK_GPS = 0x02;

    /**
     * One slot per GSV part, four parts per system, each part holding four satellites.
     */
    private ProtClass.UGET_GSV[] mGsvGps = null;
    private ProtClass.UGET_GSV[] mGsvBd = null;
    private ValidSats mSatGps;
    private ValidSats mSatBd;
    private SysParam.SAT_INFO mSatInfoGps;
    private SysParam.SAT_INFO mSatInfoBd;
    /**
     * Per-part received flags, reset whenever part 1 of a group arrives.
     */
    private int[] mGpsId = null;
    private int[] mBdId = null;
    private byte mMask;

    private static SatManage mManage;

    private SatManage() {
        mSatInfoGps = new SysParam.SAT_INFO();
        mSatInfoBd = new SysParam.SAT_INFO();
        mMask = 0;
        mSatGps = new ValidSats();
        mSatBd = new ValidSats();
        mGsvGps = new ProtClass.UGET_GSV[4];
        mGsvBd = new ProtClass.UGET_GSV[4];
        mGpsId = new int[4];
        mBdId = new int[4];
        for (int i = 0; i < 4; i++) {
            mGsvGps[i] = new ProtClass.UGET_GSV();
            mGsvBd[i] = new ProtClass.UGET_GSV();
        }
        // Fills 32 entries per table, the range setSatInfo writes into.
        for (int i = 0; i < 32; i++) {
            mSatInfoGps.sat[i] = mSatInfoGps.new BD2_SAT();
            mSatInfoBd.sat[i] = mSatInfoBd.new BD2_SAT();
        }
    }

    public static SatManage getInstance() {
        if (mManage == null) {
            mManage = new SatManage();
        }
        return mManage;
    }

    public void destroy() {
        mManage = null;
    }

    /**
     * For STYPE_GN, the first ID decides the system: [5, 12] goes to GPS, [161, ...] to BeiDou,
     * and an empty array to BeiDou. Any other type also goes to BeiDou. Only positive IDs are
     * kept, at most 12, and extra ones are dropped.
     */
    public void setSat(ProtClass.STYPE stype, short[] array) {
        ValidSats vs;
        if (stype == ProtClass.STYPE.STYPE_GP)
            vs = mSatGps;
        else if (stype == ProtClass.STYPE.STYPE_BD)
            vs = mSatBd;
        else if (stype == ProtClass.STYPE.STYPE_GN) {
            if (array.length > 0 && array[0] <= 32)
                vs = mSatGps;
            else
                vs = mSatBd;
        } else
            vs = mSatBd;

        clearArray(vs);
        for (int i = 0; i < array.length && vs.cnt < vs.sats.length; i++) {
            if (array[i] > 0) {
                vs.sats[vs.cnt++] = array[i];
            }
        }
    }

    /**
     * Every type except GP is checked against the BeiDou set.
     */
    private boolean isSatValid(ProtClass.STYPE stype, int no) {
        ValidSats vs;
        if (stype == ProtClass.STYPE.STYPE_GP)
            vs = mSatGps;
        else
            vs = mSatBd;

        for (int i = 0; i < vs.cnt; i++) {
            if (vs.sats[i] == no)
                return true;
        }
        return false;
    }

    private static class ValidSats {
        int cnt;
        short[] sats;

        ValidSats() {
            sats = new short[12];
        }
    }

    /**
     * Reports whether parts 0..count-1 are all flagged. count is at most 4 here, because it equals
     * an InfoID that passed the range check.
     */
    private boolean allReceived(ProtClass.STYPE stype, int count) {
        int[] id_array = null;
        if (stype == ProtClass.STYPE.STYPE_GP)
            id_array = mGpsId;
        else
            id_array = mBdId;

        for (int i = 0; i < count; i++) {
            if (id_array[i] == 0)
                return false;
        }
        return true;
    }

    /**
     * 设置可见星
     */
    public boolean setSatInfo(ProtClass.STYPE stype, ProtClass.UGET_GSV gsv) {
        int[] id_array;
        ProtClass.UGET_GSV[] gsv_array;
        SysParam.SAT_INFO satinfo;

        if (stype == ProtClass.STYPE.STYPE_GP) {
            id_array = mGpsId;
            gsv_array = mGsvGps;
            satinfo = mSatInfoGps;
            mMask |= MASK_GPS;
        } else {
            id_array = mBdId;
            gsv_array = mGsvBd;
            satinfo = mSatInfoBd;
            mMask |= MASK_BD;
        }
        // Part 1 starts a new group and clears the flags of any group left unfinished.
        if (gsv.InfoID == 1)
        {
            for (int i = 0; i < 4; i++)
                id_array[i] = 0;
        }

        int index = gsv.InfoID - 1;
        // Part numbers outside 1..4 are ignored and return false.
        if (index < 0 || index >= 4)
            return false;

        gsv_array[index].Copy(gsv);
        id_array[index] = 1;

        // The table is built only on the last part, and only if every earlier part arrived. With
        // TotalInfo 3, parts 1, 2 and 3 set flags 0..2, and part 3 triggers the build.
        if (gsv.InfoID == gsv.TotalInfo && allReceived(stype, gsv.TotalInfo)) {
            // SatCount is clamped to 0..sat.length.
            satinfo.nCnt = Math.max(0, Math.min(gsv.SatCount, satinfo.sat.length));

            // All four slots of every part are copied, so entries past nCnt may hold unused slots.
            for (int i = 0; i < gsv.TotalInfo; i++) {
                for (int j = 0; j < 4; j++) {
                    // Maps a negative value into 0..255; for example, -96 becomes 160.
                    satinfo.sat[i * 4 + j].nSatNum = (gsv_array[i].Satellite[j].SatNo + 256) % 256;
                    satinfo.sat[i * 4 + j].Azimuth = gsv_array[i].Satellite[j].Azimuth;
                    satinfo.sat[i * 4 + j].Elevation = gsv_array[i].Satellite[j].Elevation;
                    satinfo.sat[i * 4 + j].SNR = gsv_array[i].Satellite[j].fSNR;
                    // A satellite is valid only if it appears in that system's latest GSA list.
                    if (isSatValid(stype, satinfo.sat[i * 4 + j].nSatNum))
                        satinfo.sat[i * 4 + j].valid = 1;
                    else
                        satinfo.sat[i * 4 + j].valid = 0;
                }
            }
            if ((mMask & MASK_BD) > 0) {
                if (stype == ProtClass.STYPE.STYPE_BD) {
                    SysParam.getInstance().mSatInfo.clear();
                    // arraycopy copies references, so the shared table holds the same entry
                    // objects that later rebuilds change in place.
                    System.arraycopy(mSatInfoGps.sat, 0, SysParam.getInstance().mSatInfo.sat, 0, mSatInfoGps.nCnt);
                    try {
                        // BeiDou entries start right after the GPS ones: 7 GPS and 9 BeiDou give
                        // nCnt 16. If this copy throws, the exception is logged and nCnt is still
                        // set to the sum.
                        System.arraycopy(mSatInfoBd.sat, 0, SysParam.getInstance().mSatInfo.sat, mSatInfoGps.nCnt, mSatInfoBd.nCnt);
                    } catch (Exception e) {
                        Log.e("exception：", "setSatInfo: " + e);
                    }
                    SysParam.getInstance().mSatInfo.nCnt = mSatInfoGps.nCnt + mSatInfoBd.nCnt;
                    return true;
                }
            } else {
                // Until BeiDou has been seen, a completed GPS group alone fills the shared table.
                if (stype == ProtClass.STYPE.STYPE_GP) {
                    SysParam.getInstance().mSatInfo.clear();
                    System.arraycopy(mSatInfoGps.sat, 0, SysParam.getInstance().mSatInfo.sat, 0, mSatInfoGps.nCnt);

                    SysParam.getInstance().mSatInfo.nCnt = mSatInfoGps.nCnt;
                    return true;
                }
            }
        }

        return false;
    }

    private void clearArray(ValidSats vs) {
        vs.cnt = 0;
        for (int i = 0; i < 12; i++) {
            vs.sats[i] = 0;
        }
    }

    public int getValidSatCnt() {
        // Counts satellites in use from GSA, not visible ones from GSV.
        return mSatGps.cnt + mSatBd.cnt;
    }

    /**
     * Only the counts are reset. Old IDs remain in the arrays, but isSatValid scans only up to
     * cnt, so they are ignored.
     */
    public void clear() {
        mSatGps.cnt = 0;
        mSatBd.cnt = 0;
    }

}
