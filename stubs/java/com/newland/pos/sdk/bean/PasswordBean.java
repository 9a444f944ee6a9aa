// Stand-in for the Newland SDK PIN request bean: what the PIN screen is asked for, and its result.
package com.newland.pos.sdk.bean;

import com.newland.pos.sdk.common.TransConst;

public class PasswordBean {
    public enum PinInputMode { PINTYPE_WITH_PAN, PINTYPE_WITHOUT_PAN }

    private PinInputMode pinInputMode = PinInputMode.PINTYPE_WITH_PAN;
    private String pan;
    private byte[] pinpk;
    private int pinMaxLen = 12;
    private int pinMinLen = 4;
    private TransConst.StepResult stepResult;
    private String pin;
    private final Object waitObj = new Object();

    public PinInputMode getPinInputMode() { return pinInputMode; }
    public void setPinInputMode(PinInputMode pinInputMode) { this.pinInputMode = pinInputMode; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public byte[] getPINPK() { return pinpk; }
    public int getPinMaxLen() { return pinMaxLen; }
    public int getPinMinLen() { return pinMinLen; }
    public TransConst.StepResult getStepResult() { return stepResult; }
    public void setStepResult(TransConst.StepResult stepResult) { this.stepResult = stepResult; }
    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
    public Object getWaitObj() { return waitObj; }
}
