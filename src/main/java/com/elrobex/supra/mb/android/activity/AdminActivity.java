package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.admin.PaymentListAdminActivity;
import com.elrobex.supra.mb.android.activity.admin.TransferListAdminActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahEmailActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahMobilePinActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahPasswordActivity;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class ini digunakan sebagai activity untuk menu Administrasi
 */
public class AdminActivity extends BaseListActivity implements View.OnClickListener, ResultCallback {
	
	/**
	 * Selects which list screen onResult opens: 0 opens the transfer list and 1 the payment list.
	 * Any other value makes onResult ignore the response.
	 */
	private int listType;

	/**
	 * onResult:	digunakan pada saat aktivitas daftar transfer dan pembayaran dengan proses pembuatan objek Intent serta memanggil proses method startActivityForResult().
	 * Object[ ]{ 
	 *  listData:	menyimpan data-data daftar transfer dan pembayaran
	 * }
	 */
	@Override
	public final void onResult(Object... data) {
		
		if (listType == 0) {

			// data[0] must be the raw response string, or this cast throws ClassCastException.
			String restResultData = (String) data[0];
			if (AppUtil.isValidResponse(restResultData, this)) {

				Intent intent = new Intent(this, TransferListAdminActivity.class);
				intent.putExtra("rest_result", restResultData);
				// Every child screen here is started with request code 1, so onActivityResult
				// handles all their returns the same way.
				startActivityForResult(intent, 1);

			}
		}
		else if (listType == 1) {

			String restResultData = (String) data[0];
			if (AppUtil.isValidResponse(restResultData, this)) {

				Intent intent = new Intent(this, PaymentListAdminActivity.class);
				intent.putExtra("rest_result", restResultData);
				startActivityForResult(intent, 1);

			}
		}
	}

	/**
	 * onActivityResult:	digunakan untuk kembali ke link menu utama (home)
	 * requestCode:	kode permintaan data (request code)
	 * resultCode:	kode hasil data (result code)
	 * data:	object Intent yang ingin membawa data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1 covers the list screens, the location screen and the three profile screens alike.
		// Other codes are ignored.
		if (requestCode == 1) {

			if(resultCode == Activity.RESULT_OK){

				if (data != null && data.getExtras() != null) {

					// wantHome is checked before wantLogout, so when both extras are set only the
					// home request is acted on.
					String wantHome = data.getExtras().getString("wantHome");
					if (wantHome != null) {
						super.onBackPressed();
						return;
					}

					String wantLogout = data.getExtras().getString("wantLogout");
					if (wantLogout != null) {
						Intent searchData = new Intent();
						// The logout request is passed one level up. The caller only sees it if it
						// started this activity for a result.
						searchData.putExtra("wantLogout", "true");
						this.setResult(RESULT_OK, searchData);
						finish();
					}
				}
			}	  
		}
	}

	/**
	 * onClick:	digunakan untuk membuat objek Intent yang digunakan sebagai event handler pada saat tombol ditekan
	 * Object[ ]{ 
	 *  view:	memberikan isi data dan parameter-parameter dari tampilan lain
	 * }
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.imageButton1) {
			onBackPressed();
		}
		else
			if (view.getId() == R.id.imageButton2) {
				Intent i = new Intent(this, LocationMenuActivity.class);
				// CLEAR_TOP reuses an existing LocationMenuActivity in the task instead of
				// stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivityForResult(i, 1);
			} 
			else
				if (view.getId() == R.id.imageButton3) {
					Toast.makeText(this, R.string.toast_sudahDiAdmin, Toast.LENGTH_SHORT).show();
				}
				else
					if (view.getId() == R.id.imageButton4){
						new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Logout")
						.setMessage(R.string.message_logout)
						.setPositiveButton(R.string.select_ya, new AdminLogoutListener(this))
						.setNegativeButton(R.string.select_tidak, null)
						.show();
					}
	}
	
	/**
	 * onCreate:	dipanggil ketika aktivitas pertama kali dibuat
	 * Object[ ]{ 
	 *  savedInstanceState:	status data terakhir dari aktivitas
	 * }
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.admin_page);

		// Both arrays are read by the same index. A description array shorter than the menu array
		// throws ArrayIndexOutOfBoundsException, and a longer one is partly left out.
		String[] menuList = getResources().getStringArray(R.array.admin_menu_array);
		String[] menuDescriptionList = getResources().getStringArray(R.array.admin_menu_description_array);

		List <Map<String, String>> mapData = new ArrayList <Map<String, String>>();

		for(int i=0;i<menuList.length;i++) {
			Map<String, String> map = new HashMap <String, String>();
			final String menuText = menuList[i];
			final String menuDescription = menuDescriptionList[i];

			map.put("menu", menuText);
			map.put("description", menuDescription);

			mapData.add(map);
		}

		AdminAccountAdapter listAdapter = new AdminAccountAdapter
		(this, this, mapData, new String[]{"menu", "description"},
				new int[]{R.id.toptext, R.id.bottomtext});
		getListView().setAdapter(listAdapter);

		ImageView getImage1 = (ImageView)findViewById(R.id.imageButton1);
		getImage1.setOnClickListener(this);

		ImageView getImage2 = (ImageView)findViewById(R.id.imageButton2);
		getImage2.setOnClickListener(this);

		ImageView getImage3 = (ImageView)findViewById(R.id.imageButton3);
		getImage3.setOnClickListener(this);
		
		ImageView getImage4 = (ImageView)findViewById(R.id.imageButton4);
		getImage4.setOnClickListener(this);
	}

	/**
	 * onListItemClick:	digunakan sebagai event handler untuk membuka halaman ubah password, ubah mobile PIN atau ubah email
	 * Object[ ]{ 
	 *  listView:	objek list view
	 *  view:	memberikan isi data dan parameter-parameter dari tampilan lain
	 *  index:	menampung nilai index
	 *  id:	id baris item yang dipilih
	 * }
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int index, long id) {

		Intent intent = null;
		// Positions 0, 1 and 2 follow the order of admin_menu_array. Any other position opens
		// nothing.
		if (index == 0) {
			intent = new Intent(this, UbahPasswordActivity.class);
		}
		else
			if (index == 1) {
				intent = new Intent(this, UbahMobilePinActivity.class);
			}
			else
				if (index == 2) {
					// This item is started here and leaves intent null. The null check below then
					// returns, so it is not started twice.
					startActivityForResult(new Intent(this, UbahEmailActivity.class), 1);
				}
		if (intent == null) return;
		startActivityForResult(intent, 1);
	}
}
