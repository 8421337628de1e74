/*
 * A dialog without a title, built on the custom_dialog layout: yes finishes the activity passed
 * in, and no just closes the dialog. The views are found in onCreate, which runs when the dialog
 * is first created or shown. Until then messageText and the buttons are null, so a caller must set
 * the message after show().
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;

public final class EGiftConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public TextView messageText;
    public Button yesButton, noButton;
    
    public EGiftConfirmDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the window refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        this.yesButton = (Button) findViewById(R.id.btn_yes);
        this.noButton = (Button) findViewById(R.id.btn_no);
        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);
        this.messageText = (TextView) findViewById(R.id.txt_isi);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                this.activity.finish();
                break;
                
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
        // Every click ends in dismiss, so the dialog also closes when yes finishes the activity.
        dismiss();
    } 
}
