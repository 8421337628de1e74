/*
 * Lists the products of one e-gift brand in a grid, built from the JSON string passed in the
 * launching intent under "rest_result". A badge shows the value of cartCounter.countByType("0").
 * The badge is computed in onCreate and again in onResume, so it updates after returning from
 * another screen. The cartIcon opens eGiftVoucherKeranjangActivity with portfolio2, which is
 * inherited from BaseeGiftConfirm, and the back button leaves through onBackPressed.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eGiftVoucherPilihProdukBrandActivity extends BaseeGiftConfirm implements View.OnClickListener {
    private TextView notifCount;
    private GridView gridView;
    private List items;
    private GiftDatabase cartCounter;

    TextView brandText;
    private EGiftProductBrandAdapter adapter;
    private Bundle extras;
    String logTag = "EGift Activity";
    private String restResult;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only the back button and cartIcon are registered with this listener, so any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keranjang){
            Intent x = new Intent(this, eGiftVoucherKeranjangActivity.class);
            x.putExtra("portfolio", portfolio2);
            startActivity(x);
        }
        else if (v.getId() == R.id.backBtn){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_header_egift_page);
        LinearLayout llBaseHeader = findViewById(R.id.linearLayoutBasePage);
        // The page content is inflated into the header layout's container, which is why
        // findViewById below reaches both the header and the grid.
        llBaseHeader.addView(getLayoutInflater().inflate(R.layout.purchase_egift_pilih_produk, null));

        Button backButton = findViewById(R.id.backBtn);
        brandText = findViewById(R.id.headerText);
        notifCount = findViewById(R.id.notif_count);
        ImageView cartIcon = findViewById(R.id.keranjang);
        backButton.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
        gridView = findViewById(R.id.gridView);
        items = new ArrayList();
        cartCounter = new GiftDatabase(this);

        // A count of zero or less hides the badge; for example, 3 shows the text "3".
        long count = cartCounter.countByType("0");
        if (count > 0) {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(String.valueOf(count));
        } else {
            notifCount.setVisibility(View.GONE);
        }

        extras = getIntent().getExtras();
        if(extras != null) {
            restResult = extras.getString("rest_result");
        }

        // Expects an object with a "brand" string and a "programs" value. That value is read with
        // getString and parsed again, so either a JSON array or its string form works.
        try {
            JSONObject wholeJson = new JSONObject(restResult);
            JSONArray array = new JSONArray(wholeJson.getString("programs"));
            // Each program maps to one EGift: program_id goes into name, item_name into type,
            // value into a BigDecimal amount, image into recipient and term_condition into status.
            for (int i = 0; i < array.length(); i++) {
                EGift temp = new EGift();
                temp.setName(array.getJSONObject(i).getString("program_id"));
                temp.setType(array.getJSONObject(i).getString("item_name"));
                temp.setMasterProgram(array.getJSONObject(i).getString("master_program"));
                temp.setAmount(new BigDecimal(array.getJSONObject(i).getString("value")));
                temp.setRecipient(array.getJSONObject(i).getString("image"));
                temp.setStatus(array.getJSONObject(i).getString("term_condition"));

                Log.i(logTag, "Counter ...");
                items.add(temp);
            }
            // The header text and adapter are set only after every program has parsed. A
            // JSONException anywhere leaves the grid without an adapter and the header unchanged.
            brandText.setText(wholeJson.getString("brand"));
            adapter = new EGiftProductBrandAdapter(eGiftVoucherPilihProdukBrandActivity.this, eGiftVoucherPilihProdukBrandActivity.this, items);
            gridView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the badge logic from onCreate so the count reflects changes made while another
     * activity was in front.
     */
    @Override
    protected void onResume(){
        super.onResume();
        long count = cartCounter.countByType("0");
        if (count > 0) {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(String.valueOf(count));
        } else {
            notifCount.setVisibility(View.GONE);
        }
    }
}
