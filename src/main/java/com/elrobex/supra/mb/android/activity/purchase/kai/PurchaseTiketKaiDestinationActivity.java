/*
 * Shows a searchable list of stations and writes the picked one into the manual order screen.
 * onCreate builds the list from the session's menu names and codes and sets the header from the
 * "stasiun" extra. The same array goes to both the list adapter and the search watcher. A click
 * splits the row tag and fills either the from or the to fields, then leaves the screen.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioSearchActivity;
import com.elrobex.supra.mb.android.session.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseTiketKaiDestinationActivity extends BasePortfolioSearchActivity
		implements View.OnClickListener {
	EditText searchEditText;
	int selectedPosition=0;
	List stationList=new ArrayList();
	private String stationType;
    private String headerText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
        // The caller must supply "stasiun": "From" and "To" pick a header text, and any other
        // value leaves the header blank.
        stationType = this.getIntent().getExtras().getString("stasiun");
        headerText2 = stationType;
        if(headerText2.equals("To")) headerText2 = getString(R.string.header_kai_destination_to);
        else if(headerText2.equals("From")) headerText2 = getString(R.string.header_kai_destination_from);
        else headerText2 = "";
        TextView header = (TextView)findViewById(R.id.headertext);     
        header.setText(headerText2);  
        String[] station = UserSession.getInstance().getMenuNames();
        String[] code = UserSession.getInstance().getMenuCodes();
        // merge both lists: entries of the first that are not in the second, followed by the second
        if(station != null && station.length != 0){
        	if(code != null && code.length != 0){
        		List stationL = Arrays.asList(station);
        		List codeL = Arrays.asList(code);
        		List unmatchL = new ArrayList(stationL);
        		List matchL = new ArrayList(stationL);
        		matchL.retainAll(codeL);
        		unmatchL.removeAll(matchL);
        		unmatchL.addAll(codeL);
        		// For example, names [A, B] and codes [B, C] give [A, B, C]: B is removed from the
        		// first part and comes back with the codes.
        		station = (String[]) unmatchL.toArray(new String[unmatchL.size()]);
        	}
        } else {
        	// With no names the codes are used as they are, even if null. With names but no codes,
        	// the names stay unchanged.
        	station = code;
        }
		ListView listView=getListView();
		listView.setDivider(null);
		setListAdapter(new StationListAdapter(this, this, station));
		searchEditText=(EditText) findViewById(R.id.searchCustTransEditText);
		searchEditText.addTextChangedListener(new DestinationFilterWatcher(this,station));
	}	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(v.getTag()!=null) {
			String name=v.getTag().toString();
			// The tag holds station and city joined by "--". The first part goes to the station
			// field and the second to the city field.
			String[] result = name.split("--");
			// Only "From" fills the origin fields; every other type fills the destination fields.
			if(stationType.equals("From")){
				PurchaseTiketKaiManualActivity.setTwoTexts(PurchaseTiketKaiManualActivity.fromStationText, result[0], PurchaseTiketKaiManualActivity.fromCityText, result[1]);
			} else {
				PurchaseTiketKaiManualActivity.setTwoTexts(PurchaseTiketKaiManualActivity.toStationText, result[0],PurchaseTiketKaiManualActivity.toCityText, result[1]);
			}
			onBackPressed();
		}
	}

}
