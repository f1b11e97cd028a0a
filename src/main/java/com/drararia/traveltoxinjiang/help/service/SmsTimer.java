/*
 * Watches one stored outgoing message for an acknowledgement from the device until the countdown
 * runs out. Each instance listens for FKI replies: a successful reply to a TXA command marks the
 * row complete, while reaching onFinish without one marks it timed out. Either outcome updates the
 * row and broadcasts UPDATE_STATUS.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class SmsTimer extends CountDownTimer implements MsgHandler.MsgRecieve {
    private static final String TAG = "SmsTimer";
    private boolean completeTag = false;
    private Context mContext;
    private MyDBDao mDBDao;
    private long mRowID;
    public SmsTimer(long millisInFuture, long countDownInterval, Context ctx, long rowID) {
        super(millisInFuture, countDownInterval);
        // The constructor registers for 80308; onFinish unregisters, or onTick once acknowledged.
        MsgHandler.getInstance().RegMessage(ProtClass.UFUN_GET_FKI, this);
        mContext = ctx;
        mRowID = rowID;
    }

    private void openDB() {
        mDBDao = new MyDBDao(mContext);
        mDBDao.openDataBase();
    }

    private void closeDB() {
        mDBDao.closeDataBase();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // completeTag is set by operDB, so once a reply has updated the row the next tick stops
        // the countdown and drops the registration, and onFinish is not reached.
        if (completeTag) {
            cancel();
            MsgHandler.getInstance().UnRegMessage(this);
        }
    }

    @Override
    public void onFinish() {
        if (!completeTag) {
            operDB(ProjectConstants.Constants.SEND_OUT_TIME);
        }
        MsgHandler.getInstance().UnRegMessage(this);
    }

    @Override
    public int ProcMsg(int nMsgID, ProtClass.AbsCmd pCmd) {
        // The timer is registered only for UFUN_GET_FKI, so each command arriving here is handled
        // as UGET_FKI.
        final ProtClass.UGET_FKI pCmdFKI = (ProtClass.UGET_FKI) pCmd;
        int fkiType = GlobalFunc.getFkiType(pCmdFKI.Cmd);
        if (fkiType == GlobalDef.CMD_TXA && pCmdFKI.Result == CommManage.FKI_OK) {
            operDB(ProjectConstants.Constants.SEND_COMPLETE);
        }
        return 0;
    }

    /**
     * Looks the row up by the id given at construction and sets the first match to res; if the
     * query fails or finds nothing, completeTag stays false and no broadcast is sent.
     */
    private void operDB(int res) {
        openDB();//打开数据库
        List<Communication> msg = null;
        try { //查询已存在数据
            msg = mDBDao.queryCommDataListByID(mRowID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg != null) {
            if (msg.size() != 0) {
                int id = msg.get(0).getId();
                completeTag = true;
                try {
                    mDBDao.updateMsgStatus(id, res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ProjectConstants.BroadCastAction.UPDATE_STATUS));
            }
        }
        closeDB();
    }
}
