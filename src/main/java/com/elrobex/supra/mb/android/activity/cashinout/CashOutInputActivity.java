/*
 * Lets the user choose a cash-out amount from a grid of server-supplied denominations, or type a
 * different amount, and then checks that amount with the server. onCreate builds the sorted
 * denomination list from the rest_result extra and appends a zero entry that serves as the
 * other-amount cell. It also prepares an InputDialog for that case. A grid tap and the dialog's
 * submit button both set amount and call checkDenom, which posts it to cekDenomCashOut. onResult
 * then forwards the response to CashOutConfirmActivity.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.component.ExpandedGridView;
import com.elrobex.supra.mb.android.component.InputDialog;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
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

public class CashOutInputActivity extends BasePortfolioNoListActivity implements OnClickListener, OnItemClickListener, ResultCallback  {

    private BigDecimal amount;

    /**
     * Sorted BigDecimal denominations followed by one trailing BigDecimal.ZERO. The last index
     * always means entering another amount.
     */
    private List denoms;

    private InputDialog amountDialog;

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.backBtn) {
			onBackPressed();
		} else if(v== amountDialog.getSubmitButton()){
            amountDialog.dismiss();
            String value = amountDialog.getInputEdit().getText().toString();

            // Validation order is empty text first, then a non-positive value; for 0 or -5 the
            // invalid-amount message shows. The dialog is already dismissed, so the user must tap
            // the other-amount cell again to retry.
            if(value.equals("")){
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_emptyAmountNominal))
                        .setNeutralButton(getString(R.string.button_tutup), null).show();
            } else if (Double.valueOf(value) <= 0) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_invalidAmount))
                        .setNeutralButton(getString(R.string.button_tutup), null).show();
            } else {
                // The typed string, not the parsed double, becomes the BigDecimal, so an entry
                // like 150000.50 keeps its exact digits.
                amount = new BigDecimal(value);
                checkDenom();
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		View subView = getLayoutInflater().inflate(R.layout.cashout_input_page, null);
		
		TextView headerTitle = (TextView) findViewById(R.id.headertext);
		headerTitle.setText(getString(R.string.header_cashOutAlfamart));

        findViewById(R.id.labelSelectAmount);

        linearLayoutMain.addView(subView);

        Button btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);

        TextView nextTxt = (TextView) findViewById(R.id.nexttext);
        Button btnNext = (Button) this.findViewById(R.id.submitBtn);
        // This screen moves on after a grid tap or a dialog submit, so the shared next button and
        // its label are hidden.
        btnNext.setVisibility(View.GONE);
        nextTxt.setVisibility(View.GONE);

		try {
			Bundle extras = getIntent().getExtras();
			JSONObject jsonObject = new JSONObject(extras.getString("rest_result"));

			JSONArray denomJson = new JSONArray(jsonObject.getString("denoms"));
			denoms = new ArrayList();
			for(int i=0; i < denomJson.length(); i++){
				denoms.add(new BigDecimal(denomJson.getString(i)));
			}

            // Sorting happens before the zero is added, which keeps the zero last. For example,
            // server values 100000 and 50000 become 50000, 100000, 0, and position 2 opens the
            // dialog.
            Collections.sort(denoms);
            // the last cell asks for another amount
            denoms.add(BigDecimal.ZERO);

            ExpandedGridView gridView = (ExpandedGridView) findViewById(R.id.grid_view);
			CashOutAmountAdapter cashOutAmountAdapter = new CashOutAmountAdapter(this, this, denoms);

			gridView.setAdapter(cashOutAmountAdapter);
			gridView.expand();
			gridView.setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		amountDialog = new InputDialog(this, 
                getResources().getString(R.string.header_cashOutAlfamart), 
                getResources().getString(R.string.label_input_other_amount),"");
        amountDialog.getSubmitButton().setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Matches the trailing zero cell. Any other position selects that denomination directly.
		if(position == denoms.size()-1){
			amountDialog.getInputEdit().setText("");
			amountDialog.show();
		} else {
			this.amount = (BigDecimal)denoms.get(position);
			checkDenom();
		}
	}

    private void checkDenom() {
        String deviceId = AppUtil.getDeviceId(this);

        JSONObject json = new JSONObject();

        StringBuilder resp = new StringBuilder();
        try {
            json.put("customerId", customerId);
            json.put("accountNumber", portfolio.getType());
            // amount is put as a BigDecimal and serialised by JSONObject. The account number sent
            // is portfolio.getType(), as on the other cash-out screens.
            json.put("amount", amount);

            String url = resp.append("https://bank.example/ib/rest/transaction/cekDenomCashOut").toString();
            List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            postValues.add(new BasicNameValuePair("customerId", customerId +""));
            postValues.add(new BasicNameValuePair("sessionId", sessionId));
            postValues.add(new BasicNameValuePair("deviceId", deviceId));
            postValues.add(new BasicNameValuePair("json", json.toString()));

            UrlEncodedFormEntity entity;
            entity = new UrlEncodedFormEntity(postValues, HTTP.UTF_8);
            RestTask cek = new RestTask(this, this);
            // The response comes back in onResult. No request state is tracked, because checkDenom
            // is the only request this screen sends.
            cek.execute(url, 2, entity);
        } catch(JSONException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	@Override
	public final void onResult(Object... params) {
    	String restResult = (String) params[0];
    	if(AppUtil.isValidResponse(restResult,this)){
            // The validated response is handed on unchanged as rest_result. CashOutConfirmActivity
            // reads accountNumber, strAmount and amount from it.
            Intent intent2 = new Intent(this, CashOutConfirmActivity.class);
            intent2.putExtra("accountName", portfolio.getBalance());
            intent2.putExtra("portfolio", portfolio);
            intent2.putExtra("rest_result", restResult);
            startActivityForResult(intent2, 1);
    	}
    }

}
