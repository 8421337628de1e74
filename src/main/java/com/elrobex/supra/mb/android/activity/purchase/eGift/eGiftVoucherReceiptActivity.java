/*
 * Shows a receipt for purchased e-gift vouchers. The list arrives as a Gson-serialised EGift array
 * under "listEgift", is shown through EGiftReceiptAdapter, and its amounts are summed into the
 * total label. Submit builds a portfolio JSON with a reduced balance from the "portfolio"
 * parcelable and the "rest_result" JSON. It then opens PortfolioActivity on tab 1, returns
 * RESULT_OK with wantHome to the caller and finishes. Every click marks the UserSession as
 * verified.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.PortfolioActivity;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioReceiptActivity;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.google.gson.Gson;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class eGiftVoucherReceiptActivity extends BasePortfolioReceiptActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private Bundle extras;
    private TextView totalText;
    protected PortfolioView portfolio3;
    private List vouchers;
    private Long startTime;
    private Button submitBtn;
    private String logTag = "EGift Activity";
    private GiftDatabase cartCounter;
    private EGiftReceiptAdapter adapter;

    /**
     * Running sum of the voucher amounts; each new instance starts again from zero.
     */
    private BigDecimal total = new BigDecimal("0");

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Runs before the id check, so the back button marks the session verified as well.
        UserSession.getInstance().setVerified(true);
        if (v.getId() == R.id.backBtn){
            onBackPressed();
        }
        else if (v.getId() == R.id.submitBtn){
            Intent move = new Intent(eGiftVoucherReceiptActivity.this, PortfolioActivity.class);
            portfolio3 = getIntent().getExtras().getParcelable("portfolio");

            try {
                extras = getIntent().getExtras();
                JSONObject jsonObject = new JSONObject(extras.getString("rest_result"));
                // The regex strips letters, commas and spaces, the remainder is parsed as a double
                // and the JSON "amount" is subtracted. Example: "IDR 1,500,000.00" minus 250000
                // gives 1250000.0. Locale.CANADA formats that as "1,250,000.00", and field4
                // becomes "IDR 1,250,000.00".
                BigDecimal sub = BigDecimal.valueOf(Double.valueOf(portfolio3.getCurrency().replaceAll("[A-z, ]+",""))
                        - jsonObject.getDouble("amount"));
                String formatted = String.format(Locale.CANADA, "%,.2f", sub);

                JSONObject json3 = new JSONObject();
                json3.put("portfolioId", portfolio3.getAccountId());
                json3.put("portfolioType", portfolio3.getPortfolioId());
                json3.put("isoCurrency", portfolio3.getStatus());
                json3.put("field1", portfolio3.getName());
                json3.put("field2", portfolio3.getType());
                json3.put("field3", portfolio3.getBalance());
                json3.put("field4", "IDR ".concat(String.valueOf(formatted)));
                // PortfolioActivity receives the portfolio as a JSON string under "portfolio", not
                // as the parcelable.
                move.putExtra("portfolio", json3.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            move.putExtra("currentTab",1);
            // CLEAR_TOP finishes any activities above an existing PortfolioActivity in the task
            // instead of stacking another copy on top.
            move.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(move);
            Intent output = new Intent();
            // The caller receives wantHome as the string "true", not as a boolean extra.
            output.putExtra("wantHome","true");
            UserSession.getInstance().setVerified(true);
            setResult(Activity.RESULT_OK,output);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_header_egift_page);
        LinearLayout llBaseHeader = findViewById(R.id.linearLayoutBasePage);
        llBaseHeader.addView(getLayoutInflater().inflate(R.layout.purchase_egift_receipt, null));

        Button backButton = findViewById(R.id.backBtn);
        TextView headerText = findViewById(R.id.headerText);
        submitBtn = findViewById(R.id.submitBtn);
        totalText = findViewById(R.id.totalVal);

        headerText.setText("Receipt");
        findViewById(R.id.keranjang).setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycleView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        if (startTime == null) {
            startTime = System.currentTimeMillis();
        }
        cartCounter = new GiftDatabase(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            Gson gson = new Gson();
            String listEgift = extras.getString("listEgift");
            Object json = null;
            if (listEgift != null) {
                // A missing extra or a null parse result becomes an empty array, so vouchers is
                // never null past this point.
                json = gson.fromJson(new StringReader(listEgift), EGift[].class);
            }
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // rows through it throws UnsupportedOperationException.
            vouchers = Arrays.asList(json != null ? (EGift[]) json : new EGift[0]);
            // With no vouchers, the total label keeps the text from its layout. Example: amounts
            // 50000 and 25000 sum to 75000, which is passed to the formatter as "75000".
            if (vouchers.size() > 0){
                for (Iterator<EGift> it = vouchers.iterator(); it.hasNext(); ) {
                    EGift temp = it.next();
                    total = total.add(temp.getAmount());
                }
                totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(total)));
            }
            // The adapter is set only when the intent has extras; otherwise the RecyclerView stays
            // without one.
            adapter = new EGiftReceiptAdapter(eGiftVoucherReceiptActivity.this, eGiftVoucherReceiptActivity.this, vouchers);
            recyclerView.setAdapter(adapter);
        }
    }
}
