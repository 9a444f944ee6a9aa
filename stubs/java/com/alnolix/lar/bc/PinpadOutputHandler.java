// Stand-in for the APOS shared pinpad library (lar.bc): receives the result of a command that runs
// in the background.
package com.alnolix.lar.bc;

public interface PinpadOutputHandler {
    void onPinpadResult(PinpadOutput output);
}
