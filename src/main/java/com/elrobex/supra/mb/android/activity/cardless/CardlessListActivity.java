/*
 * Shows the cardless cash-out history for the portfolio passed in the intent and opens a detail
 * screen for a tapped entry. The list request and the detail request both call back into the
 * single onResult. reqState, set just before each request, tells it which one is answering. List
 * responses are parsed into ReportSummary objects for HistoryListAdapter, and detail responses
 * start CardlessHistoryDetailActivity. The list is requested on create, on the refresh button and
 * after a RESULT_OK from the detail screen.
 */
package com.elrobex.supra.mb.android.activity.cardless;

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

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Proses menampilkan list riwayat cardless
 */
public class CardlessListActivity extends BaseListGlobalVarActivity implements View.OnClickListener, ResultCallback {
    /**
     * Read from the "portfolio" extra in onCreate. Its type is sent as the account number of the
     * list request, and the whole object is passed on to the detail screen.
     */
    protected PortfolioView    portfolio;
    /**
     * Holds 1 for a list request and 2 after an item tap. onResult checks the value at callback
     * time, so the request started last decides how the next answer is read.
     */
    private int reqState;
    private TextView notFoundText;
    /**
     * Rebuilt from scratch on each valid list response; its indexes match the list rows, which
     * onListItemClick relies on.
     */
    private List<ReportSummary> historyItems;
    private ReportSummary selectedItem;

    /**
     * melakukan panggilan rest service untuk menampilkan list riwayat cardless
     */
    private void requestHistoryList() {
        // Must be set before the request so that onResult parses the answer as a list.
        reqState = 1;
        String deviceId = AppUtil.getDeviceId(this);
        StringBuilder url = new StringBuilder("https://bank.example/ib/rest/cardless/getHistoryListCashoutCardless");
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
        paramsList.add(new BasicNameValuePair("sessionId", sessionId));
        paramsList.add(new BasicNameValuePair("deviceId", deviceId));
        paramsList.add(new BasicNameValuePair("accountNumber", this.portfolio.getType()));
        try {
            // Form fields are encoded as UTF-8; if that encoding is unavailable, the request is
            // skipped and only logged.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);

            new RestTask(this, this).execute(url.toString(), 2, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(Object... parameters) {
        if (this.reqState == 1) {
            String response = (String) parameters[0];
            // This one exact error body is turned into an empty array, so it takes the normal path
            // and shows the not-found text instead of being checked as an error.
            if("{\"errorCode\":\"IB-0002\"}".equals(response)) response = "[]";
            if (AppUtil.isValidResponse(response, this)) {
                // parse the response
                this.historyItems = new ArrayList();
                // Both date fields must match this pattern, day month year then time, or parsing
                // stops with a ParseException.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                JSONArray jsonItems;
                try {
                    jsonItems = new JSONArray(response);
                    // The not-found text is shown only for an empty array and hidden otherwise.
                    if (jsonItems.length() == 0)
                        this.notFoundText.setVisibility(View.VISIBLE);
                    else
                        this.notFoundText.setVisibility(View.GONE);
                    for (int i = 0; i < jsonItems.length(); i++) {
                        // ReportSummary fields are reused to carry history data: label holds
                        // accountNumber, count the numeric status, code statusDesc, title token,
                        // kind billingId, note and region the display dates, provider strStatus,
                        // and channel rrnGenerateToken, which the detail request sends as
                        // reffNumber.
                        ReportSummary item = new ReportSummary();
                        item.setStartDate(sdf.parse(jsonItems.getJSONObject(i).getString("transactionDate")));
                        item.setEndDate(sdf.parse(jsonItems.getJSONObject(i).getString("expiredDate")));
                        item.setLabel(jsonItems.getJSONObject(i).getString("accountNumber"));
                        item.setAmount( new BigDecimal(jsonItems.getJSONObject(i).getString("amount")));
                        item.setCount(jsonItems.getJSONObject(i).getInt("status"));
                        item.setCode(jsonItems.getJSONObject(i).getString("statusDesc"));
                        item.setTitle(jsonItems.getJSONObject(i).getString("token"));
                        item.setKind(jsonItems.getJSONObject(i).getString("billingId"));
                        item.setNote(jsonItems.getJSONObject(i).getString("strTransactionDate"));
                        item.setRegion(jsonItems.getJSONObject(i).getString("strExpiredDate"));
                        item.setProvider(jsonItems.getJSONObject(i).getString("strStatus"));
                        item.setChannel(jsonItems.getJSONObject(i).getString("rrnGenerateToken"));
                        historyItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    Log.e("ParseException", e.getMessage());
                }

                // update list adapter
                setListAdapter(new HistoryListAdapter(this, this, historyItems));
            }

        } else if (this.reqState == 2) {
            String response = (String) parameters[0];
            // The detail response is passed on unparsed as "rest_result", together with the
            // portfolio.
            if (AppUtil.isValidResponse(response, this)) {
                Intent intent = new Intent(this, CardlessHistoryDetailActivity.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("rest_result", response);
                // Request code 300 ties the detail screen's result back to onActivityResult.
                startActivityForResult(intent, 300);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a RESULT_OK from the detail screen reloads the list; any other result or request
    	// code leaves it unchanged.
    	if(requestCode == 300 && resultCode == RESULT_OK) {
    		requestHistoryList();
    	}
    }

    /**
     * perintah yang dijalankan apabila tombol di klik
     *
     * @param view parameter berupa object view
     */
    @Override
    public void onClick(View view) {
        // Back goes straight to the superclass handler; refresh repeats the list request.
        if (view.getId() == R.id.backBtn) super.onBackPressed();
        else if (view.getId() == R.id.refreshBtn) requestHistoryList();
    }

    /**
     * melakukan setting dan pemanggilan fungsi request list riwayat
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashout_list_page);
        // The portfolio must be read before requestHistoryList, which uses its type, and
        // notFoundText must be found before any result arrives.
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(R.string.header_cardless);
        this.notFoundText = (TextView) findViewById(R.id.notFound);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        Button refreshBtn = (Button) findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
        requestHistoryList();

    }

    /**
     * melakukan eksekusi apabila item ditekan
     *
     * @param listView parameter berupa ListView
     * @param view parameter berupa View
     * @param position parameter berupa posisi
     * @param id parameter berupa id dari item
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Switching reqState here makes the next onResult open the detail screen instead of
        // rebuilding the list.
        this.reqState = 2;
        this.selectedItem = new ReportSummary();
        this.selectedItem =  this.historyItems.get(position);

            try {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                paramsList.add(new BasicNameValuePair("sessionId", sessionId));
                paramsList.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceId(this)));
                // The tapped entry's channel value, filled from rrnGenerateToken, identifies the
                // transaction for the detail request.
                paramsList.add(new BasicNameValuePair("reffNumber", this.historyItems.get(position).getChannel()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList);
                // Prepare transaction request
                new RestTask(this, this).execute("https://bank.example/ib/rest/cardless/getHistoryDetailCashoutCardless", 2, entity);
            } catch (Exception e) {
                // Any failure while building the entity is only logged, and no detail request goes
                // out.
                e.printStackTrace();
            }
    }
}
