package com.belrelia.bluebird.connector.bc.android;

public interface OperationCallback<Boolean, Integer> {

    void execute(Boolean success, Integer result);
}
