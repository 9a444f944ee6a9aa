/*
 * Stores payment transactions in a SQLite table and moves each one through a small state machine.
 * A new Transaction starts authorized and unsaved. save inserts it once; then confirm or undo
 * moves it from authorized to confirmed or undone by updating the row matched on coupon, NSU and
 * date. find rebuilds saved transactions from rows that match a coupon, date and state. All
 * database access goes through one lazily created helper, which opens the file through a context
 * wrapper that moves the database path to external storage.
 */
package com.belrelia.dtefmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class Transaction implements BaseColumns {

    private static final String TABLE_NAME = "transactions";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_COUPON = "coupon";
    private static final String COLUMN_NSU = "nsu";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_STATE = "state";

    /**
     * These values are stored in the state column, and only STATE_AUTHORIZED may change, to either
     * of the other two.
     */
    public static int STATE_AUTHORIZED = 1;
    public static int STATE_UNDONE = 2;
    public static int STATE_CONFIRMED = 3;

    private final int type;
    private final String coupon;
    private final String nsu;
    private final long value;
    private final LocalDate date;

    private int state;

    /**
     * Becomes true once the object mirrors a stored row, either after save or when find builds it,
     * and save refuses a second insert for such objects.
     */
    private boolean saved;

    public Transaction(final int type, final String coupon, final String nsu,
                       final long value, final LocalDate date) {
        // New transactions always begin authorized and unsaved, so they must be saved before
        // confirm or undo can find a row to update.
        this(type, coupon, nsu, value, date, STATE_AUTHORIZED, false);
    }

    private Transaction(final int type, final String coupon, final String nsu,
                        final long value, final LocalDate date, final int state,
                        final boolean saved) {
        this.type = type;
        this.coupon = coupon;
        this.nsu = nsu;
        this.value = value;
        this.date = date;
        this.state = state;
        this.saved = saved;
    }

    public int getType() {
        return type;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getNsu() {
        return nsu;
    }

    public long getValue() {
        return value;
    }

    public LocalDate getDate() {
        return date;
    }

    public int getState() {
        return state;
    }

    public static List<Transaction> find(final Context context,
                                         final String coupon,
                                         final LocalDate date,
                                         final int state){

        TransactionDBHelper dbHelper = TransactionDBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // All three criteria must match. The date is compared as the ISO text that
        // LocalDate.toString writes, such as 2020-03-05, which is the same form save stores, and
        // state is compared as its decimal string.
        String selection = COLUMN_COUPON + " = ? AND "
                + COLUMN_DATE + " = ? AND "
                + COLUMN_STATE + " = ?";
        String[] selectionArgs = {
                coupon,
                date.toString(),
                String.valueOf(state)
        };
        String[] projection = {
                COLUMN_TYPE,
                COLUMN_COUPON,
                COLUMN_NSU,
                COLUMN_VALUE,
                COLUMN_DATE,
                COLUMN_STATE
        };
        // NSU is a TEXT column, so descending order is lexical, and "9" sorts before "10".
        String sortOrder = COLUMN_NSU + " DESC";
        Cursor cursor = db.query(TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
        List<Transaction> transactions = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Rows read back are marked saved so they cannot be inserted again. They keep
                // their stored state, so confirm and undo check the real value.
                Transaction transaction = new Transaction(
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COUPON)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NSU)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_VALUE)),
                        LocalDate.parse(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATE)),
                        true
                );
                transactions.add(transaction);
            }
        }finally {
            // Closing in finally releases the cursor even if LocalDate.parse or
            // getColumnIndexOrThrow throws partway through the loop.
            cursor.close();
        }
        return transactions;
    }

    public long save(Context context){

        if(saved)
            throw new RuntimeException("cannot save an already saved payment");

        TransactionDBHelper dbHelper = TransactionDBHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_COUPON, coupon);
        values.put(COLUMN_NSU, nsu);
        values.put(COLUMN_VALUE, value);
        values.put(COLUMN_DATE, date.toString());
        values.put(COLUMN_STATE, state);

        // insert returns -1 on failure rather than throwing. The check turns that into an
        // exception and leaves saved false, so a retry is possible.
        long newRowId = database.insert(TABLE_NAME, null, values);
        if(newRowId == -1)
            throw new RuntimeException("failed to insert transaction");

        saved = true;
        return newRowId;
    }

    public int confirm(Context context){
        if(state != STATE_AUTHORIZED)
            throw new RuntimeException("cannot confirm transaction of state = " + state);
        else
            return updateState(context,STATE_CONFIRMED);
    }

    public int undo(Context context){
        // Undo follows the same rule as confirm: only an authorized transaction can move, so a
        // confirmed one cannot be undone and an undone one cannot be confirmed.
        if(state != STATE_AUTHORIZED)
            throw new RuntimeException("cannot undo transaction of state = " + state);
        else
            return updateState(context,STATE_UNDONE);
    }

    private int updateState(final Context context, final int newState) {
        TransactionDBHelper dbHelper = TransactionDBHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, newState);
        // A row is identified by coupon plus NSU plus date rather than by _ID, which the object
        // never keeps. If several rows share these values, all of them change and the returned
        // count says how many.
        String selection = COLUMN_COUPON + " = ? AND "
                + COLUMN_NSU + " = ? AND "
                + COLUMN_DATE + " = ?";
        String[] selectionArgs = { coupon, nsu, date.toString() };
        int count = database.update(TABLE_NAME, values, selection, selectionArgs);
        if(count == 0)
            throw new RuntimeException("could not update transaction");
        // The in-memory state changes only after at least one row was updated, so a failed update
        // leaves the object still authorized.
        state = newState;
        return count;
    }

    /**
     * _ID comes from BaseColumns, and as INTEGER PRIMARY KEY it aliases the SQLite rowid that save
     * returns.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    " (" + _ID + " INTEGER PRIMARY KEY," +
                    COLUMN_TYPE + " INTEGER," +
                    COLUMN_COUPON + " TEXT," +
                    COLUMN_NSU + " TEXT," +
                    COLUMN_VALUE + " INTEGER," +
                    COLUMN_DATE + " TEXT," +
                    COLUMN_STATE + " INTEGER)";

    private static class TransactionDBHelper extends SQLiteOpenHelper {

        private static final String TAG = "TransactionDBHelper";

        static final int DB_VERSION = 1;
        static final String DB_NAME = "transactions.db";

        /**
         * find, save and updateState all share this one instance, so they use one open helper and
         * one connection.
         */
        private static TransactionDBHelper instance;

        private static TransactionDBHelper getInstance(final Context context) {
            if(instance == null)
                instance = new TransactionDBHelper(context);
            return instance;
        }

        private TransactionDBHelper(final Context context){
            // The application context keeps the static instance from holding a short-lived
            // context. Wrapping it makes SQLiteOpenHelper ask DatabaseContext for the file
            // location.
            super(new DatabaseContext(context.getApplicationContext()), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            Log.i(TAG, "Creating table " + TABLE_NAME);
            db.execSQL(CREATE_TABLE);
            Log.i(TAG, "Table " + TABLE_NAME + " created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgraded DB version from = " + oldVersion + " to = " + newVersion);
        }
    }

    // Places the database files in a fixed directory on external storage.
    private static class DatabaseContext extends ContextWrapper {

        private static final String TAG = "DatabaseContext";

        private DatabaseContext(final Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(final String name)
        {
            String path = "/storage/emulated/0/ExampleCo/D-TEF/db/" + name;
            File result = new File(path);
            // Parent directories are created on demand because opening the database fails when its
            // directory is missing.
            if (!result.getParentFile().exists())
                result.getParentFile().mkdirs();
            Log.i(TAG,"Database Path = " + result.getAbsolutePath());
            return result;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(final String name,
                                                   final int mode,
                                                   final SQLiteDatabase.CursorFactory factory,
                                                   final DatabaseErrorHandler errorHandler) {
            // Both overloads route to the three-argument one so that every open goes through
            // getDatabasePath, and the mode, factory and error handler are not used.
            return openOrCreateDatabase(name, mode, factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(final String name,
                                                   final int mode,
                                                   final SQLiteDatabase.CursorFactory factory) {
            SQLiteDatabase database =
                    SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            Log.i(TAG, "Database Path = " + database.getPath());
            return database;
        }
    }
}
