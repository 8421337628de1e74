/*
 * Stores and reads one user's account, token, device and status values in two tables, t1 and
 * M_User. Each value is encrypted with StringCipher before it is written and decrypted after it is
 * read. t1 values use the key from AppUtil.getKey and M_User values the key from
 * AppUtil.getUserKey, so a value must be read with the key it was written with. Each method takes
 * a handle from MasterDataSyncHelper, runs one statement or query and, in most methods, closes the
 * helper before returning. The t1 writers only update existing rows and never insert, so t1 must
 * already hold a row for any of them to succeed.
 */
package com.elrobex.supra.mb.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public final class UserDatabase
{
    private MasterDataSyncHelper dbHelper;
    private SQLiteDatabase database;

    private Context context = null;

    public UserDatabase(Context contextArg)
    {
        this.context = contextArg;
        this.dbHelper = new MasterDataSyncHelper(contextArg);
        this.dbHelper.openWritable();
    }

    public final void close()
    {
        this.dbHelper.close();
    }

    /**
     * The update has no where clause, so the encrypted id replaces f3 in every row of t1. The
     * result is true when at least one row changed and false when t1 is empty; getAccountId reads
     * f3 back.
     */
    public final boolean updateAccountId(final Long customerAccountId)
    {
        this.database = dbHelper.getWritableDatabase();
        
        String enAccId = StringCipher.encrypt(AppUtil.getKey(context), String.valueOf(customerAccountId));

        ContentValues values = new ContentValues();

        values.put("f3", enAccId);

        boolean updated = this.database.update("t1", values, null, null) > 0;
        dbHelper.close();

        return updated;
    }

    /**
     * Stores the encrypted account record, setting f4 to "1" and f3 to "0".
     * 
     * @param customerAccountId
     * @param customerAccountName
     * @param customerAccountCurrency
     * @return true if a row was updated
     */
    public final boolean saveAccount(final Long customerAccountId, final String customerAccountName,
            final String customerAccountCurrency)
    {
        // Like the other t1 writers, this updates every existing row at once. The id goes into f2,
        // which getDeviceInfoMap returns as customer_User_Id and getAccountRecord as the customer
        // user id.
        this.database = dbHelper.getWritableDatabase();
        String enAccName = StringCipher.encrypt(AppUtil.getKey(context), customerAccountName);
        String enAccId = StringCipher.encrypt(AppUtil.getKey(context), String.valueOf(customerAccountId));
        // getDeviceInfoMap reads f4 back as the status and parses it to the Integer 1.
        String enAccStatus = StringCipher.encrypt(AppUtil.getKey(context), "1");
        String enAccLast = StringCipher.encrypt(AppUtil.getKey(context), "0");
        String enAccCurrency = StringCipher.encrypt(AppUtil.getKey(context), customerAccountCurrency);

        ContentValues values = new ContentValues();

        values.put("f1", enAccName);
        values.put("f2", enAccId);
        values.put("f4", enAccStatus);
        values.put("f3", enAccLast);
        values.put("f7", enAccCurrency);

        boolean updated = this.database.update("t1", values, null, null) > 0;
        dbHelper.close();

        return updated;
    }

    /**
     * The token goes into f1, the same column saveAccount fills with the account name, so
     * whichever of the two ran last decides the name getAccountRecord returns.
     */
    public final boolean updateToken(final String token)
    {
        this.database = dbHelper.getWritableDatabase();
        
        String enBurn = StringCipher.encrypt(AppUtil.getKey(context), token);

        ContentValues values = new ContentValues();

        values.put("f1", enBurn);

        boolean updated = this.database.update("t1", values, null, null) > 0;
        dbHelper.close();

        return updated;
    }

    /**
     * getDeviceId, getDeviceInfoMap and getAccountRecord decrypt f5 and f6 as the device id and
     * the short device id.
     */
    public final boolean updateDeviceInfo(final String deviceId, final String shortDeviceId)
    {
        this.database = dbHelper.getWritableDatabase();
        
        String enDeviceId = StringCipher.encrypt(AppUtil.getKey(context), deviceId);
        String enShortDeviceId = StringCipher.encrypt(AppUtil.getKey(context), shortDeviceId);

        ContentValues values = new ContentValues();

        values.put("f5", enDeviceId);
        values.put("f6", enShortDeviceId);

        boolean updated = this.database.update("t1", values, null, null) > 0;
        dbHelper.close();

        return updated;
    }

    /**
     * Returns an empty map when t1 has no rows, and otherwise values from the first row only.
     * status falls back to 0 when f4 decrypts to null; otherwise the decrypted text is parsed, and
     * non-integer text throws NumberFormatException.
     */
    public final Map getDeviceInfoMap()
    {
        Map uMap = new HashMap();
        this.database = dbHelper.getReadableDatabase();
        
        String sql = "SELECT f4, f5, f6, f2 FROM t1";
        
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst())
        {
        	Integer enStatus = 0;
        	if(StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(0)) != null) {
        		enStatus = Integer.valueOf(StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(0)));
        	}
            String enDeviceId = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(1));
            String enShortDeviceid = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(2));
            String enAccId = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(3));
            
            uMap.put("status", enStatus);
            uMap.put("device_id", enDeviceId);
            uMap.put("short_device_id", enShortDeviceid);
            uMap.put("customer_User_Id", enAccId);
        }
        cursor.close();

        dbHelper.close();

        return uMap;
    }

    /**
     * Returns null when t1 is empty; otherwise the first row's f3, decrypted and parsed as a Long.
     * After saveAccount it returns 0 until updateAccountId writes another id.
     */
    public final Long getAccountId()
    {
        this.database = dbHelper.getReadableDatabase();

        Long id = null;
        String sql = "SELECT f3 FROM t1";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst())
        {
            String enId = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(0));     
            id = Long.valueOf(enId);
        }
        cursor.close();

        dbHelper.close();

        return id;
    }

    /**
     * Returns null when t1 is empty; otherwise the first row's decrypted f5, as written by
     * updateDeviceInfo.
     */
    public final String getDeviceId()
    {
        this.database = dbHelper.getWritableDatabase();

        String deviceId = null;
        String sql = "select f5 from t1";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst())
        {
            deviceId = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(0));
            
        }
        cursor.close();
        dbHelper.close();
        return deviceId;
    }

    /**
     * Reads the stored account record; the last row wins, null if there is none.
     */
    public final CustomerProfile getAccountRecord()
    {
        this.database = dbHelper.getWritableDatabase();

        // getString below reads by position, so f1 through f7 map in this order to name, customer
        // user id, account id, status, device id, short device id and currency.
        String sql = "select f1, f2, f3, f4, f5, f6, f7 from t1";
        Cursor cursor = database.rawQuery(sql, null);
        CustomerProfile customerProfile = null;

        while (cursor.moveToNext())
        {
            String name = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(0));
            // Long.valueOf and Integer.valueOf throw NumberFormatException if f2, f3 or f4 decrypt
            // to text that is not a number.
            Long id = Long.valueOf(StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(1)));
            Long idAcc = Long.valueOf(StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(2)));
            Integer currency = Integer.valueOf(StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(3)));
            String burn = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(4));
            String status = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(5));
            String customerAccountNumber = StringCipher.decrypt(AppUtil.getKey(context), cursor.getString(6));

            customerProfile = new CustomerProfile();
            
            customerProfile.setAccountName(name);
            customerProfile.setCustomerUserId(id);
            customerProfile.setAccountId(idAcc);
            customerProfile.setStatus(currency);
            customerProfile.setDeviceId(burn);
            customerProfile.setShortDeviceId(status);
            customerProfile.setAccountCurrency(customerAccountNumber);
        }

        cursor.close();
        return customerProfile;
    }

    /**
     * Reads from M_User rather than t1 and decrypts with the user key. Every row is visited and
     * the last row's value is kept; an empty table gives null.
     */
    public final Long getCustomerUserId()
    {
        Long cuId = null;
        try
        {
            this.database = dbHelper.getReadableDatabase();
        } catch (SQLException e)
        {
        }
        String sql = "SELECT customer_User_Id FROM M_User";
        Cursor cursor = database.rawQuery(sql, null);
        int index = cursor.getColumnIndex("customer_User_Id");

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                cuId = Long.parseLong(StringCipher.decrypt(AppUtil.getUserKey(context), cursor.getString(index)));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return cuId;
    }

    /**
     * Returns secret_key as stored, without decryption, unlike the other M_User values; the last
     * row wins and null means there are no rows.
     */
    public final String getSecretKey()
    {
        String key = null;
        try
        {
            this.database = dbHelper.getReadableDatabase();
        } catch (SQLException e)
        {
        }

        String sql = "SELECT secret_key FROM M_User";
        Cursor cursor = database.rawQuery(sql, null);
        int index = cursor.getColumnIndex("secret_key");

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                key = cursor.getString(index);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return key;
    }

    /**
     * Decrypts the last row's value after the cursor and helper are closed. With no rows the name
     * stays null, and that null is what gets passed to decrypt.
     */
    public final String getCustomerUsername()
    {
        String username = null;
        try
        {
            this.database = dbHelper.getReadableDatabase();
        } catch (SQLException e)
        {
        }
        String sql = "SELECT customer_username FROM M_User";
        Cursor cursor = database.rawQuery(sql, null);
        int index = cursor.getColumnIndex("customer_username");

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                username = cursor.getString(index);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return StringCipher.decrypt(AppUtil.getUserKey(context), username);
    }

    /**
     * Defaults to 0 when M_User has no rows; otherwise returns the last row's decrypted status
     * parsed as an int. activateStatus writes the encrypted "1" that this reads back as 1.
     */
    public final int getStatus()
    {
        int status = 0;
        try
        {
            this.database = dbHelper.getReadableDatabase();
        } catch (SQLException e)
        {
        }
        String sql = "SELECT status FROM M_User";
        Cursor cursor = database.rawQuery(sql, null);
        int index = cursor.getColumnIndex("status");

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                status = Integer.parseInt(StringCipher.decrypt(AppUtil.getUserKey(context), cursor.getString(index)));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return status;
    }

    /**
     * Unlike the t1 writers, this updates only the M_User row whose _id is 1, storing "1"
     * encrypted with the user key. It returns false when no such row exists.
     */
    public final boolean activateStatus()
    {
        try
        {
            this.database = dbHelper.getWritableDatabase();
        } catch (SQLException e)
        {
        }

        ContentValues values = new ContentValues();

        values.put("status", StringCipher.encrypt(AppUtil.getUserKey(context), "1"));
        boolean updated = this.database.update("M_User", values, "_id=1", null) > 0;
        dbHelper.close();

        return updated;
    }

}
