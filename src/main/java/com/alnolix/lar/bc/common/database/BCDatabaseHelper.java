/*
 * Builds the SQLite schema for the pinpad tables. Each main table and its staging copy are created
 * from the same column string, so the two always match. onCreate runs only when the database file
 * is first created. onUpgrade drops all eight tables and calls onCreate again, so raising the
 * version number rebuilds the schema and discards every stored row.
 */
package com.alnolix.lar.bc.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Banco das tabelas do pinpad: AID, CAPK e CERTREV (e suas cópias de carga, com as mesmas
 * colunas na mesma ordem), versão das tabelas por adquirente (ACQINFO) e tags (ACQTAG).
 */
public class BCDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bctables.db";
    /**
     * Each column list starts with a space and is appended straight after the table name. Every
     * column is TEXT, so indexes, RIDs and serials are stored and compared as strings.
     */
    private static final String AID = " (ACQ TEXT, IDX TEXT, AID TEXT, CTLSMODE TEXT, REC TEXT)";
    private static final String CAPK = " (ACQ TEXT, RID TEXT, IDX TEXT, REC TEXT)";
    private static final String CERTREV = " (ACQ TEXT, RID TEXT, IDX TEXT, SERIAL TEXT)";

    public BCDatabaseHelper(Context context) {
        // The version passed here is what SQLiteOpenHelper compares with the stored version to
        // decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE AID" + AID);
        db.execSQL("CREATE TABLE " + BCDatabaseContract.AIDEntry.TABLE_TMP_NAME + AID);
        db.execSQL("CREATE TABLE CAPK" + CAPK);
        db.execSQL("CREATE TABLE " + BCDatabaseContract.PublicKeyEntry.TABLE_TMP_NAME + CAPK);
        db.execSQL("CREATE TABLE CERTREV" + CERTREV);
        db.execSQL("CREATE TABLE " + BCDatabaseContract.RevokedEntry.TABLE_TMP_NAME + CERTREV);
        // In ACQINFO, ACQ is the primary key, so each acquirer has one table-version row. ACQTAG
        // is keyed on the (ACQ, TAG) pair, so a tag can repeat only across different acquirers.
        db.execSQL("CREATE TABLE ACQINFO (ACQ TEXT PRIMARY KEY, TABVER TEXT)");
        db.execSQL("CREATE TABLE ACQTAG (ACQ TEXT, TAG TEXT, VAL TEXT, PRIMARY KEY (ACQ, TAG))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{"AID", "CAPK", "CERTREV", "ACQINFO", "ACQTAG",
                BCDatabaseContract.AIDEntry.TABLE_TMP_NAME, BCDatabaseContract.PublicKeyEntry.TABLE_TMP_NAME,
                BCDatabaseContract.RevokedEntry.TABLE_TMP_NAME}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
