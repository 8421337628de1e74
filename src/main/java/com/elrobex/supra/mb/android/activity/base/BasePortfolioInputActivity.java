/*
 * Builds the shared input screen for a portfolio transaction. onCreate inflates a page that shows
 * the portfolio from the "portfolio" intent extra and may offer to save the destination into a
 * named list; it also hands the save checkbox and note field to helper listeners. onClick and
 * onActivityResult turn navigation into result flags such as "wantHome" or "wantAdmin", which go
 * back to the caller before this screen finishes, so the stack unwinds one screen at a time.
 * Subclasses call setListName before super.onCreate, and call putSaveFields while building their
 * request JSON.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePortfolioInputActivity extends BaseGlobalVarActivity  implements View.OnClickListener {

	protected RelativeLayout layout;

	protected PortfolioView portfolio;

	/**
	 * Name shown in the save-to-list header. It is read only in onCreate, so a subclass must call
	 * setListName before this class's onCreate runs, or the header is formatted with null.
	 */
	String listName;
	EditText destinationNoteInput;
	CheckBox saveCheckBox;

    /**
     * Adds "save" to the request. Only when the checkbox is ticked does it also add the trimmed
     * note, so "  Rent " is sent as "Rent". Relies on onCreate having assigned both views.
     */
    protected final void putSaveFields(JSONObject request) throws JSONException {
    	if (saveCheckBox.isChecked()) {
    		request.put("save", true);
    		request.put("destinationNote", destinationNoteInput.getText().toString().trim());
    	} else {
    		request.put("save", false);
    	}
    }    

	@Override
	public void onClick(View view) {
		// imageButton1 and imageButton3 finish with a flag for the caller to act on. imageButton2
		// opens the location menu on top of this screen. imageButton4 asks for confirmation first
		// and leaves the logout work to PortfolioInputLogoutListener.
		if (view.getId() == R.id.imageButton1) {
			Intent intent = new Intent();

			intent.putExtra("wantHome", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton2) {
			Intent intent = new Intent(BasePortfolioInputActivity.this, LocationMenuActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.imageButton3) {
			Intent intent = new Intent();

			intent.putExtra("wantAdmin", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton4) {
			new AlertDialog.Builder(BasePortfolioInputActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage("Apakah anda yakin akan logout?")
			.setPositiveButton("Ya", new PortfolioInputLogoutListener(BasePortfolioInputActivity.this))
			.setNegativeButton("Tidak", null)
			.show();
		} else if(view.getId() == R.id.backBtn) {
			// Calls the parent's back handling directly, so an onBackPressed override in a
			// subclass is not run for this button.
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        	// Only results from request code 1 are relayed. Flags are checked in this order and
        	// only the first one present is passed up, so a result carrying both "wantHome" and
        	// "wantAdmin" forwards only "wantHome". A result with none of these flags leaves this
        	// screen open.
        	if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() !=  null) {
        		if(data.getExtras().getString("wantLogout") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantLogout", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantHome") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantHome", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantAccountMain") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAccountMain", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantAdmin") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAdmin", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		}
        	}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.account_base_input_page, null);
        
        // The launching intent must carry extras with a "portfolio" parcelable; without it the
        // getName call below throws.
        portfolio = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");
        
        ImageView icon = (ImageView) layout.findViewById(R.id.portfolioIcon);
        icon.setImageResource(R.drawable.tabungan);
        TextView tv = (TextView) layout.findViewById(R.id.toptext);
        tv.setText(portfolio.getName());
        
        tv = (TextView) layout.findViewById(R.id.bottomtext);
        tv.setText(portfolio.getType());

        tv = (TextView) layout.findViewById(R.id.bottomtext2);
        tv.setText(portfolio.getBalance());

        tv = (TextView) layout.findViewById(R.id.bottomtext3);
        // The fourth text line is not used on this page.
        tv.setVisibility(View.GONE);

        ((Button) layout.findViewById(R.id.backBtn)).setOnClickListener(this);
        // Views are looked up through layout until here; after setContentView the activity's
        // findViewById searches the same tree.
        setContentView(layout);
        listenFooter(this);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        // A "referenceNumber" extra hides the whole save-to-list section. Otherwise its header is
        // built from the label_simpanDalamDaftar format string with listName.
        if (getIntent().getExtras() != null && 
                    getIntent().getExtras().containsKey("referenceNumber")) {
            findViewById(R.id.tambahDaftarLayout).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tambahDaftarHeader)).setText(String.format(getResources().getString(R.string.label_simpanDalamDaftar), listName));
        }
        
        destinationNoteInput = (EditText) findViewById(R.id.edt_info_identitas);
        saveCheckBox = (CheckBox)findViewById(R.id.cb_tambah_daftar);
        // Both the checkbox and note-field listeners receive this activity; what they change is
        // decided in those classes.
        saveCheckBox.setOnClickListener(new PortfolioAliasCheckListener(this));
        
        destinationNoteInput.addTextChangedListener(new PortfolioInputTextWatcher(this));
    }

    public final void setListName(String listName) {
        this.listName = listName;
    }
}
