/*
 * Hosts two location tabs, nearest and find, each an embedded activity started with the
 * locationType extra this activity received. The refresh button looks up the nearest tab's
 * activity through the local activity manager by its tab tag and calls fetchLocations on it.
 * Entering slides in from the right, and back slides out the other way. A tab-change listener
 * receives this activity and the refresh button.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;

public class LocationActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Inflates the given tab layout and sets its tabsText view to the label; each tab layout must
	 * contain that id.
	 */
	private static View createTabView(final Context context,
		final String text, int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.refreshBtn) {

			LocalActivityManager manager = getLocalActivityManager();

			// The lookup tag must match the nearest tag given to addTab below; a different tag
			// returns no activity to refresh.
			NearestLocationActivity nearestActivity =
				(NearestLocationActivity) manager.getActivity("nearest");

			nearestActivity.fetchLocations();

		}
		else if (view.getId() == R.id.backBtn) onBackPressed();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Entering slides in from the right; onBackPressed plays the reverse slide.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		setContentView(R.layout.location_page);

		Button refreshBtn = (Button) findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		Resources res = getResources();
		TabHost tabHost = getTabHost();

		// extras
		Intent intent = getIntent();
		// Defaults to -1 when absent and is passed on unchanged to both tabs.
		int locationType = intent.getIntExtra("locationType", -1);

		// nearest
		Intent intentNearest = new Intent(this,
			NearestLocationActivity.class);
		intentNearest.putExtra("locationType", locationType);
		View tabNearest = createTabView(getTabHost().getContext(),
		res.getString(R.string.label_terdekat),
			R.layout.tabs_bg_nearest);

		tabHost.addTab(tabHost.newTabSpec("nearest")
			.setIndicator(tabNearest)
			.setContent(intentNearest));

		// find
		Intent intentFind = new Intent(this,
				FindLocationActivity.class);
		intentFind.putExtra("locationType", locationType);
		View tabFind = createTabView(getTabHost().getContext(),
		res.getString(R.string.label_cari),
			R.layout.tabs_bg_find);

		tabHost.addTab(tabHost.newTabSpec("find")
			.setIndicator(tabFind)
			.setContent(intentFind));

		// The nearest tab is shown first, so its activity is started when the screen opens.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new LocationTabListener(this,
			refreshBtn));
	}
}
