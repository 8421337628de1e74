/*
 * Keeps a local SQLite store of reference tables in step with a server, and also holds an
 * encrypted row in table t1 and an empty T_EGift table. syncMasterData opens the writable database
 * and hands it to updateOutdatedTables. That method fetches the server's table versions and
 * compares them with the local M_Version rows. For each table whose version differs, it drops the
 * table, recreates it and calls the matching sync method, which refills it from its own endpoint.
 * Every request is built from serverUrl, customerId and sessionId, so those must be set through a
 * constructor before syncing.
 */
package com.elrobex.supra.mb.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import org.json.JSONArray;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is new and
 * onUpgrade when the stored version is below the version 4 passed by every constructor.
 */
public final class MasterDataSyncHelper extends SQLiteOpenHelper 
{
    /**
     * Sent as the customerId query parameter on every request; StringBuffer appends a null value
     * as the text null.
     */
    private Long customerId;
    /**
     * Every request path is appended to this directly, with no separator added, so the value must
     * already end with one.
     */
    private String serverUrl = "";
    /**
     * Shared by all sync methods; each assigns a fresh builder before writing, so no SQL text
     * carries over from the previous table.
     */
    private StringBuilder sqlBuilder;
    private String token;
    /**
     * Holds the last handle obtained by openWritable or by the M_Version read in
     * updateOutdatedTables.
     */
    private SQLiteDatabase database;
    /**
     * Sent as the sessionId query parameter on every request.
     */
    private String sessionId;
    /**
     * Passed to AppUtil.getKey to get the key used by StringCipher when the t1 row is written.
     */
    private Context context;

    /**
     * Opens a separate database file named temp and sets no URL, customer or session, although the
     * sync methods build their request addresses from those fields.
     */
    public MasterDataSyncHelper(Context context) {
		super(context, "temp", null, 4);
		this.serverUrl = null;
		this.context = context;
	}
    
	/**
	 * Opens the main database file and sets every field the sync requests read.
	 */
	public MasterDataSyncHelper(Context context, String url, Long customerId, String session) {
		super(context, "NewMobileBankingDB.db", null, 4);		
		this.customerId = customerId;
		this.serverUrl = url;
		this.sessionId = session;
		this.context = context;
	}	
	
	/**
	 * Same as the previous constructor, but also stores a token.
	 */
	public MasterDataSyncHelper(Context context, String url, Long customerId, String token, String session) {
		super(context, "NewMobileBankingDB.db", null, 4);		
		this.customerId = customerId;
		this.serverUrl = url;
		this.token = token; 
		this.sessionId = session;
		this.context = context;
	}
	
    /**
     * Returns true when at least one local table was rebuilt. Example: the server returns
     * [{tableName M_Currency, version 5}] and the local row is (M_Currency, 4); M_Currency is
     * dropped, recreated and filled by syncCurrencies, and true is returned. If the local version
     * is 5, nothing changes and false is returned.
     */
    private boolean updateOutdatedTables(SQLiteDatabase sqLiteDatabase) {
		// The query parameters are appended as plain text, with no URL encoding.
		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/version?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		// Stays false unless a rebuild branch runs. On an exception the catch returns it
		// unchanged, so tables rebuilt before the failure still give true.
		boolean updated = false;
		
		try {
			String responseBody = RestClient.request(url.toString(), 0);
			// A blank body, the literal text null, or an empty JSON array all mean there is
			// nothing to compare, so false is returned before the database is touched.
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return updated;
				}
			} else {
				return updated;
			}
			if (responseBody.equals("[]")) {
				return updated;
			}
			// A body that is not a JSON array throws here; the catch prints it and returns false.
			JSONArray jsonArray = new JSONArray(responseBody);
			database = getReadableDatabase();
			// This local builder shadows the field, so the query text never touches the builder
			// the sync methods share.
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT * FROM M_Version");
			// Local versions come from M_Version, one row per table, with table_name and version
			// columns.
			Cursor cursor = database.rawQuery(sqlBuilder.toString(), null);
			int m = cursor.getColumnIndex("table_name");
			int n = cursor.getColumnIndex("version");
			// If M_Version has no rows, moveToFirst is false, no table is checked and false is
			// returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {

