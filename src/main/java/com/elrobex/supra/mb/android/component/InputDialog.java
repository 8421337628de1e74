/*
 * Builds a non-cancelable dialog with no title bar from the custom_input_dialog layout, showing a
 * title and two subtitles above an input field. The close button dismisses it through
 * InputDialogCloseListener. The submit button gets no listener here: callers fetch it and the
 * input field through the getters and attach the submit action themselves.
 */
package com.elrobex.supra.mb.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;

public final class InputDialog extends Dialog {

	private Context context;
	private String title;
	private String subtitle; 
	private CustomEditText inputEdit;
	private TextView titleText;
	private TextView subtitleText;
	private TextView subtitleText2;
	private CustomButton submitButton;

	public InputDialog(Context context, String title, String subtitle, String subtitle2) {
		super(context);
		this.context = context;
		// Must run before setContentView, since Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		this.setContentView(R.layout.custom_input_dialog);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.title = title;
		this.subtitle = subtitle;

		inputEdit = (CustomEditText) findViewById(R.id.input_edit);
		titleText = (TextView) findViewById(R.id.title_text);
		subtitleText = (TextView) findViewById(R.id.subtitle_text);
		subtitleText2 = (TextView) findViewById(R.id.subtitle_text2);

		titleText.setText(title);
		subtitleText.setText(subtitle);
		subtitleText2.setText(subtitle2);

		findViewById(R.id.close_button).setOnClickListener(new InputDialogCloseListener(this));

		submitButton = (CustomButton) findViewById(R.id.submit_button);
	}

	public final CustomEditText getInputEdit() {
		return inputEdit;
	}

	public final CustomButton getSubmitButton() {
		return submitButton;
	}
}
