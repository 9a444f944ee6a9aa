package com.belrelia.dtefmobile.sdk;

/**
 * DTEFMobile result callback interface.
 */
public interface Result {
    /**
     * Result success with a value.
     */
    void success(String input);

    /**
     * Canceled the operation.
     */
    void canceled();

    /**
     * Return to the last step.
     */
    void returnLastStep();
}
