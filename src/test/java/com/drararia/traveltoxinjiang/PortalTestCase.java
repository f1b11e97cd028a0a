package com.drararia.traveltoxinjiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.concurrent.ThreadPoolExecutor;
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
        // The app's requests run on AsyncTask's pool; a slow machine gets up to 10 s for them.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 25 || i < 500 && requests.getActiveCount() + requests.getQueue().size() > 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Follows the activity that from started last into its container activity, as Android would. */
    protected static AppBaseActivity follow(Activity from) {
        AppBaseActivity activity = Robolectric.buildActivity(AppBaseActivity.class, started(from)).setup().get();
        settle();
        return activity;
    }

    /** The intent of the activity that the given one started last. */
    protected static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started");
        }
        return intent;
    }

    /** The fragment that the container activity shows. */
    protected static Fragment shown(AppBaseActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Taps the view as a finger would (the touch goes to it or to its nearest clickable parent), a second after the last tap. */
    protected static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        settle();
    }

    /** Types keyword into the search page's field and taps search. */
    protected static void search(AppBaseActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(keyword);
        tap(activity.findViewById(R.id.search_btn));
    }

    /** Searches for keyword from the page's search icon, as a user would, and follows into the results. */
    protected static AppBaseActivity searchFrom(AppBaseActivity page, String keyword) {
        tap(withIcon(page.getWindow().getDecorView(), R.drawable.black_search_nav));
        AppBaseActivity search = follow(page);
        search(search, keyword);
        return follow(search);
    }

    /** The first view under root that shows exactly text, or null. */
    protected static TextView withText(View root, String text) {
        return (TextView) first(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view under root that shows the drawable beside its text (a navigation bar item), or null. */
    protected static TextView withIcon(View root, int drawableRes) {
        return (TextView) first(root, view -> view instanceof TextView && ((TextView) view).getCompoundDrawables()[0] != null
                && shadowOf(((TextView) view).getCompoundDrawables()[0]).getCreatedFromResId() == drawableRes);
    }

    /** The first view under root, depth first, that matches, or null. */
    private static View first(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list under root that shows a row with text. */
    protected static ListView listWith(View root, String text) {
        View view = withText(root, text);
        while (!(view instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ListView) view;
    }

    /** Taps the row of the list that shows text, scrolling the list down to it if need be. */
    protected static void tapRow(ListView list, String text) {
        for (int scrolled = list.getFirstVisiblePosition(); scrolled < list.getCount(); scrolled++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
            }
            list.setSelection(scrolled + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the list to its end, as often as new rows keep coming. */
    protected static void scrollToEnd(ListView list) {
        int count;
        do {
            count = list.getCount();
            list.setSelection(count - 1);
            settle();
        } while (list.getCount() != count);
    }

    /** The text of the latest alert (Run.alert shows it as a toast with its own text view). */
    protected static String alertText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The address that the web view of the activity loaded last. */
    protected static String loadedUrl(Activity activity) {
        return shadowOf((WebView) first(activity.getWindow().getDecorView(), view -> view instanceof WebView)).getLastLoadedUrl();
    }

    /** The row of a RecyclerView that comes that many rows after the row holding view. */
    protected static View rowAfter(View view, int rows) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ViewGroup list = (ViewGroup) view.getParent();
        return list.getChildAt(list.indexOfChild(view) + rows);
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
