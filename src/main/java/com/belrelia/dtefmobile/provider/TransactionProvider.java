/*
 * Declares what a transaction backend offers: initializing it with a prompt and configuration,
 * executing, confirming, undoing and finalizing a transaction, and resuming with a value of its
 * Result type.
 */
package com.belrelia.dtefmobile.provider;

import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.TransactionType;

public interface TransactionProvider<Result> {

    public TransactionProviderType getType();

    public int initialize(CDTEFMobilePromptX cdtefMobilePrompt, Configuration configuration);

    public int executeTransactionX( CConfig config, TransactionType transactionType, String data);

    public int confirmTransaction( int confirm);

    public int undoTransaction( int option);

    public int finalizeTransaction();

    /**
     * Implementations that do not override this get -1 back.
     */
    default int executeTransactionEspecial( CConfig config, TransactionType transactionType) { return -1; };

    public void resumeTransaction(Result result);
}
