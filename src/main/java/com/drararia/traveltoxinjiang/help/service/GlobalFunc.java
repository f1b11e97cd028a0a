/*
 * Static helpers shared by the Beidou service code: parsing, converting coordinates and times to
 * and from the protocol's formats, encoding and sending commands over the configured link,
 * classifying incoming FKI replies, and driving the system's mock GPS provider. It keeps one
 * lazily created RsManager, which sendCmd uses to encode commands before directSend writes them
 * out. createService must store a context before refreshRnss or refreshRdss can do anything. Those
 * two methods keep the last connection and availability state in static flags, so a status
 * notification is posted only when that state changes.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;
import GX.BD.Protocol.RsManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.drararia.traveltoxinjiang.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 全局函数 提供静态公用方法
 *
 */
public class GlobalFunc {

    /**
     * Shared encoder, created on first use by getRSManager and dropped by destroyRS.
     */
    private static RsManager mRs;
    private static Context mAppContext;   // application context
    /**
     * The four last-state flags start false, so the first refresh that finds the link connected
     * always posts a notification.
     */
    private static boolean mLastRdssConnected; // 上次RDSS的连接状态
    private static boolean mLastRdssCanUse;    // 上次RDSS的可用状态
    private static boolean mLastRnssConnected; // 上次RNSS的连接状态
    private static boolean mLastRnssCanUse;    // 上次RNSS的可用状态
    /**
     * The two IDs differ, so the RNSS and RDSS notifications can be shown side by side and
     * cancelled separately.
     */
    private static final int NOTIFY_ID_RNSS = 2; // RNSS通知ID
    private static final int NOTIFY_ID_RDSS = 1; // RDSS通知ID
    private static final CharSequence mContentTitleRdss = "RDSS服务"; // RDSS通知标题
    private static final CharSequence mContentTitleRnss = "RNSS服务"; // RNSS通知标题
    private static final String TAG = "GlobalFunc";
    private static NotificationManager mNotifyRdss;
    private static NotificationManager mNotifyRnss;
    private static PendingIntent mContentIntentRdss;  // RDSS通知的PendingIntent
    private static PendingIntent mContentIntentRnss;  // RNSS通知的PendingIntent

    /**
     * 将字符串转换成整形
     *
     * @param data 字符串
     * @return 转换后的整形
     */
    public static int toInt(String data) {
        // Null or empty text gives 0. Other text that is not a decimal int makes Integer.parseInt
        // throw NumberFormatException.
        if ((data == null) || data.length() == 0) {
            return 0;
        }
        return Integer.parseInt(data);
    }

    /**
     * 将经纬度BBB，bb，bb，bb数组转换为BBB.bbbb形式
     *
     * @param lb 经纬度格式数组（BBB，bb，bb，bb）
     * @return 经纬度格式BBB.bbbb
     */
    public static double toDoubleLB(short[] lb) {
        // Adds up degrees, minutes, seconds and hundredths of a second. For example, {116, 23, 30,
        // 50} gives ((0.5 + 30) / 60 + 23) / 60 + 116 ≈ 116.391806.
        return ((lb[3] / 100.0 + lb[2]) / 60.0 + lb[1]) / 60.0 + lb[0];
    }

    /**
     * 将经纬度BBB.bbbb形式转换为BBB，bb，bb，bb数组
     *
     * @param lb 经纬度格式BBB.bbbb
     * @return 经纬度格式数组（BBB，bb，bb，bb）
     */
    public static short[] toShortLB(double lb) {
        short[] ret = new short[4];
        // Each cast truncates toward zero, and the fraction that is left over is scaled to the
        // next unit. For 116.391806 the steps give 116, then 23.508 → 23, then 30.5 → 30, then 50.
        ret[0] = (short) lb;
        double db = lb - ret[0];
        db *= 60;
        ret[1] = (short) db;
        db -= ret[1];
        db *= 60;
        ret[2] = (short) db;
        db -= ret[2];
        db *= 100;
        // Only the last field is rounded, by adding 0.5 before truncating, so the hundredths come
        // out as the nearest value rather than the lower one.
        ret[3] = (short) (db + 0.5);

        return ret;
    }

    /**
     * 将毫秒时间转换成北斗时间
     *
     * @param cur_millisecond 毫秒时间
     * @return 北斗时间数组
     */
    public static byte[] toByteTime(long cur_millisecond) {
        byte[] ret = new byte[4];
        // 获得时间
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(cur_millisecond);

        ret[0] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        ret[1] = (byte) calendar.get(Calendar.MINUTE);
        ret[2] = (byte) calendar.get(Calendar.SECOND);
        // The last byte holds tenths of a second. For example, 12:34:56.789 GMT gives {12, 34, 56,
        // 7}.
        ret[3] = (byte) (calendar.get(Calendar.MILLISECOND) / 100);

        return ret;
    }

    /**
     * 获取RsManager对象
     *
     * @return RsManager对象
     */
    public static RsManager getRSManager() {
        // The first call creates the instance, and later calls return the same one until destroyRS
        // clears it.
        if (mRs == null) {
            mRs = new RsManager();
        }
        return mRs;
    }

