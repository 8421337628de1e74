/*
 * Lets the customer change a six-digit PIN. onCreate inflates the form into the base page's scroll
 * view and routes the submit and back buttons to onClick. On submit, the old, new and confirm
 * values are checked in a fixed order, and the first failing check shows an error dialog and picks
 * the field to mark focusable. When every check passes, a UTF-8 form with operation 3, the old
 * value and the new value is posted through RestTask. The reply arrives in onResult, which on a
 * valid response opens AdminReceiptActivity with the reply's description. customerId and sessionId
 * are inherited, not set here.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UbahPasswordActivity extends BaseAdminActivity implements
        View.OnClickListener, ResultCallback {

	/**
	 * These are bound in onCreate and read in onClick, so they are set before any button can be
	 * clicked.
	 */
	private EditText pinEBankingEdit;
	private EditText pinEBankingBaruEdit;
	private EditText pinEBankingKonfirmEdit;

	/**
	 * The pattern accepts exactly six ASCII digits because matches() needs the whole string to
	 * fit: "123456" passes, while "12345", "1234567" and "12a456" fail. The caller trims the input
	 * first, so surrounding spaces do not count.
	 */
	private static boolean isValidPin(String requestPin) {
		boolean valid = false;

		CharSequence inputStr = requestPin;

		String expression = "[0-9]{6}";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			valid = true;
		}
		return valid;
	}

	@Override
	public final void onResult(final Object... output) {
		// The first output value is taken as the raw JSON reply; a value that is not a String
		// throws ClassCastException.
		String jsonString = (String) output[0];

		// Only a reply that AppUtil.isValidResponse accepts is parsed; otherwise this method does
		// nothing more itself.
		if (AppUtil.isValidResponse(jsonString, this)) {
			try {
				JSONObject jObject = new JSONObject(jsonString);

				Intent receiptIntent = new Intent(this, AdminReceiptActivity.class);
				receiptIntent.putExtra("headerText", getString(R.string.header_adminUbahPassword));
				// getString throws JSONException when "description" is missing; then no receipt is
				// shown and only the trace is printed.
				receiptIntent.putExtra("bodyText", jObject.getString("description"));
				// The receipt's OK listener finishes it with RESULT_OK and the wantLogout extra,
				// which comes back to this activity under request code 1.
				startActivityForResult(receiptIntent, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {

			// All three values are trimmed, so " 123456 " is treated as "123456" both in the
			// checks and in the request.
			String sPinEBankingBaru = pinEBankingBaruEdit.getText().toString().trim();
			String sPinEBanking = pinEBankingEdit.getText().toString().trim();
			String sPinEBankingConfirm = pinEBankingKonfirmEdit.getText().toString().trim();

			// One builder is prepared up front; only the failing branch sets a message and shows
			// it, with a close button that has no listener and so just dismisses.
			AlertDialog.Builder onClicklistener = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.header_pesan));

			EditText activeEditText = null;
			// Checks run in this order: old, new and confirm are non-blank; then each is six
			// digits; then new differs from old; then new equals confirm. For example, old
			// "111111", new "222222" and confirm "222223" pass every format check and fail only
			// the final match.
			if (TextUtils.isNotBlank(sPinEBanking)) {
				if (TextUtils.isNotBlank(sPinEBankingBaru)) {
					if (TextUtils.isNotBlank(sPinEBankingConfirm)) {
						if (isValidPin(sPinEBanking)) {
							if (isValidPin(sPinEBankingBaru)) {
								if (isValidPin(sPinEBankingConfirm)) {
									// Reusing the current PIN is refused; old and new both
									// "123456" end up here.
									if (!sPinEBanking.equals(sPinEBankingBaru.toString()) ) {
										if (sPinEBankingBaru.equals(sPinEBankingConfirm)) {
											try {
												StringBuilder url = new StringBuilder(); 
												url.append("https://bank.example/ib/").append("rest/administration/changeCustomerPost");

												String deviceId = AppUtil.getDeviceId(this);

												List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
												nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
												nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
												nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
													// The operation code "3" is sent as is;
													// UbahPasswordConfirmActivity sends the same code to
													// the same endpoint.
													nameValuePairs.add(new BasicNameValuePair("operation", "3"));
													nameValuePairs.add(new BasicNameValuePair("oldValue", sPinEBanking));
													nameValuePairs.add(new BasicNameValuePair("newValue",sPinEBankingBaru));
												UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

												RestTask Ubahpasswordtask = new RestTask(this, this);
												// RestTask gets the URL, the value 2 and the entity,
												// and this activity serves as both context and
												// ResultCallback, so the reply comes back in
												// onResult.
												Ubahpasswordtask.execute(url.toString(), 2, entity);
												// Returning skips the focus step below, which
												// belongs only to the error branches.
												return;
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
												// If encoding fails, no request is sent and no
												// dialog is shown.
												return;
											}
										} else {
											onClicklistener
													.setMessage(
															getString(R.string.error_confirmUbahPinEBanking))
													.setNeutralButton(
															getString(R.string.button_tutup),
															null).show();
											activeEditText = pinEBankingKonfirmEdit;
										}
									} else {
										onClicklistener
												.setMessage(
														getString(R.string.error_pinEBankingLamaPinEBankingBaruSama))
												.setNeutralButton(
														getString(R.string.button_tutup),
														null).show();
										activeEditText = pinEBankingBaruEdit;
									}
								} else {
									onClicklistener
											.setMessage(
													getString(R.string.error_formatUbahConfirmPinEBanking))
											.setNeutralButton(
													getString(R.string.button_tutup),
													null).show();
									activeEditText = pinEBankingKonfirmEdit;
								}
							} else {
								onClicklistener
										.setMessage(
												getString(R.string.error_formatUbahNewPinEBanking))
										.setNeutralButton(
												getString(R.string.button_tutup),
												null).show();
								activeEditText = pinEBankingBaruEdit;
							}
						} else {
							onClicklistener
									.setMessage(
											getString(R.string.error_formatUbahPinEBanking))
									.setNeutralButton(
											getString(R.string.button_tutup),
											null).show();
							activeEditText = pinEBankingEdit;
						}
					} else {
						onClicklistener
								.setMessage(
										getString(R.string.error_emptyUbahConfirmPinEBanking))
								.setNeutralButton(getString(R.string.button_tutup),
										null).show();
						activeEditText = pinEBankingKonfirmEdit;
					}
				} else {
					onClicklistener
							.setMessage(
									getString(R.string.error_emptyUbahNewPinEBanking))
							.setNeutralButton(getString(R.string.button_tutup),
									null).show();
					activeEditText = pinEBankingBaruEdit;
				}
			} else {
				onClicklistener.setMessage(
						getString(R.string.error_emptyUbahPinEBanking))
						.setNeutralButton(getString(R.string.button_tutup), null)
						.show();
				activeEditText = pinEBankingEdit;
			}
			// Every error branch assigns activeEditText and both success paths return earlier, so
			// it is never null here. Only the focusable flag is set; focus is not requested.
			activeEditText.setFocusable(true);

		} else if (v.getId() == R.id.backBtn) {
			// The back button takes the same path as the system back key.
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super.onCreate must already have set a content view containing linearLayoutBasePage and
		// headertext; otherwise these lookups return null and the calls below throw.
		ScrollView linearLayout = (ScrollView) findViewById(R.id.linearLayoutBasePage);
		View view = getLayoutInflater().inflate(R.layout.ubah_password_page,
				null);
		TextView tvHeaderText = (TextView) findViewById(R.id.headertext);
		tvHeaderText.setText(getString(R.string.header_adminUbahPinEbanking));
		linearLayout.addView(view);
		
        // These lookups come after addView because the ids live in the inflated page, and the
        // activity's findViewById only finds them once that page is attached.
        pinEBankingEdit = (EditText) findViewById(R.id.pinEBankingValEdit);
        pinEBankingBaruEdit = (EditText) findViewById(R.id.pinEBankingBaruEdit);
        pinEBankingKonfirmEdit = (EditText) findViewById(R.id.pinEBankingKonfirmasiEdit);
		

		((Button) findViewById(R.id.submitBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
	}
}
