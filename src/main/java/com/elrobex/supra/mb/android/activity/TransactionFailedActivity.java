/*
 * Failed-transaction screen. onCreate sets the header, reads the "message" extra, adds it in a
 * bordered error box to the main layout and hides the share button. The submit button and the back
 * key both mark the session verified and return RESULT_OK with a "wantHome" extra. The back button
 * instead asks for logout confirmation.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioReceiptActivity;
import com.elrobex.supra.mb.android.session.UserSession;

public class TransactionFailedActivity extends BasePortfolioReceiptActivity {

  // ================== OVERRIDE ====================

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("wantHome", "true");
    // The session is flagged verified before finishing, so the flag is already set when the caller
    // handles the result.
    UserSession.getInstance().setVerified(true);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onClick(View v) {
    // super.onClick runs first for every click. The branches below add only the submit and
    // back-button handling.
    super.onClick(v);
    if (v.getId() == R.id.submitBtn) {
      onBackPressed();
    } else if (v.getId() == R.id.backBtn) {
      new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle("Logout")
          .setMessage("Apakah anda yakin akan logout?")
          .setPositiveButton("Ya", new LogoutClickListener(this))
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

    String header = getString(R.string.header_transaksiGagal);
    TextView title = (TextView) findViewById(R.id.headertext);
    title.setText(header);

    Bundle extras = getIntent().getExtras();
    // getExtras() must be non-null here, so this screen has to be started with extras carrying
    // "message".
    String errorMsg = extras.getString("message");

    LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
    LinearLayout errorLayout = new LinearLayout(this);
    errorLayout.setOrientation(LinearLayout.VERTICAL);
    errorLayout.setBackgroundResource(R.drawable.container_portfolio);
    // FILL_PARENT lets the error box take the full width and height that the main layout gives it.
    errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    TextView errorTextView = (TextView) getLayoutInflater().inflate(R.layout.textview_error, null);
    errorTextView.setText(errorMsg);
    errorLayout.addView(errorTextView);

    linearLayoutMain.addView(errorLayout);
    Button shareBtn = (Button) findViewById(R.id.shareBtn);
    // The failure screen offers no sharing, so the share button is hidden.
    shareBtn.setVisibility(View.GONE);
  }
}
