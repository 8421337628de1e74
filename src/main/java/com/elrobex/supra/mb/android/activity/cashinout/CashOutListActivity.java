/*
 * Lists the customer's cash-out tokens and opens the receipt of the token the user taps. Two
 * requests share the single onResult callback, so requestState records which one is outstanding: 1
 * for the token list from getTokenListCashOut, 2 for the detail from getTokenDetailCashOut. Each
 * list entry is stored in a ReportSummary whose generic setters hold the token fields. The
 * reference number kept in channel is what the detail request sends. The list loads on creation,
 * on the refresh button, and again when the receipt returns RESULT_OK.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReportSummary;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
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

public class CashOutListActivity extends BaseListGlobalVarActivity implements OnClickListener, ResultCallback  {

    protected PortfolioView portfolio;

    private List tokenList;

    /**
     * Holds 1 while the list request is pending and 2 after a row tap. It must be set before the
     * request starts, because onResult reads it to decide how to handle the body.
     */
    private int requestState;

    /**
     * The row tapped last. Its count value goes to the receipt as selectedCCMStatus.
     */
    private ReportSummary selectedToken;

    private void loadTokenList(){
        this.requestState=1;

        String deviceId = AppUtil.getDeviceId(this);

        String url = "https://bank.example/ib/rest/transaction/getTokenListCashOut";
        List<NameValuePair> postValues = new ArrayList<NameValuePair>();
        postValues.add(new BasicNameValuePair("customerId", customerId +""));
        postValues.add(new BasicNameValuePair("sessionId", sessionId));
        postValues.add(new BasicNameValuePair("deviceId", deviceId));
        // accountNumber carries portfolio.getType(), the same value the other cash-out screens
        // send.
        postValues.add(new BasicNameValuePair("accountNumber", this.portfolio.getType()));

        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(postValues, HTTP.UTF_8);
            RestTask setBalance= new RestTask(this, this);
            setBalance.execute(url, 2, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(Object... params) {
        if(this.requestState==1){
            String restResult = (String) params[0];
            // This exact error body is rewritten to an empty JSON array before validation, so for
            // that code the screen shows an empty list instead of an error. Any other error text
            // goes through isValidResponse.
            if("{\"errorCode\":\"IB-0002\"}".equals(restResult)){
                restResult="[]";
            }
            if(AppUtil.isValidResponse(restResult,this)){
                tokenList = new ArrayList();
                // Dates arrive as day, month and year separated by spaces with a 24-hour time. A
                // string in any other shape raises ParseException.
                SimpleDateFormat parserSDF=new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                try{
                    JSONArray lineDetailJson = new JSONArray(restResult);

                    for(int i=0; i < lineDetailJson.length(); i++){
                        ReportSummary currentToken = new ReportSummary();
                        // Fields map into ReportSummary as follows: transactionDate to startDate,
                        // expiredDate to endDate, accountNumber to label, status to count,
                        // statusDesc to code, token to title and billingId to kind. The
                        // preformatted date and status strings go to note, region and provider,
                        // and rrnGenerateToken goes to channel.
                        currentToken.setStartDate(parserSDF.parse(lineDetailJson.getJSONObject(i)
                                .getString("transactionDate")));
                        currentToken.setEndDate(parserSDF.parse(lineDetailJson.getJSONObject(i)
                                .getString("expiredDate")));
                        currentToken.setLabel(lineDetailJson.getJSONObject(i)
                                .getString("accountNumber"));
                        currentToken.setAmount( new BigDecimal(lineDetailJson.getJSONObject(i)
                                .getString("amount")));
                        currentToken.setCount(lineDetailJson.getJSONObject(i)
                                .getInt("status"));
                        currentToken.setCode(lineDetailJson.getJSONObject(i)
                                .getString("statusDesc"));
                        currentToken.setTitle(lineDetailJson.getJSONObject(i)
                                .getString("token"));
                        currentToken.setKind(lineDetailJson.getJSONObject(i)
                                .getString("billingId"));
                        currentToken.setNote(lineDetailJson.getJSONObject(i)
                                .getString("strTransactionDate"));
                        currentToken.setRegion(lineDetailJson.getJSONObject(i)
                                .getString("strExpiredDate"));
                        currentToken.setProvider(lineDetailJson.getJSONObject(i)
                                .getString("strStatus"));
                        currentToken.setChannel(lineDetailJson.getJSONObject(i)
                                .getString("rrnGenerateToken"));

                        tokenList.add(currentToken);
                    }
                } catch(JSONException e){
                    // A parse error stops the loop but keeps the rows built so far. The adapter
                    // below is still set, so a failure on the third row still shows the first two.
                    e.printStackTrace();
                } catch(ParseException e){
                    Log.e("ParseException", e.getMessage());
                }
                this.setListAdapter(new CashOutListAdapter(this, this, tokenList));
            }
        } else if (this.requestState==2){
            String restResult = (String) params[0];
            if(AppUtil.isValidResponse(restResult,this)){
                Intent intent2 = new Intent(this,CashOutReceiptActivity.class);
                intent2.putExtra("portfolio", this.portfolio);
                // selectedToken holds the tapped row. fromHistory 1 tells the receipt it was
                // opened from this list.
                intent2.putExtra("selectedCCMStatus", this.selectedToken.getCount());
                intent2.putExtra("fromHistory", 1);
                intent2.putExtra("rest_result", restResult);
                startActivityForResult(intent2, 300);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code used for the receipt. The receipt's onBackPressed sets
        // RESULT_OK, so coming back from it reloads the list.
        if(requestCode==300){
            if(resultCode == RESULT_OK){
                this.loadTokenList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.backBtn) {
            super.onBackPressed();
        } else if(id==R.id.refreshBtn) {
            loadTokenList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashout_list_page);

        Bundle extras = getIntent().getExtras();
        this.portfolio= (PortfolioView)extras.getParcelable("portfolio");

        TextView headerTitle = (TextView)findViewById(R.id.headertext);
        headerTitle.setText(R.string.header_cashOutAlfamartHistory);

        Button btnBack = (Button)this.findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);

        Button btnRefresh = (Button) this.findViewById(R.id.refreshBtn);
        btnRefresh.setOnClickListener(this);

        loadTokenList();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Set before the request, so the detail response is routed to the receipt branch of
        // onResult.
        this.requestState=2;

        this.selectedToken=new ReportSummary();
        this.selectedToken=(ReportSummary)tokenList.get(position);

        String url = "https://bank.example/ib/rest/transaction/getTokenDetailCashOut";
        try {
            List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            postValues.add(new BasicNameValuePair("customerId", customerId +""));
            postValues.add(new BasicNameValuePair("sessionId", sessionId));
            postValues.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceId(this)));
            // The reference number stored in channel identifies the token for the detail call.
            postValues.add(new BasicNameValuePair("reffNumber", ((ReportSummary)tokenList.get(position)).getChannel()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postValues);

            RestTask getReportSummary = new RestTask(this, this);
            getReportSummary.execute(url, 2, entity);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
