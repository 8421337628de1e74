/*
 * Shows a transaction receipt built from the rest_result extra, a JSON array of objects with key
 * and value, and lets the user share it as plain text. onCreate parses the rows once into
 * receiptItems and draws each as a label-and-value line or as a centered note. The share button
 * reuses the same list. Going back returns RESULT_OK with a wantHome flag and marks the user
 * session as verified before finishing.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;
import com.elrobex.supra.mb.android.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity for showing the cash out transaction receipt
 */
public class CashOutReceiptActivity extends BaseGlobalVarActivity
        implements View.OnClickListener{

    protected RelativeLayout rootLayout;
    protected TextView thanksText;
    /**
     * Starts empty, so sharing still works, with an empty body, when parsing in onCreate fails.
     */
    protected List receiptItems = new ArrayList();
    /**
     * Read from the intent and 0 when the extra is absent, as when opened from the confirm screen;
     * the list screen passes 1.
     */
    private int fromHistory;

    protected PortfolioView portfolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so it can be kept in rootLayout before it becomes the
        // content view.
        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.cashout_receipt_page_indomaret, null);

        Bundle bundle = getIntent().getExtras();
        portfolio = bundle.getParcelable("portfolio");
        fromHistory = getIntent().getExtras().getInt("fromHistory");


        // setContentView must run before the findViewById calls below, which search this layout.
        setContentView(rootLayout);
        thanksText = ((TextView) findViewById(R.id.hintThanks));
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        Button shareBtn = (Button) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_jurnalTransaksi));

        TextView headerSukses = (TextView) findViewById(R.id.sukses);
        headerSukses.setText(getString(R.string.label_sukses));

        try {
            String json = getIntent().getExtras().getString("rest_result");
            // A reply that is not a JSON array throws here, and the catch below leaves the receipt
            // with no rows.
            JSONArray jsonArray = new JSONArray(json);

            receiptItems = parseReceiptItems(jsonArray);
            LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
            LinearLayout linearLayoutReceipt = new LinearLayout(this);
            linearLayoutReceipt.setOrientation(LinearLayout.VERTICAL);
            linearLayoutReceipt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Rows are drawn in the order the server sent them.
            for (Object nextRow: receiptItems) {
                LinearLayout linearLayoutReceiptChild = new LinearLayout(this);
                // "#center#" rows are centered notes without a label
                if (!"#center#".equals(((ReceiptLine) nextRow).getKey())) {
                    linearLayoutReceiptChild.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutReceiptChild.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayoutReceiptChild.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView tvLabel = (TextView)getLayoutInflater().inflate(R.layout.textview_label, null);
                    // Key and value are trimmed only for display; the shared text uses them
                    // untrimmed.
                    tvLabel.setText(((ReceiptLine) nextRow).getKey().trim());
                    TextView tvValue = (TextView)getLayoutInflater().inflate(R.layout.textview_value, null);
                    tvValue.setText(((ReceiptLine) nextRow).getValue().trim());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The value gets a 20-pixel left margin to separate it from its label.
                    layoutParams.setMargins(20,0,0,0);
                    tvValue.setLayoutParams(layoutParams);
                    linearLayoutReceiptChild.addView(tvLabel);
                    linearLayoutReceiptChild.addView(tvValue);
                } else {
                    linearLayoutReceiptChild.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutReceiptChild.setGravity(Gravity.CENTER);
                    linearLayoutReceiptChild.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView tvNote = (TextView)getLayoutInflater().inflate(R.layout.textview_note, null);
                    tvNote.setText(((ReceiptLine) nextRow).getValue().trim());
                    linearLayoutReceiptChild.addView(tvNote);
                }
                linearLayoutReceipt.addView(linearLayoutReceiptChild);
            }
            linearLayoutMain.addView(linearLayoutReceipt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        Intent intent = new Intent();
        intent.putExtra("wantHome", "true");
        // Marks the session verified on every exit through back, whether the receipt came from a
        // new token or from the history list.
        UserSession.getInstance().setVerified(true);
        // This RESULT_OK is what makes the list screen reload when it opened this receipt with
        // request code 300.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareBtn) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.header_jurnalTransaksi));
            StringBuilder sb = new StringBuilder();
            // Each row becomes its key, a colon and a newline, then the value indented by four
            // spaces. For example, key Amount and value 50.000 give "Amount:\n    50.000\n". Note
            // rows are not treated specially here, so their "#center#" key appears as written.
            for (Object nextRow: receiptItems) {
                String key = ((ReceiptLine) nextRow).getKey();
                String value = ((ReceiptLine) nextRow).getValue();
                sb.append(key)
                        .append(":\n")
                        .append("    ")
                        .append(value)
                        .append("\n");
            }

            intent.putExtra("android.intent.extra.TEXT", sb.toString());
            // A chooser lets the user pick which app receives the text.
            startActivity(Intent.createChooser(intent, "Share"));
        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }


    /**
     * Parses the key/value rows of the receipt.
     */
    private static List parseReceiptItems(JSONArray jsonArray) {
        List receiptItems = new ArrayList();

        try {
            // A malformed row stops parsing there. The rows before it are returned and the error
            // is only printed.
            for (int i = 0; i < jsonArray.length(); i++) {
                receiptItems.add(
                        new ReceiptLine(jsonArray.getJSONObject(i).getString("key"),
                                jsonArray.getJSONObject(i).getString("value")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return receiptItems;
    }



}
