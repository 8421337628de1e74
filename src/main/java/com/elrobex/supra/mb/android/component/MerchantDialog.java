/*
 * Shows one MerchantLocation in a non-cancelable dialog with no title bar, built from the
 * custom_view_dialog layout: the merchant's name, its address followed by its city, and an
 * opening-hours text repeated across seven rows. The merchant is read once in the constructor, so
 * later changes to it do not reach the dialog. The close button dismisses it through
 * MerchantDialogCloseListener. The submit button is only exposed, so callers can attach their own
 * action.
 */
package com.elrobex.supra.mb.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.MerchantLocation;
import com.elrobex.supra.mb.android.util.TextUtils;

public final class MerchantDialog extends Dialog {

	private Context context;
	private MerchantLocation merchant;
	private TextView merchantNameText;
	private TextView alamatText;
	private TextView openCloseText1;
	private TextView openCloseText2;
	private TextView openCloseText3;
	private TextView openCloseText4;
	private TextView openCloseText5;
	private TextView openCloseText6;
	private TextView openCloseText7;
	private CustomButton submitButton;

	/**
	 * merchant must be non-null, because its getters are called directly below.
	 */
	public MerchantDialog(Context context, MerchantLocation merchant) {
		super(context);
		this.context = context;
		// Requested before setContentView, which is the order Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		this.setContentView(R.layout.custom_view_dialog);
		// 0xffffffff is opaque white in ARGB, unlike the transparent background InputDialog uses.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
		
		this.merchant = merchant;

		merchantNameText = (TextView) findViewById(R.id.namaMerchant);
		alamatText = (TextView) findViewById(R.id.alamat);
		openCloseText1 = (TextView) findViewById(R.id.seninOpenClose);
		openCloseText2 = (TextView) findViewById(R.id.selasaOpenClose);
		openCloseText3 = (TextView) findViewById(R.id.rabuOpenClose);
		openCloseText4 = (TextView) findViewById(R.id.kamisOpenClose);
		openCloseText5 = (TextView) findViewById(R.id.jumatOpenClose);
		openCloseText6 = (TextView) findViewById(R.id.sabtuOpenClose);
		openCloseText7 = (TextView) findViewById(R.id.mingguOpenClose);

		merchantNameText.setText(TextUtils.nullToEmpty(merchant.getMerchantName()));
		// Address and city are joined by a single space, so the text keeps a stray leading
		// or trailing space when either part is empty.
		alamatText.setText(TextUtils.nullToEmpty(merchant.getAddress())+" "+TextUtils.nullToEmpty(merchant.getCity()));
		// All seven rows receive the same getOpenHours() value; nothing here picks a different
		// value per row.
		openCloseText1.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText2.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText3.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText4.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText5.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText6.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));
		openCloseText7.setText(TextUtils.nullToEmpty(merchant.getOpenHours()));

		findViewById(R.id.close_button).setOnClickListener(new MerchantDialogCloseListener(this));

		// No listener is set here; getSubmitButton hands the button to the caller to wire up.
		submitButton = (CustomButton) findViewById(R.id.submit_button);
	}

	public final CustomButton getSubmitButton() {
		return submitButton;
	}
}
