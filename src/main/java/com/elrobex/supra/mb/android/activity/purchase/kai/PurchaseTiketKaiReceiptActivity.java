/*
 * Shows the receipt for a completed train ticket purchase and lets the user share it, go home or
 * log out. onCreate parses the server response from the "rest_result" extra and fills each receipt
 * view with formatted values. It then calls buildReceiptRows on the same string to keep a
 * label/value list, which the share button turns into plain text. The submit button and the system
 * back key both end in onBackPressed, which returns RESULT_OK with a "wantHome" flag. The back
 * button instead asks the user to confirm logout.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTiketKaiReceiptActivity extends BaseGlobalVarActivity implements View.OnClickListener {

	protected RelativeLayout rootLayout;
	private ScrollView scrollLayout;
	protected PortfolioView portfolioView;
	/**
	 * Set by buildReceiptRows to the sum of discount, amount and fee.
	 */
	private int totalAmount;

	/**
	 * Raw list of ReceiptLine rows. It stays null until buildReceiptRows returns.
	 */
	protected List receiptRows;

	/**
	 * Builds the share rows in a fixed order, pairing each label string with a raw or
	 * Rupiah-formatted field. After a JSONException it returns the rows added before the failure.
	 * Non-numeric counts or money values throw NumberFormatException, which is not caught here.
	 */
	private List buildReceiptRows(String result) {
		List listReceipts = new ArrayList();
		try {
			JSONObject object = new JSONObject(result);

			String obj1Label = this.getString(R.string.label_noReferensi);
			String obj1Value = object.getString("referenceNumber");
			listReceipts.add(new ReceiptLine(obj1Label, obj1Value));
			
			String obj2Label = this.getString(R.string.label_kodeBooking);
			String obj2Value = object.getString("bookingCode");
			listReceipts.add(new ReceiptLine(obj2Label, obj2Value));
			
			String obj3Label = this.getString(R.string.label_nama_no_kai);
			String obj3Value = object.getString("trainName") + "/" + object.getString("trainNumber");
			listReceipts.add(new ReceiptLine(obj3Label, obj3Value));
			
			String obj4Label = this.getString(R.string.label_tanggal_jam);
			String obj4Value = object.getString("transactionDate");
			listReceipts.add(new ReceiptLine(obj4Label, obj4Value));
			
			String obj5Label = this.getString(R.string.label_stasiun_jam_keberangkatan);
			String obj5Value = object.getString("departureDate");
			// Drops the last three characters of the date. A value in the "dd MM yyyy HH:mm:ss"
			// form parsed in onCreate loses ":ss" and ends at the minutes.
			obj5Value = object.getString("originName") + "(" + object.getString("originCode") + ")," + obj5Value.substring(0, obj5Value.length()-3);
			listReceipts.add(new ReceiptLine(obj5Label, obj5Value));
			
			String obj6Label = this.getString(R.string.label_stasiun_jam_kedatangan);
			String obj6Value = object.getString("arrivalDate");
			obj6Value = object.getString("destinationName") + "(" + object.getString("destinationCode") + ")," + obj6Value.substring(0, obj6Value.length()-3);
			listReceipts.add(new ReceiptLine(obj6Label, obj6Value));
			
			String obj7Label = this.getString(R.string.label_jumlahPenumpang);
			// The count is the sum of the three groups: 2 adults, 1 child and 1 infant give "4".
			int adult = Integer.valueOf(object.getString("adult"));
			int child = Integer.valueOf(object.getString("child"));
			int infant = Integer.valueOf(object.getString("infant"));
			String obj7Value = String.valueOf(adult + infant + child);
			listReceipts.add(new ReceiptLine(obj7Label, obj7Value));
			
			String obj8Label = this.getString(R.string.label_total_harga_tiket);
			String obj8Value = object.getString("amount");
			obj8Value = CurrencyFormatter.formatRupiah(obj8Value);
			listReceipts.add(new ReceiptLine(obj8Label, obj8Value));
	
			String objFeeLabel = this.getString(R.string.label_convenience_fee);
			String objFeeValue =  object.getString("fee");
			objFeeValue = CurrencyFormatter.formatRupiah(objFeeValue);
			listReceipts.add(new ReceiptLine(objFeeLabel, objFeeValue));

			String objDcLabel = this.getString(R.string.label_diskon);
			String objDcValue =  object.getString("discount");
			objDcValue = CurrencyFormatter.formatRupiah(objDcValue);
			listReceipts.add(new ReceiptLine(objDcLabel, objDcValue));
	
			String objTotalLabel = this.getString(R.string.label_harga_total_idr);
			// Adds discount, amount and fee as given. Amount 300000, fee 7500 and discount 0 give
			// 307500 before Rupiah formatting.
			totalAmount = Integer.valueOf(object.getString("discount")) + Integer.valueOf(object.getString("amount")) + Integer.valueOf(object.getString("fee"));
			String objTotalValue = String.valueOf(totalAmount);
			objTotalValue = CurrencyFormatter.formatRupiah(objTotalValue);
			listReceipts.add(new ReceiptLine(objTotalLabel, objTotalValue));
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listReceipts;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.account_base_receipt_kai_page, null);

		Bundle bundleMessage = this.getIntent().getExtras();
		// The portfolio comes from the same extras bundle as "rest_result".
		portfolioView = (PortfolioView) bundleMessage.getParcelable("portfolio");
	    
		// The content view is set before the findViewById calls, since every view below lives in
		// rootLayout.
		setContentView(rootLayout);
		scrollLayout = (ScrollView) this.findViewById(R.id.scrollLayout);
		

		Button shareButton = (Button) this.findViewById(R.id.shareBtn);
		shareButton.setOnClickListener(this);
		
		Button submitButton = (Button) this.findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		
		Button backButton = (Button) this.findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		
		TextView headerText = (TextView) this.findViewById(R.id.headertext);
		headerText.setText(this.getString(R.string.header_jurnalTransaksi));
		
		Bundle bundleJson = this.getIntent().getExtras();
		// Input dates use a numeric month and output dates an abbreviated month name. Both
		// patterns use the default locale.
		SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		SimpleDateFormat input = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
		SimpleDateFormat sdayformat = new SimpleDateFormat("EEEE");

		JSONObject object;
		try {
			object = new JSONObject(bundleJson.getString("rest_result"));
			
			TextView noRefText = (TextView) this.findViewById(R.id.noRefValText);
			noRefText.setText(object.getString("referenceNumber"));
			
			TextView kodeBookingText = (TextView) this.findViewById(R.id.kodeBookingValText);
			kodeBookingText.setText(object.getString("bookingCode"));
			
			TextView namaNoKaiText = (TextView) this.findViewById(R.id.namaNoKaiValText);
			namaNoKaiText.setText(object.getString("trainName")+"/"+object.getString("trainNumber"));
			
			TextView tglJamText = (TextView) this.findViewById(R.id.tglJamValText);
			// A date that does not match the input pattern throws ParseException. Later views then
			// stay unset and receiptRows stays null.
			Date tglJamDate = input.parse(object.getString("transactionDate"));
			tglJamText.setText(output.format(tglJamDate));
			
			TextView jamBerangkatText = (TextView) this.findViewById(R.id.jamBerangkatValText);
			Date jamBerangkatDate = input.parse(object.getString("departureDate"));
			jamBerangkatText.setText(object.getString("originName")+"("+object.getString("originCode")+")"+", "+output.format(jamBerangkatDate));
			
			TextView jamDatangText = (TextView) this.findViewById(R.id.jamDatangValText);
			Date jamDatangDate = input.parse(object.getString("arrivalDate"));
			jamDatangText.setText(object.getString("destinationName")+"("+object.getString("destinationCode")+")"+", "+output.format(jamDatangDate));
			
			TextView jmlhPenumpangText = (TextView) this.findViewById(R.id.jmlhPnmpangValText);
			int adult = Integer.valueOf(object.getString("adult"));
			int child = Integer.valueOf(object.getString("child"));
			int infant = Integer.valueOf(object.getString("infant"));
			jmlhPenumpangText.setText(String.valueOf(adult + infant + child));
			
			TextView totalHrgTiketText = (TextView) this.findViewById(R.id.totalHargaTiketValText);
			int adultFare = Integer.valueOf(object.getString("adultFare"));
			int childFare = Integer.valueOf(object.getString("childFare"));
			int infantFare = Integer.valueOf(object.getString("infantFare"));
			totalHrgTiketText.setText(CurrencyFormatter.formatRupiah(object.getString("amount")));
			
			TextView feeText = (TextView) this.findViewById(R.id.feeValText);
			feeText.setText(CurrencyFormatter.formatRupiah(object.getString("fee")));
			
			TextView diskonText = (TextView) this.findViewById(R.id.diskonValText);
			diskonText.setText(CurrencyFormatter.formatRupiah(object.getString("discount")));
			
			TextView totalPembayaranText = (TextView) this.findViewById(R.id.totalPembayaranValText);
			// Computes the same sum as totalAmount, separately from buildReceiptRows.
			totalPembayaranText.setText(
					CurrencyFormatter.formatRupiah(
							String.valueOf(
									Integer.valueOf(object.getString("discount"))+
									Integer.valueOf(object.getString("amount"))+
									Integer.valueOf(object.getString("fee"))
							)
					)
			);
			
			// Built last, so any earlier exception in this block skips it.
			receiptRows = buildReceiptRows(bundleJson.getString("rest_result"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.shareBtn) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Jurnal Transaksi");

			StringBuilder lvBuilder = new StringBuilder();
			// The rows are built on create; a receipt that failed to parse there gives the rows
			// read before the failure.
			if (receiptRows == null) receiptRows = buildReceiptRows(getIntent().getExtras().getString("rest_result"));
			for (ReceiptLine receiptLine : (List<ReceiptLine>) receiptRows) {
				String lsLabel;
				String lvValue;

				// Each row becomes a label line ending in ":", then the value on the next line
				// indented four spaces. A row with key K and value V gives "K:\n    V\n".
				lsLabel = receiptLine.getKey() + ":";
				if (lsLabel.equals("#center#")) {
					lsLabel = "";
				}

				lvValue = receiptLine.getValue();

				lvBuilder.append(lsLabel).append("\n");
				lvBuilder.append("    ").append(lvValue).append("\n");
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, lvBuilder.toString());

			// The text is offered through the system chooser titled "Share".
			startActivity(Intent.createChooser(shareIntent, "Share"));
		} else if (v.getId() == R.id.submitBtn) {
			// Submit takes the same path as the system back key.
			this.onBackPressed();
		} else if (v.getId() == R.id.backBtn) {
			// Asks the user to confirm logout. "Yes" is handled by ReceiptLogoutListener, and "No"
			// only closes the dialog.
			final AlertDialog customDialog = new AlertDialog.Builder(
					PurchaseTiketKaiReceiptActivity.this).setIcon(
					android.R.drawable.ic_dialog_alert).setMessage(
					R.string.message_logout).setPositiveButton(
					R.string.button_ya,
					new ReceiptLogoutListener(PurchaseTiketKaiReceiptActivity.this))
					.setNegativeButton(R.string.button_tidak, null).show();
		}
	}
	
    @Override
    public void onBackPressed() {
        // Marks the session verified and returns RESULT_OK with "wantHome" set to "true" for the
        // calling screen, then finishes with a slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("wantHome", "true");	
		UserSession.getInstance().setVerified(true);
		setResult(RESULT_OK, resultIntent);
		this.finish();
    }

}
