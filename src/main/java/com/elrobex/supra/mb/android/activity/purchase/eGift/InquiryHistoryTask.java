/*
 * Loads the customer's voucher history off the UI thread and shows it in the fragment's grid.
 * fetchHistory posts the session user id with status 0 and returns the reply text or an error-code
 * JSON string. onPostExecute then either shows an empty-history notice, or rebuilds the fragment's
 * items list from the JSON array and attaches a new EGiftHistoryAdapter to the grid. The items
 * list is shared: if it already exists it is cleared and refilled in place, so any adapter still
 * holding it sees the new contents.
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

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InquiryHistoryTask extends AsyncTask {

    final VoucherAvailableFragment activity;

    InquiryHistoryTask(VoucherAvailableFragment fragment) {
        super();
        activity = fragment;
    }

    protected final Object doInBackground(Object objects[]) {
        return fetchHistory();
    }

    protected final void onPostExecute(Object obj) {
        String response = (String)obj;
        // IB-0002 is the code fetchHistory gives for a "null" or "[]" reply. The alert is shown
        // and the current list and grid are left as they are.
        if("{\"errorCode\":\"IB-0002\"}".equals(response)){
            new AlertDialog.Builder(activity.getContext()).setTitle(R.string.header_pesan)
            .setMessage(R.string.error_historiEmptyEgift)
            .setNeutralButton(R.string.button_tutup, null).show();
            return;
        }
        // A reply that is not an array, such as the error texts from fetchHistory, makes JSONArray
        // throw and the catch only logs. If one entry fails, the entries parsed before it stay,
        // and the grid is still reset below; with none, the notice is shown instead.
        try {
            JSONArray orders = new JSONArray(response);
            // The list is created on the first load and reused afterwards, so earlier entries
            // never mix with the new reply.
            if(activity.items==null) {
                activity.items = new ArrayList();
            }
            else{
                activity.items.clear();
            }
            for(int i=0; i<orders.length(); i++){
                // Each array element is read as text and parsed again as an object.
                JSONObject jorder = new JSONObject(orders.getString(i));
                EGift gift = new EGift();
                // JSON keys land in differently named EGift fields: productName in type,
                // description in status, imagePath in recipient, voucherCode in sender and
                // exp_date in message. EGiftHistoryAdapter reads them back from these fields.
                gift.setId(jorder.getLong("id"));
                gift.setName(jorder.getString("productId"));
                gift.setCode(jorder.getString("brand"));
                gift.setType(jorder.getString("productName"));
                gift.setStatus(jorder.getString("description"));
                // price must be numeric text, because BigDecimal parses it directly.
                gift.setAmount(new BigDecimal(jorder.getString("price")));
                gift.setRecipient(jorder.getString("imagePath"));
                gift.setSender(jorder.getString("voucherCode"));
                gift.setMessage(jorder.getString("exp_date"));
                // Take image and description from an already listed entry with the same product name
                for (int a = 0; a < activity.items.size(); a++){
                    // Only entries added earlier in this pass are compared, since the list was
                    // cleared, and the match ignores case. If several match, the last one wins.
                    // Example: two earlier "Voucher A" entries with images p1 and p2 give a third
                    // "Voucher A" the image p2.
                    if(((EGift)activity.items.get(a)).getType().equalsIgnoreCase(jorder.getString("productName"))){
                        gift.setRecipient(((EGift)activity.items.get(a)).getRecipient());
                        gift.setStatus(((EGift)activity.items.get(a)).getStatus());
                    }
                }
                // Every history entry starts with count 0 and quantity 1.
                gift.setCount(0L);
                gift.setQuantity(1L);
                // voucherType and pin are kept in the startDate and endDate fields.
                gift.setStartDate(jorder.getString("voucherType"));
                gift.setEndDate(jorder.getString("pin"));
                activity.items.add(gift);
            }
        }catch(JSONException ex) {
            Log.e("JSONException", ex.getMessage());
            if (activity.items.isEmpty()) {
                activity.gridView.setVisibility(View.GONE);
                activity.textNotif.setVisibility(View.VISIBLE);
                return;
            }
        }
        // A new adapter is built on each successful load, replacing the historyAdapter that the
        // click listeners call removeGift on.
        activity.historyAdapter = new EGiftHistoryAdapter(activity, activity.getContext(), activity.items);
        activity.gridView.setAdapter(activity.historyAdapter);
        activity.textNotif.setVisibility(View.GONE);
        activity.gridView.setVisibility(View.VISIBLE);
        activity.historyAdapter.notifyDataSetChanged();
    }

    private  String fetchHistory(){
        String url = "https://ibank.example/ib/rest/voucheregift/inquiryHistoryVoucherEgift";
        StringBuilder requestUrl = new StringBuilder(url);
        String response = "{\"errorCode\":\"IB-0000\"}";

        activity.voucherCustomerId = UserSession.getInstance().getUserId();
        UrlEncodedFormEntity formEntity = null;
        try{
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(activity.voucherCustomerId)));
            // Status is always sent as 0.
            nameValuePairs.add(new BasicNameValuePair("status", Integer.toString(0)));
            formEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        }
        catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        try {
            int timeOut = 500;
            response = RestClient.requestWithTimeout(requestUrl.toString(), 2, formEntity, timeOut, activity.getContext());
            // A literal "null" or "[]" becomes IB-0002, which onPostExecute shows as the
            // empty-history alert.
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
}
