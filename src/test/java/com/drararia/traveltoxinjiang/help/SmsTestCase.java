package com.drararia.traveltoxinjiang.help;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.fragment.HelpHomeFragment;
import com.drararia.traveltoxinjiang.help.service.BluetoothManager;
import com.drararia.traveltoxinjiang.help.service.CommManage;
import com.drararia.traveltoxinjiang.help.service.Communication;
import com.drararia.traveltoxinjiang.help.service.MsgService;
import com.drararia.traveltoxinjiang.help.service.MyDBDao;
import com.drararia.traveltoxinjiang.help.service.SysParam;
import com.drararia.traveltoxinjiang.help.service.SysService;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import terminal.TerminalDevice;

/**
 * Short-message tests: the stand-in terminal paired and linked through help home's auto-connect,
 * SysService and MsgService running as MainActivity starts them.
 */
public abstract class SmsTestCase extends PortalTestCase {

    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected TerminalDevice mTerminal;
    protected AppBaseActivity mHome;
    private final List<ActivityController<AppBaseActivity>> mActivities = new ArrayList<>();
    private ServiceController<MsgService> mMsgService;
    private SysService mSysService;

    @Before
    public void linkTerminal() {
        endHelpProcess();
        mTerminal = new TerminalDevice("BD-T1", ADDRESS, 654321, 87, 3, 43.825, 87.6167, 800.5, 10.0);
        mTerminal.pair();
        mSysService = serveSysServiceBinder();
        mMsgService = Robolectric.buildService(MsgService.class).create();
        CacheUtil.savePrefs(context(), "com.drararia.EXTRA_ADDRESS", ADDRESS);
        mHome = start(AppBaseActivity.getIntentWithFragment(context(), HelpHomeFragment.class));
        // the status poll asks for BSI at most once in 3 s of wall time
        TextView status = (TextView) mHome.findViewById(R.id.service_status);
        for (int i = 0; i < 20 && !"设备已连接!".equals(status.getText().toString()); i++) {
            pass(1);
        }
    }

    @After
    public void unlinkTerminal() throws InterruptedException {
        for (ActivityController<AppBaseActivity> controller : mActivities) {
            controller.destroy();
        }
        mMsgService.destroy();
        mTerminal.powerOff();
        settle();
        mSysService.onDestroy();
        endHelpProcess();
    }

    /**
     * Ends the help singletons as the end of the process would (a test's looper reset stops their
     * timers, so none can be reused). CommManage's send thread goes first: it asks SysParam for its
     * instance, and one made on that thread fails.
     */
    private static void endHelpProcess() {
        CommManage.getInstance();
        settle();
        CommManage.getInstance().destroy();
        settle();
        SysParam.getInstance().release();
        BluetoothManager.getInstance().destroy();
        BluetoothManager.isInit = false;
    }

    /** Starts the container activity with the intent, as the app's startActivity would. */
    protected AppBaseActivity start(Intent intent) {
        ActivityController<AppBaseActivity> controller = Robolectric.buildActivity(AppBaseActivity.class, intent).setup();
        mActivities.add(controller);
        settle();
        return controller.get();
    }

    /** Follows the activity that the given one started last. */
    protected AppBaseActivity follow(AppBaseActivity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Lets the given seconds of looper time pass, one at a time. */
    protected static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
    }

    /** Waits, as a person would, until the send button reads "发送" (the next send slot). */
    protected static void waitForSlot(TextView sendButton) {
        for (int i = 0; i < 70 && !"发送".equals(sendButton.getText().toString()); i++) {
            pass(1);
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

    /** The chat row views as laid out now. */
    protected static List<View> rows(AppBaseActivity chat, int listId) {
        ListView list = (ListView) chat.findViewById(listId);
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
