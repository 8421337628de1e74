/*
 * Shows a menu of location entries built from two string arrays and, once location permission is
 * held, opens the screen for the tapped entry. A row click stores its position in
 * selectedPosition, then either opens the screen at once or asks for coarse and fine location. The
 * permission callback reads that same field, so the position must be stored before the request is
 * made. Every screen is started with request code 1, and its reply can either close this menu or
 * pass a logout request up to this menu's own caller. A footer of four image buttons is wired
 * unless the starting intent carries a hideFooter extra.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.AdminActivity;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationMenuActivity extends BaseListActivity implements View.OnClickListener {
	/**
	 * The same pair is passed to AppUtil.hasPermissions and to the permission request, so the
	 * check after the dialog looks at exactly what was asked for.
	 */
	String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

	/**
	 * Row index of the last click, kept so the permission callback can open the same entry once
	 * the user has answered the dialog.
	 */
	int selectedPosition;

	/**
	 * Maps the stored position to a target: 0 opens LocationActivity with locationType 2, 1 opens
	 * it with locationType 1, 2 opens LocationMerchantActivity with locationType 3, and any other
	 * position starts nothing.
	 */
	private void openSelectedLocation() {
		Intent intent = null;
		if(selectedPosition == 0) {
			intent = new Intent(this, LocationActivity.class);

			intent.putExtra("locationType", 2);
		} else if(selectedPosition == 1) {
			intent = new Intent(this, LocationActivity.class);
			intent.putExtra("locationType", 1);
		} else if(selectedPosition == 2) {
			intent = new Intent(this, LocationMerchantActivity.class);
			intent.putExtra("locationType", 3);
			startActivityForResult(intent, 1);
			return;
		} else {
			return;
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Only replies to request code 1 that finished with RESULT_OK are handled. A wantHome
		// extra closes this menu, while wantLogout is forwarded as this menu's own RESULT_OK
		// result before it finishes. Other replies are ignored.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			if(data != null && data.getExtras() != null) {
				if(data.getExtras().getString("wantHome") != null) {
					super.onBackPressed();
				} else if(data.getExtras().getString("wantLogout") != null) {
					Intent intent = new Intent();

					intent.putExtra("wantLogout", "true");

					setResult(RESULT_OK, intent);

					finish();
				}
			}
		}
		
	}	
	
    @Override
    public void onClick(final View v) {
    	// imageButton1 goes back, imageButton2 only shows a toast, imageButton3 opens
    	// AdminActivity, and imageButton4 asks for logout confirmation. Only the yes button gets a
    	// listener, so choosing no just closes the dialog.
    	if(v.getId() == R.id.imageButton1) {
			onBackPressed();
    	} else if(v.getId() == R.id.imageButton2) {
    		Toast.makeText(this, R.string.toast_sudahDiLokasi, Toast.LENGTH_SHORT).show();
    	} else if(v.getId() == R.id.imageButton3) {
			final Intent intent = new Intent(this, AdminActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing AdminActivity
			// instance instead of stacking a new copy on top of them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Request code 1 sends AdminActivity's reply through the same wantHome and wantLogout
			// handling used for the location screens.
			startActivityForResult(intent, 1);
    	} else if(v.getId() == R.id.imageButton4) {
    		new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle("Logout")
    			.setMessage(R.string.message_logout)
    			.setPositiveButton(R.string.select_ya, new LocationMenuLogoutListener(this))
    			.setNegativeButton(R.string.select_tidak, null)
    			.show(); 
    	}
	}

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.location_menu_page);
        
        final Resources res = getResources();
        final String[] menuArray = res.getStringArray(R.array.location_menu_array);
        final String[] menuDescriptionArray = res.getStringArray(R.array.location_menu_description_array);
        
        final List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        // Rows are built by index over menuArray, so the description array needs at least as many
        // entries or the lookup throws ArrayIndexOutOfBoundsException; extra descriptions are
        // ignored.
        for(int i = 0; i < menuArray.length; i++) {
        	final Map<String,Object> row = new HashMap<String, Object>();
        	
    		row.put("menu", menuArray[i]);
    		row.put("description", menuDescriptionArray[i]);
        	data.add(row);
        }

		// The row map keys menu and description are bound, in that order, to the toptext and
		// bottomtext views.
		final LocationMenuAdapter menuAdapter =
				new LocationMenuAdapter(this, this, data, new String[] { "menu", "description" },
						new int[] {R.id.toptext,R.id.bottomtext});

        getListView().setAdapter(menuAdapter);
        
        // Any value stored under hideFooter hides the footer layout, and the four button listeners
        // are then never set.
        if(getIntent().getExtras() != null && getIntent().getExtras().get("hideFooter") != null) {
        	findViewById(R.id.linearLayout3).setVisibility(View.GONE);
        } else {
            ((ImageView)findViewById(R.id.imageButton1)).setOnClickListener(this);
            ((ImageView)findViewById(R.id.imageButton2)).setOnClickListener(this);
            ((ImageView)findViewById(R.id.imageButton3)).setOnClickListener(this);
            ((ImageView)findViewById(R.id.imageButton4)).setOnClickListener(this);
        }
	}

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		selectedPosition = position;

		if (AppUtil.hasPermissions(this, locationPermissions)) {
			openSelectedLocation();
		} else {
			// Code 0 is the only request code that onRequestPermissionsResult acts on.
			ActivityCompat.requestPermissions(this, locationPermissions,0);
		}

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 0) {
			// grantResults is not read; the permissions are checked again, and if that check fails
			// this menu is closed instead of opening the entry.
			if (AppUtil.hasPermissions(this, locationPermissions)) {
				openSelectedLocation();
			} else {
				this.onBackPressed();
			}
		}
	}
}
