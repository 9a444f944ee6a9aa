/*
 * Declares link-level calls for the sled: connect, disconnect and connection state, normal and
 * faster wake-up, starting and stopping log tracing, and region info by index, string or version.
 */
package co.kr.veldazo.sled;

public interface ISerialManager {

    int SD_Connect();

    int SD_Disconnect();

    int SD_GetConnectState();

    int SD_Wakeup();

    boolean SD_StartLogTrace();

    boolean SD_StopLogTrace();

    int SD_GetRegionInfo(int idx);

    int SD_WakeupFaster();

    int SD_SetRegionInfo(String info);

    int SD_SetRegionInfoVersion(int version);

    int SD_GetRegionInfoVersion();
}
