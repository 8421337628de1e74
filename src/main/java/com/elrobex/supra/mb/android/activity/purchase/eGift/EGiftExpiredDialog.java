/*
 * Dialog for an expired EGift, laid out like the detail dialog but with a delete button and a
 * pineGift text showing the gift's end date. onCreate inflates egift_dialog_exp, binds the views
 * and fills them from the gift held since construction, rendering the URL-decoded status as HTML
 * terms. Clicks share one handler that may open a Uri through the owning activity or finish it,
 * and then dismisses the dialog.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class EGiftExpiredDialog extends Dialog implements android.view.View.OnClickListener {
    private EGift gift;
    public Activity owner;
    public Button deleteButton;
    private ImageView productImage;
    private TextView productName;
    private TextView pineGiftView;
    private TextView expDate;
    private WebView termWebView;
    private TextView linkView;

    public EGiftExpiredDialog(Activity activity, EGift eGift) {
        super(activity);
        owner = activity;
        gift = eGift;
    }

    /**
     * Parses the raw string with Uri.parse and launches it through the owner, since a Dialog
     * cannot start activities directly.
     */
    private void openUrl(String url) {
        Intent browse = new Intent("android.intent.action.VIEW", Uri.parse(url));
        owner.startActivity(browse);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                break;

            case R.id.btn_yes:
                owner.finish();
                break;

            case R.id.link:
                String link = gift.getStatus();
                openUrl(link);
                break;

            case R.id.pineGift:
                // Opens the same end-date string that pineGiftView displays.
                String link2 = gift.getEndDate();
                openUrl(link2);
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request has to come before setContentView, as the window requires.
        requestWindowFeature(1);
        setContentView(R.layout.egift_dialog_exp);

        deleteButton = (Button) findViewById(R.id.btnHapus);
        // deleteButton is the only view this method registers with the shared click handler.
        deleteButton.setOnClickListener(this);

        productImage = (ImageView) findViewById(R.id.imageProduct);
        productName = (TextView) findViewById(R.id.productNameVal);
        pineGiftView = (TextView) findViewById(R.id.pineGift);
        expDate = (TextView) findViewById(R.id.expDate);
        termWebView = (WebView) findViewById(R.id.termVal);
        linkView = (TextView) findViewById(R.id.link);

        // The image is fetched only when the recipient is not the text "null"; a null reference
        // here would throw.
        if(!gift.getRecipient().equals("null")) {
            com.squareup.picasso.Picasso.with(owner).load(gift.getRecipient()).into(productImage);
        }
        productName.setText(gift.getType());
        expDate.setText(gift.getMessage());
        pineGiftView.setText(gift.getEndDate());
        linkView.setText(gift.getStatus());
        termWebView.getUrl();

        String conv = null;
        try {
            // Decoding turns %XX escapes and '+' into the characters they encode before loading; a
            // malformed escape raises IllegalArgumentException, which this catch does not handle.
            conv = URLDecoder.decode(gift.getStatus(), "UTF-8");
            termWebView.loadData(conv, "text/html; charset=utf-8","UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
