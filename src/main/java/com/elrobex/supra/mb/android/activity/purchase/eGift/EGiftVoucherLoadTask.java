/*
 * Background loader for the e-gift brand screen. fetchVouchers posts the account, a merchant type,
 * device and session data as form fields with a JSON field, and turns failures into small
 * errorCode JSON strings. onPreExecute shows the progress bar and doInBackground runs the fetch
 * off the main thread. onPostExecute hides the bar, then either shows the notif panel with a retry
 * button, or reads the array under the activity's category key into brands and installs an
 * EGiftBrandAdapter. The activity's portfolio2, customerId, sessionId, category and views are read
 * directly, so they must be ready before execute.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EGiftVoucherLoadTask extends AsyncTask {
    final eGiftVoucherPilihBrandActivity activity;

    EGiftVoucherLoadTask(eGiftVoucherPilihBrandActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the background thread and touches no views; it only reads activity fields and does
     * network I/O.
     */
    private String fetchVouchers() {
    	UrlEncodedFormEntity entity = null;
        String respontext;
        StringBuilder endpoint = new StringBuilder();
        endpoint.append("https://ibank.example/ib/rest/voucheregift/inquiryVoucherEgift");
        String varDeviceID = AppUtil.getDeviceId(activity);
        JSONObject json = new JSONObject();
        try {
            // portfolio2 must be non-null before the task runs; the catch blocks here handle only
            // encoding and JSON errors.
            json.put("accountNumber", this.activity.portfolio2.getType());
            json.put("merchantType", "6017");
            // customerId is sent both inside the JSON and as a separate form field below.
            json.put("customerId", this.activity.customerId);
            json.put("deviceId", varDeviceID);
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(this.activity.customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", this.activity.sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", varDeviceID));
            nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
            entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Kept when the request fails at the protocol or socket level
        respontext = "{\"errorCode\":\"IB-0000\"}";

        try {
            // The default set above survives ClientProtocolException, SocketException and
            // SocketTimeoutException, because those catch blocks leave respontext as it is. Any
            // other exception replaces it with a different code.
            respontext = RestClient.requestWithEntity(endpoint.toString(), 2, entity);
            // A body of literal null or an empty array becomes its own error object, so
            // onPostExecute shows the error panel instead of parsing an empty list.
            if (respontext.equalsIgnoreCase("null") || respontext.equalsIgnoreCase("[]")) {
                respontext = "{\"errorCode\":\"IB-0002\"}";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            respontext = "{\"errorCode\":\"IB-0600\"}";
            e.printStackTrace();
        }

        return respontext;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params is ignored; the fetch needs only the activity fields.
        return fetchVouchers();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String respontext = (String) result;
        super.onPostExecute(respontext);
        // Runs on the main thread, so views can be updated here; the bar is hidden on every path.
        this.activity.progressBar.setVisibility(View.GONE);
        Log.i(this.activity.logTag, respontext);
        // A plain substring test: any body containing errorCode takes the error path, including
        // the ones built in fetchVouchers. Only the other bodies reach isValidResponse.
        if (respontext.contains("errorCode")) {
            Log.i(this.activity.logTag, "Error");
            try {
                // The JSON is parsed before the panel is shown, so if parsing fails the panel
                // stays hidden and only the progress bar was removed.
                JSONObject jsonReason = new JSONObject(respontext);
                this.activity.findViewById(R.id.notif).setVisibility(View.VISIBLE);
                // The retry listener is attached whatever the response holds. The error objects
                // built in fetchVouchers do not have fullMessage.
                this.activity.retryButton.setOnClickListener(new EGiftRetryListener(this));
                this.activity.messageText.setText(jsonReason.optString("fullMessage"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            Log.i(this.activity.logTag, "Oke");
            if (AppUtil.isValidResponse(respontext, this.activity)) {
                Log.i(this.activity.logTag, "Parsing List");
                try {
                    JSONObject voucherBrands = new JSONObject(respontext);
                    // The category field is read as text and parsed again as an array; category
                    // must be set on the activity before the task runs.
                    JSONArray eGiftbrands = new JSONArray(voucherBrands.getString(this.activity.category));
                    
                    if (eGiftbrands.length() > 0) {
                    	for (int i = 0; i < eGiftbrands.length(); i++) {
                            // brands is appended to, not cleared, and the adapter below gets that
                            // same list.
                            this.activity.brands.add(eGiftbrands.getJSONObject(i));
                        }
                    	Log.i(this.activity.logTag, "Parsing List");
                        EGiftBrandAdapter adapter = new EGiftBrandAdapter(this.activity, this.activity, this.activity.brands);
                        this.activity.recyclerView.setAdapter(adapter);
                    } else {
                    	// An empty array shows the separate notif1 panel, which gets no retry
                    	// listener here.
                    	this.activity.findViewById(R.id.notif1).setVisibility(View.VISIBLE);
                    }                  
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the bar stays visible for the whole
        // fetch.
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
