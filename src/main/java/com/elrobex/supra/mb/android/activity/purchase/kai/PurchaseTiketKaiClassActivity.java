/*
 * Lists the subclasses of a chosen train and queries the fare for the one the user taps. The Train
 * in the "class" extra carries the subclass JSON in its arrival field and the departure and
 * arrival date-times in its origin and destination fields. onCreate reads these, shows the times
 * and builds the list from the JSON, which is why the list is loaded only after the extras are
 * read. A tap on an available subclass sends a fare inquiry, and a valid response opens the detail
 * screen with the two times as HH:mm.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioTicketActivity;
import com.elrobex.supra.mb.android.model.ClassTrain;
import com.elrobex.supra.mb.android.model.Train;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PurchaseTiketKaiClassActivity extends BasePortfolioTicketActivity implements View.OnClickListener, ResultCallback {

    /**
     * Static fields, so every instance and any other class sees the values written by the latest
     * onCreate.
     */
    public static String  subclassJson,adultCount,childCount,infantCount;

    /**
     * Rebuilt from scratch on each tap of an available subclass.
     */
    JSONObject fareRequest;
    private List classList;
    private ListView listView;

    private Train selectedTrain;

    /**
     * Parsed in onCreate and read again in onResult to pass HH:mm times to the next screen.
     */
    Date departureDate = null, arrivalDate = null;
    TextView departureText;
    TextView arrivalText;

    String originCode, destinationCode, originName, destinationName, accountNumber;

    private String resultJson;
    /**
     * Builds one ClassTrain per subclassList entry, with the index as id, subclass as name,
     * adultFare as code, available as category and strClass as description. A JSON error is
     * logged, and entries added before it stay in the list.
     */
    private void loadClassTrains() {
        classList = new ArrayList();
        // When resultJson equals this exact error body, the list stays empty.
        if("{\"errorCode\":\"IB-0002\"}".equals(resultJson)){
            return;
        }

        JSONObject jObject = null;
        try
        {
            jObject = new JSONObject(subclassJson);
            // subclassList is read as text and parsed again as an array, which accepts either an
            // array value or a string holding one.
            JSONArray jArray = new JSONArray(jObject.getString("subclassList"));
            for (int i = 0; i < jArray.length(); i++) {
                ClassTrain b = new ClassTrain();
                b.setId((long) i);
                b.setName(jArray.getJSONObject(i).getString("subclass"));
                b.setCode(jArray.getJSONObject(i).getString("adultFare"));
                b.setCategory(jArray.getJSONObject(i).getString("available"));
                b.setDescription(jArray.getJSONObject(i).getString("strClass"));
                classList.add(b);
            }
        }
        catch (JSONException e)
        {
            Log.e("JSONException", e.getMessage());
        }
    }
    @Override
    public final void onResult(Object... params) {


        String result = (String) params[0];

        boolean valid = AppUtil.isValidResponse(result,this);

        if (valid) {
            Intent i = new Intent(this, PurchaseTiketKaiDetailActivity.class);
            // The pattern "##00" pads to two digits, so 7 becomes "07" and 15 stays "15".
            NumberFormat formatter = new DecimalFormat("##00");
            i.putExtra("result", result);
            i.putExtra("portfolio",portfolio);
            i.putExtra("jamBerangkat",formatter.format(departureDate.getHours())+":"+formatter.format(departureDate.getMinutes()));
            i.putExtra("jamTiba",formatter.format(arrivalDate.getHours())+":"+formatter.format(arrivalDate.getMinutes()));
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener is treated as a back press.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header text is set after the base setup has created headerText.
        headerText.setText(R.string.label_customerNumber);
        // If the base setup has already ended the activity, the screen is left unbuilt.
        if (isFinishing()) return;

        TextView textView = (TextView) findViewById(R.id.headertext);
        textView.setText(getString(R.string.header_kai_kelas));

        // The top input block, the submit button and the next label are hidden, leaving only the
        // train summary and the list.
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.mainTopLayout1);
        linearLayout.setVisibility(View.GONE);


        final Button submit = (Button) findViewById(R.id.submitBtn);
        submit.setVisibility(View.GONE);

        final TextView nextButton = (TextView) findViewById(R.id.nexttext);
        nextButton.setVisibility(View.GONE);
        TextView tx = (TextView)layout.findViewById(R.id.bottomtext);

        Bundle extras = getIntent().getExtras();

        selectedTrain = (Train)extras.get("class");
        // The subclass JSON travels in the train's arrival field; loadClassTrains reads it from
        // here.
        subclassJson = selectedTrain.getArrival();

        accountNumber = extras.getString("accountNumber");
        originCode = extras.getString("originCode");
        destinationCode = extras.getString("destinationCode");
        originName = extras.getString("originName");
        destinationName = extras.getString("destinationName");
        // Counts arrive as strings and are parsed only when a fare request is built.
        adultCount = extras.getString("adult");
        childCount = extras.getString("child");
        infantCount = extras.getString("infant");

        if (selectedTrain != null) {
            TextView trainCode = (TextView) layout.findViewById(R.id.icon_train);
            trainCode.setText(selectedTrain.getCode());

            TextView trainNumber = (TextView) layout.findViewById(R.id.trainNumberValText);

            departureText = (TextView) layout.findViewById(R.id.tanggalValText);
            arrivalText = (TextView) layout.findViewById(R.id.tanggalValText1);

            if (trainNumber != null)
                trainNumber.setText(selectedTrain.getName());

            if (departureText != null) {

                // The origin and destination fields use the same numeric-month pattern. A parse
                // failure is only printed, and the dates keep their earlier values.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                try {
                    departureDate = formatter.parse(selectedTrain.getOrigin());
                    arrivalDate = formatter.parse(selectedTrain.getDestination());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                NumberFormat formatter1 = new DecimalFormat("##00");
                // The departure time gets a trailing "-" so the two labels read as a range, for
                // example "08:05-" followed by "12:40".
                departureText.setText(formatter1.format(departureDate.getHours()) + ":"
                        + formatter1.format(departureDate.getMinutes()) + "-");
                arrivalText.setText(formatter1.format(arrivalDate.getHours()) + ":"
                        + formatter1.format(arrivalDate.getMinutes()));
            }
        }

        // Runs after subclassJson has been assigned from the intent above.
        loadClassTrains();

        listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.menu_list_sparator));
        listView.setDividerHeight(2);
        // The adapter gets this activity both as its context and as its click listener.
        setListAdapter(new TrainClassAdapter(this, this, classList));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ClassTrain subclass = (ClassTrain)classList.get(position);
        // An available value of "0" shows the sold-out message instead of querying a fare.
        if (subclass.getCategory().equals("0")) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Message")
                    .setMessage("Tiket Habis")
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();
        } else {
            StringBuffer encoded = new StringBuffer();
            // seat class code: E = executive, K = economy, B = business
            String subclassClass = subclass.getDescription().equals("Eksekutif") ? "E" : (subclass.getDescription().equals("Ekonomi") ? "K" : "B");
            try {
                // Any description other than the two checked maps to "B".
                fareRequest = new JSONObject();
                fareRequest.put("originCode", originCode);
                fareRequest.put("originName", originName);
                fareRequest.put("destinationCode", destinationCode);
                fareRequest.put("destinationName", destinationName);
                fareRequest.put("seatClass", subclassClass);
                fareRequest.put("subclass", subclass.getName());

                fareRequest.put("departureDate", selectedTrain.getOrigin());
                fareRequest.put("arrivalDate", selectedTrain.getDestination());
                fareRequest.put("transactionType", "K2");
                // Only the adult and infant counts are sent. Integer.parseInt throws on a null or
                // non-numeric extra, and this try block does not catch that.
                fareRequest.put("adult", Integer.parseInt(this.adultCount));
                fareRequest.put("infant", Integer.parseInt(this.infantCount));
                fareRequest.put("accountNumber", accountNumber);
                fareRequest.put("trainName", selectedTrain.getCode());
                fareRequest.put("trainNumber", selectedTrain.getName());

                // The whole fare request is URL-encoded into the json query parameter.
                encoded.append("https://ebanking.example/ib/rest/train/inquiryFare?json=");
                encoded.append(URLEncoder.encode(fareRequest.toString(), "UTF-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Mode 0 fetch; the response comes back through onResult.
            new JsonFetchTask(this,  this).execute(encoded.toString(), 0);
        }
    }

}
