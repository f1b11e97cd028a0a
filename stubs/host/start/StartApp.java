/*
 * The start: runs the app on its host here, Robolectric standing in for the phone. It starts the
 * stand-in portal server (portal.PortalServer), points the app's settings at it, pairs the stand-in
 * BeiDou terminal (terminal.TerminalDevice) as a Bluetooth device, serves SysService's binder to
 * bindService as Android would, and launches the launcher activity, MainActivity. When the tab bar
 * has come from the server it prints the texts on the screen and writes a PNG of the window
 * (native graphics) to target/start.png. It is not a test; it runs only when asked:
 *   mvn -B -q test -Dtest=start.StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.MainActivity;
import com.drararia.traveltoxinjiang.help.service.SysService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;
import terminal.TerminalDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalServer server = new PortalServer();
        String baseUrl = server.start();
        Context context = RuntimeEnvironment.getApplication();
        PortalServer.pointApp(context, baseUrl);
        new TerminalDevice("BD-T1", "00:11:22:33:44:55", 425636, 85, 3, 43.825, 87.617, 800, 0).pair();

        // Android hands SysService's binder to a bind by its action; Robolectric's bindService is told the same.
        Intent bind = new Intent("com.gx.bdservice.IRemoteService").setPackage(context.getPackageName());
        SysService service = Robolectric.buildService(SysService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(context, SysService.class), service.onBind(bind));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab bar has come when the first tab's screen is in
        long deadline = System.currentTimeMillis() + 30000;
        while (activity.getSupportFragmentManager().getFragments().isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no tab bar from " + baseUrl);
            }
            settle();
        }
        // the first tab's own requests and images
        for (int i = 0; i < 3; i++) {
            settle();
        }

        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        System.out.println("Portal server " + baseUrl + "; on the screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }

        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
        server.stop();
    }

    /** Lets the app's requests and the main looper run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the TextViews that show on the screen, in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
