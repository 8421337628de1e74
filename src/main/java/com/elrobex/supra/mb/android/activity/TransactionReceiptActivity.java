/*
 * Receipt screen that wires its back, submit and share buttons to its own onClick. Submit acts
 * like the back key, back asks for logout confirmation, and share is handled only by the base
 * class's onClick.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioReceiptActivity;

public class TransactionReceiptActivity extends BasePortfolioReceiptActivity {

  // ================== OVERRIDE ====================

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.submitBtn) {
      onBackPressed();
    } else if (v.getId() == R.id.backBtn) {
      // Choosing "Ya" runs TransactionReceiptLogoutListener. "Tidak" has a null listener, so it
      // only closes the dialog.
      new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle("Logout")
          .setMessage("Apakah anda yakin akan logout?")
          .setPositiveButton("Ya", new TransactionReceiptLogoutListener(this))
          .setNegativeButton("Tidak", null).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // set listener
    Button bb = (Button) findViewById(R.id.backBtn);
    bb.setOnClickListener(this);
    Button sb = (Button) findViewById(R.id.submitBtn);
    sb.setOnClickListener(this);
    Button sharebtn = (Button)findViewById(R.id.shareBtn);
    sharebtn.setOnClickListener(this);
  }
}