    /**
     * 销毁RsManager对象
     */
    public static void destroyRS() {
        mRs = null;
    }

    /**
     * 保存应用程序的Context
     *
     * @param service application context
     */
    static void createService(Context service) {
        // A null argument is ignored, so any context stored earlier stays in place.
        if (service == null) {
            return;
        }
        mAppContext = service;
    }

    /**
     * 发送指令
     *
     * @param aCmd aCmd 待发送的指令
     * @param nID  目的ID
     * @return 是否成功
     */
    static boolean sendCmd(ProtClass.AbsCmd aCmd, int nID) {
        // Encodes the command for the destination ID with the shared RsManager, then passes the
        // text to directSend. It returns true whatever directSend does.
        directSend(getRSManager().EncodeString(aCmd, nID));
        return true;
    }

    /**
     * 直接发送指令，不经过RsManager对象进行编码
     *
     * @param cmd 待发送的指令字符串
     * @return 是否成功
     */
    public static boolean directSend(String cmd) {
        try {
            // The command is encoded as GB2312 bytes. The connect mode saved in preferences then
            // picks the transport: in Bluetooth mode the bytes go to BluetoothManager.
            byte[] bytes = cmd.getBytes("GB2312");
            String connectMode = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_CONNECT_MODE, ProjectConstants.Constants.DEFAULT_CONNECT_MODE);
            switch (connectMode) {
                case ProjectConstants.Constants.BLUETOOTH_MODE:
                    BluetoothManager.getInstance().send(bytes);
                    break;
                case ProjectConstants.Constants.USB_MODE:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is true on every path, including when the encoding throws.
        return true;
    }

    /**
     * 根据FKI信息来判断具体的FKI类型
     *
     * @param fki FKIc数组
     * @return 返回FKI对应的类型
     */
    public static int getFkiType(char[] fki) {
        // Compares the first three characters against the known tags. Any other tag leaves
        // CMD_OTHER.
        int nRet = GlobalDef.CMD_OTHER;
        if (fki[0] == 'T' && fki[1] == 'X' && fki[2] == 'A') //TXA为消息
            nRet = GlobalDef.CMD_TXA;
        else if (fki[0] == 'D' && fki[1] == 'W' && fki[2] == 'A') //DWA为短位置
            nRet = GlobalDef.CMD_DWA;
        else if (fki[0] == 'W' && fki[1] == 'A' && fki[2] == 'A') //WAA为用户通播
            nRet = GlobalDef.CMD_WAA;
        else if (fki[0] == 'W' && fki[1] == 'B' && fki[2] == 'A') //WBA为系统通播
            nRet = GlobalDef.CMD_WAA;
        else if (fki[0] == 'C' && fki[1] == 'X' && fki[2] == 'A') //CXA为触点
            nRet = GlobalDef.CMD_CXA;
        else if (fki[0] == 'J' && fki[1] == 'M' && fki[2] == 'S') //JMS为加密
            nRet = GlobalDef.CMD_JMS;
        return nRet;
    }

    /**
     * RDSS能否使用
     *
     * @return true：RDSS可用
     */
    private static boolean isRdssCanUse() {
        final SysParam.BEAM_INFO biInfo = SysParam.getInstance().mBeamInfo;
        // mainBeam counts from 1. Any value outside 1–10 falls back to the first beam, so mainBeam
        // 3 reads beams[2] and mainBeam 0 reads beams[0].
        int idxBeam = biInfo.mainBeam - 1;
        if (idxBeam < 0 || idxBeam > 9) {
            idxBeam = 0;
        }
        final int curBeamSig = biInfo.beams[idxBeam];
        // RDSS counts as usable when the main beam's signal value is above zero.
        return curBeamSig > 0;
    }

    /**
     * RNSS能否使用
     *
     * @return true：RNSS可用
     */
    private static boolean isRnssCanUse() {
        // RNSS counts as usable when at least one valid satellite is reported.
        return SysParam.getInstance().getValidSatCount() > 0;
    }

    /**
     * 添加模拟的GPS Provider 先添加然后设为可用 供BD定位使用
     */
    public static void startMockGPS() {
        LocationManager locMan = RnssManage.getInstance().getLocationManager();
        try {
            // Registers a test provider under the GPS provider's name. It does not need network,
            // does need satellite and cell, has no monetary cost, supports altitude, speed and
            // bearing, and uses power level 1 and accuracy level 1.
            locMan.addTestProvider(LocationManager.GPS_PROVIDER,
                    false,
                    true,
                    true,
                    false,
                    true,
                    true,
                    true,
                    1,
                    1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // If registration throws, the method returns without enabling the provider.
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        // Enables the test provider only after it has been added, so mock locations can be pushed
        // to it.
        locMan.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * 停止向系统提交RNSS位置信息
     */
    public static void stopMockGPS() {
        LocationManager locMan = RnssManage.getInstance().getLocationManager();
        try {
            locMan.removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-checks the link and refreshes both status notifications, RNSS first.
     */
    public static void refreshBluetooth() {
        refreshRnss();
        refreshRdss();
    }

    /**
     * 取消通知（RDSS、RNSS）
     */
    public static void cancelNotification() {
        // Only managers that an earlier refresh already fetched are used. The last-state flags
        // stay as they are, so a later refresh reposts only if the state changes.
        if (mNotifyRnss != null) {
            mNotifyRnss.cancel(NOTIFY_ID_RNSS);
        }

        if (mNotifyRdss != null) {
            mNotifyRdss.cancel(NOTIFY_ID_RDSS);
        }
    }

    /**
     * 刷新RNSS通知
     */
    public static void refreshRnss() {

        // Nothing happens until createService has stored a context.
        if (mAppContext == null) {
            return;
        }

        if (mNotifyRnss == null) {
            mNotifyRnss = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        boolean btConnected;
        String connectMode = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_CONNECT_MODE, ProjectConstants.Constants.DEFAULT_CONNECT_MODE);
        // Only Bluetooth mode can report a connected link. USB mode and any other mode count as
        // not connected.
        switch (connectMode) {
            case ProjectConstants.Constants.BLUETOOTH_MODE:
                btConnected = BluetoothManager.getInstance().isBluetoothConnected();
                break;
            case ProjectConstants.Constants.USB_MODE:
                btConnected = false;
                break;
            default:
                btConnected = false;
                break;
        }

        boolean needRefresh = false;
        // When the link drops, the notification is cancelled and the method returns without
        // updating the availability flag. When the link comes up, a repost is forced.
        if (btConnected != mLastRnssConnected) {
            mLastRnssConnected = btConnected;
            if (!btConnected) {
                mNotifyRnss.cancel(NOTIFY_ID_RNSS);
                return;
            }
            needRefresh = true;
        }

        // Availability is checked on every call, but it only counts while the link is connected.
        // For example, after connecting with 0 satellites the method posts "unavailable", and when
        // satellites appear later it reposts "available".
        boolean canUse = isRnssCanUse();
        String text;
        int iconId;

        if (btConnected && mLastRnssCanUse != canUse) { // 可用性改变
            mLastRnssCanUse = canUse;
            needRefresh = true;
        }

        // When neither the link nor availability has changed, nothing is posted, so calling this
        // often does not flood the notification bar.
        if (needRefresh) {
            long when = System.currentTimeMillis();
            if (canUse) { // 可用
                text = "RNSS可用";
                iconId = R.drawable.rnss_valid;
            } else {
                text = "RNSS不可用";
                iconId = R.drawable.rnss_invalid;
            }
            Notification.Builder builder = new Notification.Builder(mAppContext);
            builder.setSmallIcon(iconId);
            builder.setContentTitle(mContentTitleRnss);
            builder.setContentText(text);
            builder.setWhen(when);
            builder.setContentIntent(mContentIntentRnss);
            Notification notification = builder.getNotification();
            // Ongoing and no-clear flags keep the user from swiping the status notification away.
            // Only cancel removes it.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            mNotifyRnss.notify(NOTIFY_ID_RNSS, notification);
        }
    }

    /**
     * 刷新RDSS通知
     */
    public static void refreshRdss() {
        // Follows the same steps as refreshRnss, with its own flags and notification ID, but
        // judges availability by the main beam's signal through isRdssCanUse.
        if (mAppContext == null) {
            return;
        }

        if (mNotifyRdss == null) {
            mNotifyRdss = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        boolean btConnected;
        String connectMode = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_CONNECT_MODE, ProjectConstants.Constants.DEFAULT_CONNECT_MODE);
        switch (connectMode) {
            case ProjectConstants.Constants.BLUETOOTH_MODE:
                btConnected = BluetoothManager.getInstance().isBluetoothConnected();
                break;
            case ProjectConstants.Constants.USB_MODE:
                btConnected = false;
                break;
            default:
                btConnected = false;
                break;
        }

        boolean needRefresh = false;
        // A drop in the link cancels the RDSS notification and returns. Reconnecting forces the
        // notification to be reposted.
        if (btConnected != mLastRdssConnected) {
            mLastRdssConnected = btConnected;
            if (!btConnected) {
                mNotifyRdss.cancel(NOTIFY_ID_RDSS);
                return;
            }
            needRefresh = true;
        }

        boolean canUse = isRdssCanUse();
        String text;
        int iconId;

        if (btConnected && mLastRdssCanUse != canUse) { // 可用性改变
            mLastRdssCanUse = canUse;
            needRefresh = true;
        }

        if (needRefresh) {
            long when = System.currentTimeMillis();
            if (canUse) { // 可用
                text = "RDSS可用";
                iconId = R.drawable.rdss_valid;
            } else {
                text = "RDSS不可用";
                iconId = R.drawable.rdss_invalid;
            }
            Notification.Builder builder = new Notification.Builder(mAppContext);
            builder.setSmallIcon(iconId);
            builder.setContentTitle(mContentTitleRdss);
            builder.setContentText(text);
            builder.setWhen(when);
            builder.setContentIntent(mContentIntentRdss);
            Notification notification = builder.getNotification();
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            mNotifyRdss.notify(NOTIFY_ID_RDSS, notification);
        }
    }
}
