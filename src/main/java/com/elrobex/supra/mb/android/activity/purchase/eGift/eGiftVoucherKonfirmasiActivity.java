/*
 * Confirms and submits the cart. onCreate loads every cart gift into an EGiftConfirmAdapter. The
 * buy button checks the TIN field, then submitInquiry posts a JSON order through FormPostTask with
 * this activity as its ResultCallback. A response accepted in onResult, or a RESULT_FIRST_USER
 * result for request code 7 in onActivityResult, deletes the submitted cart rows, stores one new
 * row per returned voucher, and opens eGiftVoucherReceiptActivity with the portfolio, the raw
 * response and the vouchers as Gson JSON. The gifts list loaded once in onCreate is shared by
 * submission, deletion and recipient matching, so it must be loaded before any of them runs.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.RestfulClientActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eGiftVoucherKonfirmasiActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback{
    private String logTag = "EGift Activity";
    /**
     * Cart rows read once in onCreate. submitInquiry serializes them, and both result paths delete
     * them by id and match recipients against them. The field stays null if the listing throws
     * ParseException.
     */
    private List gifts;
    private GiftDatabase cartRepository;
    private RecyclerView recyclerView;
    private EGiftConfirmAdapter adapter;
    private EditText tinInput;
    TextView totalText;
    private Button confirmButton;
    BigDecimal total = new BigDecimal(0);
    private AccountList profile;

    /**
     * Returns the text to show when the TIN fails, and blank text when it passes. Callers treat
     * only blank text as success. An empty field gives the first message, one to five characters
     * give the second, and six or more pass, so "12345" fails and "1234567" passes.
     */
    private String validateTin() {
        String errorMessage = "";
        if(tinInput.getText().toString().equals("")) {

            errorMessage = "TIN masih kosong";
        }else if(tinInput.getText().toString().length() < 6){
            errorMessage = "TIN harus 6 digit";
        }

        return errorMessage;
    }

    /**
     * Builds the order body and hands it to FormPostTask. The JSON string goes both into the form
     * pairs under "json" and as its own task parameter, next to the TIN.
     */
    private void submitInquiry(String tin)
    {

        StringBuilder urlString = new StringBuilder();
        String deviceId= AppUtil.getDeviceId(this);
        urlString.append("https://ebanking.example/ib/rest/voucheregift/inquiryPostVoucherEgift");

        try {
            JSONObject jObject = new JSONObject();
            JSONObject data = new JSONObject();
            JSONArray dummy = new JSONArray();
            // Each cart gift becomes one purchases object, carrying its quantity and its name as
            // program_id. Two gifts with quantities 3 and 1 give two objects, and quantity is not
            // expanded into repeated entries.
            for(int i =0; i<gifts.size();i++) {
                JSONObject dataDetail = new JSONObject();
                dataDetail.put("expired_value", 30);
                dataDetail.put("quantity", ((EGift)gifts.get(i)).getQuantity());
                dataDetail.put("program_id", ((EGift)gifts.get(i)).getName());
                    dummy.put(dataDetail);
            }
            data.put("purchases", dummy);
            data.put("referral_code", "ABCdef123");

            jObject.put("accountNumber", portfolio.getType());
            jObject.put("accountName",portfolio.getBalance());
            jObject.put("customerId",customerId);
            // total is sent as the field holds it when this runs.
            jObject.put("amount",total);
            jObject.put("json",data);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("json", jObject.toString()));

            Intent intent = new Intent(this, RestfulClientActivity.class);
            intent.putExtra("url", urlString.toString());
            intent.putExtra("pin", tin);
            String url = urlString.toString();
            int method = 2;
            ResultCallback welcomeController = this;
            FormPostTask task = new FormPostTask(this,welcomeController);

            intent.putExtra("portfolio", portfolio);

            // The task receives, in this order: URL, method code, accessToken, the TIN, the JSON
            // body and the form pairs.
            Object[] params = {url, Integer.valueOf(method), accessToken, tin, jObject.toString(), nameValuePairs};
            task.execute(params);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public final void onResult(Object[] results) {
        // The response string is expected at results[0].
        final String result = (String) results[0];

        // Collects the vouchers that are passed to the receipt screen as Gson JSON.
        final List purchase = new ArrayList();

        // If isValidResponse rejects the result, this method does nothing further.
        if (AppUtil.isValidResponse(result, this)) {
            // Cart rows are deleted only after isValidResponse accepts the result. The deletion
            // happens before parsing, so a parse failure still opens the receipt with the items
            // parsed so far.
            for (int i = 0; i< gifts.size();i++){
                cartRepository.deleteGift(((EGift)gifts.get(i)).getId());
            }
            try{
                JSONObject jsonResponse = new JSONObject(result);
                JSONObject jsonObj = jsonResponse.getJSONObject("voucherEgiftPosting");
                JSONArray res = new JSONArray(jsonObj.getString("purchases"));
                // Each element of purchases becomes its own EGift with count and quantity 1. The
                // response fields land in setters whose names differ from the keys: egift_code
                // goes to sender, expired_date to message, brand to code and url to status.
                for (int i =0; i<res.length();i++){
                    EGift item = new EGift();
                    item.setType(res.getJSONObject(i).getString("program_name"));
                    item.setSender(res.getJSONObject(i).getString("egift_code"));
                    item.setMessage(res.getJSONObject(i).getString("expired_date"));
                    // A non-numeric value makes new BigDecimal throw NumberFormatException, which
                    // the JSONException handler below does not catch.
                    item.setAmount(new BigDecimal(res.getJSONObject(i).getString("value")));
                    item.setCode(res.getJSONObject(i).getString("brand"));
                    item.setStatus(res.getJSONObject(i).getString("url"));
                    // Recipient is copied from a cart gift whose type equals item_name, ignoring
                    // case. With several matches the last one wins; with none the recipient stays
                    // unset.
                    for (int j=0; j < gifts.size();j++){
                        if(((EGift)gifts.get(j)).getType().equalsIgnoreCase(res.getJSONObject(i).getString("item_name"))){
                            item.setRecipient(((EGift)gifts.get(j)).getRecipient());
                        }
                    }
                    item.setCount(1L);
                    item.setQuantity(1L);
                    try {
                        // If insertGift fails, the error is printed and the item is still added to
                        // purchase, so the receipt can list a voucher that was not stored.
                        cartRepository.insertGift(item);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    purchase.add(item);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            Gson gson = new Gson();
            String listEgift = gson.toJson(purchase);

            Intent i = new Intent(eGiftVoucherKonfirmasiActivity.this, eGiftVoucherReceiptActivity.class);
            i.putExtra("portfolio", portfolio);
            i.putExtra("rest_result", result);
            i.putExtra("listEgift", listEgift);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i,1);
            // Finishing right after the launch drops this screen, so back from the receipt does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 7 is handled. data and its extras must be non-null, or the read of
        // rest_result throws.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 7:
                final String result = data.getExtras().getString("rest_result");

                // RESULT_FIRST_USER is the success code on this path. It mirrors onResult, with
                // these differences: url goes to name instead of status, status is copied from the
                // matching cart gift, and egift_type and pin are kept.
                if (resultCode == RESULT_FIRST_USER) {
                    final List purchase = new ArrayList();

                        // On this path the cart rows are deleted without the response first
                        // passing through isValidResponse.
                        for (int i = 0; i< gifts.size();i++){
                            cartRepository.deleteGift(((EGift)gifts.get(i)).getId());
                        }
                    try{
                        JSONObject jsonResponse = new JSONObject(result);
                        JSONObject jsonObj = jsonResponse.getJSONObject("voucherEgiftPosting");
                        JSONArray res = new JSONArray(jsonObj.getString("purchases"));
                        for (int i =0; i<res.length();i++){
                            EGift item = new EGift();
                            item.setType(res.getJSONObject(i).getString("program_name"));
                            item.setSender(res.getJSONObject(i).getString("egift_code"));
                            item.setMessage(res.getJSONObject(i).getString("expired_date"));
                            item.setAmount(new BigDecimal(res.getJSONObject(i).getString("value")));
                            item.setCode(res.getJSONObject(i).getString("brand"));
                            item.setName(res.getJSONObject(i).getString("url"));
                            for (int j=0; j < gifts.size();j++){
                                if(((EGift)gifts.get(j)).getType().equalsIgnoreCase(res.getJSONObject(i).getString("item_name"))){
                                    item.setRecipient(((EGift)gifts.get(j)).getRecipient());
                                    item.setStatus(((EGift)gifts.get(j)).getStatus());
                                }
                            }
                            item.setCount(1L);
                            item.setQuantity(1L);
                            // egift_type is stored in startDate and pin in endDate.
                            item.setStartDate(res.getJSONObject(i).getString("egift_type"));
                            // getString turns a JSON null into the text "null", so this check
                            // leaves endDate unset when the pin is null.
                            if(!res.getJSONObject(i).getString("pin").equals("null")) {
                                item.setEndDate(res.getJSONObject(i).getString("pin"));
                            }
                            try {
                                cartRepository.insertGift(item);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            purchase.add(item);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    Gson gson = new Gson();
                    String listEgift = gson.toJson(purchase);

                    Intent i = new Intent(eGiftVoucherKonfirmasiActivity.this, eGiftVoucherReceiptActivity.class);
                    i.putExtra("portfolio", portfolio);
                    i.putExtra("rest_result", result);
                    i.putExtra("listEgift", listEgift);
                    // setFlags replaces all flags on the new intent; with none set before, it has
                    // the same effect as addFlags.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i,1);
                    finish();

                } else {
                    // For any other result code the cart is left intact and the response only goes
                    // through isValidResponse.
                    AppUtil.isValidResponse(result, this);

                }

                break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
        else if (v.getId() == R.id.btnBuy) {
            // validateTin runs twice on failure, once to test and once for the dialog text. Both
            // calls read the same field, so they agree.
            if(!validateTin().equals("")){
                new AlertDialog.Builder(this).setTitle("Message").setMessage(validateTin())
                        .setNeutralButton(getString(R.string.button_tutup), null).show();
                return;
            }else {
                String tin = tinInput.getText().toString();
                // The raw TIN text goes to submitInquiry, which passes it to the post task as its
                // own parameter.
                submitInquiry(tin);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_header_egift_page);
        LinearLayout contentFrameLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.purchase_egift_konfirmasi,null);

        contentFrameLayout.addView(contentView);

        profile = UserSession.getInstance().getSelectedItem();

        tinInput = (EditText) findViewById(R.id.tinVal);

        TextView accountName = (TextView) findViewById(R.id.rekeningSumberSpinner);

        // portfolio comes from the base class and must be non-null once super.onCreate returns, or
        // this line throws.
        accountName.setText(portfolio.getType());

        Button backBtn = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.headerText);

        totalText = (TextView) findViewById(R.id.totalVal);
        confirmButton = (Button) findViewById(R.id.btnBuy);

        headerText.setText("Konfirmasi");
        findViewById(R.id.keranjang).setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        cartRepository = new GiftDatabase(this);
        // The list is loaded last, after every view is found. On ParseException, gifts stays null
        // and the list shows nothing.
        try {
            gifts = cartRepository.listAvailableGifts();
            adapter = new EGiftConfirmAdapter(this, this, gifts);
            recyclerView.setAdapter(adapter);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
