/*
 * Shows a booked train order and lets the user pay for it, cancel it or move to seat selection.
 * The order arrives as a JSON string in the "class" extra. onCreate parses it once to fill the
 * screen, and each click parses it again and adds its own transaction fields. Every button shares
 * one onClick, which picks the action by view id. It records the action in pendingAction before
 * starting a request, so the single onResult callback knows whether it is handling a payment, a
 * cancellation or a seat inquiry.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTiketKAIOrderDetailActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {

    /**
     * MPIN field; its text is checked for blank and for length before the payment request is sent.
     */
    EditText pinEdit;
    Button submitButton;
    Button changeSeatButton;
    RelativeLayout addPassengerLayout;

    String bookingCode;
    /**
     * Raw order JSON from the intent. Each click re-parses it, so fields added for one request
     * never carry over into the next.
     */
    String orderJson;
    /**
     * One of "post", "cancel" or "change". It is written just before a request starts and read in
     * onResult to choose how the response is handled.
     */
    String pendingAction;
    String gdsBookCode;
    /**
     * Static, so it holds the footer view of the most recently created instance; it is assigned in
     * onCreate.
     */
    public static TextView bottomText;
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("wantHome", "true");
        UserSession.getInstance().setVerified(true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place while the base class builds the
        // screen.
        setListName(getResources().getString(R.string.label_customerNumber));
        super.onCreate(savedInstanceState);
        // If the base setup has already ended the activity, none of the screen building below
        // runs.
        if (isFinishing()) return;

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(R.layout.purchase_kai_order_detail_page, null);
        TextView textView = (TextView) findViewById(R.id.headertext);
        textView.setText(getString(R.string.header_kai_order));
        linearLayoutMain.addView(content);

        // layout is the root view inherited from the base class; the footer text is looked up
        // there rather than in the inflated content.
        bottomText = (TextView) layout.findViewById(R.id.bottomtext);

        Bundle extras = getIntent().getExtras();
        // An intent with no extras makes getExtras return null, and this line then throws before
        // anything is shown.
        orderJson = extras.getString("class");

        // Dates come in as "dd MM yyyy HH:mm:ss" with a numeric month and are shown with the month
        // as a short name in the default locale. format1 parses them and format renders them.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        SimpleDateFormat format1 = new SimpleDateFormat("dd MM yyyy HH:mm:ss");

        // A missing key, an unparsable date or a non-numeric amount stops filling at that point.
        // The exception is only printed, so the screen keeps whatever was set before the failure.
        try {
            JSONObject jsonOrder = new JSONObject(orderJson);
            gdsBookCode = jsonOrder.getString("gdsBookCode");
            TextView orderKereta =(TextView)findViewById(R.id.noKaiValText);
            orderKereta.setText(jsonOrder.getString("trainName")+"/"+jsonOrder.getString("trainNumber"));
            TextView command = (TextView)findViewById(R.id.berangkat);
            command.setText(jsonOrder.getString("originName")+"("+jsonOrder.getString("originCode")+")");
            TextView commandorder = (TextView)findViewById(R.id.jamBerangkat);
            commandorder.setText(format.format(format1.parse(jsonOrder.getString("departureDate"))));
            TextView tiba = (TextView)findViewById(R.id.tiba);
            tiba.setText(jsonOrder.getString("destinationName")+"("+jsonOrder.getString("destinationCode")+")");
            TextView tibaorder = (TextView)findViewById(R.id.jamTiba);
            tibaorder.setText(format.format(format1.parse(jsonOrder.getString("arrivalDate"))));
            // One inflated row is added per passenger, in array order.
            JSONArray passengers = jsonOrder.getJSONArray("passengerList");
            LinearLayout passengerListLayout = (LinearLayout) findViewById(R.id.passenger_info_layout);
            for (int i = 0; i < passengers.length(); i++) {
                JSONObject passenger = passengers.getJSONObject(i);
                View passengerView = LayoutInflater.from(this).inflate(R.layout.info_penumpang_item_row, null);
                TextView passName = (TextView)passengerView.findViewById(R.id.name_value);
                passName.setText(passenger.getString("firstName")+" "+passenger.getString("lastName"));
                // Only type "A" passengers show an ID number; for other types the ID block keeps
                // the visibility defined in the row layout.
                if(passenger.getString("type").equals("A")){
                    passengerView.findViewById(R.id.id_layout).setVisibility(View.VISIBLE);
                    TextView id = (TextView)passengerView.findViewById(R.id.id_value);
                    id.setText(passenger.getString("idNumber"));
                }
                TextView passengerType = (TextView)passengerView.findViewById(R.id.passenger_type_value);
                // "A" shows the adult label and "C" the child label. Any other type, including
                // unexpected values, shows the infant label.
                passengerType.setText(passenger.getString("type").equals("A")? getString(R.string.label_adult): passenger.getString("type").equals("C") ? getString(R.string.label_child) :getString(R.string.label_infant));
                TextView seat = (TextView)passengerView.findViewById(R.id.seat_value);
                // Seat text is wagonCode-wagonNumber/rowcol. For example, wagonCode "EKS",
                // wagonNumber "1", row "5" and column "A" give "EKS-1/5A".
                seat.setText(passenger.getString("wagonCode")+"-"+passenger.getString("wagonNumber")+"/"+passenger.getString("seatRow")+passenger.getString("seatCol"));
                passengerListLayout.addView(passengerView);
            }
            TextView totalPenumpang = (TextView)findViewById(R.id.jmlhAdult);
            totalPenumpang.setText(jsonOrder.getString("adult"));
            // The adult line shows the fare times the adult count. For example, an adultFare of
            // 150000 with adult 2 gives 300000, which is then formatted as rupiah.
            int hargaEkonomi = Integer.parseInt(jsonOrder.getString("adultFare"));
            int hargaEkonomiTotal = hargaEkonomi* Integer.parseInt(jsonOrder.getString("adult"));
            TextView price = (TextView)findViewById(R.id.priceAdult);
            price.setText(CurrencyFormatter.formatRupiah(String.valueOf(hargaEkonomiTotal)));
            TextView convenienceFee = (TextView)findViewById(R.id.priceConvenienceFee);
            convenienceFee.setText(CurrencyFormatter.formatRupiah(jsonOrder.getString("fee")));
            TextView diskon = (TextView)findViewById(R.id.priceDiskon);
            diskon.setText(CurrencyFormatter.formatRupiah(jsonOrder.getString("discount")));
            TextView bookingText = (TextView)findViewById(R.id.bookingCode);
            bookingCode = jsonOrder.getString("bookingCode");
            bookingText.setText(jsonOrder.getString("bookingCode"));
            TextView totalHarga = (TextView)findViewById(R.id.totalPrice);
            // The total is discount plus amount plus fee, with each parsed as an int. For example,
            // discount 0, amount 300000 and fee 7500 give 307500.
            int amount = Integer.parseInt(jsonOrder.getString("discount")) + Integer.parseInt(jsonOrder.getString("amount")) + Integer.parseInt(jsonOrder.getString("fee"));
            totalHarga.setText(CurrencyFormatter.formatRupiah(String.valueOf(amount)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The change-seat, submit and back buttons all register this activity as their listener,
        // so their clicks all reach onClick.
        pinEdit = (EditText) findViewById(R.id.tinConfirm);
        changeSeatButton = (Button)findViewById(R.id.pindahKursi);
        changeSeatButton.setOnClickListener(this);

        // The add-to-list row from the base layout is hidden because this screen has no list to
        // add to.
        addPassengerLayout = (RelativeLayout) layout.findViewById(R.id.tambahDaftarLayout);
        addPassengerLayout.setVisibility(View.GONE);
        submitButton = (Button) layout.findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        final Button backButton = (Button) layout.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Submit runs three checks in order. A blank PIN shows one message, fewer than 6
        // characters shows another, and only otherwise is the payment posted.
        if (v.getId() == R.id.submitBtn) {
            if (!TextUtils.isNotBlank(pinEdit.getText().toString())) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_emptyUbahMPinKai))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();
            } else if (pinEdit.getText().toString().length() < 6) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_lengthMpinKai))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();
            } else {
                StringBuffer encoded = new StringBuffer();
                JSONObject json = new JSONObject();
                try {
                    // A fresh copy of the order receives the payment transaction fields and the
                    // session user id before it is serialized.
                    JSONObject jsonOrder = new JSONObject(orderJson);
                    TelephonyManager mTelephonyManager;
                    mTelephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = AppUtil.getDeviceId(this);
                    jsonOrder.put("transactionType","K7");
                    jsonOrder.put("merchantType","6017");
                    jsonOrder.put("toAccountType","00");
                    jsonOrder.put("accountType","10");
                    jsonOrder.put("terminalId","MBS");
                    jsonOrder.put("customerId", UserSession.getInstance().getUserId());
                    encoded.append("https://ebanking.example/ib/rest/train/postKAIPost");
                    // The MPIN is trimmed before it is handed to the task.
                    String confirmationMPIN = pinEdit.getText().toString().trim();
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    // customerId, sessionId and accessToken are not declared in this class, so
                    // they come from the base class.
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("json", jsonOrder.toString()));
                    // Set before execute so that onResult takes the payment branch for this
                    // response.
                    pendingAction = "post";
                    // The task receives the URL, mode 2, the access token, the trimmed MPIN, the order JSON
                    // and the form fields.
                    new FormPostTask(this, this).execute(encoded.toString(), 2, accessToken, confirmationMPIN, jsonOrder.toString(), nameValuePairs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(v.getId() == R.id.submitBtn){
            StringBuffer encoded = new StringBuffer();
            JSONObject json = new JSONObject();

            try{
                JSONObject jsonOrder = new JSONObject(orderJson);
                UserSession userSession = UserSession.getInstance();
                TelephonyManager mTelephonyManager;
                mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = mTelephonyManager.getDeviceId();
                new StringBuilder().append(deviceId).append("11");
                jsonOrder.put("transactionType","K7");
                jsonOrder.put("merchantType","6017");
                jsonOrder.put("toAccountType","00");
                jsonOrder.put("accountType","10");
                jsonOrder.put("terminalId","MBS");
                encoded.append("https://ebanking.example/ib/rest/train/postKAIPost");
                json.put("token", "{0}");
                json.put("sessionId", UserSession.getInstance().getToken());
                json.put("json", jsonOrder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (v.getId() == R.id.backBtn) {
            // The back button cancels the booking. The order, with the cancel transaction fields
            // added, is URL-encoded into the json query parameter and fetched in mode 2.
            pendingAction = "cancel";
            UserSession userSession = UserSession.getInstance();
            StringBuffer encoded = new StringBuffer();
            try {
                JSONObject orderJsonOBject = new JSONObject(orderJson);
                orderJsonOBject.put("transactionType", "K4");
                orderJsonOBject.put("merchantType", "6017");
                orderJsonOBject.put("toAccountType", "00");
                orderJsonOBject.put("accountType", "10");
                orderJsonOBject.put("terminalId", "MBS");
                encoded.append("https://ebanking.example/ib/rest/train/cancelBook?json=").append(URLEncoder.encode(orderJsonOBject.toString(),"UTF-8"));
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                new JsonFetchTask(this, this).execute(encoded.toString(), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            // Any other clicked view lands here; of the listeners registered in onCreate, only the
            // change-seat button does. It sends a seat inquiry with the order encoded in the query
            // string, using mode 0.
            pendingAction = "change";
            StringBuffer encoded = new StringBuffer();
            try {
                JSONObject orderJsonOBject = new JSONObject(orderJson);
                UserSession userSession = UserSession.getInstance();
                orderJsonOBject.put("transactionType","K6");
                orderJsonOBject.put("merchantType","6017");
                orderJsonOBject.put("toAccountType","00");
                orderJsonOBject.put("accountType","10");
                orderJsonOBject.put("terminalId","MBS");
                encoded.append("https://ebanking.example/ib/rest/train/inquirySeat?json=").append(URLEncoder.encode(orderJsonOBject.toString(),"UTF-8"));
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                new JsonFetchTask(this, this).execute(encoded.toString(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(Object... params) {
        // The first callback argument is expected to be the response body as a String.
        String result = (String) params[0];
        if(pendingAction.equals("cancel")){
            // For a cancellation the response body is not inspected. The activity always returns
            // wantHome "true" and closes.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("wantHome","true");
            setResult(RESULT_OK,returnIntent);
            finish();

        }else if(pendingAction.equals("change")){
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                // A seat inquiry response with errorCode shows its fullMessage. Without errorCode,
                // rowCount opens the seat screen with the response, the original order and the
                // portfolio. A response with neither key does nothing.
                if(json.has("errorCode")){
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.alert_message))
                            .setMessage(json.getString("fullMessage"))
                            .setNeutralButton(getString(R.string.button_tutup), null)
                            .show();
                }else{
                    if(json.has("rowCount")){
                        Intent i = new Intent(this, PurchaseTiketKaiInformasiKursiActivity.class);
                        i.putExtra("result",result);
                        i.putExtra("json",orderJson);
                        i.putExtra("portfolio", portfolio);
                        startActivityForResult(i, 1);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(pendingAction.equals("post")) {
            // The payment response is checked by AppUtil against the portfolio, and only a valid
            // one opens the receipt screen with the raw response.
            boolean valid = AppUtil.isValidResponse(result, this, portfolio);

            if (valid) {
                Intent i = new Intent(this, PurchaseTiketKaiReceiptActivity.class);
                i.putExtra("portfolio", portfolio);
                i.putExtra("rest_result", result);
                startActivityForResult(i, 1);
            }
        }
    }
}
