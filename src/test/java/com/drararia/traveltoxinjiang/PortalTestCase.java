package com.drararia.traveltoxinjiang;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.drararia.traveltoxinjiang.help.service.SysService;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Runs a test class against the stand-in portal server, with the app's settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {

    protected static PortalServer sServer;
    protected static String sBaseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new PortalServer();
        sBaseUrl = sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void pointApp() {
        PortalServer.pointApp(context(), sBaseUrl);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the app's requests and the main looper run until both are quiet. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Android hands SysService's binder to a bind by its action; Robolectric's bindService is told the same. */
    protected static SysService serveSysServiceBinder() {
        Intent bind = new Intent("com.gx.bdservice.IRemoteService").setPackage(context().getPackageName());
        SysService service = Robolectric.buildService(SysService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(context(), SysService.class), service.onBind(bind));
        return service;
    }

    /** Opens a fragment in the container activity as the app does, with the given extras. */
    protected static AppBaseActivity open(Class<? extends Fragment> fragmentClass, Bundle extras) {
        Intent intent = AppBaseActivity.getIntentWithFragment(context(), fragmentClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<AppBaseActivity> controller = Robolectric.buildActivity(AppBaseActivity.class, intent).setup();
        settle();
        return controller.get();
    }
}
