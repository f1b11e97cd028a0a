/*
 * Background service that receives Beidou text messages. It registers with MsgHandler for two
 * message IDs when created and unregisters when destroyed, and MsgHandler calls ProcMsg for each
 * message. ProcMsg works out the real sender and a display name, stores the message in the local
 * database, records the sender ID in preferences, and posts a notification that opens the chat
 * screen for that sender. The binder returned to clients has no methods.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.fragment.HelpChatContentFragment;
import com.lhx.library.activity.AppBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 短信接收后台服务
 */

public class MsgService extends Service implements MsgHandler.MsgRecieve {

    private static final String TAG = "MsgService";
    private MyBinder mBinder = new MyBinder();
    private MsgHandler.MsgRecieve msgRecieve;

    /**
     * Matches an 11-digit number that starts with 1, such as 13800138000.
     */
    Pattern phonePattern = Pattern.compile("^1[0-9]{10}$");

    public MsgService() {
    }

    public class MyBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Registers this service for both message IDs. ProcMsg handles both the same way.
        MsgHandler.getInstance().RegMessage(new int[]{ProtClass.UFUN_GET_TXR, ProtClass.UFUN_GET_TXXXI},this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: " );
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Unregisters before the service stops, so MsgHandler no longer calls back into a
        // destroyed service.
        MsgHandler.getInstance().UnRegMessage(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public int ProcMsg(int nMsgID, ProtClass.AbsCmd info) {
        Log.e(TAG, "ProcMsg: 消息服务收到" );
        // Every message delivered here is treated as a UGET_TXR.
        ProtClass.UGET_TXR txr = (ProtClass.UGET_TXR) info;
        String text = new String(txr.Msg);
        String senderId = String.valueOf(txr.SendID);
        // For sender 425636 with text over 12 characters, the first 11 may hold a mobile number.
        // When they do, the number and its separator are cut and the body starts at index 12.
        if (senderId.equals(ProjectConstants.Constants.DEFAULT_BD_NUMBER) && text.length()>12) {
            String remoteName = text.substring(0, 11);
            Boolean isPhone = phonePattern.matcher(remoteName).matches();
            if (isPhone) {
                senderId = remoteName;
                Log.e(TAG, "ProcMsg: " + "通知前 sendID：" + senderId + "remoteName：" + remoteName);
                text = text.substring(12, text.length());
            }
        }
        // The display name defaults to the sender ID and is replaced by the username of the first
        // contact stored under that number, if one exists.
        String remoteName = senderId;
        MyDBDao myDBDao = new MyDBDao(this);
        // The database is opened here and closed in the finally block after the insert. If the
        // query fails, the list stays empty and the ID is used as the name.
        myDBDao.openDataBase();
        List<UserInfo> userInfos = new ArrayList<>();
        try {
            userInfos = myDBDao.queryAUserDataListByPhone(senderId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ProcMsg: " + e);
        }
        if (userInfos != null && userInfos.size() != 0  ) {
            remoteName = userInfos.get(0).getUsername();
        }
        Toast.makeText(this, "收到来自 " + remoteName + " 的消息", Toast.LENGTH_SHORT).show();
        Communication communication = new Communication();
        // The record stores this card's own ID and name as the sender and the remote party as the
        // receiver, with type 0.
        communication.setSendid(String.valueOf(SysParam.getInstance().mBDICInfo.nID));
        communication.setSendname(PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_BIND_BD_NAME, ProjectConstants.Constants.DEFAULT_BD_NAME));
        communication.setReceiveid(senderId);
        communication.setReceivename(remoteName);
        communication.setContent(text);
        communication.setType(0);
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        communication.setRtime(currentTimeMillis);
        // The sender ID is saved as both key and value, so a repeated sender just overwrites its
        // own entry.
        SharedPreferences.Editor edit = getSharedPreferences("commNamePref", MODE_PRIVATE).edit();
        edit.putString(senderId, senderId);
        edit.apply();
        try {
            myDBDao.insertData(communication);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ProcMsg: " + e);
        } finally {
            myDBDao.closeDataBase();
        }

        //intent传递参数 参数senderId
        Intent intent = AppBaseActivity.getIntentWithFragment(this, HelpChatContentFragment.class);
        // These extras tell the chat fragment which conversation to open and at what time it was
        // opened.
        intent.putExtra("NewCommMsgReceiveId", senderId);
        intent.putExtra("NewCommMsgReceiveName", remoteName);
        intent.putExtra("NewCommMsgRTime", Calendar.getInstance().getTimeInMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.e(TAG, "ProcMsg: " + "通知后 sendID：" + senderId + "remoteName：" + remoteName);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(remoteName);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        // Using the current time as the request code keeps each message's PendingIntent separate,
        // so a new message does not overwrite the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        // Tapping the notification dismisses it. The defaults turn on the system sound, vibration
        // and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The ID also comes from the time, truncated to int, so each message gets its own
        // notification instead of replacing the last.
        manager.notify((int) System.currentTimeMillis(), notification);

        // Returns 0 whatever the outcome of the database steps.
        return 0;
    }
}
