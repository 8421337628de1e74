/*
 * Shows the final result of a payment and picks a success or failure layout from the "isSuccess"
 * extra. On success it fills the receipt fields from the "rest_result" JSON, and the "history"
 * extra decides whether the amounts come from that JSON or from the passed bpjs object. On failure
 * it shows only the "fullMessage" text. The main menu button opens AccountMainActivity on tab 1,
 * and back closes the screen.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSPaymentRecipt2Activity extends MyListActivity implements OnClickListener {

	private Button mainMenuButton;

	private String restResult;

	private Bpjs bpjs;

	/**
	 * Read from "isSuccess", it picks both the layout and the button id to look up, since the two
	 * layouts name the main menu button differently.
	 */
	private boolean successFlag;
	/**
	 * Read from "history" and false by default. When true, the amounts come from the response JSON
	 * instead of from bpjs.
	 */
	private boolean historyFlag;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		if (R.id.backBtn == view.getId()) {
			onBackPressed();
		} else if (view == mainMenuButton) {
			Intent intent = new Intent(this, AccountMainActivity.class);
			intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
			intent.putExtra("currentTab", 1);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isFinishing()) {
			return;
		}

		// Extras are read before any view work because successFlag decides which layout is
		// inflated.
		Bundle extras = this.getIntent().getExtras();
		restResult = extras.getString("rest_result");
		bpjs = extras.getParcelable("bpjs");
		successFlag = extras.getBoolean("isSuccess");
		historyFlag = extras.getBoolean("history", false);

		setContentView(R.layout.base_page);

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutBasePage);

		LayoutInflater layoutInflater = getLayoutInflater();

		View viewChild = null;

		if (successFlag) {
			viewChild = layoutInflater.inflate(R.layout.payment_bpjs_payment_receipt2_page, null);
		} else {
			viewChild = layoutInflater.inflate(R.layout.resi_gagal_page, null);
		}

		// headerText is found through viewChild because viewChild is not attached yet. The later
		// activity-level findViewById calls only work after the addView below.
		TextView headerText = (TextView) viewChild.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs_payment));

		linearLayout.addView(viewChild);

		if (successFlag) {
			TextView iuranCodeDisplay = (TextView) findViewById(R.id.iuranCodeDisplay);
			TextView noReferenceDisplay = (TextView) findViewById(R.id.noReferenceDisplay);
			TextView nikDisplay = (TextView) findViewById(R.id.nikDisplay);
			TextView nameDisplay = (TextView) findViewById(R.id.nameDisplay);
			TextView jhtTextView = (TextView) findViewById(R.id.jhtText);
			TextView jhtDisplay = (TextView) findViewById(R.id.jhtDisplay);
			TextView jkkTextView = (TextView) findViewById(R.id.jkkText);
			TextView jkkDisplay = (TextView) findViewById(R.id.jkkDisplay);
			TextView jkmDisplay = (TextView) findViewById(R.id.jkmDisplay);
			TextView jmlPayDisplay = (TextView) findViewById(R.id.jmlPayDisplay);
			TextView feeDisplay = (TextView) findViewById(R.id.feeDisplay);
			TextView totalPayDisplay = (TextView) findViewById(R.id.totalPayDisplay);
			TextView activeDateText = (TextView) findViewById(R.id.activeDateDisplay);
			TextView expireDateText = (TextView) findViewById(R.id.expireDateDisplay);
			TextView statusDisplay = (TextView) findViewById(R.id.statusDisplay);

			mainMenuButton = (Button)findViewById(R.id.mainMenuButton);

			JSONObject msgText;
			try {
				msgText = new JSONObject(restResult);

				iuranCodeDisplay.setText(msgText.getString("kodeIuran"));
				noReferenceDisplay.setText(msgText.getString("kpj"));
				nikDisplay.setText(msgText.getString("cardElectronic"));
				nameDisplay.setText(msgText.getString("fullName"));

				// A progJht of "JHT" puts the section label above the JHT line and blanks the JKK
				// label. Otherwise the JHT rows are hidden and the label moves to the JKK row, so
				// the label always tops the first listed item.
				if (msgText.getString("progJht").equalsIgnoreCase("JHT")){
					jhtTextView.setText(getString(R.string.label_bpjs_bpjstk));
					jhtDisplay.setText("- " + getString(R.string.label_bpjs_jht));
					jkkTextView.setText("");
				} else {
					jhtTextView.setVisibility(View.GONE);
					jhtDisplay.setVisibility(View.GONE);
					jkkTextView.setText(getString(R.string.label_bpjs_bpjstk));
				}
				jkkDisplay.setText("- " + getString(R.string.label_bpjs_jkk));
				jkmDisplay.setText("- " + getString(R.string.label_bpjs_jkm));
				if (historyFlag) {
					// The paid amount is total minus fee. For example, a total of "105000" and a
					// fee of "5000" give 100000.0, which reaches formatRupiah as the string
					// "100000.0".
					jmlPayDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(Double.parseDouble(msgText.getString("total")) - Double.parseDouble(msgText.getString("fee")))));
					feeDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("fee")));
					totalPayDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("total")));
				} else {
					// Outside history, the three rows take the bpjs values getTax, getTotalPayment
					// and getSurcharge, in that order.
					jmlPayDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjs.getTax())));
					feeDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjs.getTotalPayment())));
					totalPayDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjs.getSurcharge())));
				}
				activeDateText.setText(msgText.getString("tglAktif"));
				expireDateText.setText(msgText.getString("tglExpired"));
				statusDisplay.setText("SUKSES");

			} catch (JSONException e) {
				// A missing key stops filling at that field, and the remaining fields keep their
				// layout text. The listeners below are still attached.
				e.printStackTrace();
			}
		} else {
			TextView statusText = (TextView) findViewById(R.id.transactionStatusValText);
			mainMenuButton = (Button)findViewById(R.id.mainMenuBtn);

			JSONObject msgText;
			try {
				msgText = new JSONObject(restResult);
				statusText.setText(msgText.getString("fullMessage"));


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Both layouts must provide backBtn, because it is looked up after either branch.
		Button backButton = (Button)findViewById(R.id.backBtn);

		mainMenuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
}
