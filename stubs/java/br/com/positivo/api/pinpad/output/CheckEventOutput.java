// Stand-in for the Positivo terminal pinpad API: the event CheckEvent saw (a key, a card swiped, inserted or tapped).
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.ReturnCodes;

public class CheckEventOutput {
    private final ReturnCodes returnCode;
    private final boolean magstripe;
    private final String track2;

    public CheckEventOutput() {
        this(null, false, null);
    }

    public CheckEventOutput(ReturnCodes returnCode, boolean magstripe, String track2) {
        this.returnCode = returnCode;
        this.magstripe = magstripe;
        this.track2 = track2;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public boolean isOk() { return false; }
    public boolean isCancel() { return returnCode == ReturnCodes.CANCEL; }
    public boolean isClear() { return false; }
    public boolean isReadMagstripe() { return magstripe; }
    public boolean isInsertedIcc() { return false; }
    public boolean isDetectedCtls() { return false; }
    public String getTrack1Incomplete() { return null; }
    public String getTrack2Incomplete() { return track2; }
    public String getTrack3Incomplete() { return null; }
}
