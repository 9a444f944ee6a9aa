/*
 * Read-only view of the resolved terminal settings, with timeout defaults kept as strings and
 * access to the underlying CConfig.
 */
package com.belrelia.dtefmobile.config;

import com.belrelia.dtefmobile.provider.TransactionProviderType;

public interface Configuration {

    String DEFAULT_TIMEOUT_HOST = "15";
    String MIN_TIMEOUT_QR_CODE = "180";

    TransactionProviderType getTransactionProviderType();

    String getTerminalNumber();

    boolean isPinpadEnabled();

    String getServerHost();

    String getTokenHttp();

    String getTimeoutHost();

    String getCnpj();

    CConfig getData();
}
