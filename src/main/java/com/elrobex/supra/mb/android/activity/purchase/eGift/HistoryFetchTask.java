/*
 * Loads the user's used e-gift voucher history in the background and rebuilds the owner fragment's
 * vouchers list and grid from it on the UI thread. fetchHistory posts customerId and status, and
 * turns empty or failed replies into small JSON error strings. onPostExecute shows an
 * empty-history dialog for IB-0002; any other reply is parsed as a JSON array of voucher objects.
 * JSON keys are stored in EGift fields with different names (imagePath into recipient, productName
 * into type, voucherCode into sender, exp_date into message), and VoucherAdapter reads them back
 * from those same fields, so both sides must change together.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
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

final class HistoryFetchTask extends AsyncTask {
    final EGiftUsedFragment owner;

    HistoryFetchTask(EGiftUsedFragment owner) {
        this.owner = owner;
    }

    /**
     * A literal "null" or "[]" body, in any case, counts as empty history and becomes IB-0002. Any
     * exception not matched by the three network catches gives IB-0600. Those three leave the
     * IB-0000 preset in place.
     */
    private String fetchHistory() {
        UrlEncodedFormEntity entity = null;
        String string = "https://bank.example/ib/rest/voucheregift/inquiryHistoryVoucherEgift";
        UserSession session = UserSession.getInstance();
        owner.voucherId = session.getUserId();
        List params = new ArrayList();
        params.add(new BasicNameValuePair("customerId", String.valueOf(owner.voucherId)));
        params.add(new BasicNameValuePair("status", Integer.toString(1)));

        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        String response = "{\"errorCode\":\"IB-0000\"}";
        try {
            response = RestClient.requestWithTimeout(string, 2, entity, 500, owner.getContext());
            if (response.equalsIgnoreCase("null") || response.equalsIgnoreCase("[]") ){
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
        return fetchHistory();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;

        // Only the exact IB-0002 string opens this dialog. IB-0000 and IB-0600 fall through, so
        // new JSONArray throws on an object and the catch below just logs it.
        if ("{\"errorCode\":\"IB-0002\"}".equals(s)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
            builder.setTitle(R.string.header_pesan)
                    .setMessage(R.string.error_historiEmptyEgift)
                    .setNeutralButton(R.string.button_tutup, null)
                    .show();
            // Returning here leaves the grid, the adapter and notifText exactly as they were
            // before this reload.
            return;
        }

        try {
            JSONArray array = new JSONArray(s);
            JSONObject jsonobject;
            if (owner.vouchers == null){
                owner.vouchers = new ArrayList();
            }else {
                // Clearing happens before the loop, so the merge below only compares against rows
                // already added from this same response, never against the previous list.
                owner.vouchers.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                // Each element is read as a string and parsed again into its own JSONObject.
                jsonobject = new JSONObject(array.getString(i));
                EGift egift = new EGift();
                egift.setId(Long.valueOf(jsonobject.getLong("id")));
                egift.setName(jsonobject.getString("productId"));
                egift.setCode(jsonobject.getString("brand"));
                egift.setType(jsonobject.getString("productName"));
                egift.setStatus(jsonobject.getString("description"));
                egift.setAmount(new BigDecimal(jsonobject.getString("price")));
                egift.setRecipient(jsonobject.getString("imagePath"));
                egift.setSender(jsonobject.getString("voucherCode"));
                egift.setMessage(jsonobject.getString("exp_date"));
                // For every earlier row with the same productName (ignoring case), the image path
                // and description are copied from that row, and with several matches the last one
                // wins. Example: rows A("X", imagePath p1) then B("X", p2) leave B showing p1.
                for (int j = 0; j < owner.vouchers.size(); j++) {
                    if (((EGift) owner.vouchers.get(j)).getType().equalsIgnoreCase(jsonobject.getString("productName"))){
                        egift.setRecipient(((EGift) owner.vouchers.get(j)).getRecipient());
                        egift.setStatus(((EGift) owner.vouchers.get(j)).getStatus());
                    }
                }
                // Count and quantity are fixed values for each history row rather than read from
                // the response.
                egift.setCount(Long.valueOf(0L));
                egift.setQuantity(Long.valueOf(1L));
                egift.setStartDate(jsonobject.getString("voucherType"));
                egift.setEndDate(jsonobject.getString("pin"));
                owner.vouchers.add(egift);
            }
        } catch (JSONException s2){
            // If parsing fails before the clear, owner.vouchers keeps its earlier contents. If it
            // fails midway through the loop, only the rows parsed so far remain.
            Log.e("JSONException", s2.getMessage());
        }
        if (owner.vouchers.size() > 0){
            // A new adapter is built on each reload over the same list object. Its removeItem
            // therefore shrinks owner.vouchers directly.
            owner.adapter = new VoucherAdapter(owner, owner.getContext(), owner.vouchers);
            owner.gridView.setAdapter(owner.adapter);
            owner.notifText.setVisibility(View.GONE);
            owner.gridView.setVisibility(View.VISIBLE);
            owner.adapter.notifyDataSetChanged();
        } else {
            owner.notifText.setVisibility(View.VISIBLE);
            owner.gridView.setVisibility(View.GONE);
        }
    }
}
