/*
 * Shows the stored message history with one receive id as a chat list, and sends new text mails to
 * that id. The history is reloaded from MyDBDao by receive id at start, on each UPDATE_STATUS
 * local broadcast, on each UFUN_GET_TXR or UFUN_GET_TXXXI message from MsgHandler, and after a
 * send or a delete. Every reload opens a fresh MyDBDao, queries, and closes it in a finally block,
 * then replaces mInfosArr, which the adapter reads directly. A self-reposting Handler runnable
 * mirrors CommManage's remaining wait time on the send button.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import GX.BD.Protocol.ProtClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.service.BDUtils;
import com.drararia.traveltoxinjiang.help.service.CommManage;
import com.drararia.traveltoxinjiang.help.service.Communication;
import com.drararia.traveltoxinjiang.help.service.MsgHandler;
import com.drararia.traveltoxinjiang.help.service.MyDBDao;
import com.drararia.traveltoxinjiang.help.service.PreferencesHelper;
import com.drararia.traveltoxinjiang.help.service.ProjectConstants;
import com.drararia.traveltoxinjiang.help.service.SmsTimer;
import com.drararia.traveltoxinjiang.help.service.SysParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handler.Callback only backs mHandler, whose work is all posted runnables, while MsgRecieve lets
 * MsgHandler deliver the protocol codes registered in initialize to ProcMsg.
 */
public class HelpChatContentFragment extends AppBaseFragment implements MsgHandler.MsgRecieve, View.OnClickListener,Handler.Callback {

    EditText mInputEditText;
    Button mSendView;
    /**
     * Receive id of this conversation, read from the NewCommMsgReceiveId extra; it keys every
     * history query and is parsed as an int when a mail is sent.
     */
    String mDeviceID;
    String mReceiveName;
    ListView mListView;
    ChatListAdapter mAdapter;
    /**
     * Cleared and then replaced by each reload, so it can become null when a query returns null;
     * the adapter and the long-click menu read it at the moment they run.
     */
    List<Communication> mInfosArr = new ArrayList<Communication>();

