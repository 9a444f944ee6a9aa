/*
 * Declares RFID inventory control: one stop call and several start variants. Their boolean flags
 * select joined or single runs, phase and frequency data, tag-id locating and counts, with one
 * variant targeting a given tag id and another limiting RSSI through maxR.
 */
package co.kr.veldazo.sled;

public interface IRfidInventory {

	public int RF_StopInventory() ;

	int RF_PerformInventoryWithPhaseFreq(boolean join, boolean bWithPhase, boolean bWithFreq);

	public int RF_PerformInventory(boolean join, boolean bWithPhase,
                                   boolean bWithFreq, boolean bSingle);

	public int RF_PerformInventory(boolean join, boolean bWithPhaseFreq,
                                   boolean bSingle);

	int RF_PerformInventoryWithLocating(boolean isTagId, boolean bWithPhase,
                                        boolean bWithCount);

	int RF_PerformInventoryForLocating(String strTagId);

	int RF_PerformInventoryWithRssiLimitation(boolean bRepeat, boolean bWithPhaseFreq, boolean isTagId, int maxR);

}
