package com.drararia.traveltoxinjiang.help;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.fragment.HelpHomeFragment;
import com.drararia.traveltoxinjiang.help.service.Communication;
import com.drararia.traveltoxinjiang.help.service.MsgService;
import com.drararia.traveltoxinjiang.help.service.MyDBDao;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.CacheUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Short messages: help home linked to the stand-in terminal by its auto-connect, with SysService
 * and MsgService running as MainActivity starts them.
 */
public abstract class SmsTestCase extends TerminalTestCase {

    protected AppBaseActivity mHome;

    @Before
    public void openLinkedHelpHome() {
        pairTerminal(3);
        serveSysServiceBinder();
        Robolectric.buildService(MsgService.class).create();
        CacheUtil.savePrefs(context(), "com.drararia.EXTRA_ADDRESS", ADDRESS);
        mHome = open(HelpHomeFragment.class, null);
        TextView status = (TextView) mHome.findViewById(R.id.service_status);
        for (int i = 0; i < 20 && !"设备已连接!".equals(status.getText().toString()); i++) {
            passSeconds(1);
        }
    }

    /** Waits, as a person would, until the send button reads "发送" (the next send slot). */
    protected static void waitForSlot(TextView sendButton) {
        for (int i = 0; i < 70 && !"发送".equals(sendButton.getText().toString()); i++) {
            passSeconds(1);
        }
    }

    /** The stored conversation with the number, oldest first (null when there is none). */
    protected static List<Communication> stored(String receiveId) {
        MyDBDao dao = new MyDBDao(context());
        dao.openDataBase();
        try {
            return dao.queryAllCommDataListByReceiveId(receiveId);
        } finally {
            dao.closeDataBase();
        }
    }

    /** The list's row views as laid out now. */
    protected static List<View> rows(AppBaseActivity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
