// The start: opens the app's LAUNCHER activity in Robolectric (its host here) against the stand-in
// bank server, writes a PNG of each screen it reaches and prints the screen's visible texts.
// Not a test suite. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.StartUpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BankServer server = BankServer.start(0);
        System.setProperty("bank.server", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            show(activity, "1-welcome");
            // The device user grants the permissions the app asks for.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            // Every entry of granted is 0, which is Android's PackageManager.PERMISSION_GRANTED,
            // so the activity sees each asked permission as granted. Request code 0 is passed
            // whatever code the app used when asking, and the code Robolectric recorded with the
            // request is not read, whereas Android hands back the app's own code.
            activity.onRequestPermissionsResult(0, asked, granted);
            Intent next = waitForNext(activity);
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(screen, next).setup().get(), "2-" + screen.getSimpleName());
        } finally {
            server.stop();
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The permission request is an intent of the system's, not a screen of the app.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new IllegalStateException("the start-up check did not answer");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + "): " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
