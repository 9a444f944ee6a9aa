// Stand-in for the Positivo terminal pinpad API: what the pinpad reports to the application (command results, device state, display).
package br.com.positivo.api;

import br.com.positivo.api.pinpad.Tables;
import br.com.positivo.api.pinpad.output.*;

import java.util.List;

public interface IPinpadCallback {
    void onGetCardCompleted(GetCardOutput output);
    void onGoOnChipCompleted(GoOnChipOutput output);
    void onFinishChipCompleted(FinishChipOutput output);
    void onEncryptDataCompleted(EncryptDataOutput output);
    void onGetPINCompleted(GetPINOutput output);
    void onChipDirectCompleted(ChipDirectOutput output);
    void onClearTablesCompleted(ReturnCodes returnCodes);
    void onDeviceStatusChanged(Device.DeviceStatus deviceStatus);
    void onConnectDeviceCompleted(ConnectDeviceOutput output);
    void onDisconnectDeviceCompleted(ReturnCodes returnCodes);
    void onUpdateStatusChanged(UpdateStatusOutput output);
    void onUiNotify(int id, String text);
    void onUiPrompt(Prompt prompt);
    void onUiNotifyPINEntry(int id, String text, long transactionAmount, int asteriskCount);
    Tables onGetTables();
    void onTablesLoaded(ReturnCodes returnCode);
    void onCheckEvent(CheckEventOutput output);
    void onKeyMap(List<KeyMapOutput> keyMaps);
    void onGenericCmd(GenericCmdOutput output);
    void onKsnDataOutput(KsnDataOutput output);
    void onTurnOnLeds(boolean ledRed, boolean ledYellow, boolean ledGreen, boolean ledBlue);
}
