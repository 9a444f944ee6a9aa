/*
 * Receives the SunMi EMV kernel's callbacks and turns each into a call on the HEMV classes.
 * App-selection events go to HEMVSelect, and PIN and go-online requests go to HEMVProcess. The
 * final outcome sets static flags in HEMVProcess and HEMVCompletion and the stored error in
 * HEMVRetCode. Both execute methods wait in polling loops on exactly those flags and that error,
 * so these callbacks are what let them return. Signature, certificate and data-exchange requests
 * are answered at once with ERR_NONE.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.EMVCandidateV2;
import com.sunmi.pay.hardware.aidlv2.emv.EMVListenerV2;

import java.util.List;

public class EMVListener extends EMVListenerV2.Stub {
    @Override
    public void onWaitAppSelect(List<EMVCandidateV2> candidates, boolean isFirstSelect) {
        HEMVSelect.kernelSetCandidateList(candidates, isFirstSelect);
    }

    @Override
    public void onAppFinalSelect(String appName) throws RemoteException {
        HEMVSelect.kernelSetAppSelected(appName);
    }

    @Override
    public void onConfirmCardNo(String cardNo) {
        HEMVSelect.kernelInitiateWasMade( cardNo);
    }

    @Override
    public void onRequestShowPinPad(int pinType, int remainTime) {
        HEMVProcess.kernelRequestPIN(pinType, remainTime);
    }

    @Override
    public void onRequestSignature() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onRequestSignature");
        // Answers immediately with ERR_NONE so the kernel continues; nothing is captured from the
        // user here.
        SunMi.sdk.mEMVOptV2.importSignatureStatus(HEMVRetCode.ERR_NONE);
    }

    @Override
    public void onCertVerify(int certType, String certInfo) throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onCertVerify - certType: %d, certInfo: %s", certType, certInfo);
        SunMi.sdk.mEMVOptV2.importCertStatus(HEMVRetCode.ERR_NONE);
    }

    @Override
    public void onOnlineProc() {
        HEMVLog.show("@ SunMi CBK - onOnlineProc - kernelRequestGoOnline");
        // Only sets a flag, which ends the polling loop in HEMVProcess.execute; that method then
        // reports go-online unless a refusal was also flagged.
        HEMVProcess.kernelRequestGoOnline();
    }

    @Override
    public void onCardDataExchangeComplete() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onCardDataExchangeComplete - ");
        SunMi.sdk.mEMVOptV2.importDataExchangeStatus(HEMVRetCode.ERR_NONE);
    }

    @Override
    public void onTransResult(int code, String desc) throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onTransResult - code: %d, desc: %s", code, desc);

        // Each branch sets the outcome flags before storing the error code, so a loop woken by a
        // nonzero error already sees the refusal flag. Codes 1 and 2 end the first-stage wait
        // through kernelRequestOffline, while 0, 5 and 6 end the completion wait through
        // kernelFinished.
        switch (code){

            case 0:
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(HEMVRetCode.ERR_NONE, desc);
                break;

            case 1:
                HEMVProcess.kernelTransApproved();
                HEMVProcess.kernelRequestOffline();
                HEMVRetCode.setLastErrorCode(HEMVRetCode.ERR_NONE, desc);
                break;

            case 2:
                HEMVProcess.kernelTransRefuse();
                HEMVProcess.kernelRequestOffline();
                HEMVRetCode.setLastErrorCode(HEMVRetCode.ERR_NONE, desc);
                break;

            case 5:
                HEMVCompletion.kernelTransApproved();
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(HEMVRetCode.ERR_NONE, desc);
                break;

            case 6:
                HEMVCompletion.kernelTransRefuse();
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(HEMVRetCode.ERR_NONE, desc);
                break;

            default:
                // Any other code powers off the IC card and stores the raw code, which
                // getLastError translates when the loops read it; e.g. -4001 is read back as
                // ERR_FALLBACK.
                SunMi.sdk.mReadCardOptV2.cardOff(AidlConstants.CardType.IC.getValue());
                HEMVLog.show("@ SunMi CBK - onTransResult - cardOff");
                // For -4000 both stages are also marked refused, so both execute methods turn the
                // stored error into ERR_NONE and report a denied result instead.
                if (code == -4000){
                    HEMVProcess.kernelTransRefuse();
                    HEMVCompletion.kernelTransRefuse();
                }
                HEMVRetCode.setLastErrorCode(code, desc);
                break;
        }
    }

    @Override
    public void onConfirmationCodeVerified() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onConfirmationCodeVerified - ");
        HEMVCompletion.kernelFinished();
    }

    @Override
    public void onRequestDataExchange(String cardNo) throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onRequestDataExchange - cardNo: %s", cardNo );
    }

    @Override
    public void onTermRiskManagement() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onTermRiskManagement - nothing");
    }

}
