/*
 * Shows a single transaction receipt through BasePortfolioReceiptActivity. The back button closes
 * the screen, the submit button calls the inherited shareReceipt, and the view with id shareBtn is
 * hidden.
 */
package com.elrobex.supra.mb.android.activity.status;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioReceiptActivity;

public class HistoryTransaksiDetailActivity extends BasePortfolioReceiptActivity implements View.OnClickListener {
	/**
	 * Only finishes the activity; super is not called.
	 */
	public void onBackPressed() {
		this.finish();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn){
			onBackPressed();
		} else if (v.getId() == R.id.submitBtn) {
			shareReceipt();
		} 
	}

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		// Button captions sit in separate TextViews, backtext and nexttext, so the labels are set
		// there rather than on the buttons.
		TextView tvbackBtn = (TextView) findViewById(R.id.backtext);
		tvbackBtn.setText(R.string.button_kembali); 
		Button btnShare = (Button) findViewById(R.id.submitBtn);
		btnShare.setOnClickListener(this);
		TextView tvshareBtn = (TextView) findViewById(R.id.nexttext);
		tvshareBtn.setText(R.string.button_share); 
		Button btnChangePin = (Button) findViewById(R.id.shareBtn);
		btnChangePin.setVisibility(View.GONE);
	}
	
}
