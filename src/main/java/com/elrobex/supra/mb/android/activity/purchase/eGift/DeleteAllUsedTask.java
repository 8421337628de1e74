/*
 * Posts the signed-in user's id to the delete-all-used voucher endpoint on a background thread,
 * then starts a HistoryFetchTask so the owner fragment's list is rebuilt from the server. As a
 * side effect it writes the user id into the owner's voucherId field. onPostExecute ignores the
 * string computed in the background, so the only visible result is the history reload that
 * follows.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.os.AsyncTask;
import android.util.Log;

import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

final class DeleteAllUsedTask extends AsyncTask {
    final EGiftUsedFragment owner;

    DeleteAllUsedTask(EGiftUsedFragment owner) {
        this.owner = owner;
    }

    /**
     * Returns either the raw server body or a small JSON error string. IB-0002 is returned when
     * the body equals owner.portfolio or "[]", ignoring case. IB-0600 is returned for any
     * exception other than the three network ones caught first. The preset IB-0000 string stays in
     * place when ClientProtocolException, SocketException or SocketTimeoutException is caught.
     */
    private String deleteAllUsed() {
        UrlEncodedFormEntity entity = null;
        String string = "https://bank.example/ib/rest/voucheregift/deleteAllUsedVoucherEgift";
        UserSession session = UserSession.getInstance();
        owner.voucherId = session.getUserId();
        List params = new ArrayList();
        params.add(new BasicNameValuePair("customerId", String.valueOf(owner.voucherId)));

        try {
            // If encoding fails, the exception is only printed and entity stays null, and that
            // null entity is still passed to the request below.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
            Log.i(owner.tag, "sssss : "+ owner.portfolio);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        // Default reply kept for the three network exceptions, which leave response untouched.
        String response = "{\"errorCode\":\"IB-0000\"}";
        try {
            Log.i(owner.tag, "str : "+ owner.portfolio);
            response = RestClient.requestWithTimeout(string, 2, entity, 500, owner.getContext());
            if (response.equalsIgnoreCase(owner.portfolio) || response.equalsIgnoreCase("[]") ){
                response = "{\"errorCode\":\"IB-0002\"}";
            }

        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (SocketException e1) {
            e1.printStackTrace();
        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            response = "{\"errorCode\":\"IB-0600\"}";
            e1.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return deleteAllUsed();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // reload the history once the delete request has finished
        (new HistoryFetchTask(owner)).execute(new String[0]);
    }
}
