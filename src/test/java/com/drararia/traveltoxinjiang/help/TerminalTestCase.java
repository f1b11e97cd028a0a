package com.drararia.traveltoxinjiang.help;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.help.service.BluetoothManager;
import com.drararia.traveltoxinjiang.help.service.CommManage;
import com.drararia.traveltoxinjiang.help.service.GlobalFunc;
import com.drararia.traveltoxinjiang.help.service.MsgHandler;
import com.drararia.traveltoxinjiang.help.service.RnssManage;
import com.drararia.traveltoxinjiang.help.service.SatManage;
import com.drararia.traveltoxinjiang.help.service.SetParam;
import com.drararia.traveltoxinjiang.help.service.SysParam;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import terminal.TerminalDevice;

/**
 * Runs the help feature against the stand-in BeiDou terminal. The device stack times its polls and
 * its watchdog with System.currentTimeMillis: instrumenting its package puts that on Robolectric's
 * clock, with the stack's timers.
 */
@Config(instrumentedPackages = "com.drararia.traveltoxinjiang.help.service")
public abstract class TerminalTestCase extends PortalTestCase {

    protected static final int CARD_ID = 654321;
    protected static final String ADDRESS = "00:11:22:33:44:55";

    protected TerminalDevice mTerminal;

    /**
     * Robolectric keeps static fields from test to test but empties the main looper, and with it the
     * timers of the app's device singletons: each test starts with the stack of a new process.
     */
    @Before
    public void newDeviceStack() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals(CommManage.class.getName() + "$SendThread")
                    && thread.getClass().getClassLoader() == CommManage.class.getClassLoader()) {
                CommManage.getInstance().destroy();
                thread.join();
            }
        }
        clear(CommManage.class, "mManage");
        clear(SysParam.class, "m_sysParam");
        clear(SatManage.class, "mManage");
        clear(RnssManage.class, "mInstance");
        clear(BluetoothManager.class, "mInstance");
        clear(MsgHandler.class, "mHandler");
        clear(SetParam.class, "mInstance");
        clear(GlobalFunc.class, "mNotifyRdss", "mNotifyRnss", "mLastRdssConnected", "mLastRdssCanUse",
                "mLastRnssConnected", "mLastRnssCanUse");
        BluetoothManager.isInit = false;
    }

    @After
    public void powerOffTerminal() throws InterruptedException {
        if (mTerminal != null) {
            BluetoothManager.getInstance().disconnectBlue();
            mTerminal.powerOff();
        }
    }

    /** Pairs and powers on a terminal with card CARD_ID, 87 % battery, at 43°49′30″ N 87°37′30″ E, 800 m. */
    protected TerminalDevice pairTerminal(int beamPower) {
        mTerminal = new TerminalDevice("BD-T1", ADDRESS, CARD_ID, 87, beamPower, 43.825, 87.625, 800.5, 10.0);
        mTerminal.pair();
        return mTerminal;
    }

    /** Moves the clock on in 1 s steps, letting the link and the main looper run after each. */
    protected static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
    }

    private static void clear(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
