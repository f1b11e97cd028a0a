package com.drararia.traveltoxinjiang;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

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

    /** Taps a view as a person would (only if it is shown and enabled), well after any earlier tap. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        if (view.isShown() && view.isEnabled()) {
            view.performClick();
        }
        settle();
    }

    /** Taps the text shown under root: the nearest view from it up that takes taps. */
    protected static void tapText(View root, CharSequence text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The first shown view under root (root included) that passes the test, or null. */
    protected static View findView(View root, Predicate<View> test) {
        if (root.isShown() && test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findView(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is text, or null. */
    protected static TextView findText(View root, CharSequence text) {
        return (TextView) findView(root, view -> view instanceof TextView
                && text.toString().equals(((TextView) view).getText().toString()));
    }

    /** The row of a RecyclerView that comes that many rows after the row holding view. */
    protected static View rowAfter(View view, int rows) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ViewGroup list = (ViewGroup) view.getParent();
        return list.getChildAt(list.indexOfChild(view) + rows);
    }

    /** The text of the latest Run.alert (a toast whose view is a TextView), or null. */
    protected static String alerted() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The fragment class that an intent from AppBaseActivity.getIntentWithFragment opens. */
    protected static String fragmentOf(Intent intent) {
        return intent.getStringExtra("com.lhx.library.EXTRA_FRAGMENT_CLASS");
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
