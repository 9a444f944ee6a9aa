/*
 * Keeps acquirer data in a local SQLite database through one shared helper: EMV application rows,
 * public keys, revoked certificates, per-acquirer table versions and per-acquirer tag values. New
 * data is loaded into temporary tables with writeTable, and setTimeStamp records the version and
 * empties the matching live rows. writeTables then copies every temporary table into its live
 * table. Each public method opens its own database handle from the helper, and most close it
 * before returning. The acquirer code "00" stands for all acquirers when reading and setting
 * versions.
 */
package com.alnolix.lar.bc.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class BCDatabaseDAO {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static BCDatabaseDAO mInstance = null;
    private BCDatabaseHelper mDbHelper;

    private BCDatabaseDAO(Context context) {
        mDbHelper = new BCDatabaseHelper(context);
    }

    /**
     * Only the first caller's context builds the helper; contexts passed on later calls are
     * ignored.
     */
    public static BCDatabaseDAO getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BCDatabaseDAO(context);
        }
        return mInstance;
    }

    public void clearTables() {
        // Reruns the helper's upgrade step on the open database with the same old and new version
        // numbers, then closes the handle.
        mDbHelper.onUpgrade(mDbHelper.getWritableDatabase(), 1, 1);
        mDbHelper.getWritableDatabase().close();
    }

    public void clearTemporary() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(BCDatabaseContract.AIDEntry.TABLE_TMP_NAME, null, null);
        db.delete(BCDatabaseContract.PublicKeyEntry.TABLE_TMP_NAME, null, null);
        db.delete(BCDatabaseContract.RevokedEntry.TABLE_TMP_NAME, null, null);
        db.close();
    }

    public void writeTable(String table, List<ContentValues> data) {
        // An empty list returns without opening the database; rows are inserted one by one with no
        // transaction, and a failed insert (which returns -1) does not stop the rest.
        if (data.size() > 0) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            for (int i = 0; i < data.size(); i++) {
                db.insert(table, null, data.get(i));
            }
            db.close();
        }
    }

    public void writeTables() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Live and temporary names pair up by index, so both arrays must keep the same length and
        // order; SELECT * copies columns by position, so each pair needs matching column order.
        String tables[] = { "AID", "CAPK", "CERTREV" };
        String tempTables[] = { BCDatabaseContract.AIDEntry.TABLE_TMP_NAME, BCDatabaseContract.PublicKeyEntry.TABLE_TMP_NAME, BCDatabaseContract.RevokedEntry.TABLE_TMP_NAME };

        for (int i = 0; i < tables.length; i++) {
            db.execSQL("INSERT INTO " + tables[i] + "  SELECT * FROM " + tempTables[i]);
        }
        db.close();
    }

    /**
     * For one acquirer it records the version and clears that acquirer's live rows. For "00" it
     * rebuilds the whole version table from the temporary AID table and clears all live rows. For
     * example, acquirer "05" with "1234567890" writes (05, 1234567890). It resets the "00" row to
     * "0000000000" unless that row already equals the new value, then deletes only ACQ = '05' from
     * the three tables.
     */
    public void setTimeStamp(String acquirer, String timeStamp) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String clause = "";
        String[] clauseArgs = null;

        if (acquirer == null) {
            acquirer = "00";
        }

        if (!acquirer.equals("00")) {
            ContentValues values = new ContentValues();
            values.put("ACQ", acquirer);
            values.put("TABVER", timeStamp);
            db.insertWithOnConflict("ACQINFO", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // The private overload reuses the already open handle, so the read happens before this
            // method closes it.
            if (!getTimeStamp("00", db).equals(timeStamp)) {
                values = new ContentValues();
                values.put("ACQ", "00");
                values.put("TABVER", "0000000000");
                db.insertWithOnConflict("ACQINFO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            clause = "ACQ = ?";
            clauseArgs = new String[]{acquirer};
        } else {
            // Drops versions of acquirers that have no rows in the temporary AID table, then
            // writes the new value for each remaining acquirer and for "00".
            db.execSQL("DELETE FROM ACQINFO WHERE ACQ NOT IN (SELECT DISTINCT ACQ FROM " + BCDatabaseContract.AIDEntry.TABLE_TMP_NAME + ");");
            db.execSQL("INSERT OR REPLACE INTO ACQINFO SELECT DISTINCT ACQ, ? FROM " + BCDatabaseContract.AIDEntry.TABLE_TMP_NAME + " UNION SELECT '00', ?;",
                    new Object[]{timeStamp, timeStamp});
        }

        // With "00" the clause stays empty and the args stay null, so each delete removes every
        // row of its table.
        db.delete("AID", clause, clauseArgs);
        db.delete("CAPK", clause, clauseArgs);
        db.delete("CERTREV", clause, clauseArgs);
        db.close();
    }

    public String getTimeStamp(String acquirer) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String ts = getTimeStamp(acquirer, db);
        db.close();
        return ts;
    }

    private String getTimeStamp(String acquirer, SQLiteDatabase db) {
        // Returned when no row exists for the acquirer.
        String ts = "0000000000";
        Cursor cursor = db.rawQuery("SELECT * FROM ACQINFO WHERE ACQ=? LIMIT 1", new String[]{acquirer});

        if (cursor.moveToFirst()) {
            ts = cursor.getString(cursor.getColumnIndexOrThrow("TABVER"));
        }
        cursor.close();
        return ts;
    }

    /**
     * Returns null when no row matches; otherwise returns every column of the first match read as
     * a string.
     */
    public ContentValues getTag(String acquirer, String tag) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ACQTAG WHERE ACQ = ? AND TAG = ?", new String[]{acquirer, tag});
        ContentValues values = null;

        if (cursor.moveToFirst()) {
            values = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }

        cursor.close();
        db.close();
        return values;
    }

    public void setTag(String acq, String tag, String val) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        if (acq == null) {
            acq = "00";
        }

        ContentValues data = new ContentValues();
        data.put("ACQ", acq);
        data.put("TAG", tag);
        data.put("VAL", val);
        // A row that conflicts with an existing one on the table's unique constraint replaces it
        // rather than failing.
        db.insertWithOnConflict("ACQTAG", null, data, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * acquirer must not be null. "00" lists AIDs of all acquirers; any other code filters on ACQ.
     * Rows come longest AID first, then by CTLSMODE, and each column is copied as a string.
     */
    public List<ContentValues> getAIDList(String acquirer) {
        List<ContentValues> list = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        if (acquirer.equals("00")) {
            cursor = db.rawQuery("SELECT * FROM AID ORDER BY length(AID) DESC, CTLSMODE ", null);
        } else {
            cursor = db.rawQuery("SELECT * FROM AID WHERE ACQ = ? ORDER BY length(AID) DESC, CTLSMODE", new String[]{acquirer});
        }

        if (cursor.moveToFirst()) {
            do {
                // Ends the loop once moveToNext has stepped past the last row.
                if (cursor.isAfterLast()) {
                    break;
                }

                ContentValues values = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }

                list.add(values);
                cursor.moveToNext();
            } while (true);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Same as getAIDList, but reads the public key table with no ordering.
     */
    public List<ContentValues> getPKList(String acquirer) {
        List<ContentValues> list = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        if (acquirer.equals("00")) {
            cursor = db.rawQuery("SELECT * FROM CAPK", null);
        } else {
            cursor = db.rawQuery("SELECT * FROM CAPK WHERE ACQ = ?", new String[] { acquirer });
        }

        if (cursor.moveToFirst()) {
            do {
                if (cursor.isAfterLast()) {
                    break;
                }

                ContentValues values = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(values);

                cursor.moveToNext();

            } while (true);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Same as getPKList, but reads the revoked certificate table.
     */
    public List<ContentValues> getRevokedCerts(String acquirer) {
        List<ContentValues> list = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        if (acquirer.equals("00")) {
            cursor = db.rawQuery("SELECT * FROM CERTREV", null);
        } else {
            cursor = db.rawQuery("SELECT * FROM CERTREV WHERE ACQ = ?", new String[] {acquirer});
        }

        if (cursor.moveToFirst()) {
            do {
                if (cursor.isAfterLast()) {
                    break;
                }

                ContentValues values = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(values);

                cursor.moveToNext();

            } while (true);
        }

        cursor.close();
        db.close();
        return list;
    }
}