					// Every server entry is tested against the current local row, so a server
					// entry listed twice for a changed table rebuilds that table twice.
					for (int k = 0; k < jsonArray.length(); k++) {
						// The name match here is case-sensitive, while the branches below compare
						// lower-cased names. Versions are compared as ints, so any difference,
						// higher or lower, counts as outdated.
						if (jsonArray.getJSONObject(k).getString("tableName").equals(cursor.getString(m)) && jsonArray.getJSONObject(k).getInt("version") != cursor.getInt(n)) {
							// Each branch drops its table before recreating it, so the sync call
							// always starts from an empty table. Every sync method catches its own
							// errors, so updated is set even when the refill failed and the table
							// stays empty.
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Biller".toLowerCase())) { //biller
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Biller");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Biller (_id INTEGER PRIMARY KEY, transaction_type_id INTEGER , biller_code VARCHAR(5), biller_name VARCHAR(50) );");
								syncBillers(sqLiteDatabase);
								updated = true;
							}
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Biller_Product".toLowerCase())) { //biller product
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Biller_Product");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Biller_Product (_id INTEGER PRIMARY KEY, biller_id INTEGER, product_code VARCHAR(5), product_name VARCHAR(50) );");
								syncBillerProducts(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Product_Denomination".toLowerCase())) { //product denom
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Product_Denomination");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Product_Denomination (_id INTEGER PRIMARY KEY, biller_product_id INTEGER, denomination VARCHAR(30) );");
								syncProductDenominations(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Provider_Denomination".toLowerCase())) { //prov denom
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Provider_Denomination");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Provider_Denomination (_id INTEGER PRIMARY KEY, m_provider_id INTEGER, m_product_denomination_id INTEGER, price NUMERIC(30,5), fee NUMERIC(30,5) );");
								syncProviderDenominations(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Provider_Product".toLowerCase())) { //prov product
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Provider_Product");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Provider_Product (_id INTEGER PRIMARY KEY, m_provider_id INTEGER, m_biller_product_id INTEGER, fee NUMERIC(30,5) );");
								syncProviderProducts(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Provider".toLowerCase())) { //prov
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Provider");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Provider (_id INTEGER PRIMARY KEY, provider_code VARCHAR(5), provider_name VARCHAR(50) );");
								syncProviders(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Transaction_Type".toLowerCase())) { //transaction type
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Transaction_Type");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Transaction_Type (_id INTEGER PRIMARY KEY, transaction_type VARCHAR(2) NOT NULL, description VARCHAR(50) );");
								syncTransactionTypes(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Currency".toLowerCase())) { //currency
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Currency");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Currency (_id INTEGER PRIMARY KEY, currency_code VARCHAR(3), swift_code VARCHAR(3), currency_name VARCHAR(50) );");
								syncCurrencies(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Location_Type".toLowerCase())) { //location type
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Location_Type");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Location_Type (_id INTEGER PRIMARY KEY, location_type VARCHAR(1) NOT NULL, description VARCHAR(500) );");
								syncLocationTypes(sqLiteDatabase);
								updated = true;
							}	
							if (jsonArray.getJSONObject(k).getString("tableName").toLowerCase().equals("M_Cellular_Prefix".toLowerCase())) { //cellular prefix
								sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Cellular_Prefix");
								sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS M_Cellular_Prefix (_id INTEGER PRIMARY KEY, m_biller_product_id INTEGER, prefix VARCHAR(5) );");
								syncCellularPrefixes(sqLiteDatabase);
								updated = true;
							}	
						}
					}
				} while (cursor.moveToNext());
			}
			// M_Version is removed only after a rebuild, so the stored versions stay in place when
			// every table was current.
			if (updated) {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS M_Version");
			}
			this.close();
			cursor.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return updated;
	}

    /**
     * Refills M_Biller_Product from the billerProduct endpoint with one INSERT ... SELECT
     * statement, one SELECT per JSON element joined by UNION. For two elements the text is INSERT
     * INTO M_Biller_Product (...) SELECT 7 AS _id, 2 AS biller_id, 'P1' AS product_code, 'Top up'
     * AS product_name UNION SELECT 8 AS _id, ... ; and the response guards match
     * updateOutdatedTables.
     */
    private void syncBillerProducts(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/billerProduct?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Biller_Product (_id, biller_id, product_code, product_name) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				// UNION goes before every SELECT except the first, so a single element gives a
				// plain INSERT ... SELECT. UNION also merges identical rows. Two elements that
				// share an id but differ elsewhere both reach the insert, the PRIMARY KEY rejects
				// the statement and no row is inserted.
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				// A missing or non-numeric id throws JSONException, which ends the method before
				// anything is executed.
				int billerProductId = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(billerProductId)
				.append(" AS _id, ");

				int billerId = jsonArray.getJSONObject(j1).getInt("billerId");
				sqlBuilder.append(billerId).append(" AS biller_id, '");
				// Single quotes are doubled to keep the text inside its SQL literal: it's becomes
				// 'it''s'.
				String productCode = jsonArray.getJSONObject(j1).getString("productCode").replace("'", "''");
				sqlBuilder.append(productCode).append("' AS product_code, '");
				String productName = jsonArray.getJSONObject(j1).getString("productName").replace("'", "''");
				sqlBuilder.append(productName).append("' AS product_name ");
			}
			sqlBuilder.append(";");
			// The whole INSERT is one statement, so SQLite stores all of its rows or none of them.
			sqLiteDatabase.execSQL(sqlBuilder.toString());
			return;
		} catch (Exception ex) {
			// A failure is printed and leaves the freshly recreated table empty.
			ex.printStackTrace();
			return;
		}
	}
    /**
     * Refills M_Biller from the biller endpoint in the same single UNION statement form as
     * syncBillerProducts, printing any exception.
     */
    private void syncBillers(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/biller?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Biller (_id, transaction_type_id, biller_code, biller_name) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				int billerId = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(billerId)
				.append(" AS _id");

				// transactionTypeId is optional. When it is absent an empty text literal is
				// written, which SQLite keeps as text in the INTEGER column because it cannot be
				// read as a number.
				if (jsonArray.getJSONObject(j1).has("transactionTypeId")) {
					int transactionTypeId = jsonArray.getJSONObject(j1).getInt("transactionTypeId");
					sqlBuilder.append(", ").append(transactionTypeId)
					.append(" AS transaction_type_id ");
				} else {
					sqlBuilder.append(", '' AS transaction_type_id ");
				}
				String bcode = jsonArray.getJSONObject(j1).getString("billerCode").replace("'", "''");
				sqlBuilder.append(", '").append(bcode)
				.append("' AS biller_code, '");
				String bname = jsonArray.getJSONObject(j1).getString("billerName").replace("'", "''");
				sqlBuilder.append(bname).append("' AS biller_name");
			}
			sqlBuilder.append(";");
			sqLiteDatabase.execSQL(sqlBuilder.toString());
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
    /**
     * Refills M_Product_Denomination in the same UNION form. The catch here is empty, so any
     * failure leaves the recreated table empty with nothing printed.
     */
    private void syncProductDenominations(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/productDenomination?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Product_Denomination (_id, biller_product_id, denomination) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				int pdid = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(pdid)
				.append(" AS _id, ");
				int bpid = jsonArray.getJSONObject(j1).getInt("billerProductId");
				sqlBuilder.append(bpid).append(" AS biller_product_id, '");
				// getString returns the string form of the JSON value, so a numeric denomination
				// such as 50000 is stored as the text 50000.
				String denom = jsonArray.getJSONObject(j1).getString("denomination").replace("'", "''");
				sqlBuilder.append(denom).append("' AS denomination");
			}
			sqlBuilder.append(";");
			sqLiteDatabase.execSQL(sqlBuilder.toString());
		} catch (Exception ex) {
		}
	}
    /**
     * Refills M_Provider_Denomination, reading the ids as ints and price and fee as doubles; like
     * syncProductDenominations, failures are dropped without output.
     */
    private void syncProviderDenominations(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/providerDenomination?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Provider_Denomination (_id, m_provider_id, m_product_denomination_id, price, fee) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				int pdid = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(pdid)
				.append(" AS _id, ");
				int bpid = jsonArray.getJSONObject(j1).getInt("providerId");
				sqlBuilder.append(bpid).append(" AS m_provider_id, ");
				int mpdi = jsonArray.getJSONObject(j1).getInt("productDenominationId");
				sqlBuilder.append(mpdi).append(" AS m_product_denomination_id, ");
				// price and fee are read with getDouble, so fractional JSON values reach the
				// NUMERIC(30,5) columns: 1500.75 is stored as 1500.75.
				double price = jsonArray.getJSONObject(j1).getDouble("price");
				// A double is appended in Java's decimal form, so a JSON price of 10 is written
				// into the SQL as 10.0.
				sqlBuilder.append(price).append(" AS price, ");
				double fee = jsonArray.getJSONObject(j1).getDouble("fee");
				sqlBuilder.append(fee).append(" AS fee");
			}
			sqlBuilder.append(";");
			sqLiteDatabase.execSQL(sqlBuilder.toString());
		} catch (Exception ex) {
		}
	}
    /**
     * Refills M_Provider_Product; the JSON billerProductId goes into m_biller_product_id, and
     * failures produce no output.
     */
    private void syncProviderProducts(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/providerProduct?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Provider_Product (_id, m_provider_id, m_biller_product_id, fee) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				int pdid = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(pdid)
				.append(" AS _id, ");
				int bpid = jsonArray.getJSONObject(j1).getInt("providerId");
				sqlBuilder.append(bpid).append(" AS m_provider_id, ");
				int mpdi = jsonArray.getJSONObject(j1).getInt("billerProductId");
				sqlBuilder.append(mpdi).append(" AS m_biller_product_id, ");
				// fee is also read with getDouble here, so any fraction is kept in the same way.
				double fee = jsonArray.getJSONObject(j1).getDouble("fee");
				sqlBuilder.append(fee).append(" AS fee");
			}
			sqlBuilder.append(";");
			sqLiteDatabase.execSQL(sqlBuilder.toString());
		} catch (Exception ex) {
		}
	}
    /**
     * Refills M_Provider with one code and one name literal per element, printing any exception.
     */
    private void syncProviders(SQLiteDatabase sqLiteDatabase) {
		int j1;

		StringBuffer url = new StringBuffer()
		.append(serverUrl)
		.append("synch/provider?customerId=")
		.append(customerId)
		.append("&sessionId=")
        .append(sessionId);
		try {
			int i = 0;
			String responseBody = RestClient.request(url.toString(), 0);
			if (TextUtils.isNotBlank(responseBody)) {
				if (responseBody.equals("null")) {
					return;
				}
			} else {
				return;
			}
			if (responseBody.equals("[]")) {
				return;
			}
			JSONArray jsonArray = new JSONArray(responseBody);
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO M_Provider (_id, provider_code, provider_name) ");

			for (j1 = i; j1 < jsonArray.length(); j1++) {
				if (j1 != 0) {
					sqlBuilder.append(" UNION ");
				}
				int pdid = jsonArray.getJSONObject(j1).getInt("id");
				sqlBuilder.append("SELECT ").append(pdid)
				.append(" AS _id, '");
				String provcode = jsonArray.getJSONObject(j1).getString("providerCode").replace("'", "''");
				sqlBuilder.append(provcode).append("' AS provider_code, '");
				String provname = jsonArray.getJSONObject(j1).getString("providerName").replace("'", "''");
				sqlBuilder.append(provname).append("' AS provider_name");
			}
			sqlBuilder.append(";");
			sqLiteDatabase.execSQL(sqlBuilder.toString());
			return;
		}catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
	   /**
	    * Refills M_Transaction_Type. getString throws on a missing transactionType key, which
	    * rejects the whole response instead of inserting a row without a value for the NOT NULL
	    * column.
	    */
	   private void syncTransactionTypes(SQLiteDatabase sqLiteDatabase) {
			int j1;

			StringBuffer url = new StringBuffer()
			.append(serverUrl)
			.append("synch/transactionType?customerId=")
			.append(customerId)
			.append("&sessionId=")
	        .append(sessionId);
			try {
				int i = 0;
				String responseBody = RestClient.request(url.toString(), 0);
				if (TextUtils.isNotBlank(responseBody)) {
					if (responseBody.equals("null")) {
						return;
					}
				} else {
					return;
				}
				if (responseBody.equals("[]")) {
					return;
				}
				JSONArray jsonArray = new JSONArray(responseBody);
				sqlBuilder = new StringBuilder();
				sqlBuilder.append("INSERT INTO M_Transaction_Type (_id, transaction_type, description) ");

				for (j1 = i; j1 < jsonArray.length(); j1++) {
					if (j1 != 0) {
						sqlBuilder.append(" UNION ");
					}
					int pdid = jsonArray.getJSONObject(j1).getInt("id");
					sqlBuilder.append("SELECT ").append(pdid)
					.append(" AS _id, '");
					String provcode = jsonArray.getJSONObject(j1).getString("transactionType").replace("'", "''");
					sqlBuilder.append(provcode).append("' AS transaction_type, '");
					String provname = jsonArray.getJSONObject(j1).getString("description").replace("'", "''");
					sqlBuilder.append(provname).append("' AS description");
				}
				sqlBuilder.append(";");
				sqLiteDatabase.execSQL(sqlBuilder.toString());
			} catch (Exception ex) {
			}
	   }
	   /**
	    * Refills M_Currency with three text columns per element, printing any exception.
	    */
	   private void syncCurrencies(SQLiteDatabase sqLiteDatabase) {
			int j1;

			StringBuffer url = new StringBuffer()
			.append(serverUrl)
			.append("synch/currency?customerId=")
			.append(customerId)
			.append("&sessionId=")
	        .append(sessionId);
			try {
				int i = 0;
				String responseBody = RestClient.request(url.toString(), 0);
				if (TextUtils.isNotBlank(responseBody)) {
					if (responseBody.equals("null")) {
						return;
					}
				} else {
					return;
				}
				if (responseBody.equals("[]")) {
					return;
				}
				JSONArray jsonArray = new JSONArray(responseBody);
				sqlBuilder = new StringBuilder();
				sqlBuilder.append("INSERT INTO M_Currency (_id, currency_code, swift_code, currency_name) ");

				for (j1 = i; j1 < jsonArray.length(); j1++) {
					if (j1 != 0) {
						sqlBuilder.append(" UNION ");
					}
					int pdid = jsonArray.getJSONObject(j1).getInt("id");
					sqlBuilder.append("SELECT ").append(pdid)
					.append(" AS _id, '");
					String provcode = jsonArray.getJSONObject(j1).getString("currencyCode").replace("'", "''");
					sqlBuilder.append(provcode).append("' AS currency_code, '");
					// provcode is reused for the swift code after the currency code has already
					// been appended.
					provcode = jsonArray.getJSONObject(j1).getString("swiftCode").replace("'", "''");
					sqlBuilder.append(provcode).append("' AS swift_code, '");
					String provname = jsonArray.getJSONObject(j1).getString("currencyName").replace("'", "''");
					sqlBuilder.append(provname).append("' AS currency_name");
				}
				sqlBuilder.append(";");
				sqLiteDatabase.execSQL(sqlBuilder.toString());
				return;
			}catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
		   /**
		    * Refills M_Location_Type with the location type and description as text, printing any
		    * exception.
		    */
		   private void syncLocationTypes(SQLiteDatabase sqLiteDatabase) {
				int j1;

				StringBuffer url = new StringBuffer()
				.append(serverUrl)
				.append("synch/locationType?customerId=")
				.append(customerId)
				.append("&sessionId=")
		        .append(sessionId);
				try {
					int i = 0;
					String responseBody = RestClient.request(url.toString(), 0);
					if (TextUtils.isNotBlank(responseBody)) {
						if (responseBody.equals("null")) {
							return;
						}
					} else {
						return;
					}
					if (responseBody.equals("[]")) {
						return;
					}
					JSONArray jsonArray = new JSONArray(responseBody);
					sqlBuilder = new StringBuilder();
					sqlBuilder.append("INSERT INTO M_Location_Type (_id, location_type, description) ");

					for (j1 = i; j1 < jsonArray.length(); j1++) {
						if (j1 != 0) {
							sqlBuilder.append(" UNION ");
						}
						int pdid = jsonArray.getJSONObject(j1).getInt("id");
						sqlBuilder.append("SELECT ").append(pdid)
						.append(" AS _id, '");
						String provcode = jsonArray.getJSONObject(j1).getString("locationType").replace("'", "''");
						sqlBuilder.append(provcode).append("' AS location_type, '");
						String provname = jsonArray.getJSONObject(j1).getString("description").replace("'", "''");
						sqlBuilder.append(provname).append("' AS description");
					}
					sqlBuilder.append(";");
					sqLiteDatabase.execSQL(sqlBuilder.toString());
					return;
				}catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			}
			   /**
			    * Unlike the other sync methods, this issues one INSERT ... VALUES statement per
			    * element. If the third element lacks prefix, getString throws after two rows are
			    * stored; those two stay and the rest are skipped.
			    */
			   private void syncCellularPrefixes(SQLiteDatabase sqLiteDatabase) {
					int j1;

					StringBuffer url = new StringBuffer()
					.append(serverUrl)
					.append("synch/cellularPrefix?customerId=")
					.append(customerId)
					.append("&sessionId=")
			        .append(sessionId);
					try {
						int i = 0;
						String responseBody = RestClient.request(url.toString(), 0);
						if (TextUtils.isNotBlank(responseBody)) {
							if (responseBody.equals("null")) {
								return;
							}
						} else {
							return;
						}
						if (responseBody.equals("[]")) {
							return;
						}
						JSONArray jsonArray = new JSONArray(responseBody);

						for (j1 = i; j1 < jsonArray.length(); j1++) {
							// A new builder per element keeps each statement separate, so no text
							// from the previous row is executed again.
							sqlBuilder = new StringBuilder();
							sqlBuilder.append("INSERT INTO M_Cellular_Prefix (_id, m_biller_product_id, prefix) VALUES (")
							.append(jsonArray.getJSONObject(j1).getInt("id")).append(", ")
							.append(jsonArray.getJSONObject(j1).getInt("billerProductId")).append(", '")
							.append(jsonArray.getJSONObject(j1).getString("prefix").replace("'", "''")).append("');");
							sqLiteDatabase.execSQL(sqlBuilder.toString());
						}
						return;
					}catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
				}
	
	/**
	 * Stores the writable handle in the database field and returns this, so it can be chained
	 * after a constructor.
	 */
	public final MasterDataSyncHelper openWritable()
	{
		this.database = getWritableDatabase();
		return this;
	}
	
	/**
	 * Adds to t1 the same encrypted row that onCreate seeds. No existing row is checked for, so
	 * each call adds one more row. The table must already exist, as onCreate ensures for this
	 * file.
	 */
	public final void insertCredentialRow()
	{
		SQLiteDatabase db = getWritableDatabase();
		
		// INSERT
		String pinEncStr = StringCipher.encrypt(AppUtil.getKey(this.context), "0");
		String dummyEncStr = StringCipher.encrypt(AppUtil.getKey(this.context), "");
		StringBuilder insert = new StringBuilder();
		insert.append("INSERT INTO t1 (f1, f2, f3, f4, f5, f6, f7) VALUES ('");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(pinEncStr).append("','");
		insert.append(pinEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("');");
		db.execSQL(insert.toString());
	}
	
	/**
	 * Returns true only if updateOutdatedTables rebuilt a table. The database is closed before
	 * returning, so later use must open it again, for example through openWritable.
	 */
	public final boolean syncMasterData()
  	{
  		boolean result = false;
  		SQLiteDatabase db = getWritableDatabase();
  		// The rebuilds write through db, while M_Version is read through getReadableDatabase,
  		// which SQLiteOpenHelper serves from this same open database.
  		result = updateOutdatedTables(db);
  		db.close();
  		return result;
  	}
	
	@Override
    public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t1 (f1 VARCHAR(256), f2 VARCHAR(256), f3 VARCHAR(256), f4 VARCHAR(256),f5 VARCHAR(256),f6 VARCHAR(256),f7 VARCHAR(256));");
		
		// These encrypted values are built exactly as in insertCredentialRow, so both methods
		// write the same row.
		String pinEncStr = StringCipher.encrypt(AppUtil.getKey(this.context), "0");
		String dummyEncStr = StringCipher.encrypt(AppUtil.getKey(this.context), "");
		StringBuilder insert = new StringBuilder();
		insert.append("INSERT INTO t1 (f1, f2, f3, f4, f5, f6, f7) VALUES ('");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(pinEncStr).append("','");
		insert.append(pinEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("','");
		insert.append(dummyEncStr).append("');");
		db.execSQL(insert.toString());
		
		//create table EGift
	    db.execSQL("CREATE TABLE IF NOT EXISTS T_EGift (_id INTEGER PRIMARY KEY, product_id VARCHAR(100), product_name VARCHAR(100), brand VARCHAR(100), description VARCHAR(300), image_path VARCHAR(300), type INTEGER, price NUMERIC(30, 5), qty INTEGER, voucher_code VARCHAR(50), expired_date VARCHAR(30), transaction_date VARCHAR(30), voucher_type VARCHAR(30), pin VARCHAR(30) );");
	}
	
	@Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion >= newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS t1" + "T_EGift");
            onCreate(db);
		}
		    //create table EGift
	        db.execSQL("CREATE TABLE IF NOT EXISTS T_EGift (_id INTEGER PRIMARY KEY, product_id VARCHAR(100), product_name VARCHAR(100), brand VARCHAR(100), description VARCHAR(300), image_path VARCHAR(300), type INTEGER, price NUMERIC(30, 5), qty INTEGER, voucher_code VARCHAR(50), expired_date VARCHAR(30), transaction_date VARCHAR(30), voucher_type VARCHAR(30), pin VARCHAR(30) );");

	}
}
