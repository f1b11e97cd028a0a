/*
 * Lets the user pick a preset help text or a free-text row from HelpContentModel's local list, and
 * sends it as a mail to ProjectConstants' default number. When putMail does not report
 * RESULT_FAILD_DISCONNECT, the mail is stored through the single MyDBDao opened in initialize and
 * the number is marked in commNamePref. HelpChatContentFragment is then opened for that number, an
 * SmsTimer starts, and the screen finishes with result 1. mSelectIndex is shared by the adapter
 * and onClick, and it decides both which row shows as checked and what gets sent.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.help.model.HelpContentModel;
import com.drararia.traveltoxinjiang.help.service.BDUtils;
import com.drararia.traveltoxinjiang.help.service.CommManage;
import com.drararia.traveltoxinjiang.help.service.Communication;
import com.drararia.traveltoxinjiang.help.service.MyDBDao;
import com.drararia.traveltoxinjiang.help.service.PreferencesHelper;
import com.drararia.traveltoxinjiang.help.service.ProjectConstants;
import com.drararia.traveltoxinjiang.help.service.SmsTimer;
import com.drararia.traveltoxinjiang.help.service.SysParam;

import java.util.ArrayList;
import java.util.Calendar;

public class HelpContentListFragment extends AppBaseFragment implements View.OnClickListener {

    HelpListAdapter mAdapter;
    /**
     * Loaded once in initialize, and it must hold at least one row, because mSelectIndex starts at
     * 0 and onClick reads that row.
     */
    ArrayList<HelpContentModel> mInfosArr;
    EditText mInputView;
    ListView mListView;
    Button mSendImageView;
    /**
     * A boxed Integer; comparing it with an int index unboxes it, so the adapter's == check
     * compares values.
     */
    Integer mSelectIndex = 0;
    String mDeviceID;
    private MyDBDao mDBDao;

    /**
     * The callback does nothing and returns false; the handler only runs the posted countdown
     * runnable.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.help_list_title));
        setShowBackButton(true);
        setContentView(R.layout.send_help_list_content_view);

        mInfosArr = HelpContentModel.getLocalHelpContentArr(mContext);
        mDeviceID = getExtraStringFromBundle("com.drararia.EXTRA_ID");

        mListView = (ListView) findViewById(R.id.help_list_view);
        mInputView = (EditText) findViewById(R.id.help_input);
        mSendImageView = (Button) findViewById(R.id.send_help_action);
        mSendImageView.setOnClickListener(this);
        // Disabled at start whatever row 0's type is; only onItemClick enables it, and only for
        // rows of type 1.
        mInputView.setEnabled(false);

        mAdapter = new HelpListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        bdTimer();
        // Opened once here and closed after the insert in onClick, or in onDestroy when the
        // screen is left without a send. The screen finishes after a successful send.
        openDB();
    }

    /**
     * Stops reposting once fewer than 1000 ms remain, e.g. 2500 ms shows 2 and reposts, while 800
     * ms restores the send text and stops. It is started only from initialize.
     */
    public void bdTimer() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long leftTime = CommManage.getInstance().getLeftTime();
                int leftS = (int) (leftTime / 1000);

                if (leftS == 0) {
                    mSendImageView.setText("发送");
                    mSendImageView.setClickable(true);
                } else {
                    mSendImageView.setText(leftS + "秒");
                    mSendImageView.setClickable(false);
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Replaces mDBDao with a newly opened instance; initialize calls it once for the screen.
     */
    private void openDB() {
        mDBDao = new MyDBDao(mContext);
        mDBDao.openDataBase();
    }

    /**
     * Type 0 rows send their stored text, and type 1 rows send the typed text, with empty input
     * rejected through an alert. When the signal or auto report check fails, the method toasts and
     * returns, leaving the screen and the database open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_help_action) {
            HelpContentModel model = mInfosArr.get(mSelectIndex);

            if (model.type == 1) {
                if (TextUtils.isEmpty(mInputView.getText().toString())) {
                    Run.alert(mContext, getResources().getText(R.string.help_empty_tip));
                    return;
                }
            }

            String content = "";
            if (model.type == 0) {
                content = model.content;
            } else {
                content = mInputView.getText().toString();
            }

            if (BDUtils.getInstance().getDeviceSignalIntensity().equals("无信号")) {
                Toast.makeText(mContext, "当前信号异常，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            } else if (CommManage.getInstance().isAutoReport()) {
                Toast.makeText(mContext, "请先停止自动报位!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Communication communication = new Communication();
                communication.setContent(content);
                communication.setSendid(String.valueOf(SysParam.getInstance().mBDICInfo.nID));
                String deviceName = PreferencesHelper.getInstance().getString(ProjectConstants.Preferences.KEY_BIND_BD_NAME, ProjectConstants.Constants.DEFAULT_BD_NAME);
                communication.setSendname(deviceName);
                Calendar calendar = Calendar.getInstance();
                communication.setRtime(calendar.getTimeInMillis());
                // TextUtils.isEmpty covers both null and empty, so either case is stored as the
                // empty string.
                communication.setLocation(TextUtils.isEmpty(HelpHomeFragment.jingweidu) ? "" : HelpHomeFragment.jingweidu);
                // Type 1 makes the chat screen draw this row on the left with its send status.
                communication.setType(1);
                // Receive id and name are both the default number, matching the extras passed
                // below, so the chat screen's query by receive id finds this row.
                communication.setReceiveid(ProjectConstants.Constants.DEFAULT_BD_NUMBER);
                communication.setReceivename(ProjectConstants.Constants.DEFAULT_BD_NUMBER);
                communication.setStatus(ProjectConstants.Constants.SENDING);

                // Card level 0 (no ICI yet) has no mail size, so putMail would throw; it counts as
                // RESULT_FAILD_DISCONNECT.
                int ret = SysParam.getInstance().mBDICInfo.nLevel == 0 ? CommManage.RESULT_FAILD_DISCONNECT : CommManage.getInstance().putMail(Integer.parseInt(ProjectConstants.Constants.DEFAULT_BD_NUMBER), content, (byte) 1, 0);

                // Only RESULT_FAILD_DISCONNECT is treated as a failure here. It returns before
                // anything is stored or the chat is opened.
                if (ret == CommManage.RESULT_FAILD_DISCONNECT) {
                    Toast.makeText(mContext, "发送失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences commNamePref = mContext.getSharedPreferences("commNamePref", Context.MODE_PRIVATE);

                // The editor is filled before the insert but applied after it, whether or not the
                // insert threw.
                SharedPreferences.Editor editor = commNamePref.edit();
                editor.putString(ProjectConstants.Constants.DEFAULT_BD_NUMBER, ProjectConstants.Constants.DEFAULT_BD_NUMBER);
                long id = -1;
                try {
                    id = mDBDao.insertData(communication);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the database opened in initialize; onDestroy later calls
                    // closeDataBase on the same instance again.
                    mDBDao.closeDataBase();
                }
                editor.apply();

                // NewCommMsgReceiveId and NewCommMsgReceiveName are the keys
                // HelpChatContentFragment reads in initialize.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, HelpChatContentFragment.class)
                        .putExtra("NewCommMsgReceiveId", ProjectConstants.Constants.DEFAULT_BD_NUMBER)
                        .putExtra("NewCommMsgReceiveName", ProjectConstants.Constants.DEFAULT_BD_NUMBER)
                        .putExtra("NewCommMsgRTime", Calendar.getInstance().getTimeInMillis())
                        .putExtra("NewCommMsg.class", true));

                if (id != -1){
                    // A 10000 ms timer with 1000 ms ticks, shorter than the 60000 ms the chat
                    // screen uses; it is skipped when the insert threw or returned -1.
                    new SmsTimer(10 * 1000,1000,mContext,id).start();
                }

                // Result code 1 sets this path apart from the chat screen's result 2.
                mActivity.setResult(1);
                mActivity.finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Closes the database before the base teardown, including when onClick has already closed
        // it.
        mDBDao.closeDataBase();
        super.onDestroy();
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    class HelpListAdapter extends AbsListViewAdapter {

        public HelpListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // No null check is needed: initialize assigns mInfosArr before the adapter is created.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int indexInSection, int row, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.send_help_list_item, parent, false);
            }

            HelpContentModel model = mInfosArr.get(indexInSection);

            ImageView imageView = ViewHolder.get(view, R.id.help_select);
            Drawable drawable;
            // Unboxes mSelectIndex, so e.g. a value of 3 matches row 3, and only that row gets the
            // green marker.
            if (mSelectIndex == indexInSection) {
                drawable = getDrawable(R.drawable.select_green);
            } else {
                drawable = getDrawable(R.drawable.help_un_select);
            }
            imageView.setImageDrawable(drawable);

            TextView infoTV = ViewHolder.get(view, R.id.help_content);
            infoTV.setText(model.content);

            return view;
        }

        /**
         * Type 1 enables the input and clears it for free text, while type 0 disables it and shows
         * the preset text. The selection then moves and the whole list redraws, so the old marker
         * is cleared.
         */
        @Override
        public void onItemClick(int indexInSection, int row) {
            HelpContentModel model = mInfosArr.get(indexInSection);

            mInputView.setEnabled(model.type == 1);
            mInputView.setText(model.type == 0 ? model.content : "");

            mSelectIndex = indexInSection;
            mAdapter.notifyDataSetChanged();
        }
    }
}
