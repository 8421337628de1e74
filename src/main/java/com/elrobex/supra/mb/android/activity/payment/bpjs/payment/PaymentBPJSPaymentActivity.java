/*
 * Takes a KTP-el number for a BPJS payment, queries the server with it and passes the reply to
 * PaymentBPJSPaymentDataIuranActivity. onClick checks the entry, fills a fresh Bpjs with fixed
 * codes, the current time, the number and the portfolio account, maps these into a JSON query and
 * starts JsonFetchTask. onResult then forwards that same Bpjs, the portfolio and the raw reply,
 * and finishes this screen, so bpjsData has to be set before the request goes out.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSPaymentActivity extends BaseeGiftConfirm implements View.OnClickListener, ResultCallback {

    private AccountList session;
    private EditText noKtpEdit;
    private Button nextButton;
    private Bpjs bpjsData;

    @Override
    public final void onResult(Object... resultObjects) {
		String restPiloting = (String) resultObjects[0];
		// An invalid reply ends here and leaves this screen open, so the number can be entered
		// again.
		if (!AppUtil.isValidResponse(restPiloting, this)) {
			return;
		}
		
		Intent intent = new Intent(this, PaymentBPJSPaymentDataIuranActivity.class);
		intent.putExtra("bpjs", bpjsData);
		intent.putExtra("portfolio", portfolio);
		intent.putExtra("rest_result", restPiloting);
		startActivity(intent);
    	// Finishing removes this screen from the back stack, so going back from the next screen
    	// skips the number entry.
    	finish();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.onBackPressed();
                break;

            case R.id.nextBpjsPayButton:
                String requestCode = noKtpEdit.getText().toString();
                // Only an empty field is rejected, so whitespace or a number of any length passes.
                // The dialog keeps the user here with focus back on the field.
                if(requestCode.equals("")) {
                    final String msg = "No. KTP-el masih kosong";
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.header_pesan)).setMessage(msg).setNeutralButton(getString(R.string.button_tutup), null).show();
                    noKtpEdit.requestFocus();
                    return;
                }
                Bpjs bpjsPost = new Bpjs();
                bpjsData = bpjsPost;
                JSONObject json = new JSONObject();
                StringBuffer url = new StringBuffer();                              
                    // The billing period is the current time as a two-digit day and month, a
                    // four-digit year, then hours:minutes:seconds on a 24-hour clock.
                    SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                    bpjsData.setReceiptNumber("8K");
                    bpjsData.setMerchantCode("6017");
                    bpjsData.setTerminalId("360");
                    bpjsData.setBillingPeriod(format.format(new Date()));
                    // The KTP-el number is kept in the branch code slot and the account number in
                    // the customer id slot; the JSON below reads them back under other key names.
                    bpjsData.setBranchCode(noKtpEdit.getText().toString());             
                    bpjsData.setCustomerId(portfolio.getAccountNumber());             
                try {                       
                    json.put("customerId", portfolio.getAccountNumber());
                    json.put("cardNumber", portfolio.getAccountNumber());
                    // Keys and getters do not line up. accountType and terminalId read fields not
                    // set on this path, currencyCode takes the terminal id and transactionType
                    // takes the receipt number.
                    json.put("accountType", bpjsData.getFamilyCardNumber());
                    json.put("terminalId", bpjsData.getMerchantName());
                    json.put("merchantType", bpjsData.getMerchantCode());
                    json.put("currencyCode", bpjsData.getTerminalId());
                    json.put("transactionType", bpjsData.getReceiptNumber());
                    json.put("transactionDate", bpjsData.getBillingPeriod());
                    json.put("cardElectronic", bpjsData.getBranchCode());
                    json.put("accountNumber", bpjsData.getCustomerId());
                    // The whole JSON is URL-encoded as UTF-8 and sent as the json query parameter.
                    url.append("https://ib.bank.example/ib/rest/bpjs/getBpjsIkinik2?json=").append(URLEncoder.encode(json.toString(), "UTF-8"));
                    AppUtil.getDeviceId(this);
                    new JsonFetchTask(this, this).execute(url.toString(), Integer.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The base class may already have finished the activity in its onCreate; in that case
        // building the layout is skipped.
        if (isFinishing()) return;
        setContentView(R.layout.base_page);
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.payment_bpjs_payment_page, null);
        baseLayout.addView(view);

        session = UserSession.getInstance().getSelectedItem();

        TextView noRekBpjsSpinner = (TextView) findViewById(R.id.noRekBpjsSpinner);
        noRekBpjsSpinner.setText(portfolio.getAccountNumber());
        noKtpEdit = (EditText) findViewById(R.id.noKtpBpjsPayEdit);
        nextButton = (Button) findViewById(R.id.nextBpjsPayButton);
		Button backButton = (Button)findViewById(R.id.backBtn);
        nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
    }
}
