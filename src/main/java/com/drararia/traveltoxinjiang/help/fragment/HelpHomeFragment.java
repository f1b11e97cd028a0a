/*
 * Shows the status of a Beidou device over Bluetooth (card ID, battery, send state) and the
 * current position with altitude, speed and estimated sunrise and sunset times. initialize
 * registers for protocol messages, a disconnect listener and a one-shot AMap location fix, then
 * calls buildParams, which copies values from the SysParam and CommManage singletons into mParams
 * and pushes them to the views through setText. A full build reposts itself on mHandler, so the
 * page refreshes every second. When the signal description is exactly "无信号" (no signal) the AMap
 * fix is shown; otherwise the RNSS position from RnssManage is shown. The action button either
 * connects the device, with results coming back on handler, or opens the message list, depending
 * on the mActionString last chosen by setText.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import GX.BD.Protocol.ProtClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.util.DialogUtil;
import com.lhx.library.util.SizeUtil;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.help.service.BluetoothManager;
import com.drararia.traveltoxinjiang.help.service.CommManage;
import com.drararia.traveltoxinjiang.help.service.GlobalDef;
import com.drararia.traveltoxinjiang.help.service.GlobalFunc;
import com.drararia.traveltoxinjiang.help.service.MsgHandler;
import com.drararia.traveltoxinjiang.help.service.PreferencesHelper;
import com.drararia.traveltoxinjiang.help.service.ProjectConstants;
import com.drararia.traveltoxinjiang.help.service.RnssManage;
import com.drararia.traveltoxinjiang.help.service.SysParam;
import com.drararia.traveltoxinjiang.help.view.SelectDeviceDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HelpHomeFragment extends AppBaseFragment implements View.OnClickListener, MsgHandler.MsgRecieve {

    /**
     * Each flag is a separate bit, so callers can OR them and buildParams tests them with &;
     * BUILD_PARAM_ALL is 1|2|8|4 = 15.
     */
    public static final int BUILD_PARAM_DEVICE = 1;
    public static final int BUILD_PARAM_CARD = 2;
    public static final int BUILD_PARAM_COMM = 8;
    public static final int BUILD_PARAM_VERSION = 4;
    public static final int BUILD_PARAM_ALL = BUILD_PARAM_DEVICE | BUILD_PARAM_CARD | BUILD_PARAM_COMM | BUILD_PARAM_VERSION;

    /**
     * Only its length (16) is read here, to size mParams; buildParams writes mParams by fixed
     * index, so index 1 pairs with 用户卡号 and index 8 with 剩余电量, and reordering this array changes
     * what each slot means.
     */
    private final String[] mTitles = {
            "+用户卡信息",
            "用户卡号",
            "服务频度",
            "通信等级",
            "加密标志",
            "通播号码",
            "序列号",
            "+设备电源信息",
            "剩余电量",
            "充电指示",
            "+版本信息",
            "机器型号",
            "基带版本",
            "软件版本",
            "+制造商",
            "成都国星通信有限公司"
    };

    /**
     * Slots stay null until the matching build bit runs; setText reads slots 1 and 8, which the
     * full build in initialize fills first.
     */
    private String[] mParams = new String[mTitles.length];
    /**
     * Last mail count read from CommManage; ProcMsg compares against it so an FKI message rebuilds
     * only when the count has changed.
     */
    private int mMailCount = 0;

    TextView mLongitudeView;             // 东经
    TextView mLatitudeView;              // 北纬
    TextView mSunRiseView;               // 日出时间
    TextView mSunDownView;               // 日落时间
    TextView mAltitudeView;              // 海拔高度

    TextView mServiceStatusView;
    TextView mServiceIDView;
    TextView mServicePowerView;
    TextView mServiceChatView;
    TextView mSpeedView;               //速度

    /**
     * Set by autoConnect or the device dialog callback, and saved to preferences when handler
     * reports a connection.
     */
    String mDeviceAddress;
    ImageView mHelpActionView;
    /**
     * Chosen by setText and compared by onClick as literal text; while it is still null (setText
     * skipped because the fragment was hidden) the button falls through to the restart toast.
     */
    String mActionString;

    ProgressDialog mProgressDialog;
    SelectDeviceDialog mDialog;

    private LocalBroadcastManager mLocalBroadcast;
    private SysParam.OnDisconnectListener mListener;

    /**
     * Written by sunRiseTime and read by sunSetTime, so sunRiseTime must run first; both location
     * updaters call them in that order.
     */
    private double mSunRiseTime;
    private double mSunSetTime;
    /**
     * Static so other classes can read the latest position; latitude and longitude are written
     * only on the AMap path, and jingweidu only on the RNSS path.
     */
    public static String northLatitude;
    public static String eastLongitude;
    public static double latitude;    // 北纬：真实纬度坐标
    public static double longitude;   // 东经：真实经度坐标
    public static double altitude;   // 海拔高度
    public static String jingweidu;
    /**
     * Copied from the displayed card ID each time setText runs.
     */
    public static String selfId;  //用户卡id

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before buildParams runs, because setText writes into them
        // straight away.
        setContentView(R.layout.save_home_content_view);

        setTitle(getResources().getString(R.string.help_home_title));
        getNavigationBar().setBackgroundColor(getResources().getColor(R.color.white));
        setShowBackButton(true);

        mServiceStatusView = (TextView) findViewById(R.id.service_status);
        mServiceIDView = (TextView) findViewById(R.id.fg_hp_deviceId);
        mServicePowerView = (TextView) findViewById(R.id.fg_hp_deviceBattery);
        mServiceChatView = (TextView) findViewById(R.id.fg_hp_communication_state);
        mLongitudeView = (TextView) findViewById(R.id.east_longitude);
        mLatitudeView = (TextView) findViewById(R.id.north_latitude);
        mSunRiseView = (TextView) findViewById(R.id.sunRise);
        mSunDownView = (TextView) findViewById(R.id.sunSet);
        mAltitudeView = (TextView) findViewById(R.id.altitude);
        mSpeedView = (TextView) findViewById(R.id.speed);  //速度，km/h
        mHelpActionView = (ImageView) findViewById(R.id.save_action);
        mHelpActionView.setOnClickListener(this);
        findViewById(R.id.message_tab).setOnClickListener(this);

        LinearLayout serviceIdLayout = (LinearLayout) findViewById(R.id.service_id_layout);
        LinearLayout servicePowerLayout = (LinearLayout) findViewById(R.id.service_power_layout);
        LinearLayout serviceChatLayout = (LinearLayout) findViewById(R.id.service_chat_layout);
        // One drawable instance gives all three status layouts the same 1 dp green border.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBorderWidth(SizeUtil.pxFormDip(1,mContext));
        drawable.setBorderColor(getResources().getColor(R.color.theme_green_color));
        drawable.attachView(serviceIdLayout,true);
        drawable.attachView(servicePowerLayout,true);
        drawable.attachView(serviceChatLayout,true);

        // 注册绑定北斗设备广播
        mLocalBroadcast = LocalBroadcastManager.getInstance(getActivity());
        // Unregistered in onDestroy with the same receiver instance.
        mLocalBroadcast.registerReceiver(mBindBDReceiver, new IntentFilter(ProjectConstants.BroadCastAction.BIND_BD_DEVICE));

        // Fills every slot from the current SysParam state and starts the one-second refresh loop.
        buildParams(BUILD_PARAM_ALL);

        // 只有设备连接后，参数变化，才更新页面参数
        MsgHandler.getInstance().RegMessage(new int[]{
                ProtClass.UFUN_GET_ICI,
                ProtClass.UFUN_GET_BSI,
                ProtClass.UFUN_GET_GSA,
                ProtClass.VFUN_GET_SBX,
                ProtClass.UFUN_GET_FKI,
                ProtClass.UFUN_GET_ZTI
        }, this);

        // Removed in onDestroy with the same reference, so it must stay in this field.
        mListener = new SysParam.OnDisconnectListener() {
            @Override
            public void OnDisconnect(int flag) {
                // Only the RDSS bit of the flag triggers a full rebuild.
                if ((flag & EVENT_DISCONNECT_RDSS) > 0) {
                    buildParams(BUILD_PARAM_ALL);
                }
            }
        };
        SysParam.getInstance().addOnDisconnectListener(mListener);

        // Started last, because the location listener writes into views found above.
        initAMapLocation();
    }

    /**
     * Does nothing when a connection already exists; otherwise shows a cancelable progress dialog,
     * which handler dismisses on connect (arg1 3) or failure (arg1 5).
     */
    private void autoConnect(String deviceAddress) {

        mDeviceAddress = deviceAddress;
        // 连接上次保存的设备地址
        if (!BluetoothManager.getInstance().isBluetoothConnected()) {
            mProgressDialog = ProgressDialog.show(getContext(), "北斗连接", "正在连接北斗设备...", true, true);
            // 如果蓝牙不可用，则自动打开
            if (!BluetoothManager.getInstance().isBluetoothEnable()) {
                BluetoothManager.getInstance().startBluetooth(getActivity());
            }
            // Passing handler routes connection state messages back to this fragment's
            // handleMessage.
            BluetoothManager.getInstance().connect(deviceAddress, handler);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the key that handler case 3 writes; an empty string means no device has been
        // saved, so no auto-connect is attempted.
        String serialNumber = CacheUtil.loadPrefsString(getActivity(), "com.drararia.EXTRA_ADDRESS", "");
        if (serialNumber != null && serialNumber.length() != 0) {
            autoConnect(serialNumber);
        }
    }

    private BroadcastReceiver mBindBDReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(ProjectConstants.BroadCastAction.BIND_BD_DEVICE);
        }
    };

    public AMapLocationClient mLocationClient = null;
    /**
     * One-shot mode with the cache disabled means each startLocation call delivers a single fresh
     * fix; onHiddenChanged relies on this to refresh the position each time the page is shown.
     */
    private void initAMapLocation() {
        //1：创建定位功能
        mLocationClient = new AMapLocationClient(getActivity());
        //2.设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //3.设置AMapLocationClientOption对象。其中AMapLocationMode.Hight_Accuracy为高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位，不使用缓存
        option.setOnceLocation(true);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);
        //4.开始定位
        mLocationClient.startLocation();
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // An error code of 0 marks a successful AMap fix. Because the description carries a
            // suffix such as "(静默)" when silent or restrained, a zero beam in that state does not
            // equal "无信号" and is handled as having signal.
            if(location != null && location.getErrorCode() == 0) {
                if(getDeviceSignalIntensity().equals("无信号")){
                    // 更新定位信息
                    updateLocation(location);
                }else {
                    // With signal present, the AMap fix is ignored and the device's own RNSS
                    // position is shown instead.
                    RnssManage.RnssLocation rnssLocation = RnssManage.getInstance().getLocation();
                    updateRnssLocation(rnssLocation);
                }
            }
        }

    };

    /**
     * Speed is converted from m/s to km/h and truncated, e.g. 5 m/s becomes 18km/h; altitude is
     * truncated toward zero.
     */
    private void updateRnssLocation(RnssManage.RnssLocation location) {
        altitude = location.height;
        mAltitudeView.setText((Double.valueOf(altitude).intValue())+"米");
        eastLongitude = formatGPSLocation(location.longitude);
        mLongitudeView.setText(eastLongitude);
        northLatitude = formatGPSLocation(location.latitude);
        mLatitudeView.setText(northLatitude);
        mSunRiseView.setText(sunRiseTime(location.longitude,location.latitude));
        mSunDownView.setText(sunSetTime(location.longitude));
        jingweidu = "东经：" + eastLongitude + " 北纬：" + northLatitude;
        mSpeedView.setText(Double.valueOf(location.speed * 3.6).intValue()+"km/h");
    }

    /**
     * The signal check is repeated here, so a fix that arrives after the device has gained signal
     * is dropped and cannot overwrite the RNSS position.
     */
    private void updateLocation(AMapLocation location) {
        if(location == null) {
            return;
        }
        // 无信号时，刷新位置信息。
        if(!getDeviceSignalIntensity().equals("无信号")){
            return;
        }
        altitude = location.getAltitude();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mAltitudeView.setText((Double.valueOf(altitude).intValue())+"米");
        eastLongitude = formatGPSLocation(longitude);
        mLongitudeView.setText(eastLongitude);
        northLatitude = formatGPSLocation(latitude);
        mLatitudeView.setText(northLatitude);
        mSunRiseView.setText(sunRiseTime(longitude,latitude));
        mSunDownView.setText(sunSetTime(longitude));
        // Shown as the raw getSpeed value with no unit and no conversion, unlike the RNSS path.
        mSpeedView.setText(String.valueOf(location.getSpeed()));
    }

    /**
     * Splits decimal degrees into whole degrees, minutes and seconds by truncation, e.g. 87.6178
     * gives d=87, tempM=37.068, m=37, s=4, so "87°37′4″".
     */
    private String formatGPSLocation(Double location){
        int d = Double.valueOf(location).intValue();
        double tempM = (location - d) * 60;
        int m = (int) tempM;
        int s = (int)((tempM - m) * 60);
        String gpsLocation = d + "°" + m + "′" + s + "″";
        return gpsLocation;
    }

    /**
     * N is the day of the year; m is a seasonal angle in degrees (cos(t) times -23.4), w is
     * -tan(m)·tan(latitude), wa=acos(w) in degrees, and the hour is 24·(300−longitude−wa)/360.
     * Near an equinox with longitude 87.6, wa≈90, tb=122.4 and t0=8.16, giving "8：09".
     */
    private String sunRiseTime(Double longitude,Double latitude){
        int N = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        double t = 2 * Math.PI * (N + 9) / 365;
        double sunZD = -23.4;
        double m = Math.cos(t) * sunZD;
        double js = m * Math.PI / 180;
        double orbitg = Math.tan(js);
        double taa = latitude * Math.PI / 180;
        double taaTan = Math.tan(taa);
        double w =  - orbitg * taaTan;
        // If |w| exceeds 1, Math.acos returns NaN; the int casts then turn NaN into 0, so the text
        // reads "0：00" and mSunRiseTime holds NaN.
        double wa =  (Math.acos(w)) * 180 / Math.PI;
        double tb = (300 - longitude - wa);
        double t0 = 24 * tb / 360;
        mSunRiseTime = t0;
        String sunRiseTime = Double.valueOf(t0).intValue()+ "：" + formatMinute((int) ((t0 - Double.valueOf(t0).intValue()) * 60));
        return sunRiseTime;
    }

    /**
     * Pads single-digit minutes, e.g. 9 becomes "09" while 45 stays "45".
     */
    private String formatMinute(int minute){
        String m = String.valueOf(minute);
        if(minute < 10){
            m = "0" + String.valueOf(minute);
        }
        return m;
    }

    /**
     * Takes 24·((120−longitude)/180+1) and subtracts the stored sunrise hour; for longitude 87.6
     * that is 28.32−8.16 = 20.16, shown as "20：09".
     */
    private String sunSetTime(Double longitude){
        double y = (120 - longitude)/180 + 1;
        double t0 = 24 * y;
        double t = t0 - mSunRiseTime;
        mSunSetTime = t;
        String sunSetTime = Double.valueOf(t).intValue() + "：" + formatMinute((int) ((t - Double.valueOf(t).intValue()) * 60));
        return sunSetTime;
    }

    // 获取当前设备信号强度描述
    private String getDeviceSignalIntensity(){
        SysParam sysParam = SysParam.getInstance();
        String ret;
        byte b;
        if(sysParam.mBeamInfo.mainBeam != 0){
            b = sysParam.mBeamInfo.beams[sysParam.mBeamInfo.mainBeam - 1];
        }else{
            b = 0;
        }
        ret = getBeamShow(b);
        ret += getSendStatus();
        return ret;
    }

    /**
     * Builds "(静默)", "(抑制)" or "(静默;抑制)" from the two SysParam flags, or an empty string when
     * neither is set.
     */
    private String getSendStatus(){
        String ret = "";
        if (SysParam.getInstance().mIsSilent)
            ret += "静默";
        if (SysParam.getInstance().mIsRestrain) {
            if (ret.length() != 0)
                ret += ";";
            ret += "抑制";
        }
        return ret.length() == 0 ? "" : "(" + ret + ")";
    }

    /**
     * 构建显示参数列表
     * @param iParam  指定构建哪些参数
     */
    private void buildParams(int iParam){
        SysParam sysParam = SysParam.getInstance();
        CommManage commManage = CommManage.getInstance();

        // 构建用户卡参数内容
        if ((iParam &BUILD_PARAM_CARD) > 0){
            // Concatenating with "" turns the numeric card fields into strings.
            mParams[1] = "" + sysParam.mBDICInfo.nID;
            mParams[2] = "" + sysParam.mBDICInfo.nFreq + "秒";
            mParams[3] = "" + sysParam.mBDICInfo.nLevel + "级";
            // An nEncrypt of 0 shows 非密; any other value shows 加密.
            mParams[4] = sysParam.mBDICInfo.nEncrypt == 0 ? "非密" : "加密";
            mParams[5] = "" + sysParam.mBDICInfo.nBroadcast;
            mParams[6] = "" + sysParam.mBDICInfo.nSerialNo;
        }
        if ((iParam & BUILD_PARAM_COMM) > 0){
            mMailCount =  commManage.getMailCnt();
        }
        // 构建电源参数内容
        if ((iParam &BUILD_PARAM_DEVICE) > 0){
            // One decimal place with the default locale, e.g. 57.26 becomes "57.3%".
            mParams[8] = String.format("%.01f", sysParam.mPowerInfo.fRestPower) + "%";
            // An nRecharged of 0 shows 充电; any other value shows 未充电.
            mParams[9] = sysParam.mPowerInfo.nRecharged == 0 ? "充电" : "未充电";
        }

        // 构建版本参数内容
        if ((iParam &BUILD_PARAM_VERSION) > 0){
            mParams[11] = "" + sysParam.mDevInfo.modal;
            mParams[12] = "" + sysParam.mDevInfo.version;

            // If the package lookup fails or the activity is detached, slot 13 keeps its previous
            // value, which is null before the first successful lookup.
            try {
                if(getActivity() != null) {
                    PackageInfo pi = getActivity().getPackageManager().getPackageInfo("com.drararia.traveltoxinjiang", PackageManager.GET_CONFIGURATIONS);
                    mParams[13] = pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Slot 15 is set to a single space rather than a value.
            mParams[15] = " ";

        }

        byte[] beams = sysParam.mBeamInfo.beams;

        if(!isHidden()) {
            setText(mParams);
        }

        // The UPDATE_SIGNAL handler calls buildParams(BUILD_PARAM_ALL) again, so every full build
        // schedules the next one and refreshes once a second until onDestroy removes it. Partial
        // builds do not reschedule.
        if(iParam == BUILD_PARAM_ALL){
            // 延时一秒，再刷新消息状态
            mHandler.sendEmptyMessageDelayed(UPDATE_SIGNAL, 1000);
        }
    }

    /**
     * Only slots 1 and 8 reach views here; the remaining slots are held in mParams without being
     * displayed.
     */
    private void setText(String[] params) {
        mServiceIDView.setText(params[1]);
        selfId = params[1];
        mServicePowerView.setText(params[8]);

        if( getDeviceSignalIntensity().equals("无信号")){
            mServiceChatView.setText("未知");
            mServiceStatusView.setText("设备未连接!");
            mActionString = "连接设备";
            mHelpActionView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.connect_action));
        }else{
            // The remaining time is in milliseconds and is truncated to seconds, so 999 ms counts
            // as idle (空闲) while 1500 ms shows 通讯中.
            long nLeftTime = CommManage.getInstance().getLeftTime();
            long s = (int) (nLeftTime / 1000);
            if(s == 0){
                mServiceChatView.setText("空闲");
            }else {
                mServiceChatView.setText("通讯中...");
            }
            mServiceStatusView.setText("设备已连接!");
            mActionString = "发送北斗短信";
            mHelpActionView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.save_action));
        }

        // With signal present, the RNSS position is redrawn on every refresh tick, whereas AMap
        // fixes arrive only when startLocation runs.
        if(!getDeviceSignalIntensity().equals("无信号")) {
            // 更新RNSS位置
            RnssManage.RnssLocation rnssLocation = RnssManage.getInstance().getLocation();
            updateRnssLocation(rnssLocation);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 当前Fragment显示时，开始定位
        if(!hidden && mLocationClient != null){
            mLocationClient.startLocation();
        }
    }

    @Override
    public int ProcMsg(int nMsgId, ProtClass.AbsCmd absCmd) {
        switch (nMsgId) {
            // 处理北斗用户卡回执
            case ProtClass.UFUN_GET_ICI:
                buildParams(BUILD_PARAM_CARD);
                break;
            case ProtClass.UFUN_GET_FKI:
                if(CommManage.getInstance().getMailCnt() != mMailCount) {
                    buildParams(BUILD_PARAM_COMM);
                }
                break;
            case ProtClass.VFUN_GET_SBX:
                buildParams(BUILD_PARAM_VERSION);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击接收短信，进入信息列表页面
            case R.id.message_tab:

                // Opens the chat page with the default Beidou number as both receiver ID and name,
                // stamped with the current time in milliseconds.
                Intent intent = AppBaseActivity.getIntentWithFragment(mContext, HelpChatContentFragment.class);
                startActivity(intent.putExtra("NewCommMsgReceiveId",ProjectConstants.Constants.DEFAULT_BD_NUMBER)
                .putExtra("NewCommMsgReceiveName",ProjectConstants.Constants.DEFAULT_BD_NUMBER)
                .putExtra("NewCommMsgRTime", Calendar.getInstance().getTimeInMillis())
                .putExtra("NewCommMsg.class", true));

                break;

            // 点击发送信息，进入信息列表页面
            case R.id.save_action:

                // These literals must match the ones setText assigns, or every click falls through
                // to the restart toast.
                if("连接设备".equals(mActionString)) {
                    // Only Bluetooth mode can connect from this button; any other saved mode just
                    // shows the no-signal toast.
                    String mode = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_CONNECT_MODE, ProjectConstants.Constants.DEFAULT_CONNECT_MODE);
                    if(mode.equals(ProjectConstants.Constants.BLUETOOTH_MODE)) {
                        bluetoothSetting();
                    }else{
                        Toast.makeText(getActivity(), "无信号!", Toast.LENGTH_SHORT).show();
                    }
                }else if("发送北斗短信".equals(mActionString)) {

                    intent = AppBaseActivity.getIntentWithFragment(mContext, HelpContentListFragment.class);
                    // Passes the card ID as currently displayed, not a freshly read SysParam
                    // value.
                    startActivity(intent.putExtra("com.drararia.EXTRA_ID", mServiceIDView.getText().toString()));

                }else{
                    Toast.makeText(getActivity(), "异常，请重启app", Toast.LENGTH_SHORT).show();
                }
         }
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) drops the pending UPDATE_SIGNAL, stopping the loop so
        // buildParams does not touch views after destruction; mLocationClient comes from
        // initialize, which must have run.
        MsgHandler.getInstance().UnRegMessage(this);
        SysParam.getInstance().removeOnDisconnectListener(mListener);
        mHandler.removeCallbacksAndMessages(null);
        mLocationClient.onDestroy();
        mLocalBroadcast.unregisterReceiver(mBindBDReceiver);
        super.onDestroy();
    }

    /**
     * Receives connection state from BluetoothManager. It acts only on HANDLER_MSG_STATE_CHANGE
     * and switches on arg1: 3 connected, 4 disconnected, 5 failed and 6 pick a paired device, as
     * the toasts show.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == GlobalDef.HANDLER_MSG_STATE_CHANGE) {
                switch (msg.arg1) {
                    case 3:
                        GlobalFunc.refreshBluetooth();
                        if(mDialog != null) {
                            mDialog.dismiss();
                        }
                        if(mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // mDeviceAddress is set by autoConnect and the device-dialog callback;
                        // when it is empty an empty string is saved, which onActivityCreated
                        // treats as no device.
                        CacheUtil.savePrefs(mContext, "com.drararia.EXTRA_ADDRESS", TextUtils.isEmpty(mDeviceAddress) ? "" : mDeviceAddress);
                        Toast.makeText(mContext, "北斗设备已连接!", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // Clearing SysParam means the next refresh tick reads empty device state,
                        // so the page switches to its no-signal display.
                        SysParam.getInstance().clear();
                        GlobalFunc.refreshBluetooth();
                        Toast.makeText(mContext, "北斗设备连接已断开!", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        DialogUtil.dismissLoadingDialog();
                        if(mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, "北斗设备连接失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        // Copied into an ArrayList because refreshListViewArr takes that type.
                        List<BluetoothDevice> validDeviceList = BluetoothManager.getInstance().getPairedDevices();
                        ArrayList<BluetoothDevice> validDeviceArr = new ArrayList<>(validDeviceList);

                        // The dialog and its callback are created once and reused; later arg1 6
                        // messages only refresh its list and show it again.
                        if (mDialog == null) {
                            mDialog = new SelectDeviceDialog(mContext, R.style.select_bottom_dialog);
                            mDialog.mCallBack = new SelectDeviceDialog.ConfirmCallBack() {

                                @Override
                                public void confirmSelectAction(BluetoothDevice device) {

                                    // Keeps the last 17 characters, the length of a
                                    // colon-separated Bluetooth address such as
                                    // "00:11:22:AA:BB:CC"; a shorter address closes the dialog
                                    // without connecting.
                                    int index = device.getAddress().length() - 17;
                                    if (index < 0) {
                                        mDialog.dismiss();
                                        return;
                                    }

                                    mDeviceAddress = device.getAddress().substring(index);
                                    mProgressDialog = ProgressDialog.show(mContext, "北斗连接", "正在连接北斗设备...", true, true);
                                    // The connect result returns to this same handler, where case
                                    // 3 saves mDeviceAddress and case 5 dismisses the progress
                                    // dialog.
                                    BluetoothManager.getInstance().connect(mDeviceAddress, handler);
                                }
                            };
                        }

                        // The alert is shown, but the dialog below still opens with the empty
                        // list.
                        if (validDeviceArr.size() == 0) {
                            Run.alert(mContext, "无配对设备，请先到手机蓝牙出进行配对");
                        }

                        mDialog.refreshListViewArr(validDeviceArr);
                        mDialog.show();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 北斗设置
     */
    private void bluetoothSetting() {
        // When not connected, Bluetooth is switched on if needed before searching, and the search
        // reports back through handler; when connected, the user is asked to confirm a disconnect
        // instead.
        if (!BluetoothManager.getInstance().isBluetoothConnected()) {
            if (!BluetoothManager.getInstance().isBluetoothEnable()) {
                BluetoothManager.getInstance().startBluetooth(getActivity());
            }
            BluetoothManager.getInstance().SearchAndConnectBlueDevice(mContext, handler);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("蓝牙设置")
                    .setMessage("是否断开当前的蓝牙连接?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BluetoothManager.getInstance().disconnectBlue();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Maps beam strengths 0 to 4 to text; any other byte, including negative values, gives 未知.
     */
    private String getBeamShow(byte b){
        String beamDesc;
        switch (b){
            case 0:
                beamDesc = "无信号";
                break;
            case 1:
                beamDesc = "弱";
                break;
            case 2:
                beamDesc = "一般";
                break;
            case 3:
                beamDesc = "较强";
                break;
            case 4:
                beamDesc = "很强";
                break;
            default:
                beamDesc = "未知";
                break;
        }
        return beamDesc;
    }

    private static final int UPDATE_SIGNAL = 1;
    private static final int SOS_TOAST = 2;
    private static final int SEND_SOS_MSG = 3;
    /**
     * The callback returns false, so Handler's own handleMessage also runs after each
     * UPDATE_SIGNAL; any other message is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SIGNAL:
                    buildParams(BUILD_PARAM_ALL);
                    break;
            }
            return false;
        }
    });

    @Override
    protected boolean showNavigationBar() {
        return true;
    }
}
