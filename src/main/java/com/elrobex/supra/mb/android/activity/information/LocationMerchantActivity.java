/*
 * Hosts two tabs, nearest and find, each running its own activity with the locationType it
 * received from its caller, above a bar of refresh, radius and back buttons. One click handler
 * serves both the bar and the radius dialog's submit button. Refresh and submit both look up the
 * running nearest tab's activity and call fetchMerchants on it, and submit first copies the typed
 * radius into that activity's radius field. Slide animations are applied both on entry and on
 * back.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.component.InputDialog;

public class LocationMerchantActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Created once in onCreate and reused for every radius prompt; its submit button is routed to
	 * onClick.
	 */
	private InputDialog radiusDialog;
	
    @SuppressWarnings("deprecation")
	private static View createTabView(final Context context, final String text, int res) {
		final View view = LayoutInflater.from(context).inflate(res, null);
		
		final TextView tt = (TextView) view.findViewById(R.id.tabsText);
		tt.setText(text);
		
		return view;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // Runs after super.onBackPressed so that the finishing activity leaves with the opposite
        // slide to the one used on entry.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(final View v) {
    	// Stays null in the branches that return early; only refresh and radius submit reach the
    	// fetchMerchants call at the end, and both look up the nearest tab's activity.
    	NearestLocationMerchantActivity act = null;
    	
    	if(v.getId() == R.id.refreshBtn) {
    		act = (NearestLocationMerchantActivity)getLocalActivityManager().getActivity("nearest");
    	} else if(v.getId() == R.id.backBtn) {
        	onBackPressed();
        	
        	return;
    	} else if(v == radiusDialog.getSubmitButton()) {
    		radiusDialog.dismiss();
    		
    		act = (NearestLocationMerchantActivity)getLocalActivityManager().getActivity("nearest");
    		
    		act.radius = radiusDialog.getInputEdit().getText().toString();
    	} else if(v.getId() == R.id.radiusBtn) {
        	// The input is cleared each time the dialog opens; no fetch happens until the user
        	// presses submit.
        	radiusDialog.getInputEdit().setText("");
        	radiusDialog.show();
        	
        	return;
    	} else {
    		return;
    	}
    	
    	act.fetchMerchants();
	}

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
        setContentView(R.layout.location_merchant_page);
        
        final Button refreshBtn = (Button) findViewById(R.id.refreshBtn);
	    refreshBtn.setOnClickListener(this);
	    final Button radiusBtn = (Button) findViewById(R.id.radiusBtn);
	    radiusBtn.setOnClickListener(this);
	    final Button backBtn = (Button) findViewById(R.id.backBtn);
	    backBtn.setOnClickListener(this);
	    
	    // Starts hidden, and it is handed to LocationMerchantTabListener together with the refresh
	    // button for later tab changes.
	    radiusBtn.setVisibility(View.GONE);
	    
        Resources res = getResources();
        TabHost tabHost = getTabHost();
        		
        // Is -1 when the caller gave no locationType; the value is forwarded unchanged to both tab
        // activities.
        final int locationType = this.getIntent().getIntExtra("locationType", -1);

        
        // Nearest location tab
        Intent intent = new Intent(this, NearestLocationMerchantActivity.class);
        intent.putExtra("locationType", locationType);
        // The tag nearest is the key onClick passes to getLocalActivityManager to reach this tab's
        // activity, so the two strings must match.
        TabSpec spec = tabHost.newTabSpec("nearest").setIndicator(createTabView(getTabHost().getContext(), res.getString(R.string.label_terdekat), R.layout.tabs_bg_nearest)).setContent(intent);
        tabHost.addTab(spec);

        // Find location tab
        intent = new Intent(this, FindMerchantLocationActivity.class);
        intent.putExtra("locationType", locationType);
        spec = tabHost.newTabSpec("find").setIndicator(createTabView(getTabHost().getContext(), res.getString(R.string.label_cari), R.layout.tabs_bg_find)).setContent(intent);
        tabHost.addTab(spec);

		tabHost.setCurrentTab(0);
	    // The listener is attached after the first tab is selected, so it only sees later tab
	    // changes.
	    tabHost.setOnTabChangedListener(new LocationMerchantTabListener(this, refreshBtn, radiusBtn));
	

        radiusDialog = new InputDialog(this, "Radius", "Tentukan Radius/Jarak terdekat dari lokasi Anda (Dalam KM)", "");

        // Routes submit presses into onClick, where they are told apart from the bar buttons by
        // reference.
        radiusDialog.getSubmitButton().setOnClickListener(this);
	}
}
