/*
 * Lets the user pick a start and end date for an account's transactions, checks the range, posts
 * the request and hands the reply to MutasiRekeningSummaryActivity2. Clicks on either date label
 * or button open managed DatePickerDialogs through showDialog and onCreateDialog.
 * FromDateSetListener and ToDateSetListener write each choice back into the shared date fields and
 * Calendars. On submit, onClick validates those Calendars and starts a RestTask, whose response
 * comes back through onResult, which builds the summary intent and the period label.
 */
package com.elrobex.supra.mb.android.activity.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MutasiRekeningActivity extends BasePortfolioNoListActivity implements View.OnClickListener, ResultCallback {
    TextView fromDateView;
    TextView toDateView;
    Calendar fromCalendar;
    Calendar toCalendar;
    private Button submitButton;
    private Button fromDateButton;
    private Button toDateButton;
    int fromYear;
    int fromMonth;
    int fromDay;
    int toYear;
    int toMonth;
    int toDay;
    /**
     * Field initializers run before the constructor body, so the listeners are built while the
     * Calendars are still null; they only read them later, when a date is set.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener = new FromDateSetListener(this);
    private DatePickerDialog.OnDateSetListener toDateListener = new ToDateSetListener(this);

    public MutasiRekeningActivity() {
        super();
        // Both Calendars start at the current moment and the listeners change only their dates, so
        // the day counts in onClick compare values with nearly the same time of day.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
    }

    static void updateDateView(TextView textview, Calendar Calendar) {
        textview.setText(DateFormatUtil.getDateFormat("dd-MMM-yyyy").format(Calendar.getTime()));
    }

    @Override
    public final void onResult(Object... params) {

        String restResult = (String) params[0];

        // Nothing happens unless AppUtil.isValidResponse accepts the raw response text passed as
        // params[0].
        if (AppUtil.isValidResponse(restResult, this)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String fromDate = dateFormat.format(this.fromCalendar.getTime());
            String toDate = dateFormat.format(toCalendar.getTime());

            Intent intent = new Intent(this, MutasiRekeningSummaryActivity2.class);
            intent.putExtra("rest_result", restResult);
            intent.putExtra("portfolio", portfolio);
            // When both dates format to the same dd-MMM-yyyy text, the period is that one date;
            // otherwise it is the start and end text joined by " s/d ".
            if (fromDate.equals(toDate)) {
                intent.putExtra("periode", fromDate);
            } else {
                intent.putExtra("periode", fromDate + " s/d " + toDate);
            }
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids 0 and 1 select the start and end dialogs in onCreateDialog.
        if (v.getId() == R.id.fromDateDisplay || (v.getId() == R.id.pickFromDate)) {
            showDialog(0);

        } else if (v.getId() == R.id.toDateDisplay || (v.getId() == R.id.pickToDate)) {
            showDialog(1);

        } else if (v.getId() == R.id.submitBtn) {

            // Each failed check shows an alert and returns, so no request is sent.
            if (toCalendar.before(fromCalendar)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Pesan");
                builder.setMessage(getString(R.string.error_tanggalAwalTanggalAkhir)).setNeutralButton("Tutup",
                        null).show();
                return;
            }

            if (!DateFormatUtil.isValidEndDate(toCalendar)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Pesan");
                builder.setMessage(getString(R.string.error_tanggalSampai)).setNeutralButton("Tutup", null).show();
                return;
            }

            final Calendar fromDate = fromCalendar;
            final Calendar currentDate = Calendar.getInstance();
            final long diff = currentDate.getTimeInMillis() - fromDate.getTimeInMillis();
            // Whole days between now and the start date, truncated; 86,400,000 ms per day still
            // fits in an int. A start 94 days back gives 94 and is refused, while 93 days and some
            // hours gives 93 and passes.
            final long days = diff / (1000 * 60 * 60 * 24);
            // check max date to subtract from fromDate is 3 months back
            if (days > 93L) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Pesan");
                builder.setMessage(getString(R.string.error_maxTanggal)).setNeutralButton(getString(R.string.button_tutup), null).show();
                return;
            }
            // check that the range between both dates is at most 7 days
            final Calendar fromDate1 = fromCalendar;
            final Calendar currentDate1 = toCalendar;
            final long diff1 = currentDate1.getTimeInMillis() - fromDate1.getTimeInMillis();
            // The same truncation is applied to end minus start. Because toCalendar was created a
            // few milliseconds after fromCalendar, a start on the 1st and an end on the 8th gives
            // 7 and passes, while an end on the 9th gives 8 and is refused.
            final long days1 = diff1 / (1000 * 60 * 60 * 24);
            if (days1 > 7L) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Pesan");
                builder.setMessage(getString(R.string.error_rangeTanggal)).setNeutralButton(getString(R.string.button_tutup), null).show();
                return;
            }
            // customerId, sessionId and portfolio are not declared in this class and come from the
            // base activity; the JSON body repeats the customer id and adds the account number.
            JSONObject json = new JSONObject();
            try {
                json.put("customerId", customerId);
                json.put("accountNumber", portfolio.getAccountNumber());

                // Dates are sent in the "dd MM yyyy HH:mm:ss" pattern, so the time of day the
                // Calendars carry is included.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                // requestTime holds the device id from AppUtil.getDeviceId and is sent as
                // deviceId.
                String requestTime = AppUtil.getDeviceId(this);

                StringBuilder uri = new StringBuilder();
                uri.append("https://bank.example/ib/rest/account/statementPost");

                List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                postParameters.add(new BasicNameValuePair("sessionId", sessionId));
                postParameters.add(new BasicNameValuePair("deviceId", requestTime));
                postParameters.add(new BasicNameValuePair("startDate", formatter.format(fromCalendar.getTime())));
                postParameters.add(new BasicNameValuePair("endDate", formatter.format(toCalendar.getTime())));
                postParameters.add(new BasicNameValuePair("json", json.toString()));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParameters, "UTF-8");
                // The activity is passed to RestTask twice; the reply reaches onResult above,
                // which opens the summary screen only for a valid response.
                final RestTask getStatementTask = new RestTask(this, this);
                getStatementTask.execute(uri.toString(), Integer.valueOf(2), entity);
            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add Form ke linearview Main
        LinearLayout temp = (LinearLayout) findViewById(R.id.linearLayoutMain);
        // The page is inflated without a parent and then added to linearLayoutMain from the base
        // layout.
        View view = getLayoutInflater().inflate(R.layout.mutasi_rekening_page, null);

        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_mutasiRekening));

        temp.addView(view);

        // Views of the inflated page are looked up only after addView, since the activity's
        // findViewById searches the attached window hierarchy.
        TextView infoTextView = (TextView) findViewById(R.id.infoMutasiText);
        infoTextView.setText("CATATAN: - Mutasi rekening maksimal 3 bulan yang lalu \n  - Range Periode Mutasi adalah 7 hari");

        // Capture our button from layout
        fromDateView = (TextView) findViewById(R.id.fromDateDisplay);
        toDateView = (TextView) findViewById(R.id.toDateDisplay);
        fromDateButton = (Button) findViewById(R.id.pickFromDate);
        toDateButton = (Button) findViewById(R.id.pickToDate);
        // Get a reference to the Button View in the layout
        submitButton = (Button) findViewById(R.id.submitBtn);
        // Listen for button clicks
        submitButton.setOnClickListener(this);
        // Get a reference to the Button View in the layout
        Button backButton = (Button) findViewById(R.id.backBtn);
        // Listen for button clicks
        backButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);

        // get the current date
        fromYear = fromCalendar.get(Calendar.YEAR);
        // All six date parts start from fromCalendar, so both dialogs first open on today's date.
        toYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        toMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // display the current date
        updateDateView(fromDateView, fromCalendar);
        updateDateView(toDateView, toCalendar);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // With showDialog, Android calls this only the first time each id is shown and
                // reuses that dialog afterwards, so these fields set only its first date.
                return new DatePickerDialog(this, fromDateListener, fromYear, fromMonth, fromDay);
            case 1:
                return new DatePickerDialog(this, toDateListener, toYear, toMonth, toDay);
        }
        return null;
    }
}
