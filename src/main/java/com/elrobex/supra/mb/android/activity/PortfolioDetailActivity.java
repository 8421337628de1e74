/*
 * Shows one portfolio's header and a key/value detail table built from a server response sent by
 * PortfolioActivity. The PortfolioView comes as the "portfolio" parcelable and the raw JSON array
 * as "rest_result". parseDetails turns the array into ReceiptLine rows, each drawn as a
 * label/value pair followed by a one-pixel divider. Footer buttons can finish with RESULT_OK and a
 * "wantHome" or "wantAdmin" extra for the caller's onActivityResult, open the location screen, or
 * ask for logout confirmation.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PortfolioDetailActivity extends BaseGlobalVarActivity implements View.OnClickListener {

	/**
	 * Row received from the "portfolio" extra; it fills the header, icon and title.
	 */
	protected PortfolioView portfolio;
	
	/**
	 * Parses objects that each need "key", "value" and "color". A JSONException returns the rows
	 * read so far, possibly none, so the screen shows a partial or empty table instead of failing.
	 */
	private static List parseDetails(String result) {
		JSONArray jsonArray;
		List details = new ArrayList();
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				ReceiptLine line = new ReceiptLine(jsonArray.getJSONObject(i)
						.getString("key"), jsonArray.getJSONObject(i).getString(
						"value"), jsonArray.getJSONObject(i).getString("color"));
				details.add(line);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return details;
	}
	
	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		// System back and the home footer button both return RESULT_OK with "wantHome".
		// PortfolioActivity matches no action for this key and keeps its list, unless the session
		// is verified and it reloads.
		Intent i = new Intent();
		i.putExtra("wantHome", "true");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageButton1) {
			onBackPressed();
		} else if(v.getId() == R.id.imageButton2) {
			Intent i = new Intent(PortfolioDetailActivity.this, LocationMenuActivity.class);
			startActivity(i);
		} else if(v.getId() == R.id.imageButton3) {
			// This screen does not open the admin screen; it reports "wantAdmin" and closes so the
			// caller can open it.
			Intent i = new Intent();
			i.putExtra("wantAdmin", "true");
			setResult(Activity.RESULT_OK, i);
			finish();
		} else if(v.getId() == R.id.imageButton4) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage("Apakah anda yakin akan logout?")
			.setPositiveButton("Ya", new PortfolioDetailLogoutListener(this))
			.setNegativeButton("Tidak", null)
			.show();
		} else if(v.getId() == R.id.backBtn) {
			// Calls the superclass behaviour and skips this class's override, so this class sends
			// no "wantHome" result for it.
			super.onBackPressed();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_detail_page);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		findViewById(R.id.layoutBack).setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		Bundle extras = this.getIntent().getExtras();
		// Precondition: extras with a "portfolio" parcelable; nothing below checks for null.
		portfolio = (PortfolioView) extras.getParcelable("portfolio");
		ImageView icon = (ImageView) findViewById(R.id.portfolioIcon);
		// Icon by type: any id starting with "T" or "G" (such as "TB" or "GB01") gets the tabungan
		// icon; exactly "D" or "L" gets the deposito or loan icon; other types keep the layout
		// default.
		if (portfolio.getPortfolioId().startsWith("T") || portfolio.getPortfolioId().startsWith("G")) {
			icon.setImageResource(R.drawable.tabungan);
		} else if ("D".equals(portfolio.getPortfolioId())){
			icon.setImageResource(R.drawable.deposito);
		} else if ("L".equals(portfolio.getPortfolioId())){
			icon.setImageResource(R.drawable.loan);
		}
		((TextView)findViewById(R.id.toptext)).setText(portfolio.getName());
		((TextView)findViewById(R.id.bottomtext)).setText(portfolio.getType());
		((TextView)findViewById(R.id.bottomtext2)).setText(portfolio.getBalance());
		((TextView)findViewById(R.id.bottomtext3)).setText(portfolio.getCurrency());
		
		((ImageView)findViewById(R.id.imageButton1)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton2)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton3)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton4)).setOnClickListener(this);
		
		TextView headertext = (TextView) findViewById(R.id.headertext);
		// The title uses different tests from the icon: any "T" prefix, but only an exact "G", so
		// a "GB…" type gets the tabungan icon and keeps the default title.
		if(portfolio.getPortfolioId().startsWith("T")) {
			headertext.setText(getString(R.string.header_tabungan));
		} else if("G".equals(portfolio.getPortfolioId())){
			headertext.setText(getString(R.string.header_giro));
		} else if("D".equals(portfolio.getPortfolioId())){
			headertext.setText(getString(R.string.header_deposito));
		} else if("L".equals(portfolio.getPortfolioId())){
			headertext.setText(getString(R.string.header_pinjaman));
		}
		
		// Detail response body forwarded by PortfolioActivity.onResult.
		String restResult = extras.getString("rest_result");
		
		
		List detailList = parseDetails(restResult);
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.linearLayoutMain);
		// Vertical container for all rows; it is added to the main layout once filled.
		LinearLayout tabiewLayout = new LinearLayout(this);
		tabiewLayout.setOrientation(LinearLayout.VERTICAL);
		tabiewLayout.setBackgroundResource(R.drawable.altercolor1);
		tabiewLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (Iterator iterator = detailList.iterator(); iterator.hasNext();) {
			LinearLayout childLayout = new LinearLayout(this);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);
			childLayout.setBackgroundResource(R.drawable.altercolordefault);
			childLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ReceiptLine receiptLine = (ReceiptLine) iterator.next();
			TextView label = (TextView) getLayoutInflater().inflate(R.layout.textview_label, null);
			String value = receiptLine.getValue();
			// a "null" value marks a section heading
			if("null".equals(receiptLine.getValue())) {
				value = "";
				label.setTypeface(null, Typeface.BOLD_ITALIC);
			} 
			label.setText(receiptLine.getKey());
			TextView valueView = (TextView) getLayoutInflater().inflate(R.layout.textview_value, null);
			valueView.setText(value);
			// The color must be hex without "#", e.g. "FF0000" becomes "#FF0000" (red). Any other
			// text makes parseColor throw IllegalArgumentException.
			valueView.setTextColor(Color.parseColor("#" + receiptLine.getColor()));
			childLayout.addView(label);
			// The value view takes the rest of the row's width.
			childLayout.addView(valueView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tabiewLayout.addView(childLayout);
			// A one-pixel divider follows every row, including the last one.
			View v = new View(this);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			v.setBackgroundResource(R.drawable.form_sparator);
			tabiewLayout.addView(v);
		}
		mainLayout.addView(tabiewLayout);
		
	}
	
	

}
