// Stand-in for the Newland SDK transaction constants (called members only).
package com.newland.pos.sdk.common;

public class TransConst {
    public enum StepResult { SUCCESS, FAIL, BACK, TIME_OUT }
}
