/*
 * Lets the user pick a cardless cash-out amount and asks the server to check it. onCreate reads
 * the denominations from the "rest_result" extra, sorts them and appends a zero sentinel that the
 * grid shows as the other-amount entry. Tapping a denomination, or submitting a positive value in
 * the other-amount dialog, stores selectedAmount and calls requestCashoutDenom, which posts it
 * with the session fields. The answer comes back through onResult, which on a valid response opens
 * CardlessConfirmActivity with that response and the portfolio.
 */
package com.elrobex.supra.mb.android.activity.cardless;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.component.ExpandedGridView;
import com.elrobex.supra.mb.android.component.InputDialog;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proses input nominal cardless
 */
public class CardlessInputActivity extends BasePortfolioNoListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback {

    /**
     * After a successful onCreate this holds the denominations in ascending order followed by one
     * BigDecimal.ZERO sentinel, so the last index means other amount here and in
     * AmountGridAdapter.
     */
    private List amounts;
    /**
     * Set just before each requestCashoutDenom call and sent as the amount field of its JSON.
     */
    private BigDecimal selectedAmount;
    private InputDialog otherAmountDialog;

    /**
     * Taken from the response's info field in onCreate and passed to the other-amount dialog; it
     * stays null if parsing fails before it is read.
     */
    String info;

    /**
     * melakukan panggilan rest service untuk memilih nominal cardless
     */
    private void requestCashoutDenom() {
        // Prepare transaction request
        String deviceId = AppUtil.getDeviceId(this);
        JSONObject jsonObject = new JSONObject();
        StringBuilder url = new StringBuilder(20);
        try {
            jsonObject.put("customerId", customerId);
            // Values are sent under these keys exactly as read from the portfolio: its type as
            // accountNumber and its balance as nama.
            jsonObject.put("accountNumber", portfolio.getType());
            jsonObject.put("nama", portfolio.getBalance());
            jsonObject.put("amount", selectedAmount);
            url.append("https://bank.example/ib/rest/cardless/cekDenomCashOut");
            // The JSON payload travels as a single form field named json, beside plain customerId,
            // sessionId and deviceId fields.
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            paramsList.add(new BasicNameValuePair("sessionId", sessionId));
            paramsList.add(new BasicNameValuePair("deviceId", deviceId));
            paramsList.add(new BasicNameValuePair("json", jsonObject.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
            // The answer is delivered to onResult, because this activity is passed in as the
            // ResultCallback.
            new RestTask(this, this).execute(url.toString(), 2, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public final void onResult(Object... parameters) {
        String response = (String) parameters[0];
        if (AppUtil.isValidResponse(response, this)) {
            Intent intent = new Intent(this, CardlessConfirmActivity.class);
            intent.putExtra("rest_result", response);
            intent.putExtra("portfolio", portfolio);
            // The confirm screen is started for a result with request code 1; this class does not
            // override onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * perintah eksekusi apabila button ditekan
     *
     * @param view parameter berupa object view
     */
    @Override
    public void onClick(View view) {
        // Buttons are told apart in two ways: the back button by its id, the dialog's submit
        // button by comparing the view object itself.
        if (view.getId() == R.id.backBtn) onBackPressed();
        else if (view == otherAmountDialog.getSubmitButton()) {
            // The dialog is closed before validation, so an error alert appears on its own and the
            // user must pick other amount again to retry.
            otherAmountDialog.dismiss();
            String amount = otherAmountDialog.getInputEdit().getText().toString();
            // Checks run in order: empty text gives the empty-amount alert, zero or less gives the
            // invalid-amount alert, otherwise the same text becomes selectedAmount. For example
            // "0" is rejected and "150000" is sent as 150000.
            if (amount.equals(""))
                new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan)).setMessage(getString(R.string.error_emptyAmountNominal)).setNeutralButton(getString(R.string.button_tutup), null).show();
            else if (Double.valueOf(amount) <= 0.0)
                new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan)).setMessage(getString(R.string.error_invalidAmount)).setNeutralButton(getString(R.string.button_tutup), null).show();
            else {
                this.selectedAmount = new BigDecimal(amount);
                requestCashoutDenom();
            }

        }
    }

    /**
     * melakukan setting dan inisialisasi button dan list dialog otherAmount
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMain);
        layout.addView(this.getLayoutInflater().inflate(R.layout.cashout_input_page, null));

        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_cardless));

        TextView tvKetChas = (TextView) findViewById(R.id.ketChas);
        tvKetChas.setVisibility(View.GONE);

        TextView nominalMassageText = (TextView) findViewById(R.id.labelSelectAmount);

        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        TextView submitTxt = (TextView) findViewById(R.id.nexttext);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        // This screen has no submit step: choosing a grid item or the dialog's submit starts the
        // request directly.
        submitBtn.setVisibility(View.GONE);
        submitTxt.setVisibility(View.GONE);
        // create amount grid
        try {
            // The response must carry an info string and a denoms field holding JSON array text;
            // each entry is parsed as a BigDecimal.
            JSONObject response = new JSONObject(getIntent().getExtras().getString("rest_result"));
            info = response.getString("info");
            JSONArray jsonDenoms = new JSONArray(response.getString("denoms"));
            amounts = new ArrayList();
            for (int i = 0; i < jsonDenoms.length(); i++) {
                amounts.add(new BigDecimal(jsonDenoms.getString(i)));
            }
            // Sorted by numeric value. For example denoms 100000 and 50000 become [50000, 100000],
            // the sentinel makes [50000, 100000, 0], and position 2 opens the dialog.
            Collections.sort(amounts);
            // last entry stands for other amount
            amounts.add(BigDecimal.ZERO);
            ExpandedGridView amountGrid = (ExpandedGridView) findViewById(R.id.grid_view);
            amountGrid.setAdapter(new AmountGridAdapter(this, this, amounts));// amount grid
            amountGrid.expand();
            amountGrid.setOnItemClickListener(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // create other amount dialog
        otherAmountDialog = new InputDialog(this, getResources().getString(R.string.header_cardless), getResources().getString(R.string.label_input_other_amount),info);
        // The dialog's submit is handled in onClick, which is why onClick compares against this
        // same button object.
        otherAmountDialog.getSubmitButton().setOnClickListener(this);
    }

    /**
     * melakukan eksekusi apabila item ditekan
     *
     * @param parent parameter berupa AdapterView
     * @param view parameter berupa View
     * @param position parameter berupa posisi
     * @param id parameter berupa id dari item
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The last index is the zero sentinel: it clears the dialog input and shows the dialog
        // instead of sending zero.
        if (position == amounts.size() - 1) {
            this.otherAmountDialog.getInputEdit().setText("");
            this.otherAmountDialog.show();
        } else {
            // Any other position sends that denomination straight away.
            this.selectedAmount = (BigDecimal) this.amounts.get(position);
            requestCashoutDenom();
        }

    }
}
