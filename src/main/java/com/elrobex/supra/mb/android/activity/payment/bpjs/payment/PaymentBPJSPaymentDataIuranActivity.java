/*
 * Shows the contribution codes carried in an earlier response and drives the requests that follow
 * a choice. onCreate parses the "rest_result" extra into iuranList, setupViews turns that list
 * into table rows and spinner entries, and a spinner selection or the next button sends a request
 * through JsonFetchTask. Every response comes back to onResult, which tells requests apart by the
 * awaiting flags. A paid code leads to the receipt screen and an unpaid one to the confirm screen.
 * The next button runs a chain of three requests (checkdata, getDataPeserta, jobLocation) that
 * ends on the registration screen. The bpjs object is shared state: it is updated before each
 * request and forwarded to the next screen.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationAlreadyExistActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DesEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSPaymentDataIuranActivity extends MyListActivity implements OnClickListener, OnItemSelectedListener, ResultCallback {
	private Button cancelButton;
	private Button nextPayButton;

	// Tell which pending request the next response belongs to.
	private boolean awaitingConfirm;
	private boolean awaitingReceipt;
	private boolean awaitingInquiry;
	/**
	 * awaitingPersonData is set inside onResult itself while the chain is running, never by a
	 * click.
	 */
	private boolean awaitingPersonData;

	/**
	 * Raw JSON from the starting Intent; its "bit48" member holds the code list as a nested JSON
	 * string.
	 */
	private String restResult;

	/**
	 * Code read back from bpjs after onCreate has stored the top-level "kodeIuran".
	 */
	private String selectedIuranCode;
	private Spinner actionSpinner;
	private TableLayout tableLayout;

	private Bpjs bpjs;

	/**
	 * One row per code: [i][0] is the kodeIuran and [i][1] the statusBayar, where "Y" in any case
	 * counts as paid. It is never null after onCreate, and spinner position p maps to row p-1.
	 */
	private String[][] iuranList;

	private JSONObject bit48Json;
	/**
	 * Participant data from the getDataPeserta response, kept so the final branch of onResult can
	 * forward it after one more round trip.
	 */
	private JSONObject detailJson;

	/**
	 * Set only when "iuranObj" is a single object, and a value of "T" hides the next button in
	 * setupViews. It stays empty when "iuranObj" is an array, so the button then always shows.
	 */
	private String paymentStatus = "";

	/**
	 * Sends the checkdata request for one code together with the bpjs fields. The caller must set
	 * its flag first, either awaitingConfirm from a spinner pick or awaitingInquiry from the next
	 * button, because that flag alone decides how onResult treats the reply. A JSON or encoding
	 * failure is only logged, so no request goes out and no onResult follows.
	 */
	private void checkIuranCode(final String iuranCode) {

		try {
			JSONObject jsonObject = new JSONObject();
			StringBuffer params = new StringBuffer();

			jsonObject.put("customerId", bpjs.getId());
			jsonObject.put("cardNumber", bpjs.getCustomerName());
			jsonObject.put("accountType", bpjs.getFamilyCardNumber());
			jsonObject.put("terminalId", bpjs.getMerchantName());
			jsonObject.put("merchantType", bpjs.getMerchantCode());
			jsonObject.put("currencyCode", bpjs.getTerminalId());
			jsonObject.put("transactionType", bpjs.getReceiptNumber());
			jsonObject.put("kodeIuran", iuranCode);

			// The JSON travels as a query parameter, so it must be URL-encoded.
			params.append("https://ibanking.example/ib/rest/bpjs/checkdata?json=").append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));

			new JsonFetchTask(this, this).execute(params.toString(),0);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the status table and the spinner from iuranList and attaches the listeners, so it
	 * must run after onCreate has filled iuranList and paymentStatus. Example: rows {"A1","Y"} and
	 * {"B2","N"} give the spinner entries "-Pilih Kode Iuran-", "A1 (CETAK)" and "B2 (DETAIL)".
	 */
	private void setupViews() {

		// The extra slot holds the placeholder at index 0, which keeps each spinner position one
		// ahead of its iuranList row.
		String[] comboSelection = new String[iuranList.length + 1];

		comboSelection[0] = "-Pilih Kode Iuran-";

		actionSpinner = (Spinner) findViewById(R.id.actionSpinner);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		nextPayButton = (Button)findViewById(R.id.nextPayButton);
		if (paymentStatus.equalsIgnoreCase("T")) {
			nextPayButton.setVisibility(View.GONE);
		}
		Button backButton = (Button)findViewById(R.id.backBtn);
		tableLayout = (TableLayout)findViewById(R.id.tableLayout);

		if (iuranList.length > 0) {

			for (int i = 0; i < iuranList.length; i++) {

				String status = "";

				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView labelIuran = new TextView(this);
				labelIuran.setTextColor(Color.BLACK);
				labelIuran.setPadding(10, 5, 10, 5);

				TextView labelIuranStatus = new TextView(this);
				labelIuranStatus.setGravity(Gravity.RIGHT);
				labelIuranStatus.setTextColor(Color.BLACK);
				labelIuranStatus.setPadding(10, 5, 10, 5);

				labelIuran.setText(iuranList[i][0]);

				if (iuranList[i][1].equalsIgnoreCase("Y")) {
					labelIuranStatus.setText("Sudah Dibayar");
					status = " (CETAK)";
				} else {
					labelIuranStatus.setText("Belum Dibayar");
					status = " (DETAIL)";
				}

				tr.addView(labelIuran);
				tr.addView(labelIuranStatus);

				tableLayout.addView(tr);

				comboSelection[i+1] = iuranList[i][0] + status;
			}
		} else {
			// With no codes, the table shows a single message row and the spinner holds only the
			// placeholder, so no selection can send a request.
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView labelIuran = new TextView(this);
			labelIuran.setTextColor(Color.BLACK);
			labelIuran.setPadding(10, 5, 10, 5);

			labelIuran.setText("Data tidak ada");

			tr.addView(labelIuran);

			tableLayout.addView(tr);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, comboSelection);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		actionSpinner.setAdapter(adapter);
		// Position 0 is the placeholder, and onItemSelected ignores it.
		actionSpinner.setOnItemSelectedListener(this);

		cancelButton.setOnClickListener(this);
		nextPayButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Routes each response by checking the flags in a fixed order: receipt, confirm, inquiry,
	 * person data, and otherwise the jobLocation reply. Each branch clears its own flag before
	 * acting so that the next response is not routed the same way. When AppUtil.isValidResponse
	 * rejects the result, no branch runs and the flags keep their values.
	 */
	@Override
	public final void onResult(final Object... response) {
		String result = (String) response[0];

		if (AppUtil.isValidResponse(result, this)) {
			if (awaitingReceipt) {
				awaitingReceipt = false;
				Intent intent = new Intent(this, PaymentBPJSPaymentReciptActivity.class);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
				intent.putExtra("rest_result", result);
				intent.putExtra("bpjs", bpjs);
				startActivity(intent);
				finish();
			} else if (awaitingConfirm) {
				awaitingConfirm = false;
				Intent intent = new Intent(this, PaymentBPJSPaymentConfirmActivity.class);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
				intent.putExtra("registration", false);
				intent.putExtra("rest_result", result);
				intent.putExtra("bpjs", bpjs);
				startActivity(intent);
				finish();
			} else if (awaitingInquiry) {
				awaitingInquiry = false;

				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if "fullName" is missing, and then the getDataPeserta
					// request is never sent.
					String namaPemohon = jsonObject.getString("fullName");

					try {
						// Set before sending so that the getDataPeserta response lands in the next
						// branch.
						awaitingPersonData = true;

						StringBuffer params = new StringBuffer();
						JSONObject jsonObj = new JSONObject();

						jsonObj.put("customerId", bpjs.getId());
						jsonObj.put("accountNumber", bpjs.getCustomerId());
						jsonObj.put("cardNumber", bpjs.getCustomerName());
						jsonObj.put("accountType", bpjs.getFamilyCardNumber());
						jsonObj.put("terminalId", bpjs.getMerchantName());
						jsonObj.put("merchantType", bpjs.getMerchantCode());
						jsonObj.put("currencyCode", bpjs.getTerminalId());
						jsonObj.put("transactionType", bpjs.getReceiptNumber());
						jsonObj.put("transactionDate", bpjs.getBillingPeriod());
						jsonObj.put("cardElectronic", bpjs.getBranchCode());
						jsonObj.put("fullName", namaPemohon);

						// customerId is also sent through DesEncryptor.encryptDes, along with the
						// session token and the URL-encoded JSON.
						params.append("https://ibanking.example/ib/rest/bpjs/getDataPeserta?customerId=")
								.append(DesEncryptor.encryptDes(String.valueOf(bpjs.getId()))).append("&sessionId=")
								.append(UserSession.getInstance().getToken()).append("&json=").append(URLEncoder.encode(jsonObj.toString(), "UTF-8"));

						new JsonFetchTask(this, this).execute(params.toString(), 0);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (awaitingPersonData) {
				awaitingPersonData = false;
				try {

					detailJson = new JSONObject(result);

					try {
						StringBuffer params = new StringBuffer();

						params.append("https://ibanking.example/ib/rest/bpjs/jobLocation?json=");
						params.append(URLEncoder.encode(detailJson.toString(), "UTF-8"));
						// No flag is set here, so this reply falls through to the final else
						// branch.
						new JsonFetchTask(this, this).execute(params.toString(),2);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Reached by the jobLocation reply, or by any valid response that arrives with no
				// flag set. It forwards bpjs, detailJson, the response and "payment" true to the
				// registration screen.
				Intent intent = new Intent(this, PaymentBPJSRegistrationAlreadyExistActivity.class);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));

				intent.putExtra("bpjs", bpjs);
				intent.putExtra("jsonObj", detailJson.toString());
				intent.putExtra("rest_result", result);
				intent.putExtra("payment", true);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Back is matched by view id. Cancel restarts the payment flow on PaymentBPJSPaymentActivity
	 * and carries over only the portfolio extra.
	 */
	@Override
	public void onClick(View view) {
		if (R.id.backBtn == view.getId()) {
			onBackPressed();
		} else if (view == cancelButton) {
			Intent intent = new Intent(this, PaymentBPJSPaymentActivity.class);
			intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
			startActivity(intent);
			finish();
		} else if (view == nextPayButton) {
			// Clearing the other two flags makes the checkdata reply take the inquiry branch, even
			// if an earlier spinner pick left one of them set.
			awaitingReceipt = false;
			awaitingConfirm = false;
			awaitingInquiry = true;
			// Restores the code chosen in onCreate, so a code picked in the spinner does not carry
			// into this request.
			bpjs.setPaymentChannel(selectedIuranCode);
			checkIuranCode(bpjs.getIuranCode());
		}
	}

	/**
	 * Inflates the page into the base layout, reads the "bpjs" and "rest_result" extras, and fills
	 * iuranList before setupViews runs.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An activity that is already finishing builds no views.
		if (isFinishing()) {
			return;
		}

		setContentView(R.layout.base_page);

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutBasePage);

		LayoutInflater layoutInflater = getLayoutInflater();

		View viewChild = layoutInflater.inflate(R.layout.payment_bpjs_payment_data_iuran_page, null);

		TextView headerText = (TextView) viewChild.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs_payment));

		linearLayout.addView(viewChild);

		Bundle extras = this.getIntent().getExtras();

		bpjs = extras.getParcelable("bpjs");
		restResult = extras.getString("rest_result");

		try {
			bit48Json = new JSONObject(restResult);
			// Without "bit48", the list stays empty and the screen shows only its no-data row.
			if (bit48Json.has("bit48")) {
				JSONObject bit48jsonObj = new JSONObject(bit48Json.getString("bit48"));
				// "iuranObj" is either an array or a single object
				JSONArray iuranJSONArray = bit48jsonObj.optJSONArray("iuranObj");
				if (iuranJSONArray != null) {
					iuranList = new String[iuranJSONArray.length()][2];
					for (int i = 0; i < iuranList.length; i++) {
						iuranList[i][0] = iuranJSONArray.getJSONObject(i).getString("kodeIuran");
						iuranList[i][1] = iuranJSONArray.getJSONObject(i).getString("statusBayar");
					}
				} else {
					iuranList = new String[1][2];
					iuranList[0][0] = bit48jsonObj.getJSONObject("iuranObj").getString("kodeIuran");
					iuranList[0][1] = bit48jsonObj.getJSONObject("iuranObj").getString("statusBayar");

					paymentStatus = iuranList[0][1];
				}

			} else {
				iuranList = new String[0][0];
			}
			// A missing top-level "kodeIuran" throws here after iuranList is already built, so the
			// list survives and only the code setup is skipped.
			bpjs.setPaymentChannel(bit48Json.getString("kodeIuran"));
			selectedIuranCode = bpjs.getIuranCode();

		} catch (JSONException e) {
			e.printStackTrace();
			// If parsing failed before iuranList was assigned, an empty list stops setupViews from
			// dereferencing null.
			if (iuranList == null) {
				iuranList = new String[0][0];
			}
		}

		setupViews();
	}

	/**
	 * For position p, row p-1 decides the request, and the chosen code is stored in bpjs through
	 * setPaymentChannel first. A paid row ("Y") asks inquiryKodeIuran2 for receipt data with
	 * awaitingReceipt set. Any other row runs checkIuranCode with awaitingConfirm set. Example:
	 * with the entries placeholder, "A1 (CETAK)", "B2 (DETAIL)", position 2 uses row 1, "B2", and
	 * ends on the confirm screen.
	 */
	@Override
	public void onItemSelected(final AdapterView parent, final View view,
	                           final int position, final long id) {
		if (position != 0) {
			StringBuffer params = new StringBuffer();

			if (iuranList[position - 1][1].equalsIgnoreCase("Y")) {
				awaitingReceipt = true;

				try {
					JSONObject jsonObject = new JSONObject();
					bpjs.setPaymentChannel(iuranList[actionSpinner.getSelectedItemPosition()-1][0]);

					jsonObject.put("customerId", bpjs.getId());
					jsonObject.put("accountType", bpjs.getFamilyCardNumber());
					jsonObject.put("terminalId", bpjs.getMerchantName());
					jsonObject.put("merchantType", bpjs.getMerchantCode());
					jsonObject.put("currencyCode", bpjs.getTerminalId());
					jsonObject.put("transactionType", bpjs.getReceiptNumber());
					jsonObject.put("kodeIuran", bpjs.getIuranCode());
					jsonObject.put("cardNumber", bpjs.getCustomerName());

					params.append("https://ibanking.example/ib/rest/bpjs/inquiryKodeIuran2?json=").append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));

					new JsonFetchTask(this, this).execute(params.toString(),0);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				awaitingConfirm = true;
				bpjs.setPaymentChannel(iuranList[actionSpinner.getSelectedItemPosition()-1][0]);
				checkIuranCode(bpjs.getIuranCode());
			}
		}
	}

	@Override
	public void onNothingSelected(final AdapterView parent) {
	}
}
