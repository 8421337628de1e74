/*
 * Shows one EGift in a dialog with its image, product name, expiry text, a tappable link and terms
 * rendered as HTML in a WebView. The owning Activity is kept so that taps can open a Uri or close
 * that activity. Views are looked up and filled from the gift in onCreate, so the gift given to
 * the constructor is what appears. All clicks go through one handler that ends by dismissing the
 * dialog.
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

public final class EGiftDetailDialog extends Dialog implements android.view.View.OnClickListener {
    private EGift gift;
    public Activity owner;
    public Button markButton;
    private ImageView productImage;
    private TextView productName;
    private TextView voucherCode;
    private TextView expDate;
    private WebView termWebView;
    private TextView linkView;

    public EGiftDetailDialog(Activity activity, EGift eGift) {
        super(activity);
        owner = activity;
        gift = eGift;
    }

    /**
     * Starts the view intent from the owner activity, because a Dialog has no startActivity of its
     * own.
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
                // Finishes the owning activity; the dialog itself is dismissed after the switch.
                owner.finish();
                break;

            case R.id.link:
                // Opens the same status string that linkView shows and that is decoded into the
                // terms WebView.
                String link = gift.getStatus();
                openUrl(link);
                break;

            case R.id.voucCode:
                String link2 = gift.getName();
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
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(1);
        setContentView(R.layout.egift_dialog);

        markButton = (Button) findViewById(R.id.btnTandai);
        // Only the mark button and linkView are registered with this dialog's click handler in
        // this method.
        markButton.setOnClickListener(this);

        productImage = (ImageView) findViewById(R.id.imageProduct);
        productName = (TextView) findViewById(R.id.productNameVal);
        voucherCode = (TextView) findViewById(R.id.voucCode);
        expDate = (TextView) findViewById(R.id.expDate);
        termWebView = (WebView) findViewById(R.id.termVal);
        linkView = (TextView) findViewById(R.id.link);
        linkView.setOnClickListener(this);

        // Loading is skipped when the recipient is the text "null"; the value itself must be a
        // non-null reference for equals to be called.
        if(!gift.getRecipient().equals("null")) {
            com.squareup.picasso.Picasso.with(owner).load(gift.getRecipient()).into(productImage);
        }
        productName.setText(gift.getType());
        expDate.setText(gift.getMessage());
        linkView.setText(gift.getStatus());

        String conv = null;
        try {
            // The status is URL-decoded as UTF-8 before it is loaded as HTML, e.g.
            // "%3Cb%3EA+B%3C%2Fb%3E" becomes "<b>A B</b>". UTF-8 is always supported, so the catch
            // is not expected to run.
            conv = URLDecoder.decode(gift.getStatus(), "UTF-8");
            termWebView.loadData(conv, "text/html; charset=utf-8","UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
