/*
 * Shows the contribution breakdown for a registration and, on confirm, runs three requests in a
 * row, each one started from the previous reply. The first request sends registrationJson with the
 * branch office code. Its reply starts a request that returns a kodeIuran, and that reply is
 * parsed so the kodeIuran can be sent for inquiry. The final reply goes to the payment
 * confirmation screen. The pendingRegistration and pendingIuranInquiry flags record which reply is
 * expected, and each is cleared before the next request goes out.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentConfirmActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSRegistrationConfirmActivity extends MyListActivity
	implements View.OnClickListener, ResultCallback {

	private Button confirmButton;
	private Bpjs bpjs;
	private JSONObject registrationJson;
	/**
	 * True from the confirm tap until the registration reply is accepted.
	 */
	private boolean pendingRegistration;
	/**
	 * True while the kodeIuran reply is expected; when both flags are false, a reply is treated as
	 * the final inquiry result.
	 */
	private boolean pendingIuranInquiry;

	@Override
	public final void onResult(final Object... result) {
		String registrationResult = (String) result[0];
		// A rejected response stops the chain at that step; a rejected registration reply leaves
		// the screen ready for another confirm tap.
		if (AppUtil.isValidResponse(registrationResult, this)) {
			// The registration reply is only checked for validity; the next request is built from
			// the Bpjs.
			if (pendingRegistration) {
				pendingRegistration = false;
				try {
					// Setting this flag makes the next reply take the kodeIuran branch.
					pendingIuranInquiry = true;
					StringBuffer url = new StringBuffer();

					JSONObject kodeIuranJson = new JSONObject();
					kodeIuranJson.put("customerId", bpjs.getCustomerId());
					kodeIuranJson.put("cardNumber", bpjs.getCardNumber());
					kodeIuranJson.put("accountType", bpjs.getAccountType());
					kodeIuranJson.put("terminalId", bpjs.getTerminalId());
					kodeIuranJson.put("merchantType", bpjs.getMerchantType());
					kodeIuranJson.put("currencyCode", bpjs.getCurrencyCode());
					kodeIuranJson.put("transactionType", bpjs.getTransactionType());
					kodeIuranJson.put("transactionDate", bpjs.getTransactionDate());
					kodeIuranJson.put("cardElectronic", bpjs.getCardElectronic());
					kodeIuranJson.put("accountNumber", bpjs.getAccountNumber());

					url.append("https://bank.example/ib/rest/bpjs/getBpjsIkinik2?json="
							+ URLEncoder.encode(kodeIuranJson.toString(),
									"UTF-8"));
					new JsonFetchTask(this, this)
							.execute(url.toString(), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (pendingIuranInquiry) {
				// Cleared before parsing, so the inquiry reply reaches the final branch.
				pendingIuranInquiry = false;
				try {
					String kodeIuran;
					JSONObject regJson = new JSONObject(registrationResult);
					// kodeIuran is stored on the Bpjs, which later goes to the payment screen, and
					// is also sent in the inquiry request.
					bpjs.setKodeIuran(regJson.getString("kodeIuran"));
					kodeIuran = bpjs.getKodeIuran();
					try {
						JSONObject inquiryKodeIuranJson = new JSONObject();
						StringBuffer url = new StringBuffer();
						inquiryKodeIuranJson.put("customerId", bpjs.getCustomerId());
						inquiryKodeIuranJson.put("accountType",
								bpjs.getAccountType());
						inquiryKodeIuranJson.put("terminalId",
								bpjs.getTerminalId());
						inquiryKodeIuranJson.put("merchantType",
								bpjs.getMerchantType());
						inquiryKodeIuranJson.put("currencyCode",
								bpjs.getCurrencyCode());
						inquiryKodeIuranJson.put("transactionType",
								bpjs.getTransactionType());
						inquiryKodeIuranJson.put("kodeIuran", kodeIuran);
						inquiryKodeIuranJson.put("cardNumber", bpjs.getCardNumber());

						url.append("https://bank.example/ib/rest/bpjs/inquiryKodeIuran2?json="
								+ URLEncoder.encode(
										inquiryKodeIuranJson.toString(),
										"UTF-8"));
						new JsonFetchTask(this, this).execute(url.toString(), 0);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent(
						PaymentBPJSRegistrationConfirmActivity.this,
						PaymentBPJSPaymentConfirmActivity.class);
				// The last reply goes on as "rest_result", with "registration" set to true and the
				// same Bpjs.
				intent.putExtra("registration", true);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
				intent.putExtra("rest_result", registrationResult);
				intent.putExtra("bpjs", bpjs);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backBtn) {
			onBackPressed();
		} else if (view == confirmButton) {
			try {
				// Set before sending so that the reply takes the first branch of onResult.
				pendingRegistration = true;
				// Adds the branch office code to the object received as "rest_result", which is
				// sent back as the registration body.
				registrationJson.put("branchOfficeCode", bpjs.getBranchOfficeCode());
				String stringJson = URLEncoder.encode(registrationJson.toString(), "UTF-8");
				new JsonFetchTask(this, this).execute(
								"https://bank.example/ib/rest/bpjs/daftarbpjs2?json="
										+ stringJson, 2);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		setContentView(R.layout.base_page);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
		LayoutInflater inflater = getLayoutInflater();
		View tipsView = inflater.inflate(
				R.layout.payment_bpjs_registration_confirm_page, null);
		TextView headerText = (TextView) tipsView.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs));
		linearLayout.addView(tipsView);
		final Bundle extras = getIntent().getExtras();
		bpjs = extras.getParcelable("bpjs");

		try {
			// The "rest_result" extra is parsed once here; a parse failure is only logged.
			registrationJson = new JSONObject(extras.getString("rest_result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final TextView noKtpView = (TextView) findViewById(R.id.noKtpDisplay);
		final TextView nameView = (TextView) findViewById(R.id.nameDisplay);
		final TextView programView = (TextView) findViewById(R.id.programText);
		final TextView programJhtView = (TextView) findViewById(R.id.programJhtDisplay);
		programJhtView.setText("- " + getString(R.string.label_bpjs_jht));
		// The program heading and the JHT row are hidden when JHT is not chosen; the JKK and JKM
		// rows are always shown.
		if (!bpjs.isProgramJht()) {
			programView.setVisibility(View.GONE);
			programJhtView.setVisibility(View.GONE);
		} 
		final TextView programJkkView = (TextView) findViewById(R.id.programJkkDisplay);
		programJkkView.setText("- " + getString(R.string.label_bpjs_jkk));
        final TextView programJkmView = (TextView) findViewById(R.id.programJkmDisplay);
        programJkmView.setText("- " + getString(R.string.label_bpjs_jkm));
        final TextView jhtView = (TextView) findViewById(R.id.jhtDisplay);
        final TextView jkkView = (TextView) findViewById(R.id.jkkDisplay);
        final TextView jkmView = (TextView) findViewById(R.id.jkmDisplay);
        final TextView registView = (TextView) findViewById(R.id.registDisplay);
        final TextView totalPayView = (TextView) findViewById(R.id.totalPayDisplay);
		confirmButton = (Button) findViewById(R.id.nextRegistConfirmButton);
		Button backBtn = (Button)findViewById(R.id.backBtn);

        noKtpView.setText(bpjs.getCardElectronic());
        nameView.setText(bpjs.getFullName());
        // Each amount is turned into text with String.valueOf before CurrencyFormatter formats it.
        jhtView.setText(CurrencyFormatter.formatNumber(String.valueOf(bpjs.getJhtFee())));
        jkkView.setText(CurrencyFormatter.formatNumber(String.valueOf(bpjs.getJkkFee())));
        jkmView.setText(CurrencyFormatter.formatNumber(String.valueOf(bpjs.getJkmFee())));
        registView.setText(CurrencyFormatter.formatNumber(String.valueOf(bpjs.getRegistrationFee())));
        totalPayView.setText(CurrencyFormatter.formatNumber(String.valueOf(bpjs.getTax())));
		
		confirmButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
}
