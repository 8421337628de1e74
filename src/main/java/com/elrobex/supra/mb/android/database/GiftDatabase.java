/*
 * Keeps gift records in the T_EGift table of the SQLite database reached through
 * MasterDataSyncHelper. It counts, lists, inserts, deletes and fetches rows, checks whether a
 * product id is present, and updates a row's quantity. Each public method takes a handle from the
 * helper, stores it in the shared database field, runs one query or statement and then closes the
 * handle. insertGift and the two readers use the same column-to-field mapping, so a gift's values
 * come back through the setters matching the getters they were written from; a change on one side
 * must be matched on the other.
 */
package com.elrobex.supra.mb.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrobex.supra.mb.android.model.EGift;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GiftDatabase
{
	/**
	 * Source of readable and writable handles; closeDatabases closes it after each operation.
	 */
	private MasterDataSyncHelper dbHelper;
	/**
	 * Holds the handle for the current operation only; every public method reassigns it before
	 * use, so no value carries over between calls.
	 */
	private SQLiteDatabase database;
	/**
	 * Rebuilt on each insertGift call to assemble the INSERT text.
	 */
	private StringBuffer sqlBuffer;
	private Context context = null;
	private String pendingFilter = null;

	public GiftDatabase(Context contextArg)
	{
		this.context = contextArg;
		dbHelper = new MasterDataSyncHelper(contextArg);
	}

	/**
	 * Closes the handle first and then the helper; the null checks cover the state before any
	 * handle has been assigned.
	 */
	private void closeDatabases()
	{
		if (database != null)
		{
			database.close();
		}
		if (dbHelper != null)
		{
			dbHelper.close();
		}
	}

   /**
    * Counts rows by stepping through the cursor one row at a time rather than with COUNT(*); an
    * empty result gives 0. The type column holds the value insertGift takes from getCount.
    */
   public final long countByType(final String tipe)
   {
		this.database = dbHelper.getReadableDatabase();

		String sql = "SELECT * FROM T_EGift WHERE type = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[]{tipe});

		long rows = 0;

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				rows++;
			}
			while (cursor.moveToNext());
		}
		closeDatabases();
		cursor.close();

		return rows;
	}
	
    public final List listAvailableGifts() throws ParseException
    {
        try
        {
            this.database = dbHelper.getReadableDatabase();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Lists only rows whose type column is the text "0", newest first by _id.
        String sql = "SELECT * FROM T_EGift " + "WHERE type = ?" + "ORDER BY _id DESC";
        Cursor cursor = this.database.rawQuery(sql, new String[]
        { "0" });

        final int INDEX_EGIFT_ID = cursor.getColumnIndex("_id");
        final int INDEX_PRODUCT_ID = cursor.getColumnIndex("product_id");
        final int INDEX_PRODUCT_NAME = cursor.getColumnIndex("product_name");
        final int INDEX_BRAND = cursor.getColumnIndex("brand");
        final int INDEX_DESC = cursor.getColumnIndex("description");
        final int INDEX_IMAGE_PATH = cursor.getColumnIndex("image_path");
        final int INDEX_TYPE = cursor.getColumnIndex("type");
        final int INDEX_PRICE = cursor.getColumnIndex("price");
        final int INDEX_QTY = cursor.getColumnIndex("qty");
        final int INDEX_VOUCHER_CODE = cursor.getColumnIndex("voucher_code");
        final int INDEX_EXPIRED_DATE = cursor.getColumnIndex("expired_date");
        final int INDEX_TRANSACTION_DATE = cursor.getColumnIndex("transaction_date");
        final int INDEX_VOUCHER_TYPE = cursor.getColumnIndex("voucher_type");
        final int INDEX_PIN = cursor.getColumnIndex("pin");

        // Starts empty, so a table with no matching rows yields an empty list rather than null.
        List eList = new ArrayList();

        if (cursor != null && cursor.moveToFirst())
        {
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy HH:mm:ss", Locale.UK);

            eList = new ArrayList();

            do
            {
                EGift gift = new EGift();

                // Each column goes into the setter whose getter insertGift wrote it from. For
                // example, product_id holds getName and comes back through setName, and
                // transaction_date, stamped at insert time, comes back through setExpiry.
                gift.setId(new Long(cursor.getInt(INDEX_EGIFT_ID)));
                gift.setName(cursor.getString(INDEX_PRODUCT_ID));
                gift.setType(cursor.getString(INDEX_PRODUCT_NAME));
                gift.setCode(cursor.getString(INDEX_BRAND));
                // price must hold decimal text. A row stored from a null amount holds the text
                // "null", which new BigDecimal rejects with NumberFormatException.
                gift.setAmount(new BigDecimal(cursor.getString(INDEX_PRICE)));
                gift.setStatus(cursor.getString(INDEX_DESC));
                gift.setRecipient(cursor.getString(INDEX_IMAGE_PATH));
                gift.setQuantity(new Long(cursor.getInt(INDEX_QTY)));
                gift.setCount(new Long(cursor.getInt(INDEX_TYPE)));
                gift.setSender(cursor.getString(INDEX_VOUCHER_CODE));
                
                gift.setMessage(cursor.getString(INDEX_EXPIRED_DATE));
                gift.setExpiry(cursor.getString(INDEX_TRANSACTION_DATE));
                gift.setStartDate(cursor.getString(INDEX_VOUCHER_TYPE));
                gift.setEndDate(cursor.getString(INDEX_PIN));

                eList.add(gift);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabases();

        return eList;
    }

    /**
     * Inserts one row with all thirteen values bound as parameters and leaves _id for SQLite to
     * assign. Any exception from building or running the statement is printed and not rethrown, so
     * the caller gets no signal when the insert did not happen.
     */
    public final void insertGift(final EGift egift) throws ParseException, UnsupportedEncodingException
    {
        try
        {
            this.database = dbHelper.getWritableDatabase();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        try
        {
            sqlBuffer = new StringBuffer();

            sqlBuffer.append("INSERT INTO T_EGift ");
            sqlBuffer
                    .append("(product_id, product_name, brand, description, image_path, type, price, qty, voucher_code, expired_date, transaction_date, voucher_type, pin) ");
            sqlBuffer.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            // transaction_date is not taken from the gift: it is the current time, formatted as
            // day, month and four-digit year separated by spaces, followed by the 24-hour time.
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy HH:mm:ss", Locale.UK);
            // values are bound as text, the same as the quoted literals they replace
            Object[] args = new Object[]
            {
                    String.valueOf(egift.getName()),
                    String.valueOf(egift.getType()),
                    String.valueOf(egift.getCode()),
                    String.valueOf(egift.getStatus()),
                    String.valueOf(egift.getRecipient()),
                    String.valueOf(egift.getCount()),
                    String.valueOf(egift.getAmount()),
                    String.valueOf(egift.getQuantity()),
                    String.valueOf(egift.getSender()),
                    String.valueOf(egift.getMessage()),
                    df.format(new Date()),
                    String.valueOf(egift.getStartDate()),
                    String.valueOf(egift.getEndDate())
            };

            // String.valueOf turns a null getter result into the text "null", so the row stores
            // that text rather than SQL NULL.
            this.database.execSQL(sqlBuffer.toString(), args);

            this.database.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by _id, with the id concatenated into the where clause, and returns true when at
     * least one row went. A null id becomes "_id=null", which matches no row, so the result is
     * false.
     */
    public final boolean deleteGift(final Long id)
	{
		this.database = dbHelper.getWritableDatabase();
		boolean isDeleted = this.database.delete("T_EGift", "_id=" + String.valueOf(id), null) > 0;
		closeDatabases();
		return isDeleted;
	}
	
	/**
	 * Sets qty on the row with the given _id; false means no row had that id.
	 */
	public final boolean updateQty(final Long pId, int qty)
	{
		this.database = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("qty", qty);

		boolean updated = database.update("T_EGift", values, "_id=" + String.valueOf(pId), null) > 0;
		closeDatabases();

		return updated;
	}

	/**
	 * Returns true when at least one row has this product_id; that column holds what insertGift
	 * took from getName.
	 */
	public final boolean existsByProductId(String productId)
	{
		this.database = dbHelper.getReadableDatabase();

		boolean exists = false;

		String sql = "SELECT * FROM T_EGift WHERE product_id = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[]{productId});
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				exists = true;
			}
			while (cursor.moveToNext());
		}
		closeDatabases();

		cursor.close();
		return exists;
	}

	/**
	 * Returns a new EGift even when nothing matches, so the caller gets an object with unset
	 * fields rather than null; existsByProductId tells the two cases apart. When several rows
	 * share the product_id, the loop overwrites the same object and the last row returned wins.
	 */
	public final EGift getGiftByProductId(String productId)
	{
		this.database = dbHelper.getReadableDatabase();

		String sql = "SELECT * FROM T_EGift WHERE product_id = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[]{productId});

		final int INDEX_EGIFT_ID = cursor.getColumnIndex("_id");
		final int INDEX_PRODUCT_ID = cursor.getColumnIndex("product_id");
		final int INDEX_PRODUCT_NAME = cursor.getColumnIndex("product_name");
		final int INDEX_BRAND = cursor.getColumnIndex("brand");
		final int INDEX_DESC = cursor.getColumnIndex("description");
		final int INDEX_IMAGE_PATH = cursor.getColumnIndex("image_path");
		final int INDEX_TYPE = cursor.getColumnIndex("type");
		final int INDEX_PRICE = cursor.getColumnIndex("price");
		final int INDEX_QTY = cursor.getColumnIndex("qty");
		final int INDEX_VOUCHER_CODE = cursor.getColumnIndex("voucher_code");
		final int INDEX_EXPIRED_DATE = cursor.getColumnIndex("expired_date");
		final int INDEX_TRANSACTION_DATE = cursor.getColumnIndex("transaction_date");
		final int INDEX_VOUCHER_TYPE = cursor.getColumnIndex("voucher_type");
		final int INDEX_PIN = cursor.getColumnIndex("pin");

		EGift gift = new EGift();

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				gift.setId(new Long(cursor.getInt(INDEX_EGIFT_ID)));
				gift.setName(cursor.getString(INDEX_PRODUCT_ID));
				gift.setType(cursor.getString(INDEX_PRODUCT_NAME));
				gift.setCode(cursor.getString(INDEX_BRAND));
				gift.setAmount(new BigDecimal(cursor.getString(INDEX_PRICE)));
				gift.setStatus(cursor.getString(INDEX_DESC));
				gift.setRecipient(cursor.getString(INDEX_IMAGE_PATH));
				gift.setQuantity(new Long(cursor.getInt(INDEX_QTY)));
				gift.setCount(new Long(cursor.getInt(INDEX_TYPE)));
				gift.setSender(cursor.getString(INDEX_VOUCHER_CODE));

				gift.setMessage(cursor.getString(INDEX_EXPIRED_DATE));
				gift.setExpiry(cursor.getString(INDEX_TRANSACTION_DATE));
				gift.setStartDate(cursor.getString(INDEX_VOUCHER_TYPE));
				gift.setEndDate(cursor.getString(INDEX_PIN));
			}
			while (cursor.moveToNext());
		}
		closeDatabases();
		cursor.close();
		return gift;
	}

}
