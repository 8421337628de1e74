/*
 * Shows the receipt for a contribution code that is already paid, using the "rest_result" extra
 * that PaymentBPJSPaymentDataIuranActivity fills with the inquiryKodeIuran2 response. onCreate
 * builds the page, puts a dash in front of each item label and fills every field from the JSON,
 * formatting amounts with CurrencyFormatter.formatRupiah. The main menu button returns to
 * PaymentBPJSPaymentActivity with the portfolio extra, and back closes the screen.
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
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSPaymentReciptActivity extends MyListActivity implements OnClickListener {

	private Button mainMenuButton;

	private String restResult;

	private Bpjs bpjs;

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
			Intent intent = new Intent(this, PaymentBPJSPaymentActivity.class);
			intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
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

		setContentView(R.layout.base_page);

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutBasePage);

		LayoutInflater layoutInflater = getLayoutInflater();

		View viewChild = layoutInflater.inflate(R.layout.payment_bpjs_payment_receipt_page, null);

		TextView headerText = (TextView) viewChild.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs_payment));

		linearLayout.addView(viewChild);

		Bundle extras = this.getIntent().getExtras();

		bpjs = extras.getParcelable("bpjs");
		restResult = extras.getString("rest_result");

		// These views exist in the activity only after the addView above, which is why the lookups
		// come after it.
		TextView jhtTextView = (TextView) findViewById(R.id.jhtText);
		TextView jkkTextView = (TextView) findViewById(R.id.jkkText);
		TextView jkmTextView = (TextView) findViewById(R.id.jkmText);

		// Puts "- " in front of the label text from the layout, so a layout label "JHT" becomes "-
		// JHT". This runs on every onCreate, so a recreated screen starts again from the layout
		// text.
		jhtTextView.setText("- " + jhtTextView.getText().toString());
		jkkTextView.setText("- " + jkkTextView.getText().toString());
		jkmTextView.setText("- " + jkmTextView.getText().toString());

		TextView iuranCodeDisplay = (TextView) findViewById(R.id.iuranCodeDisplay);
		TextView noRegistDisplay = (TextView) findViewById(R.id.noRegistDisplay);
		TextView nikDisplay = (TextView) findViewById(R.id.nikDisplay);
		TextView nameDisplay = (TextView) findViewById(R.id.nameDisplay);
		TextView jhtDisplay = (TextView) findViewById(R.id.jhtDisplay);
		TextView jkkDisplay = (TextView) findViewById(R.id.jkkDisplay);
		TextView jkmDisplay = (TextView) findViewById(R.id.jkmDisplay);
		TextView jmlPayDisplay = (TextView) findViewById(R.id.jmlPayDisplay);
		TextView transactionFeeDisplay = (TextView) findViewById(R.id.transactionFeeDisplay);
		TextView totalPayDisplay = (TextView) findViewById(R.id.totalPayDisplay);
		TextView paymentStatusDisplay = (TextView) findViewById(R.id.paymentStatusDisplay);

		mainMenuButton = (Button)findViewById(R.id.mainMenuButton);

		Button backButton = (Button)findViewById(R.id.backBtn);

		JSONObject msgText;
		try {
			// Amount keys such as "jhtAmount" and "total" are read as strings with getString
			// before formatting. The status "Sukses" is set without reading any field.
			msgText = new JSONObject(restResult);

			iuranCodeDisplay.setText(msgText.getString("kodeIuran"));
			noRegistDisplay.setText(msgText.getString("kpj"));
			nikDisplay.setText(msgText.getString("cardElectronic"));
			nameDisplay.setText(msgText.getString("fullName"));
			jhtDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("jhtAmount")));
			jkkDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("jkkAmount")));
			jkmDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("jkmAmount")));
			jmlPayDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("totalIuran")));
			transactionFeeDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("fee")));
			totalPayDisplay.setText(CurrencyFormatter.formatRupiah(msgText.getString("total")));
			paymentStatusDisplay.setText("Sukses");

		} catch (JSONException e) {
			// Bad JSON or a missing key stops filling at that point, and the remaining fields keep
			// their layout text. The buttons below still get their listeners.
			e.printStackTrace();
		}

		mainMenuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
}
