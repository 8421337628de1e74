/*
 * Lets the user pick a cash-out amount from the denominations sent by the server, or type another
 * amount, and then asks the server to validate it. onCreate turns the rest_result extra into a
 * sorted grid with a trailing placeholder. A tap either picks a denomination or opens the amount
 * dialog. Both paths set selectedAmount and call validateDenom, whose reply reaches onResult. A
 * valid reply opens the confirm screen with that reply.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for enter cash out amount
 */
public class CashOutInputActivity extends BasePortfolioNoListActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback {

    private InputDialog amountDialog;

    /**
     * Set just before each validateDenom call and sent as the amount. denoms holds BigDecimal
     * values with ZERO last as the other-amount slot.
     */
    private BigDecimal selectedAmount;
    private List denoms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        LayoutInflater inflater = getLayoutInflater();
        View viewMain = inflater.inflate(R.layout.cashout_input_page, null);
        linearLayoutMain.addView(viewMain);

        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_cashOutIndomaret));

        findViewById(R.id.labelSelectAmount);

        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
        TextView nextText = (TextView) findViewById(R.id.nexttext);
        Button btnConfirm = (Button) findViewById(R.id.submitBtn);
        // The submit button and its label are hidden because a grid tap or the dialog's button
        // starts validation directly.
        btnConfirm.setVisibility(View.GONE);
        nextText.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();

        try {
            String restResult = bundle.getString("rest_result");
            JSONObject jsonObject = new JSONObject(restResult);
            // The denoms value is read as text and parsed a second time into an array. Each
            // element is read as a string so BigDecimal keeps its exact digits.
            String strDenoms = jsonObject.getString("denoms");
            JSONArray jsonArray = new JSONArray(strDenoms);

            denoms = new ArrayList();

            for (int i=0; i<jsonArray.length(); i++) {
                BigDecimal number = new BigDecimal(jsonArray.getString(i));
                denoms.add(number);
            }
            // Sorting happens before the ZERO placeholder is added. Sorted afterwards, ZERO would
            // move to the front and the last slot would be a real amount. For example, [100000,
            // 50000] becomes [50000, 100000, 0].
            Collections.sort(denoms);
            // last entry stands for "other amount"
            denoms.add(BigDecimal.ZERO);

            // initialize grid amount
            ExpandedGridView amountGrid = (ExpandedGridView) findViewById(R.id.grid_view);
            CashOutAmountAdapter amountAdapter = new CashOutAmountAdapter(this, this, denoms);
            amountGrid.setAdapter(amountAdapter);
            amountGrid.expand();
            amountGrid.setOnItemClickListener(this);
        } catch (Exception e) {
            // Any parse failure is only printed, and the grid may then have no adapter or click
            // listener.
            e.printStackTrace();
        }

        String type = getResources().getString(R.string.header_cashOutIndomaret);
        String title = getResources().getString(R.string.label_input_other_amount);
        // The dialog is created once and reused. Its submit button is routed to onClick, which
        // recognises it by identity.
        amountDialog = new InputDialog(this, type, title, "");
        amountDialog.getSubmitButton().setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // The last position always means a typed amount, so the dialog is cleared and shown
        // instead of sending the ZERO placeholder.
        if (position == (denoms.size() - 1)) {
            amountDialog.getInputEdit().setText("");
            amountDialog.show();
        } else {
            selectedAmount = ((BigDecimal) this.denoms.get(position));
            validateDenom();
        }
    }

    private void validateDenom() {
        String deviceId = AppUtil.getDeviceId(this);
        JSONObject obj = new JSONObject();
        StringBuilder sb = new StringBuilder();
        try {
            obj.put("customerId", customerId);
            // The portfolio's getType() value goes out as accountNumber, the same value the token
            // list sends.
            obj.put("accountNumber", portfolio.getType());
            obj.put("amount", selectedAmount);

            sb.append("https://mobile-bank.example/ib/rest/cashOut/denomValidate");
            String url = sb.toString();

            List<BasicNameValuePair> paramsCW = new ArrayList<BasicNameValuePair>();
            paramsCW.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            paramsCW.add(new BasicNameValuePair("sessionId", sessionId));
            paramsCW.add(new BasicNameValuePair("deviceId", deviceId));
            paramsCW.add(new BasicNameValuePair("json", obj.toString()));

            // The fields are form-encoded as UTF-8 and posted by RestTask, and onResult receives
            // the reply.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsCW, "UTF-8");

            RestTask task = new RestTask(this, this);
            task.execute(url, 2, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(Object... params) {
        String resultXML = (String) params[0];
        // Only a valid reply moves on. The confirm screen reads accountNumber, strAmount and
        // amount from this reply, and gets the account name from portfolio.getBalance().
        if (AppUtil.isValidResponse(resultXML, this)) {
            Intent intent = new Intent(this, CashOutConfirmActivity.class);
            intent.putExtra("accountName", portfolio.getBalance());
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("rest_result", resultXML);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            onBackPressed();
        } else {
            // The dialog is dismissed before the checks, so after an error alert the user must tap
            // the other-amount cell again.
            if (view == this.amountDialog.getSubmitButton()) {
                amountDialog.dismiss();
                String amountStr = amountDialog.getInputEdit().getText().toString();
                if (amountStr.equals("")) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.header_pesan))
                            .setMessage(getString(R.string.error_emptyAmountNominal))
                            .setNeutralButton(getString(R.string.button_tutup), null)
                            .show();
                } else {
                    // Zero or negative numbers are refused: "0" gives 0.0 and shows the
                    // invalid-amount alert, while "25000" passes.
                    if (Double.valueOf(amountStr) <= 0) {
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.header_pesan))
                                .setMessage(getString(R.string.error_invalidAmount))
                                .setNeutralButton(getString(R.string.button_tutup), null)
                                .show();
                    } else {
                        // The amount is built from the typed text rather than the double, so a
                        // value like 1500.50 keeps its exact digits.
                        selectedAmount = new BigDecimal(amountStr);

                        validateDenom();
                    }
                }
            }
        }
    }
}
