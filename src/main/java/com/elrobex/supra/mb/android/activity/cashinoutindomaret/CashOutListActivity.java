/*
 * Shows the user's cash-out tokens and opens the receipt for a chosen one. Two requests share the
 * single onResult callback, so requestState records which one was sent last: loadTokenList sets it
 * to 1 and a row tap sets it to 2. A list reply is parsed into ReportSummary rows for the list
 * adapter. A detail reply opens CashOutReceiptActivity, and an OK result from that receipt
 * triggers a reload.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReportSummary;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity for show ticket/token list
 */
public class CashOutListActivity extends BaseListGlobalVarActivity
        implements View.OnClickListener, ResultCallback {

    /**
     * Read from the intent in onCreate; its getType() value is sent as the account number.
     */
    protected PortfolioView portfolio;
    private List tokens;
    /**
     * The token the user tapped, kept so its status can be passed to the receipt when the detail
     * reply arrives.
     */
    private ReportSummary selectedToken;
    // 1 = token list request, 2 = token detail request
    private int requestState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashout_list_page);

        portfolio = getIntent().getExtras().getParcelable("portfolio");

        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(R.string.header_cashOutIndomaretHistory);

        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);

        Button btnRefresh = (Button) findViewById(R.id.refreshBtn);
        btnRefresh.setOnClickListener(this);

        // The list is requested as soon as the screen opens, and again on refresh or after a
        // receipt returns OK.
        this.loadTokenList();
    }

    private void loadTokenList() {
        // Must be set before execute, because onResult reads it when the reply arrives, not when
        // the request was sent.
        this.requestState = 1;

        String deviceId = AppUtil.getDeviceId(this);
        StringBuilder sb = new StringBuilder();
        sb.append("https://mobile-bank.example/ib/rest/cashOut/tokenList");
        String url = sb.toString();

        List<BasicNameValuePair> paramsCW = new ArrayList<BasicNameValuePair>();
        paramsCW.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
        paramsCW.add(new BasicNameValuePair("sessionId", sessionId));
        paramsCW.add(new BasicNameValuePair("deviceId", deviceId));
        paramsCW.add(new BasicNameValuePair("accountNumber", portfolio.getType()));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsCW, "UTF-8");

            RestTask task = new RestTask(this, this);
            task.execute(url, 2, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code used for the detail receipt. That receipt finishes with
        // RESULT_OK when the user goes back, so returning from it reloads the list.
        if ((requestCode == 300) && (resultCode == Activity.RESULT_OK)) {
            this.loadTokenList();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        this.requestState = 2;
        this.selectedToken = new ReportSummary();

        // The selection is looked up by position in tokens, so tokens must be the same list the
        // adapter shows.
        this.selectedToken = (ReportSummary) tokens.get(position);

        try {
            List<BasicNameValuePair> paramsCW = new ArrayList();
            paramsCW.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            paramsCW.add(new BasicNameValuePair("sessionId", sessionId));
            paramsCW.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceId(this)));
            // The reference number sent is the row's channel field, which holds rrnGenerateToken
            // from the list reply.
            paramsCW.add(new BasicNameValuePair("reffNumber", ((ReportSummary) this.tokens.get(position)).getChannel()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsCW);

            RestTask task = new RestTask(this, this);
            task.execute("https://mobile-bank.example/ib/rest/cashOut/tokenDetail", 2, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(Object... params) {
        if (this.requestState == 1) {
            String resultXML = (String) params[0];

            // no token found is shown as an empty list
            if ("{\"errorCode\":\"IB-0002\"}".equals(resultXML)) {
                // Turning this exact body into "[]" lets the check and parser below produce an
                // empty list. Any other error body reaches isValidResponse unchanged.
                resultXML = "[]";
            }

            if (AppUtil.isValidResponse(resultXML, this)) {
                // Each valid reply replaces the old list with a fresh one. An invalid reply leaves
                // the old list and adapter in place.
                this.tokens = new ArrayList();

                // Dates use the same day, month number, year and 24-hour time pattern that the
                // confirm screen sends.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                try {
                    // A JSON or date error stops the loop. Rows parsed before it stay in tokens
                    // and are still shown, and a date error is only logged.
                    JSONArray jsonMainArr = new JSONArray(resultXML);
                    for (int i=0; i < jsonMainArr.length(); i++) {
                        ReportSummary reportSummary = new ReportSummary();

                        // ReportSummary fields are reused here. note, region and provider hold the
                        // preformatted date and status strings the adapter shows, count holds the
                        // numeric status, and channel holds the token reference.
                        reportSummary.setStartDate(formatter.parse(jsonMainArr.getJSONObject(i).getString("transactionDate")));
                        reportSummary.setEndDate(formatter.parse(jsonMainArr.getJSONObject(i).getString("expiredDate")));
                        reportSummary.setLabel(jsonMainArr.getJSONObject(i).getString("accountNumber"));
                        reportSummary.setAmount(new BigDecimal(jsonMainArr.getJSONObject(i).getString("amount")));
                        reportSummary.setCount(jsonMainArr.getJSONObject(i).getInt("status"));
                        reportSummary.setCode(jsonMainArr.getJSONObject(i).getString("statusDesc"));
                        reportSummary.setTitle(jsonMainArr.getJSONObject(i).getString("token"));
                        reportSummary.setNote(jsonMainArr.getJSONObject(i).getString("strTransactionDate"));
                        reportSummary.setRegion(jsonMainArr.getJSONObject(i).getString("strExpiredDate"));
                        reportSummary.setProvider(jsonMainArr.getJSONObject(i).getString("strStatus"));
                        reportSummary.setChannel(jsonMainArr.getJSONObject(i).getString("rrnGenerateToken"));

                        this.tokens.add(reportSummary);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    Log.e("ParseException", e.getMessage());
                }

                // The adapter is set even when tokens is empty, as in the "[]" case above, which
                // clears the shown list.
                setListAdapter(new CashOutListAdapter(this, this, this.tokens));
            }
        } else if (this.requestState == 2) {
            String result = (String) params[0];
            // The detail reply is passed on unchanged, and the receipt parses it as an array of
            // key/value rows.
            if (AppUtil.isValidResponse(result, this)) {
                Intent intent = new Intent(this, CashOutReceiptActivity.class);
                intent.putExtra("portfolio", portfolio);
                // fromHistory 1 marks the receipt as opened from this list. Request code 300 ties
                // its result to the reload in onActivityResult.
                intent.putExtra("selectedCCMStatus", selectedToken.getCount());
                intent.putExtra("fromHistory", 1);
                intent.putExtra("rest_result", result);
                startActivityForResult(intent, 300);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            // Back goes straight to the base class handling.
            super.onBackPressed();
        } else if (v.getId() == R.id.refreshBtn) {
            this.loadTokenList();
        }
    }
}
