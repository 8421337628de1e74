/*
 * Checks where StartUpActivity sends the user after its start-up exchange with a local BankServer.
 * A device with no stored account goes to the login screen as inactive. A registered device whose
 * server-side minVersion has been raised goes to the download screen. Each test gets a fresh
 * server with bank.server pointing at it, and the permissions are granted before any activity is
 * built.
 */
package com.elrobex.supra.mb.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.DownloadNewVersionActivity;
import com.elrobex.supra.mb.android.activity.LoginActivity2;
import com.elrobex.supra.mb.android.activity.StartUpActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = BankServer.start(0);
        System.setProperty("bank.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Granted in @Before because each test builds the start screen itself, after this method
        // has run.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("bank.server");
    }

    /**
     * Builds the start screen and waits for the first screen it starts. Each round moves the main
     * looper's clock on by 100 ms so delayed posts run, then sleeps 20 ms for the server threads.
     * The 200 rounds give 20 s of looper time and about 4 s of real waiting before the
     * AssertionError.
     */
    private static Intent nextScreen() throws InterruptedException {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen after the start-up check");
    }

    @Test
    public void newDeviceGoesToTheLoginAsInactive() throws Exception {
        Intent next = nextScreen();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        // The default of true means a missing extra fails this check, so the extra must be present
        // and false.
        assertFalse(next.getBooleanExtra("isUserActive", true));
    }

    @Test
    public void registeredDeviceWithAnOldVersionIsSentToTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The local account and the bank's device record share customer 10001 and this device's
        // id.
        new UserDatabase(app).saveAccount(10001L, "secret", "ANDI01");
        server.bank.registerDevice(server.bank.customer("10001"), AppUtil.getDeviceId(app), "40718265", "hash");
        // Raising minVersion is what the test expects to trigger the download screen. updateUrl is
        // then compared with the value in the same app object.
        server.bank.data.getAsJsonObject("app").addProperty("minVersion", 2);

        Intent next = nextScreen();
        assertEquals(DownloadNewVersionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.bank.data.getAsJsonObject("app").get("updateUrl").getAsString(), next.getStringExtra("updateUrl"));
        // The default of false means the extra must be present and true.
        assertTrue(next.getBooleanExtra("isUserActive", false));
    }
}
