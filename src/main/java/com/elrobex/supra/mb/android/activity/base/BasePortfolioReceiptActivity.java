/*
 * Shows a transaction receipt and lets the user share it as an image. onCreate fills the portfolio
 * header, then parses the "rest_result" extra, a JSON array of key/value/color objects, into
 * ReceiptLine objects kept in receiptLines, and renders them as rows inside linearLayoutMain.
 * shareReceipt reuses receiptLines and the resi_layout view to render a bitmap, saves it as a JPEG
 * under the app's pictures folder and offers it to other apps through a FileProvider URI. Going
 * back marks the session as verified and asks the caller to go home.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.ReceiptLine;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.ImageFileSaver;
import com.elrobex.supra.mb.android.util.ReceiptImageBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BasePortfolioReceiptActivity extends BaseGlobalVarActivity  implements View.OnClickListener {

	protected RelativeLayout layout;
	
	protected LinearLayout receiptLayout;

	protected PortfolioView portfolio;
	
	/**
	 * Raw list of ReceiptLine. It stays null when the intent has no "rest_result", and
	 * shareReceipt then passes null to the renderer.
	 */
	protected List receiptLines;

	/**
	 * Each array element needs "key", "value" and "color" string fields. A JSONException stops the
	 * loop and returns the lines read so far: with three elements where the second lacks "color",
	 * the result holds only the first line. Text that is not a JSON array gives an empty list.
	 */
	private static List parseReceiptLines(String json) {
		List result = new ArrayList();
		JSONArray ls;
		try {
			ls = new JSONArray(json);

			for(int i=0; i < ls.length(); i++) {
			    result.add(new ReceiptLine(
			            ls.getJSONObject(i).getString("key"),
						ls.getJSONObject(i).getString("value"),
						ls.getJSONObject(i).getString("color")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

    public final void shareReceipt() {
		
    	getWindowManager();
    	// Renders the receipt from the on-screen layout and the parsed lines; a null bitmap leads
    	// to the failure toast below.
    	Bitmap image = ReceiptImageBuilder.renderReceipt(receiptLayout, getResources(), receiptLines);

		Calendar now = Calendar.getInstance();
		// The pattern yields 14 digits: day, month, four-digit year, 24-hour hours, minutes and
		// seconds. This keeps file names distinct down to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");

    	String generatedDateTime = sdf.format(now.getTime());
    	
    	if(image != null) {
    		Uri bmpUri = null;
    		
    		File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    		File myDir = new File(externalFilesDir,"Demo");
    		// The folder is created only when missing; a failed mkdir is not reported, and only a
    		// success is logged.
    		if (!myDir.exists()) {

    			boolean success = myDir.mkdir();

    			if (success) {
    				Log.e("Create Directory","Main Directory Created : " + myDir);
    			}
    		}
    		// The file name is the fixed prefix, then the timestamp, then ".jpg", inside the
    		// "Demo" folder of the app-specific external pictures directory.
    		File generalFile = ImageFileSaver.saveBitmap(image, "Resi-Transaksi-BPRSupra" + generatedDateTime + ".jpg", myDir);
    		
				// FileProvider.getUriForFile throws IllegalArgumentException unless this authority
				// matches a declared provider whose paths cover the file's directory.
				bmpUri = FileProvider.getUriForFile(BasePortfolioReceiptActivity.this, "com.elrobex.supra.mb.android", generalFile);
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.sharing_text));
				shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				// The chooser lets the user pick the target app. The stream extra carries the
				// image and the text extra carries the sharing_text string.
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
    	} else {
    		Toast.makeText(BasePortfolioReceiptActivity.this,
                    "Gagal Share", Toast.LENGTH_SHORT).show();
    	}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shareBtn) {
    		shareReceipt();
		} 
	}
	
	@Override
	public void onBackPressed() {
		//Animate Sliding Activity
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		// The base screens in this package pass "wantHome" further up when they receive it for
		// request code 1.
		Intent intent = new Intent();
		intent.putExtra("wantHome", "true");
		// Marks the session as verified before leaving; what that flag allows is decided by the
		// code that reads UserSession.
		UserSession.getInstance().setVerified(true);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.account_base_receipt_page, null);
        
        portfolio = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");
        
        ImageView icon = (ImageView) layout.findViewById(R.id.portfolioIcon);
        // The icon depends on the portfolio id. Any id starting with "T" gets the tabungan icon,
        // while "D" and "L" must match exactly, so "T01" gets tabungan but "D01" keeps the
        // layout's default image.
        if(portfolio.getPortfolioId().startsWith("T")) {
        	icon.setImageResource(R.drawable.tabungan);
        } else if("D".equals(portfolio.getPortfolioId())) {
        	icon.setImageResource(R.drawable.deposito);
        } else if("L".equals(portfolio.getPortfolioId())) {
        	icon.setImageResource(R.drawable.loan);
        }
        
        TextView tv = (TextView) layout.findViewById(R.id.toptext);
        tv.setText(portfolio.getName());
        
        tv = (TextView) layout.findViewById(R.id.bottomtext);
        tv.setText(portfolio.getType());

        tv = (TextView) layout.findViewById(R.id.bottomtext2);
        tv.setText(portfolio.getBalance());

        // setContentView must come before the activity-level findViewById calls below, which
        // search only the content view.
        setContentView(layout);
        
        ((Button) findViewById(R.id.shareBtn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.headertext)).setText(getString(R.string.header_jurnalTransaksi));
        
        receiptLayout = (LinearLayout) findViewById(R.id.resi_layout);
        String json = getIntent().getExtras().getString("rest_result");
        // Without "rest_result" the page shows only the header, and receiptLines stays null.
        if (json != null) {
        	receiptLines = parseReceiptLines(json);
        	LinearLayout lMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        	LinearLayout lNested;

        	// Rows are collected in one vertical container, which is attached to linearLayoutMain
        	// once, after the loop.
        	LinearLayout tempLayout = new LinearLayout(this);
            tempLayout.setOrientation(LinearLayout.VERTICAL);
        	tempLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        			ViewGroup.LayoutParams.MATCH_PARENT));                
        	for (Iterator iter = receiptLines.iterator(); iter.hasNext();) {
        		ReceiptLine line = (ReceiptLine) iter.next();
        		// A "#center#" key marks a note row, where only the value is shown in the note
        		// style; every other line becomes a label and value pair.
        		if(!"#center#".equals(line.getKey())) {
        			lNested = new LinearLayout(this);
        			lNested.setOrientation(LinearLayout.HORIZONTAL);
        			lNested.setBackgroundResource(R.drawable.altercolordefault);
        			lNested.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        					ViewGroup.LayoutParams.WRAP_CONTENT));
        			TextView tv1 = (TextView)this.getLayoutInflater().inflate(R.layout.textview_label, null);
	            	tv1.setText(line.getKey());

        			TextView tv2 = (TextView)this.getLayoutInflater().inflate(R.layout.textview_value, null);
	            	tv2.setText(line.getValue());
	            	LinearLayout.LayoutParams textValParam = new LinearLayout.LayoutParams(
	            			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            	// A left margin of 20 pixels separates the value from its label.
	            	textValParam.setMargins(20,0,0,0);
	            	tv2.setLayoutParams(textValParam);
	            	if(line.getColor() != null) {
                        // Colors arrive without the leading hash, so "FF0000" becomes "#FF0000";
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // read. Pure black, "000000", also enlarges the value to 20sp.
                        int color = Color.parseColor('#' + line.getColor());
	            		tv2.setTextColor(color);
	            		if("000000".equals(line.getColor())) {
	            			tv2.setTextSize(20);
	            		}
	            	}
	            	
	            	// This exact key and value pair sets FLAG_SECURE on the window. That blocks
	            	// screenshots and hides the content in the recent-apps view while this
	            	// activity lives.
	            	if(line.getKey().equals("Transaksi") && line.getValue().equals("Tarik Tunai Tanpa Kartu")) {
	            		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
	                    		WindowManager.LayoutParams.FLAG_SECURE);
	            	}
	            	
		            Log.d("KEY VALUE", line.getKey()+"---"+line.getValue());
	            	
		            lNested.addView(tv1);
		            lNested.addView(tv2);
		            
        		} else {
        			lNested = new LinearLayout(this);
        			lNested.setOrientation(LinearLayout.HORIZONTAL);
        			lNested.setBackgroundResource(R.drawable.altercolordefault);
        			lNested.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        					ViewGroup.LayoutParams.WRAP_CONTENT));
					
					TextView tvNote = (TextView) this.getLayoutInflater().inflate(R.layout.textview_note, null);
	            	tvNote.setText(line.getValue());
	            	lNested.addView(tvNote);
        		}
        		tempLayout.addView(lNested);

        		// A 1-pixel separator follows every row, including the last one.
        		View separator = new View(this);
        		separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        		separator.setBackgroundResource(R.drawable.form_sparator);

        		tempLayout.addView(separator);
        	}
        	lMain.addView(tempLayout);
        }
    }
}
