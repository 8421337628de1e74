/*
 * Displays a cash-out receipt built from the receipt array in the rest_result extra, and lets the
 * user share it as text. parseReceipt turns each array element into a key/value ReceiptLine.
 * onCreate renders those lines as rows and keeps them in receiptLines, which the share action
 * reads again. Leaving through onBackPressed returns RESULT_OK with wantHome set and marks the
 * user session as verified; CashOutListActivity reloads its list on that result.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;
import com.elrobex.supra.mb.android.session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutReceiptActivity extends BaseGlobalVarActivity implements OnClickListener  {
	
	protected PortfolioView portfolio;

	protected RelativeLayout rootLayout;
	
	protected TextView thanksText;
	
	/**
	 * Starts as an empty list, so sharing still works, producing empty text, when the receipt
	 * could not be parsed.
	 */
	protected List receiptLines = new ArrayList();
	
	private int fromHistory;
	
	/**
	 * Each element must have string key and value members. On the first JSON error it returns the
	 * lines read so far.
	 */
	private static List parseReceipt(JSONArray receiptJson){
    	List temp = new ArrayList();
    	try{
	    	for(int i=0; i < receiptJson.length(); i++){
	    		temp.add(new ReceiptLine(receiptJson.getJSONObject(i)
	    				.getString("key"), receiptJson.getJSONObject(i)
	    				.getString("value")));
	    	}
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return temp;
    }

	
	@Override
	public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        // The result is set before finish, so the caller receives RESULT_OK and the wantHome
        // extra.
        Intent intent = new Intent();
        intent.putExtra("wantHome", "true");
        // The shared UserSession singleton is flagged as verified on every pass through this
        // method.
        UserSession session = UserSession.getInstance();
        session.setVerified(true);

        setResult(RESULT_OK, intent);
        finish();
    }

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id == R.id.shareBtn){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.header_jurnalTransaksi));
			StringBuilder receiptString = new StringBuilder();
			// Each line is written as the key, a colon and newline, four spaces and the value. For
			// example, key Amount with value 50000 gives Amount, colon, newline, four spaces,
			// 50000, newline.
			for(Iterator iter = receiptLines.iterator(); iter.hasNext();){
                ReceiptLine currentLine = (ReceiptLine)iter.next();
                String key = currentLine.getKey();
                String value = currentLine.getValue();
                receiptString.append(key);
                receiptString.append(":\n");
                receiptString.append("    ");
                receiptString.append(value);
                receiptString.append("\n");
			}
			sharingIntent.putExtra(Intent.EXTRA_TEXT, receiptString.toString());
			startActivity(Intent.createChooser(sharingIntent, "Share"));
		} else if(id == R.id.backBtn){
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inf = getLayoutInflater();
        // The page is inflated first, so rootLayout can be kept as a field and then installed with
        // setContentView.
        rootLayout= (RelativeLayout)inf.inflate(R.layout.cashout_receipt_page, null);
        
        Bundle extras = getIntent().getExtras();
        portfolio= (PortfolioView)extras.getParcelable("portfolio");
        fromHistory=extras.getInt("fromHistory");
        
		setContentView(rootLayout);

		thanksText = (TextView)findViewById(R.id.hintThanks);
		
		Button btnBack = (Button)this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		
		Button btnShare = (Button)this.findViewById(R.id.shareBtn);
		btnShare.setOnClickListener(this);
		
		TextView headerTitle = (TextView)findViewById(R.id.headertext);
		headerTitle.setText(getString(R.string.header_cashOutAlfamart));
		
		try {
			JSONObject jsonObject = new JSONObject(extras.getString("rest_result"));
			
			JSONArray receiptJson = jsonObject.getJSONArray("receipt");
			receiptLines = parseReceipt(receiptJson);
			

	        LinearLayout transactionLineContainer = (LinearLayout)findViewById(R.id.linearLayoutMain);
	        LinearLayout linearLayout = new LinearLayout(CashOutReceiptActivity.this);
	        linearLayout.setOrientation(LinearLayout.VERTICAL);
	        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	        
	        for(Iterator iter = receiptLines.iterator(); iter.hasNext();){
	            ReceiptLine currentLine = (ReceiptLine)iter.next();
	            LinearLayout lineLayout = null;
	            // A key equal to #center# marks a free-text note: only its value is shown, centred
	            // and without a label. Every other line becomes a label with its value beside it.
	            if(!"#center#".equals(currentLine.getKey())){
	                  lineLayout = new LinearLayout(CashOutReceiptActivity.this);
	              lineLayout.setOrientation(LinearLayout.HORIZONTAL);
	              lineLayout.setGravity(Gravity.CENTER_VERTICAL);
	              lineLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
	                          LayoutParams.WRAP_CONTENT));

	              TextView key = (TextView) getLayoutInflater()
	                          .inflate(R.layout.textview_label, null);
	              key.setText(currentLine.getKey().trim());
	              TextView value = (TextView) getLayoutInflater()
	                          .inflate(R.layout.textview_value, null);
	              value.setText(currentLine.getValue().trim());
	              LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
	                          LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	              // A left margin of 20 separates the value from its label. setMargins takes raw
	              // pixels, not density-independent units.
	              tlp.setMargins(20, 0, 0, 0);
	              value.setLayoutParams(tlp);

	              lineLayout.addView(key);
	              lineLayout.addView(value);
	            } else {
	                   lineLayout = new LinearLayout(CashOutReceiptActivity.this);
	              lineLayout.setOrientation(LinearLayout.HORIZONTAL);
	              lineLayout.setGravity(Gravity.CENTER);
	              lineLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
	                          LayoutParams.WRAP_CONTENT));
	              TextView note = (TextView) getLayoutInflater().inflate(
	                          R.layout.textview_note, null);
	              note.setText(currentLine.getValue().trim());
	              lineLayout.addView(note);
	            }
	            linearLayout.addView(lineLayout);
	        }
			transactionLineContainer.addView(linearLayout);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
