/*
 * Exercises three shared pieces of the app under Robolectric. AppUtil.isValidResponse either
 * passes a reply through or turns an errorCode into a dialog or a new screen. RestTask posts a
 * form to the local BankServer and hands the body, or an error JSON, to a callback.
 * TransactionReceiptActivity lists key/value rows and shares a picture. Each test builds its own
 * activity. The server test points the JVM-wide bank.server property at a fresh BankServer and
 * clears it afterwards, so it does not reach later tests.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.ConnectionErrorActivity;
import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * Fixture for any screen that expects a PortfolioView extra. The checks below only need it to
     * be present, not any of its values.
     */
    private static PortfolioView portfolio() {
        PortfolioView p = new PortfolioView();
        p.setPortfolioId("T");
        p.setName("Tabungan");
        p.setType("0011000001");
        p.setBalance("15.250.000,00");
        p.setCurrency("IDR");
        return p;
    }

    @Test
    public void responseChecksPassDataAndShowErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replies without an errorCode pass, whether they are a JSON object or an array.
        assertTrue(AppUtil.isValidResponse("{\"name\":\"x\"}", activity));
        assertTrue(AppUtil.isValidResponse("[{\"id\":1}]", activity));

        // An errorCode that comes with fullMessage fails the check and is shown as a dialog. Its
        // text is read from the standard android.R.id.message view of that dialog.
        assertFalse(AppUtil.isValidResponse("{\"errorCode\":\"IB-0101\",\"fullMessage\":\"PIN salah\"}", activity));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("PIN salah", message.getText().toString());

        // With no fullMessage, this code is expected to start ConnectionErrorActivity instead of
        // showing a dialog.
        assertFalse(AppUtil.isValidResponse("{\"errorCode\":\"IB-0000\"}", activity));
        // getNextStartedActivity removes the intent it returns. So this read sees the
        // connection-error start, and the later read sees the failure start. This also proves that
        // the dialog case above started no screen.
        assertEquals(ConnectionErrorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The overload that takes a portfolio sends the error to TransactionFailedActivity, with
        // the message and the portfolio as extras.
        assertFalse(AppUtil.isValidResponse("{\"errorCode\":\"IB-0300\",\"fullMessage\":\"Saldo tidak cukup\"}", activity, portfolio()));
        Intent failed = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("Saldo tidak cukup", failed.getStringExtra("message"));
        assertNotNull(failed.getParcelableExtra("portfolio"));
    }

    /**
     * Starts a RestTask that posts customerId=10001 and waits for its callback. Each round idles
     * the main looper so the callback can run, then sleeps 25 ms, for up to 200 rounds (about 5 s
     * of sleep). If nothing arrived, results.get(0) throws IndexOutOfBoundsException and the test
     * fails.
     */
    private static String run(Activity activity, String url) throws Exception {
        final List<String> results = new ArrayList<>();
        List<BasicNameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("customerId", "10001"));
        // The callback takes its first parameter as the reply body.
        new RestTask(activity, params -> results.add((String) params[0])).execute(url, 2, new UrlEncodedFormEntity(form, "UTF-8"));
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return results.get(0);
    }

    @Test
    public void restTaskPostsTheFormAndMapsEmptyAndLostConnections() throws Exception {
        // Port 0 lets BankServer choose a free port; baseUrl() then carries the real port into
        // bank.server.
        BankServer server = BankServer.start(0);
        System.setProperty("bank.server", server.baseUrl());
        try {
            // The echo handler proves the form field arrived: customerId 10001 comes back as
            // {"customerId":"10001"}. The test expects the request to reach the server named by
            // bank.server, whatever host the URL carries.
            server.on("test/echo", params -> "{\"customerId\":\"" + params.get("customerId") + "\"}");
            server.on("test/empty", params -> "[]");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertEquals("{\"customerId\":\"10001\"}", run(activity, "https://bank.example/ib/rest/test/echo"));
            // An empty array from the server is expected to become the IB-0002 error JSON rather
            // than be passed on.
            assertEquals("{\"errorCode\":\"IB-0002\"}", run(activity, "https://bank.example/ib/rest/test/empty"));
            // After the server stops, the same call must report the failed connection as IB-0000,
            // the code that isValidResponse sends to ConnectionErrorActivity.
            server.stop();
            assertEquals("{\"errorCode\":\"IB-0000\"}", run(activity, "https://bank.example/ib/rest/test/echo"));
        } finally {
            // Cleared in finally, so later tests never resolve requests to this server.
            System.clearProperty("bank.server");
        }
    }

    @Test
    public void transactionReceiptShowsTheRowsAndSharesAPicture() {
        // rest_result is a JSON array of rows with key, value and color, in the form the receipt
        // screen reads.
        Intent intent = new Intent().putExtra("portfolio", portfolio()).putExtra("rest_result",
                "[{\"key\":\"Transaksi\",\"value\":\"Pembayaran PLN\",\"color\":\"333333\"},"
                + "{\"key\":\"Total\",\"value\":\"IDR 252.500,00\",\"color\":\"000000\"}]");
        TransactionReceiptActivity receipt = Robolectric.buildActivity(TransactionReceiptActivity.class, intent).setup().get();
        // texts walks the whole window, so the check holds wherever the rows are laid out.
        String shown = texts(receipt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Pembayaran PLN") && shown.contains("IDR 252.500,00"));

        // The share button starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        receipt.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(receipt).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture Uri must name the app package as its authority and point at a .jpg file.
        assertEquals("com.elrobex.supra.mb.android", picture.getAuthority());
        assertTrue(picture.getPath().endsWith(".jpg"));
    }

}
