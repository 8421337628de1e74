/*
 * Shows the BPJS amounts returned by the previous step, takes a six-character TIN and runs the
 * payment in two server calls. onCreate reads the Bpjs, the raw reply and the registration flag
 * from the Intent, derives totals into bpjsData and fills the screen. Pressing Next sets
 * tinSubmitted and sends a participant query. In onResult, that reply adds the jobSign, jobLocate,
 * jamAwal and jamAkhir values to bpjsData and builds the payment request, which
 * RestfulClientActivity sends with the TIN as pin. onActivityResult then opens the receipt on
 * success, or shows the server's message and clears the TIN.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.Remark;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.RestfulClientActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.DesEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSPaymentConfirmActivity extends MyListActivity implements View.OnClickListener, ResultCallback {

	private TextView headerText;
    private TextView noRekDisplay;
    private TextView iuranCodeDisplay;
    private TextView noRegistDisplay;
    private TextView nameDisplay;
    private TextView jhtDisplay;
    private TextView jkkDisplay;
    private TextView jkmDisplay;
    private TextView jmlPayDisplay;
    private TextView transactionFeeDisplay;
    private TextView totalPayDisplay;
    private TextView noRegistText;
    private TextView noRekText;
    private TextView noRek2Text;
    private Spinner accountSpinner;
    private EditText tinEdit;
    private Button cancelButton;
    private Button nextButton;
    private AccountList session2;
    private Bpjs bpjsData;
    /**
     * Parsed reply from the previous step. onCreate reads amounts from it, and onResult reuses its
     * fee and total for the payment request.
     */
    private JSONObject iuranResult;

    /**
     * Comes from the registration extra; when true, the debit account comes from accountSpinner
     * instead of the account already held in bpjsData.
     */
    private boolean isRegistration;
    /**
     * Set just before the participant query is sent and never cleared; onResult does nothing until
     * it is true.
     */
    private boolean tinSubmitted;
    private String restResult, stan;
    /**
     * Tag for the RestfulClientActivity call. onActivityResult compares against it through
     * this.requestCode because its own parameter has the same name.
     */
    private int requestCode = 105;

    /**
     * On success, opens PaymentBPJSPaymentRecipt2Activity with the portfolio from this screen's
     * Intent, the reply and bpjsData, then finishes. On failure, expects a JSON reply with
     * fullMessage, shows it and clears the TIN for another try.
     */
    private void showResult(String restVale, boolean isSuccess) {
        if (isSuccess) {
            Intent intent = new Intent(this, PaymentBPJSPaymentRecipt2Activity.class);
            intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
			intent.putExtra("isSuccess", true);
			intent.putExtra("rest_result", restVale);
			intent.putExtra("bpjs", bpjsData);
			startActivity(intent);
			finish();
        }
        else {
            try {
				JSONObject json = new JSONObject(restVale);
				final AlertDialog.Builder dialog = new AlertDialog.Builder(
						PaymentBPJSPaymentConfirmActivity.this);
				dialog.setTitle(getString(R.string.header_pesan))
						.setMessage(json.getString("fullMessage"))
						.setNeutralButton(getString(R.string.button_tutup),
								null).show();
				tinEdit.setText("");
				tinEdit.requestFocus();
			} catch (JSONException e) {
				// A reply that is not JSON or lacks fullMessage is only logged, so no dialog
				// appears and the TIN stays as typed.
				e.printStackTrace();
			}
        }
    }
    @Override
    public final void onResult(Object... resultObjects) {
		String restVale = (String) resultObjects[0];
		if(!AppUtil.isValidResponse(restVale, this)) {
			return;
		}
		// Replies are acted on only once Next has set tinSubmitted.
		if(tinSubmitted) {
			try {
				JSONObject obj = new JSONObject(restVale);
                bpjsData.setReferenceNumber(obj.getString("jobSign"));
                bpjsData.setCreatedAt(obj.getString("jamAwal"));
                bpjsData.setUpdatedAt(obj.getString("jamAkhir"));
                bpjsData.setTraceNumber(obj.getString("jobLocate"));
            } catch (JSONException e) {
                // If a field is missing, the rest are skipped and the request below goes out with
                // whatever values bpjsData held before.
                e.printStackTrace();
            }
            StringBuffer url = null;
			try {
				url = new StringBuffer();
				JSONObject json = new JSONObject();
				json.put("customerId", session2.getCustomerId());
                json.put("cardNumber", session2.getCardNumber());
                // Registration pays from the account picked in the spinner. Otherwise the payment
                // uses the account stored in bpjsData by the earlier screen.
                json.put("accountNumber",
						(isRegistration ? session2.getAccounts().get(
								accountSpinner.getSelectedItemPosition()).getText()
								: bpjsData.getCustomerId()));
				json.put("merchantType", "6017");
				json.put("terminalId", session2.getTerminalId());
				json.put("currencyCode", "360");
				json.put("accountType", session2.getAccountType());
				json.put("transactionDate", bpjsData.getBillingPeriod());
				json.put("transactionType", "8K");
				json.put("email", session2.getEmail());
				json.put("tinMobile", tinEdit.getText().toString());
				json.put("jobSign", bpjsData.getReferenceNumber());
				json.put("jobLocate", bpjsData.getTraceNumber());
				json.put("jamAwal", bpjsData.getCreatedAt());
				json.put("jamAkhir", bpjsData.getUpdatedAt());
				json.put("kodeIuran", bpjsData.getChannel());
				// org.json drops a key put with a null value, so progJht is sent only when
				// bpjsData is marked paid, which onCreate does when the JHT amount is above zero.
				if(bpjsData.isPaid()) json.put("progJht", "JHT");
				else json.put("progJht", null);
				json.put("progJkk", "JKK");
				json.put("progJkm", "JKM");
				// The three amounts are read back from the Bpjs fields onCreate stored them in:
				// JHT in amount, JKK in adminFee and JKM in penalty.
				json.put("jhtAmount", bpjsData.getAmount());
				json.put("jkkAmount", bpjsData.getAdminFee());
				json.put("jkmAmount", bpjsData.getPenalty());
				// fee and biayaTrans carry the same server fee, and total is the server's own
				// total, not the surcharge computed in onCreate.
				json.put("fee", iuranResult.getString("fee"));
				json.put("biayaTrans", iuranResult.getString("fee"));
				json.put("total", iuranResult.getString("total"));
				json.put("stan", stan);
				String id = UserSession.getInstance().getToken();
				String deviceId = AppUtil.getDeviceId(this);
				url.append("https://ib.bank.example/ib/rest/bpjs/bpjsPost");
				
				JSONObject nvp = new JSONObject();
				nvp.put("customerId", String.valueOf(session2.getCustomerId()));
				nvp.put("deviceId", deviceId);
				nvp.put("token", "{0}");
				nvp.put("sessionId", id);
				nvp.put("json", json.toString());
				// The request is not sent here. RestfulClientActivity receives the URL, method
				// code 2, the outer JSON and the TIN as pin, and reports back through
				// onActivityResult under requestCode.
				Intent intent = new Intent(this, RestfulClientActivity.class);
				intent.putExtra("url", url.toString());
				intent.putExtra("pin", tinEdit.getText().toString());	
				intent.putExtra("rest_method", 2);	
				intent.putExtra("nvp", nvp.toString());
				startActivityForResult(intent, requestCode);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the payment call's result is handled, and the returned Intent must carry
		// rest_result. resultCode 1 counts as success and any other code takes the error path.
		if(requestCode == this.requestCode) {
            String restVale = data.getExtras().getString("rest_result");
			if(resultCode == 1) {
				showResult(restVale, true);
			} else {
				showResult(restVale, false);
			}
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			this.onBackPressed();
            return;
		} else if(v == cancelButton) {
            // Cancel reopens the KTP-el entry screen with the same portfolio and finishes this
            // one, so the flow restarts from the number.
            Intent backIntent = new Intent(this, PaymentBPJSPaymentActivity.class);
            backIntent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
            startActivity(backIntent);
            finish();           
        } else if(v == nextButton) {    
            if(tinEdit.getText().toString().equals("")) {
                final String msg = "TIN masih kosong";
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.header_pesan)).setMessage(msg).setNeutralButton(getString(R.string.button_tutup), null).show();
                return;
            }
            // Only the length is checked, so 12345 is rejected and 123456 passes; the characters
            // themselves are not tested here.
            if(tinEdit.getText().toString().length() != 6) {
                final String msg = "TIN harus 6 digit";
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.header_pesan)).setMessage(msg).setNeutralButton(getString(R.string.button_tutup), null).show();
                return;
            }
            if(isRegistration) {
				bpjsData.setCustomerId(session2.getAccounts().get(accountSpinner.getSelectedItemPosition()).getText());
			}
            try {
				// Set before the request starts so that onResult processes the reply. It stays set
				// even if building the URL fails below.
				tinSubmitted = true;
				StringBuffer url = new StringBuffer();
				JSONObject json = new JSONObject();
				// Keys again map to differently named Bpjs getters. For example, cardNumber comes
				// from the customer name, and fullName comes from the email field, where onCreate
				// stored the server's fullName.
				json.put("customerId", bpjsData.getId());
				json.put("accountNumber", bpjsData.getCustomerId());
				json.put("cardNumber", bpjsData.getCustomerName());
				json.put("accountType", bpjsData.getFamilyCardNumber());
				json.put("terminalId", bpjsData.getMerchantName());
				json.put("merchantType", bpjsData.getMerchantCode());
				json.put("currencyCode", bpjsData.getTerminalId());
				json.put("transactionType", bpjsData.getReceiptNumber());
				json.put("transactionDate", bpjsData.getBillingPeriod());
				json.put("cardElectronic", bpjsData.getBranchCode());
				json.put("fullName", bpjsData.getEmail());
				
				// The customer id is passed through DesEncryptor.encryptDes into the query string,
				// the session token goes in as is, and the JSON is URL-encoded as UTF-8.
				url.append("https://ib.bank.example/ib/rest/bpjs/getDataPeserta?customerId=")
						.append(DesEncryptor.encryptDes(String.valueOf(bpjsData.getId())))
						.append("&sessionId=").append(UserSession.getInstance().getToken())
						.append("&json=").append(URLEncoder.encode(json.toString(), "UTF-8"));
				new JsonFetchTask(this, this).execute(url.toString(), Integer.valueOf(0));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        if (isFinishing()) return;
        setContentView(R.layout.base_page);
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.payment_bpjs_payment_confirm_page, null);
        headerText = (TextView) view.findViewById(R.id.headerText);
        headerText.setText(getString(R.string.header_bpjs_payment));
        baseLayout.addView(view);

        Bundle extras2 = this.getIntent().getExtras();
        // Requires the bpjs and rest_result extras from the previous screen; registration defaults
        // to false when absent.
        bpjsData = extras2.getParcelable("bpjs");
        restResult = extras2.getString("rest_result");
        isRegistration = extras2.getBoolean("registration");
        session2 = this.getSession();

        noRekText = (TextView) findViewById(R.id.noRekText);
        noRekDisplay = (TextView) findViewById(R.id.noRekDisplay);
        noRek2Text = (TextView) findViewById(R.id.noRek2Text);
        accountSpinner = (Spinner) findViewById(R.id.noRekSpinner);
        iuranCodeDisplay = (TextView) findViewById(R.id.iuranCodeDisplay);
        noRegistText = (TextView) findViewById(R.id.noRegistText);
        noRegistDisplay = (TextView) findViewById(R.id.noRegistDisplay);
        nameDisplay = (TextView) findViewById(R.id.nameDisplay);
        jhtDisplay = (TextView) findViewById(R.id.jhtDisplay);
        jkkDisplay = (TextView) findViewById(R.id.jkkDisplay);
        jkmDisplay = (TextView) findViewById(R.id.jkmDisplay);
        jmlPayDisplay = (TextView) findViewById(R.id.jmlPayDisplay);
        transactionFeeDisplay = (TextView) findViewById(R.id.transactionFeeDisplay);
        totalPayDisplay = (TextView) findViewById(R.id.totalPayDisplay);
        tinEdit = (EditText) findViewById(R.id.tinEdit);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        nextButton = (Button) findViewById(R.id.nextButton);
		Button backButton = (Button)findViewById(R.id.backBtn);

        // Registration hides the fixed account and registration-number rows and offers the
        // session's accounts in a spinner. Payment mode hides the spinner and zeroes the discount,
        // so the fee shown equals the server fee.
        if(isRegistration) {
            noRegistText.setVisibility(View.GONE);
            noRegistDisplay.setVisibility(View.GONE);
            noRekText.setVisibility(View.GONE);
            noRekDisplay.setVisibility(View.GONE);
            ArrayAdapter<Remark> accountAdapter = new ArrayAdapter<Remark>(this, R.layout.custom_spinner_component2, session2.getAccounts());
            accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(accountAdapter);
        } else {
            bpjsData.setDiscount(0D);
            noRek2Text.setVisibility(View.GONE);
            accountSpinner.setVisibility(View.GONE);
        }

        try {
            iuranResult = new JSONObject(restResult);
            stan = iuranResult.getString("stan");
            bpjsData.setChannel(iuranResult.getString("kodeIuran"));
            bpjsData.setEmail(iuranResult.getString("fullName"));
            bpjsData.setPhone(iuranResult.isNull("kpj") ? "" : iuranResult.getString("kpj"));
            bpjsData.setAmount(Double.parseDouble(iuranResult.getString("jhtAmount")));
            bpjsData.setAdminFee(Double.parseDouble(iuranResult.getString("jkkAmount")));
            bpjsData.setPenalty(Double.parseDouble(iuranResult.getString("jkmAmount")));
            // paid is set only when the JHT amount is above zero, and it later decides whether
            // progJht is sent.
            if(bpjsData.getAmount() > 0) bpjsData.setPaid(true);
            bpjsData.setTax(Double.parseDouble(iuranResult.getString("totalIuran")));
            // Worked example: totalIuran 150000 and fee 5000 with discount 0 give tax 150000,
            // totalPayment 5000 and surcharge 155000. These three figures are shown as the amount,
            // the fee and the total.
            bpjsData.setTotalPayment(Double.parseDouble(iuranResult.getString("fee")) + bpjsData.getDiscount());
            bpjsData.setSurcharge(bpjsData.getTax() + bpjsData.getTotalPayment());

            noRekDisplay.setText(bpjsData.getCustomerId());
            iuranCodeDisplay.setText(bpjsData.getChannel());
            noRegistDisplay.setText(bpjsData.getPhone());
            nameDisplay.setText(bpjsData.getEmail());
            jhtDisplay.setText("- " + getString(R.string.label_bpjs_jht) + " " + CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getAmount())));
            jkkDisplay.setText("- " + getString(R.string.label_bpjs_jkk) + " " + CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getAdminFee())));
            jkmDisplay.setText("- " + getString(R.string.label_bpjs_jkm) + " " + CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getPenalty())));
            jmlPayDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getTax())));
            transactionFeeDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getTotalPayment())));
            totalPayDisplay.setText(CurrencyFormatter.formatRupiah(String.valueOf(bpjsData.getSurcharge())));
        } catch (JSONException e) {
            // A missing field stops the filling at that point and leaves the remaining displays
            // unset, while the screen still opens.
            e.printStackTrace();
        }

        // OnClick
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tinEdit.requestFocus(); 
    }
}
