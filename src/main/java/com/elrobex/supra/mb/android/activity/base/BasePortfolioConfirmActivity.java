/*
 * Confirmation step of a portfolio transaction. onCreate shows the portfolio header and the
 * key/value lines from the "rest_result" JSON of the launching intent, and keeps its
 * "inquiryData". When a PIN of at least six characters is submitted, onClick posts inquiryData
 * with the session values and device id through FormPostTask to the endpoint a subclass has set.
 * onResult opens TransactionReceiptActivity with request code 1 when AppUtil accepts the response.
 * onActivityResult then passes the receipt's navigation choice on to this activity's caller.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for portfolio confirmation activities. Shows the inquiry
 * details and submits the entered PIN.
 * 
 */
public class BasePortfolioConfirmActivity extends BaseGlobalVarActivity
		implements View.OnClickListener, ResultCallback {
	protected RelativeLayout layout;
	protected PortfolioView portfolio;
	protected String inquiryData;
	/**
	 * Raw list of ReceiptLine items parsed from "keyValueList"; stays null when reading
	 * rest_result fails before it.
	 */
	protected List keyValueList;
	/**
	 * Read only once, in onCreate, so setHeaderText must run before this class's onCreate reaches
	 * the header view.
	 */
	private String headerText;
	protected EditText pinEdit;
	/**
	 * Appended to the REST base URL on submit; a null value is appended by StringBuilder as the
	 * text "null".
	 */
	private String endpoint;

	/**
	 * Turns a JSON array of objects with "key" and "value" strings into ReceiptLines. The try
	 * wraps the whole loop, so the first bad element ends parsing and the lines before it are
	 * returned. For [{key:a,value:1},{key:b}] the result holds only the line for a. Text that is
	 * not an array gives an empty list.
	 */
	private static List parseKeyValues(String jsonKeyValues) {
		List result = new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonKeyValues);
			for (int i = 0; i < array.length(); i++) {
				ReceiptLine option = new ReceiptLine(array.getJSONObject(i)
						.getString("key"), array.getJSONObject(i).getString(
						"value"));
				result.add(option);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final void setHeaderText (String text) {
		headerText = text;
	}
	
	@Override
	public final void onResult(Object... result) {
		// The first callback argument must be the response body as a String; other types fail the
		// cast.
		String jsonString = (String) result[0];

		// When AppUtil.isValidResponse returns false, nothing further happens here.
		if (AppUtil.isValidResponse(jsonString, this, portfolio)) {
			Intent intent = new Intent(this, TransactionReceiptActivity.class);
			intent.putExtra("portfolio", portfolio);
			intent.putExtra("rest_result", jsonString);
			// Request code 1 is the only code onActivityResult below reacts to.
			this.startActivityForResult(intent, 1);
		}
	}

	public final void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same ordered relay as the other base screens. The first of the four keys present is
		// forwarded and the activity finishes; results without one keep it open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().getString("wantLogout") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantLogout", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantHome") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantHome", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantAccountMain") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantAccountMain", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantAdmin") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantAdmin", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			// Blank input shows the empty-PIN error. Otherwise the untrimmed text must be at least
			// six characters long.
			if (TextUtils.isNotBlank(pinEdit.getText().toString())) {
				if (pinEdit.getText().toString().length() < 6) {
					new AlertDialog.Builder(this).setTitle(
							getString(R.string.header_pesan)).setMessage(
							getString(R.string.error_lengthMpinKai))
							.setNeutralButton(
									getString(R.string.button_tutup), null)
							.show();
				} else {
					// Confirm token
					String deviceId = AppUtil.getDeviceId(this);
					JSONObject json = new JSONObject();
					
					StringBuilder urlStr = new StringBuilder();
					// setEndpoint must have been called before the first submit.
					urlStr.append("https://bank.example/ib/rest/").append(endpoint);
					
					try {
						json.put("inquiryData", inquiryData);
						// Trimmed only here, after the length test on the raw text: "12345 "
						// passes that test and is sent as "12345".
						String otp = pinEdit.getText().toString().trim();
						
						// customerId is sent as text, so a null id becomes "null".
						List nameValuePairs = new ArrayList();
						nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
						nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
						
						nameValuePairs.add(new BasicNameValuePair("deviceId",  deviceId));
						nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
				        
						FormPostTask task = new FormPostTask(this, this);
						// Besides the form pairs, the task gets the URL, the number 2,
						// accessToken, the PIN and the JSON body as separate arguments.
						// accessToken is filled from the session username by
						// BaseGlobalVarActivity. The PIN is not among the form pairs.
						task.execute(urlStr.toString(), Integer.valueOf(2), accessToken, otp, json.toString(), nameValuePairs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				new AlertDialog.Builder(this).setTitle(
						getString(R.string.header_pesan)).setMessage(
						getString(R.string.error_emptyUbahMPinKai))
						.setNeutralButton(getString(R.string.button_tutup), null)
						.show();
			}
		} else if (v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.account_base_confirm_page, null);

		portfolio = (PortfolioView) getIntent().getExtras().getParcelable(
				"portfolio");

		// set icon
		ImageView portfolioIcon = (ImageView) layout
				.findViewById(R.id.portfolioIcon);
		// The portfolio id must be non-null here. Ids starting with "T" match by prefix, while "D"
		// and "L" must match exactly. Any other id keeps the icon from the layout.
		if (portfolio.getPortfolioId().startsWith("T")) {
			portfolioIcon.setImageResource(R.drawable.tabungan);
		} else if ("D".equals(portfolio.getPortfolioId())) {
			portfolioIcon.setImageResource(R.drawable.deposito);
		} else if ("L".equals(portfolio.getPortfolioId())) {
			portfolioIcon.setImageResource(R.drawable.loan);
		}

		// set account name, account, balance
		TextView topText = (TextView) layout.findViewById(R.id.toptext);
		topText.setText(portfolio.getName());

		TextView bottomText = (TextView) layout.findViewById(R.id.bottomtext);
		bottomText.setText(portfolio.getType());

		TextView bottomText2 = (TextView) layout.findViewById(R.id.bottomtext2);
		bottomText2.setText(portfolio.getBalance());

		setContentView(layout);

		// rest_result must parse as a JSON object with "inquiryData" and "keyValueList" entries.
		String jsonString = getIntent().getExtras().getString("rest_result");

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			inquiryData = jsonObject.getString("inquiryData");

			String jsonKeyValues = jsonObject.getString("keyValueList");

			if (jsonKeyValues != null) {
				keyValueList = parseKeyValues(jsonKeyValues);

				// This local shadows the layout field. It is the linearLayoutMain view inside the
				// content view, found after setContentView.
				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMain);
				LinearLayout m2LinearLayout = new LinearLayout(this);
				m2LinearLayout.setOrientation(LinearLayout.VERTICAL);
				m2LinearLayout.setBackgroundResource(R.drawable.altercolor1);
				m2LinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				Iterator iterator = keyValueList.iterator();
				while (iterator.hasNext()) {
					ReceiptLine line = (ReceiptLine) iterator.next();

					// The key "#center#" marks a note: its trimmed value is shown alone and
					// centred, with no label and no separator. Every other line becomes a
					// label/value row followed by a one-pixel separator.
					if (!"#center#".equals(line.getKey())) {
						LinearLayout innerLinearLayout = new LinearLayout(this);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						innerLinearLayout.setBackgroundResource(R.drawable.altercolordefault);
						innerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						TextView textView01 = (TextView) getLayoutInflater()
								.inflate(R.layout.textview_label, null);
						textView01.setText(line.getKey());
						TextView textView02 = (TextView) getLayoutInflater()
								.inflate(R.layout.textview_value, null);
						textView02.setText(line.getValue());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// A 20-pixel left margin sets the value apart from the label.
						params.setMargins(20, 0, 0, 0);
						textView02.setLayoutParams(params);

						innerLinearLayout.addView(textView01);
						innerLinearLayout.addView(textView02);
						m2LinearLayout.addView(innerLinearLayout);

						View separator = new View(this);
						separator.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1));
						separator.setBackgroundResource(R.drawable.form_sparator);
						m2LinearLayout.addView(separator);
					} else {
						LinearLayout innerLinearLayout = new LinearLayout(this);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						innerLinearLayout
								.setBackgroundResource(R.drawable.altercolordefault);
						innerLinearLayout
								.setGravity(android.view.Gravity.CENTER);
						innerLinearLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

						TextView textView02 = (TextView) getLayoutInflater()
								.inflate(R.layout.textview_note, null);
						textView02.setText(line.getValue().trim());
						innerLinearLayout.addView(textView02);

						m2LinearLayout.addView(innerLinearLayout);
					}
				}

				// All rows go into one container that is added last, so an empty list adds an
				// empty container.
				layout.addView(m2LinearLayout);
			}
			
			// set button

			Button but1 = (Button) findViewById(R.id.submitBtn);
			but1.setOnClickListener(this);

			Button but2 = (Button) findViewById(R.id.backBtn);
			but2.setOnClickListener(this);

			TextView headertext = (TextView) findViewById(R.id.headertext);
			// Shows whatever setHeaderText stored before this point; null if it was never called.
			headertext.setText(headerText);
			
			pinEdit = (EditText) findViewById(R.id.pinEdit);
			
		} catch (JSONException e1) {
			// On a JSON error the portfolio header stays, but nothing after the failing call runs.
			// The lines, header text, button listeners and pinEdit may then be left unset.
			e1.printStackTrace();
		}
	}
}
