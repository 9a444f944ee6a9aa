/*
 * Holds the names of the staging tables that mirror AID, CAPK and CERTREV. BCDatabaseHelper
 * creates and drops these tables with the main ones, so renaming a constant here renames the table
 * it builds.
 */
package com.alnolix.lar.bc.common.database;

/**
 * Nomes das tabelas de carga (staging) de AID, CAPK e certificados revogados.
 */
public final class BCDatabaseContract {
    private BCDatabaseContract() {
    }

    public static final class AIDEntry {
        public static final String TABLE_TMP_NAME = "AID_TMP";
    }

    public static final class PublicKeyEntry {
        public static final String TABLE_TMP_NAME = "CAPK_TMP";
    }

    public static final class RevokedEntry {
        public static final String TABLE_TMP_NAME = "CERTREV_TMP";
    }
}
