/*
 * Translates an integer status into a smaller set of result codes through a fixed table, and logs
 * each input/output pair through both HCLESS_Log and Android's Log before returning it.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

import android.util.Log;

public class HCLESS_ErrorCode {

    /**
     * Listed codes map by group: for example -4105 gives -80, -4131 gives -5 and -2803 gives -22.
     * -4500 and -50019 are listed explicitly and map to -1, the same value the result starts with.
     * Any code not listed falls through to the sign test below.
     */
    protected static int translateError(int iInError) {

        int iRetError = -1;

        switch (iInError) {
            case -4137:
            case -4129:
            case -4128:
            case -4127:
            case -4126:
            case -4124:
            case -4123:
            case -4122:
            case -4121:
            case -4119:
            case -4118:
            case -4117:
            case -4116:
            case -4115:
            case -4114:
            case -4113:
            case -4111:
            case -4109:
            case -4108:
            case -4103:
                iRetError = -82;
                break;
            case -4144:
            case -4141:
            case -4120:
            case -4001:
                iRetError = -89;
                break;
            case -4125:
            case -4107:
            case -4106:
                iRetError = -84;
                break;
            case -4506:
                iRetError = -83;
                break;
            case -4105:
                iRetError = -80;
                break;
            case -4104:
                iRetError = -81;
                break;
            case -4132:
            case -4131:
                iRetError = -5;
                break;
            case -4500:
            case -50019:
                iRetError = -1;
                break;
            case -2520:
            case -2550:
            case -2801:
            case -2804:
            case -4102:
            case -4101:
            case -4100:
            case -4002:
                iRetError = -23;
                break;
            case -2002:
                iRetError = -96;
                break;
            case -2803:
                iRetError = -22;
                break;
            case -50025:
            case -50026:
            case -4138:
            case -4005:
                iRetError = -85;
                break;
            default:
                // Unlisted codes split on sign, so 0 or 7 give 0 and -9999 gives -3. This means a
                // success or unknown positive value is never passed through unchanged.
                iRetError = iInError >= 0 ? 0 : -3;
                break;

        }


        // The same pair is logged through both loggers, so a translation shows up in the HCLESS
        // trace and in logcat.
        HCLESS_Log.show("HCLESS_ErrorCode.translateError - in = [%d] - out = [%d]", iInError, iRetError);
        Log.d("BCSunMi v1.42" , "<HCLESS.translateError> in(" + iInError + ") - out(" + iRetError + ")");
        return iRetError;

    }

}
