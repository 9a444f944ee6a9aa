// Stand-in for the Positivo terminal pinpad API: which events CheckEvent waits for.
package br.com.positivo.api.pinpad.input;

public class CheckEventInput {
    private boolean keyPress, magstripe, insertIcc, ctls, completeTracks;
    private int timeout;

    public void setKeyPress(boolean v) { keyPress = v; }
    public void setMagstripe(boolean v) { magstripe = v; }
    public void setInsertIcc(boolean v) { insertIcc = v; }
    public void setCtls(boolean v) { ctls = v; }
    public void setCompleteTracks(boolean v) { completeTracks = v; }
    /**
     * Never read: Pinpad.checkEvent answers at once rather than waiting up to it.
     */
    public void setTimeout(int v) { timeout = v; }
    public boolean isKeyPress() { return keyPress; }
    public boolean isMagstripe() { return magstripe; }
    public boolean isInsertIcc() { return insertIcc; }
    public boolean isCtls() { return ctls; }
}
