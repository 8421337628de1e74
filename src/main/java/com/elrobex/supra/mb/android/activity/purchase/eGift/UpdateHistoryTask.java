/*
 * Sends an update request for one history voucher in the background, posting the session user id
 * and the fragment's tag as form fields. It returns the reply text, or an error-code JSON string
 * for an empty reply or a failure. The fragment's tag must be set before execute, as
 * EGiftUpdateClickListener does, because it is read only while the background work runs.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.os.AsyncTask;

import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class UpdateHistoryTask extends AsyncTask {
    UpdateHistoryTask(final VoucherAvailableFragment fragment){
        super();
        activity = fragment;
    }

    protected final Object doInBackground(Object[] parms) {
        return updateHistory();
    }

    private  String updateHistory(){
        String url = "https://ibank.example/ib/rest/voucheregift/updateHistoryVoucherEgift";
        StringBuilder requestUrl = new StringBuilder(url);
        String response = "{\"errorCode\":\"IB-0000\"}";

        // Refreshes the fragment's voucherCustomerId from the session on the worker thread before
        // it is sent.
        activity.voucherCustomerId = UserSession.getInstance().getUserId();
        UrlEncodedFormEntity formEntity = null;
        try{
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(activity.voucherCustomerId)));
            nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(activity.tag)));
            // On an encoding failure, formEntity remains null and is handed on as null.
            formEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        }
        catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        try {
            int timeOut = 500;
            response = RestClient.requestWithTimeout(requestUrl.toString(), 2, formEntity, timeOut, activity.getContext());
            // A literal "null" or "[]" reply becomes the IB-0002 code.
            if (response.equalsIgnoreCase("null") || response.equalsIgnoreCase("[]")) {
                response = "{\"errorCode\":\"IB-0002\"}";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (SocketException e){
            e.printStackTrace();
        }catch (SocketTimeoutException e){
            e.printStackTrace();
        }catch (Exception e){
            response = "{\"errorCode\":\"IB-0600\"}";
            e.printStackTrace();
        }
        return response;
    }

    final VoucherAvailableFragment activity;
}
