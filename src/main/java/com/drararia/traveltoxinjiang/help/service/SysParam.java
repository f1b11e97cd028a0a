/*
 * Tracks the connected device's state as one shared instance and keeps it fresh by polling. A
 * 2-second request timer resends read commands for every bit still set in mRequreType. ProcMsg
 * clears bits as ICI, BSI, SBX and ZTI replies arrive, and cancels the timer once the mask reaches
 * zero. A separate 5-second watchdog treats silence as loss of link: no BSI for 10 s clears the
 * RDSS data, and no GSV for 10 s clears the satellite data. Listeners hear of each loss only when
 * the matching flag turns from connected to disconnected.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.ArrayList;

public class SysParam implements MsgHandler.MsgRecieve {
    private static SysParam m_sysParam;
    private static final int REQURE_ICA = 1;
    private static final int REQURE_SBX = 1<<1;
    private static final int REQURE_BSI = 1<<2;
    private static final int REQURE_ZTI = 1<<3;
    /**
     * Bit mask of outstanding requests: 1|2|4|8 gives 15, and a BSI reply turns it into 15 & ~4 =
     * 11.
     */
    private static final int REQURE_ALL = REQURE_ICA | REQURE_SBX | REQURE_BSI | REQURE_ZTI;
    public SAT_INFO mSatInfo;
    public BDIC_INFO mBDICInfo;
    public BEAM_INFO mBeamInfo;
    public DEV_INFO mDevInfo;
    public POWER_INFO mPowerInfo;
    public boolean mIsSilent;
    public boolean mIsRestrain;
    public boolean mIsRnssDisconnect;
    public boolean mIsRdssDisconnect;
    public AUTO_REPORT_SET mAutoReportSet;
    public static boolean mPowerCheck;
    public RDSS_LOCATION mRdssLocation;
	public static ArrayList<Integer> mHelpMailId = new ArrayList<Integer>();

    /**
     * Send and receive times in milliseconds; starting at 0 makes the first watchdog check find
     * BSI, GSV and ZTI all stale.
     */
    private long mBsiSendTick = 0;
    private long mZtiSendTick = 0;
    private CountDownTimer mTimer = null;
    private int mRequreType = 0;
    private long mLastBSITick = 0;
    private long mLastZTITick = 0;
    private long mLastGSVTick = 0;

    ArrayList<OnDisconnectListener> mListener = new ArrayList<OnDisconnectListener>();

    /**
     * beams holds one entry per beam, indexed by mainBeam minus one in canSend; mainBeam 0 means
     * no main beam.
     */
    public static class BEAM_INFO {
        byte slaveBeam;
        public byte mainBeam;
        public byte beams[] = new byte[10];

        public void clear() {
            mainBeam = slaveBeam = 0;
            for (int i = 0; i < 10; i++) {
                beams[i] = 0;
            }
        }
    }

    public static class RDSS_LOCATION {
        double longitude;
        double latitude;
        double height;
        long time;
    }

    public static class AUTO_REPORT_SET {
        public int freq;
        public int centerId;
    }

    public static class DEV_INFO {
        String vendor;
        public String modal;
        public String version;
        String protocol;
        String IDC;
        int serailNo;
        int userID;

        public DEV_INFO() {
            vendor = "未知";
            modal = "未知";
            version = "未知";
            protocol = "未知";
            IDC = "未知";
        }

        public void clear() {
            vendor = "未知";
            modal = "未知";
            version = "未知";
            protocol = "未知";
            IDC = "未知";
            serailNo = 0;
            userID = 0;
        }
    }

    public static class POWER_INFO {
        public float fRestPower;
        public int nRecharged;

        public void clear() {
            fRestPower = 0.0f;
            nRecharged = 0;
        }
    }

    public static class BDIC_INFO {
        public int nID;
        public int nBroadcast;
        public int nSerialNo;
        public int nLevel;
        public int nFreq;
        public int nEncrypt;
        int nICType;

        public void clear() {
            nID = 0;
            nBroadcast = 0;
            nICType = 1; //从ICA得到
            nFreq = 0;
            nLevel = 0;
            nEncrypt = 0;
            nSerialNo = 0;
        }
    }

    /**
     * clear resets only nCnt; the 32 satellite entries keep their old values but are skipped
     * because getValidSatCount loops only below nCnt.
     */
    public static class SAT_INFO {
        public class  BD2_SAT {
            float Azimuth;
            float Elevation;
            float SNR;
            int nSatNum;
            byte valid;
        };

        public int nCnt;
        public BD2_SAT sat[] = new BD2_SAT[32];
        public void clear() {
            nCnt = 0;
        }
    }

    public interface OnDisconnectListener {
         int EVENT_DISCONNECT_RDSS = 1;
         int EVENT_DISCONNECT_RNSS = 2;
        void OnDisconnect(int reason);
    };

    /**
     * Drops every cached device and satellite value. Listeners get the combined code 1 | 2 = 3,
     * and a full re-request starts, only if RDSS was marked connected. Both flags then end up
     * disconnected, so a later timeout does not report the loss again.
     */
    public void clear(){
        mBDICInfo.clear();
        mDevInfo.clear();
        mBeamInfo.clear();
        mPowerInfo.clear();
        mSatInfo.clear();
        SatManage.getInstance().clear();
        if (!mIsRdssDisconnect) {
            for(OnDisconnectListener listener : mListener) {
                listener.OnDisconnect(OnDisconnectListener.EVENT_DISCONNECT_RNSS | OnDisconnectListener.EVENT_DISCONNECT_RDSS);
            }
            RequreSysInfo();
        }
        mIsRdssDisconnect = true;
        mIsRnssDisconnect = true;
    }

    public static SysParam getInstance() {
        if (m_sysParam == null) {
            m_sysParam = new SysParam();
        }
        return m_sysParam;
    }

    private SysParam() {
        mSatInfo = new SAT_INFO();
        mSatInfo.nCnt = 0;
        for (int i = 0; i < mSatInfo.sat.length; i++) {
            // BD2_SAT is an inner class, so each entry must be created through the owning SAT_INFO
            // instance.
            mSatInfo.sat[i] = mSatInfo.new BD2_SAT();
        }

        mBDICInfo = new BDIC_INFO();
        mBeamInfo = new BEAM_INFO();
        mDevInfo = new DEV_INFO();
        mPowerInfo = new POWER_INFO();
        mIsSilent = false; //充值静默状态
        mIsRestrain = false; //入站抑制状态
        // Both links start disconnected, so no loss is reported until a BSI or GSV reply has first
        // marked them connected.
        mIsRnssDisconnect = true;
        mIsRdssDisconnect = true;
        mRdssLocation = new RDSS_LOCATION();
        mAutoReportSet = new AUTO_REPORT_SET();
        // Replies to these five commands arrive in ProcMsg.
        MsgHandler.getInstance().RegMessage(new int[]{ProtClass.UFUN_GET_ICI, ProtClass.UFUN_GET_BSI, ProtClass.VFUN_GET_SBX, ProtClass.UFUN_GET_ZTI, ProtClass.UFUN_GET_GSV}, this);
        //周期检测状态
        new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The watchdog ticks every 5000 ms with a Long.MAX_VALUE duration, so its onFinish
                // is not reached in practice; each tick compares the last reply times against the
                // timeouts below.
                long now = System.currentTimeMillis();
                if (now - mLastBSITick > 10000) {
                    mBDICInfo.clear();
                    mDevInfo.clear();
                    mBeamInfo.clear();
                    mPowerInfo.clear();
                    if (!mIsRdssDisconnect) {
                        for(OnDisconnectListener listener : mListener) {
                            listener.OnDisconnect(OnDisconnectListener.EVENT_DISCONNECT_RDSS);
                        }
                        RequreSysInfo();
                    }
                    mIsRdssDisconnect = true;
                    // The full mask is picked up by the request timer if it is running; that timer
                    // is started above only when the link was up before this timeout.
                    mRequreType = REQURE_ALL;
                    GlobalFunc.refreshRdss();
                    GlobalFunc.refreshRnss();
                }
                if (now - mLastGSVTick > 10000) {
                    mSatInfo.clear();
                    SatManage.getInstance().clear();
					if (!mIsRnssDisconnect) {
						for(OnDisconnectListener listener : mListener) {
							listener.OnDisconnect(OnDisconnectListener.EVENT_DISCONNECT_RNSS);
						}
                    }
                    mIsRnssDisconnect = true;
                    GlobalFunc.refreshRdss();
                    GlobalFunc.refreshRnss();
                }
                // ZTI has a shorter 5 s window and is re-requested directly rather than through
                // the mask; sendReadCmd limits that to once per 3 s.
                if (now - mLastZTITick > 5000) {
                    sendReadCmd(REQURE_ZTI);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Unregisters and forgets the shared instance so the next getInstance builds a fresh one,
     * which registers again and starts its own watchdog.
     */
    public void release() {
        MsgHandler.getInstance().UnRegMessage(this);
        m_sysParam = null;

    }

    /**
     * Repeated calls reset the mask to all requests but reuse an existing timer, so only one
     * request timer polls at a time.
     */
    public void RequreSysInfo() {
        mRequreType = REQURE_ALL;
        if (mTimer == null) {
            mTimer = new CountDownTimer(Long.MAX_VALUE, 2000) {
                @Override
                public void onTick(long arg0) {
                    sendReadCmd(mRequreType);
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    /**
     * Each set bit sends its own request. BSI and ZTI are throttled to one send per 3000 ms, so
     * with a 2 s polling tick they go out at most on every other tick: a tick at 2000 ms is
     * skipped and one at 4000 ms sends.
     */
    private void sendReadCmd(int flags) {
        ProtClass.USET_RMO rmo = new ProtClass.USET_RMO();
        if ((flags & REQURE_BSI) > 0) {
            long now = System.currentTimeMillis();
            if (now - mBsiSendTick > 3000) {
                rmo.Mode = 2;
                rmo.Freq = 2000;
                rmo.Cmd[0] = 'B';
                rmo.Cmd[1] = 'S';
                rmo.Cmd[2] = 'I';
                GlobalFunc.sendCmd(rmo, ProtClass.UFUN_SET_RMO);
                mBsiSendTick = now;
            }
        }

        // ICA and SBX are not throttled, so they repeat on every 2 s tick until their replies
        // clear the bits; each clears its cached info before asking again.
        if ((flags & REQURE_ICA) > 0) {
            getInstance().mBDICInfo.clear();
            ProtClass.USET_ICA ica = new ProtClass.USET_ICA();
            ica.FrameNo = 0;
            ica.uchChipNo = 0;
            GlobalFunc.sendCmd(ica, ProtClass.UFUN_SET_ICA);
            ExtraProtocol.AutoReport autoReport = new ExtraProtocol.AutoReport();
            autoReport.mControl = 0;
            GlobalFunc.directSend(autoReport.encode());
        }
        if ((flags& REQURE_SBX) > 0) //read SBX
        {
            getInstance().mDevInfo.clear();
            rmo.Mode = 2;
            rmo.Freq = 0;
            rmo.Cmd[0] = 'S';
            rmo.Cmd[1] = 'B';
            rmo.Cmd[2] = 'X';
            GlobalFunc.sendCmd(rmo, ProtClass.UFUN_SET_RMO); //波束

            // The same rmo object is reused after the SBX request has been sent, so the ZTX
            // request overwrites its fields only after the first send call has returned.
            rmo.Mode = 2;
            rmo.Freq = 0;
            rmo.Cmd[0] = 'Z';
            rmo.Cmd[1] = 'T';
            rmo.Cmd[2] = 'X';
            GlobalFunc.sendCmd(rmo, ProtClass.UFUN_SET_RMO); //耗电量
        }
        if ((flags & REQURE_ZTI) > 0) {
            long now = System.currentTimeMillis();
            if (now - mZtiSendTick > 3000) {
                rmo.Mode = 2;
                rmo.Freq = 2000;
                rmo.Cmd[0] = 'Z';
                rmo.Cmd[1] = 'T';
                rmo.Cmd[2] = 'I';
                GlobalFunc.sendCmd(rmo, ProtClass.UFUN_SET_RMO);
                mZtiSendTick = now;
                Log.d("ZTI", "cmd sended");
            }
        }
    }

    @Override
    public int ProcMsg(int nMsgID, ProtClass.AbsCmd pCmd) {
        switch (nMsgID) {
            case ProtClass.UFUN_GET_ZTI:
                {
                    mRequreType &= ~REQURE_ZTI;
                    mLastZTITick = System.currentTimeMillis();
                    Log.d("zti recv", "recved");
                }
                break;
            case ProtClass.UFUN_GET_ICI:
                mRequreType &= ~REQURE_ICA;
                break;
            case ProtClass.UFUN_GET_BSI:
                mRequreType &= ~REQURE_BSI;
                mIsRdssDisconnect = false;
                mLastBSITick = System.currentTimeMillis();
                break;
            // GSV clears no bit because it is never requested here; it only feeds the RNSS
            // watchdog.
            case ProtClass.UFUN_GET_GSV:
                mLastGSVTick = System.currentTimeMillis();
                mIsRnssDisconnect = false;
                break;
            case ProtClass.VFUN_GET_SBX:
                mRequreType &= ~REQURE_SBX;
                break;
            default:
                break;
        }
        // Once every requested reply has arrived, the polling timer is stopped and nulled, which
        // lets a later RequreSysInfo create a new one.
        if (mRequreType == 0 && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        return 0;
    }

    public void addOnDisconnectListener(OnDisconnectListener listener) {
        mListener.add(listener);
    }

    public void removeOnDisconnectListener(OnDisconnectListener listener) {
        mListener.remove(listener);
    }
    
    /**
     * mainBeam is 1-based: for example, mainBeam 3 reads beams[2], and sending is allowed only if
     * that entry is above zero and the RDSS link is up.
     */
    public boolean canSend() {
        byte beam = 0;
        if (mBeamInfo.mainBeam != 0) {
            beam = mBeamInfo.beams[mBeamInfo.mainBeam - 1];
        }
        return !mIsRdssDisconnect && (beam > 0);
    }

    /**
     * A fix counts as valid for 600000 ms, ten minutes; while time is still 0 it is never valid.
     */
    public boolean isLocationValid() {
        long now = System.currentTimeMillis();
        return now - mRdssLocation.time < 600000;
    }

    /**
     * Relies on nCnt staying within the 32-entry array.
     */
    public int getValidSatCount() {
        int count = 0;
        int satCount = mSatInfo.nCnt;
        for (int i = 0; i < satCount; i++) {
            if (mSatInfo.sat[i].valid != 0) {
                count++;
            }
        }
        return count;
    }

}
