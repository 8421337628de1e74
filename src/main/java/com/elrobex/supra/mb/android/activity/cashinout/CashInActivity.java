/*
 * Shows the virtual account number a customer uses for a cash-in deposit. On creation it reads the
 * selected portfolio from the launching intent and posts the customer, session, device and account
 * values as a UTF-8 form to the getVaNumber endpoint through RestTask. It then wires the back
 * button. RestTask reports back through onResult, which writes the returned vaNumber into the same
 * text view that onCreate first fills from accountNumber.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInActivity extends BaseGlobalVarActivity implements OnClickListener, ResultCallback  {
	
	PortfolioView portfolio;
    
    TextView vaNumberText;
    
    String accountNumber;
    
    @Override
    public final void onResult(Object... params) {
    	String restResult = (String) params[0];
    	if(AppUtil.isValidResponse(restResult,this)){
	    	try {
	    		JSONObject result = new JSONObject(restResult);
	    		vaNumberText.setText(result.getString("vaNumber"));
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
    	}
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.backBtn) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashin_page);
        
        Bundle extras = getIntent().getExtras();
        // The portfolio must be in the extras, because its getType() value is posted below as the
        // accountNumber field.
        portfolio= (PortfolioView)extras.getParcelable("portfolio");
        String deviceId = AppUtil.getDeviceId(this);
        
        
		String url = "https://bank.example/ib/rest/transaction/getVaNumber";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("customerId", customerId +""));
		postValues.add(new BasicNameValuePair("sessionId", sessionId));
		postValues.add(new BasicNameValuePair("deviceId", deviceId));
		postValues.add(new BasicNameValuePair("accountNumber", portfolio.getType()));
		
        UrlEncodedFormEntity entity;
		try {
			// UrlEncodedFormEntity declares UnsupportedEncodingException. If it were thrown, no
			// request is sent and the number field keeps its initial text.
			entity = new UrlEncodedFormEntity(postValues, HTTP.UTF_8);
			RestTask setBalance= new RestTask(this, this);
			// Arguments follow the URL, 2, entity order that every RestTask call in this package
			// uses; the result comes back through onResult.
			setBalance.execute(url, 2, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		TextView headerTitle = (TextView)findViewById(R.id.headertext);
        headerTitle.setText(getString(R.string.header_cashInAlfamart));
		
		Button btnBack = (Button)this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		vaNumberText=(TextView)this.findViewById(R.id.noRekValText);
		vaNumberText.setText(accountNumber); 
		TextView kodeText=(TextView)this.findViewById(R.id.kodeTokenValText);
		kodeText.setText("000000");
	}
}