    private MyDBDao mDBDao;
    /**
     * One third of the screen height, set in onActivityCreated; it stays 0 until then.
     */
    private int keyHeight;
    private int screenHeight;
    private LocalBroadcastManager mBroadcastManager;
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        // Both bottoms must be non-zero so that a first layout pass, where the old values are 0,
        // is ignored. Example: on a 1920 px screen keyHeight is 640, so bottom dropping from 1800
        // to 1100 (700) scrolls, but dropping to 1200 (600) does not.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
            // 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起

            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                if (mInfosArr != null && mInfosArr.size() > 0) {
                    // 监听到ListView的布局发生变化时，ListView自动滚动到最后一行

                    mListView.smoothScrollToPosition(mInfosArr.size() - 1);

                }
            }

        }
    };

    /**
     * Listens for UPDATE_STATUS only; the manager is kept in a field so that onDestroy unregisters
     * the same receiver from it.
     */
    private void regFKI(){
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter(ProjectConstants.BroadCastAction.UPDATE_STATUS);
        mBroadcastManager.registerReceiver(mFKIReceiver, filter);
    }

    /**
     * Reloads the history for mDeviceID. If the query throws, it returns before notifying the
     * adapter, and mInfosArr stays cleared.
     */
    private BroadcastReceiver mFKIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals(ProjectConstants.BroadCastAction.UPDATE_STATUS)){
                if (mInfosArr != null) mInfosArr.clear();
                openDB();
                try {
                    mInfosArr = mDBDao.queryAllCommDataListByReceiveId(mDeviceID);
                } catch (Exception e) {
                    return;
                } finally {
                    // Runs on the early return too, so the database is closed on both paths.
                    closeDB();
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each call builds a new MyDBDao and replaces the field; every caller in this class pairs it
     * with closeDB in a finally block.
     */
    private void openDB(){
        mDBDao = new MyDBDao(mContext);
        mDBDao.openDataBase();
    }

    private void closeDB(){
        mDBDao.closeDataBase();
    }
    /**
     * mDeviceID must be read before initData queries by it, and mAdapter must exist before
     * initData notifies it. The UPDATE_MESSAGE broadcast goes out after this fragment's receiver
     * is registered, but that receiver only matches UPDATE_STATUS.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(getResources().getString(R.string.help_chat_title));
        setShowBackButton(true);

        setContentView(R.layout.help_chat_content_view);

        mListView = (ListView)findViewById(R.id.chat_list_view);
        mInputEditText = (EditText) findViewById(R.id.chat_input);
        mSendView = (Button) findViewById(R.id.send_chat_action);
        mSendView.setOnClickListener(this);

        mDeviceID = getExtraStringFromBundle("NewCommMsgReceiveId");
        mReceiveName = getExtraStringFromBundle("NewCommMsgReceiveName");
        regFKI();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ProjectConstants.BroadCastAction.UPDATE_MESSAGE));
        // Subscribes to exactly the two codes that ProcMsg checks; UnRegMessage in onDestroy
        // removes the subscription.
        MsgHandler.getInstance().RegMessage(new int[] { ProtClass.UFUN_GET_TXR, ProtClass.UFUN_GET_TXXXI}, this);

        mAdapter = new ChatListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        initData();

    }

    /**
     * Loads the history and jumps to the newest row, e.g. with 5 rows setSelection(4). A null
     * result shows a toast and returns before bdTimer, and a thrown query also returns early, so
     * in both cases no countdown is started. It also runs after each send, with isDelay already
     * set.
     */
    private void initData(){
        openDB();
        try {
            mInfosArr = mDBDao.queryAllCommDataListByReceiveId(mDeviceID);
        } catch (Exception e) {
            return;
        } finally {
            // Closes the database on the early return as well.
            closeDB();
        }
        if (mInfosArr == null){
            Toast.makeText(mContext,"聊天记录为空!",Toast.LENGTH_SHORT).show();
            return;
        } else {
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mInfosArr.size() - 1);
        }
        bdTimer();
    }

    @Override
    public void onClick(View view) {
        // Passes the raw text on; sendBDMail rejects empty input.
        if (view.getId() == R.id.send_chat_action){
            String mail = mInputEditText.getText().toString();
            sendBDMail(mail);
        }
    }

    /**
     * Single-section adapter. The row count is read live from mInfosArr; null (no history) is 0.
     */
    class ChatListAdapter extends AbsListViewAdapter{

        public ChatListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr == null ? 0 : mInfosArr.size();
        }

        /**
         * Rows of type 1 use the left layout with send status, and any other type uses the right
         * layout. Each branch sets every field it shows, because a recycled view still holds the
         * previous row's text and visibility.
         */
        @Override
        public View getViewForIndexPath(final int indexInSection, int row, View view, ViewGroup parent) {

            if (view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.message_item,parent,false);
            }

            Communication model = mInfosArr.get(indexInSection);
            LinearLayout leftLayout = ViewHolder.get(view,R.id.leftLayout);
            LinearLayout rightLayout = ViewHolder.get(view,R.id.right_layout);
            RadioButton leftTimeRg = ViewHolder.get(view,R.id.left_time_rg);
            RadioButton rightTimeRg = ViewHolder.get(view,R.id.right_time_rg);
            String timeString = DateUtil.formatTime(model.getRtime(),"yyyy-MM-dd HH:mm");
            TextView leftLocationTv = ViewHolder.get(view,R.id.left_location_tv);
            TextView leftTextInfo = ViewHolder.get(view,R.id.left_textinfo);
            TextView rightLocationTv = ViewHolder.get(view,R.id.right_location_tv);
            TextView rightTextInfo = ViewHolder.get(view,R.id.right_textinfo);

            LinearLayout sendLayout = ViewHolder.get(view,R.id.send_content_ll);
            LinearLayout receiveLayout = ViewHolder.get(view,R.id.receive_content_ll);

            // Type 1 is the type HelpContentListFragment sets on the mails it sends, so outgoing
            // mails show on the left with progress and error markers.
            if (model.getType() == 1){
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                leftTimeRg.setText(timeString);
                leftTextInfo.setText(model.getContent());
                leftLocationTv.setText(model.getLocation());

                // Both markers are hidden before the status switch, so a recycled row never keeps
                // a stale spinner or error text.
                ProgressBar progressBar = ViewHolder.get(view,R.id.sending_progress);
                progressBar.setVisibility(View.GONE);

                TextView errorTv = ViewHolder.get(view,R.id.send_error);
                errorTv.setVisibility(View.GONE);

                // SENDING shows the spinner and SEND_OUT_TIME shows the error text; SEND_COMPLETE
                // and any other status leave both hidden.
                switch (model.getStatus()){
                    case ProjectConstants.Constants.SENDING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case ProjectConstants.Constants.SEND_COMPLETE:
                        progressBar.setVisibility(View.GONE);
                        break;
                    case ProjectConstants.Constants.SEND_OUT_TIME:
                        progressBar.setVisibility(View.GONE);
                        errorTv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                /**
                 * 点击发送报错，提示发送超时
                 */
                errorTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext,"发送超时！",Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightTimeRg.setText(timeString);
                rightTextInfo.setText(model.getContent());
                rightLocationTv.setText(model.getLocation());
            }

            // Both content areas open the same menu. The listener is set on every bind so it
            // captures the current indexInSection rather than the index the recycled view was
            // first built for.
            sendLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickOptions(view,indexInSection);
                    return true;
                }
            });

            receiveLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickOptions(view,indexInSection);
                    return true;
                }
            });
            return view;
        }

    }

    /**
     * The display height comes from mActivity, so keyHeight is computed here; e.g. a display 2400
     * px tall gives keyHeight 800.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the countdown runnables are
     * posted here and cleared in onDestroy.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Set to true by sendBDMail before it calls initData, so the countdown started there waits one
     * second before its first tick; nothing in this class sets it back to false.
     */
    private boolean isDelay = false;
    /**
     * After a send, isDelay makes the first tick wait 1000 ms; otherwise it runs at once. The
     * runnable reschedules itself every second until onDestroy removes it.
     */
    public void bdTimer() {
        int delayNumber = 0;
        if (isDelay){
            delayNumber = 1000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long leftTime = CommManage.getInstance().getLeftTime();
                // Whole seconds are truncated, e.g. 4999 ms gives 4 and 999 ms gives 0, so the
                // button is enabled again during the last partial second.
                int leftS = (int) (leftTime / 1000);
                if (leftS == 0){
                    mSendView.setText("发送");
                    mSendView.setClickable(true);
                } else {
                    mSendView.setText(leftS + "秒");
                    mSendView.setClickable(false);
                }
                // Reposts itself whatever leftS is, unlike the countdown in
                // HelpContentListFragment, which stops at zero.
                mHandler.postDelayed(this, 1000);
            }
        },delayNumber);
    }

    /**
     * Returning false lets a plain message fall through to the Handler's own handling; posted
     * runnables never reach this callback.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * The position is captured when the menu opens and used against whatever mInfosArr holds when
     * an item is chosen. Resend sends the row's content as a new mail. Delete removes the row by
     * id, reloads, sets result 2 if that row was the last one, and finishes the activity when the
     * reload returns null.
     */
    private void longClickOptions(View view, final int position){
        PopupMenu popupMenu = new PopupMenu(mContext,view, Gravity.CENTER_HORIZONTAL);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                final Communication model = mInfosArr.get(position);
                // Computed before the delete shrinks the list; e.g. in a 3-row list, position 2 is
                // the last.
                boolean isLast = (mInfosArr.size() - 1) == position;
                switch (menuItem.getItemId()){
                    case R.id.menu_resend:
                        sendBDMail(model.getContent());
                        break;
                    case R.id.menu_delete:
                        openDB();
                        // Cleared before the delete. If the delete or the query throws, the stack
                        // trace is printed, the empty list stays, and notifyDataSetChanged then
                        // shows no rows.
                        mInfosArr.clear();
                        try {
                            mDBDao.deleteData(model.getId(),MyDBDao.TABLE_NAME_COMM);
                            mInfosArr = mDBDao.queryAllCommDataListByReceiveId(mDeviceID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeDB();
                        }

                        if (isLast){
                            // Result code 2 is also set by sendBDMail after a stored send.
                            mActivity.setResult(2);
                        }

                        if (mInfosArr != null){
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A null reload ends the screen instead of showing an empty list.
                            mActivity.finish();
                        }
                        break;
                }

                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Both registrations made in initialize are released here, and the countdown stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgHandler.getInstance().UnRegMessage(this);
        mBroadcastManager.unregisterReceiver(mFKIReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles only the two codes registered in initialize: it reloads the history and scrolls to
     * the newest row. Every path returns 0, including the one where the query throws.
     */
    @Override
    public int ProcMsg(int msgType, ProtClass.AbsCmd cmd) {

        if (msgType == ProtClass.UFUN_GET_TXR || msgType == ProtClass.UFUN_GET_TXXXI){
            if (mInfosArr != null) mInfosArr.clear();
            openDB();
            try {
                mInfosArr = mDBDao.queryAllCommDataListByReceiveId(mDeviceID);
            } catch (Exception e) {
                return 0;
            } finally {
                closeDB();
            }

            mAdapter.notifyDataSetChanged();
            if (mInfosArr != null) mListView.setSelection(mInfosArr.size() - 1);
        }

        return 0;
    }

    /**
     * Checks run in order: empty text, then the signal-intensity literal, then auto report. The
     * first check that fails shows a toast, and nothing is sent or stored. Otherwise putMail is
     * attempted and any exception it throws is ignored, so the row is still stored with SENDING
     * status; for example, a non-numeric mDeviceID makes parseInt throw, yet the insert still
     * happens.
     */
    private void sendBDMail(String content){
        // Only the exact empty string is rejected, so text made only of spaces is sent.
        if (content.equals("")){
            Toast.makeText(mContext,"输入的消息不能为空",Toast.LENGTH_SHORT).show();
            return;
        } else if (BDUtils.getInstance().getDeviceSignalIntensity().equals("无信号")){
            Toast.makeText(mContext,"当前信号异常，请稍后重试",Toast.LENGTH_SHORT).show();
            return;
        } else if (CommManage.getInstance().isAutoReport()){
            Toast.makeText(mContext,"请先停止自动报位!",Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                // Its result code is not checked here, unlike in HelpContentListFragment.
                CommManage.getInstance().putMail(Integer.parseInt(mDeviceID), content, (byte) 1,0);
            } catch (Exception e){
            }

            Calendar calendar = Calendar.getInstance();

            String deviceName = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_BIND_BD_NAME, ProjectConstants.Constants.DEFAULT_BD_NAME);
            Communication communication = new Communication(0,
                    String.valueOf(SysParam.getInstance().mBDICInfo.nID),
                    deviceName, mDeviceID, mReceiveName, false, calendar.getTimeInMillis(),
                    HelpHomeFragment.jingweidu, content, 1, ProjectConstants.Constants.SENDING);

            // Cleared before the insert, so the field is already empty if the insert throws and
            // the method returns.
            mInputEditText.setText("");

            openDB();
            long id = -1;
            try {
                id = mDBDao.insertData(communication);
            } catch (Exception e) {
                return;
            } finally {
                closeDB();
            }

            SharedPreferences commNamePref = mActivity.getSharedPreferences("commNamePref",Context.MODE_PRIVATE);
            // Records this receive id under its own value in commNamePref, as
            // HelpContentListFragment does for its fixed number.
            commNamePref.edit().putString(mDeviceID, mDeviceID).apply();

            // Set before initData, so the countdown that initData starts waits one second before
            // its first tick.
            isDelay = true;
            initData();

            if (id != -1){
                // Starts a 60000 ms SmsTimer with 1000 ms ticks for the inserted row id; it is
                // skipped when insertData returned -1.
                new SmsTimer(60 * 1000,1000,mContext,id).start();
            }

            mActivity.setResult(2);
        }
    }
}
