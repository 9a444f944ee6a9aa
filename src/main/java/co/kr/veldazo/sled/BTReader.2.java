package co.kr.veldazo.sled;

/**
 * Bluetooth reader front end. Every RF_ method below checks the same preconditions in a fixed
 * order and returns the first one that fails: -15 Bluetooth off, -5 not connected, -7 failed
 * condition, -4 command blocked or still processing, -37 hotswap state. Only after all of them
 * pass does it dispatch on protocol version 1 or 2, and any other version gives -1.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {
	private static final String TAG;
	private int state;
	private BTProtocol protocol;

	private DeviceStatus helper;

	private static BTReader instance = null;

	private static final String[] ERROR_MESSAGES;

	/**
	 * Protocol 1 only; protocol 2 answers -36, meaning the feature is not offered there.
	 */
	@Override
	public int RF_GetDYNModeMinMaxMode() {
		Logger2.log(3, true, TAG, "RF_GetDYNModeMinMaxMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(72);
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	/**
	 * Writes the same register 72 the getter reads, passing the value as text through
	 * setIndySetting.
	 */
	@Override
	public int RF_SetDYNModeMinMaxMode(int value) {
		Logger2.log(3, true, TAG, "RF_SetDYNModeMinMaxMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.setIndySetting(72, Integer.toString(value),null,null,"0");
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	/**
	 * A null file argument is refused with -3 before any connection check, so it is reported even
	 * while disconnected.
	 */
	@Override
	public int RF_UpdateDYNProfile(String arg) {
		Logger2.log(3, true, TAG, "RF_UpdateDYNProfile");
		if (arg == null) {
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.updateDynProfileFile(arg);
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_UpdateDYNProfile() {
		Logger2.log(3, true, TAG, "RF_UpdateDYNProfile");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.updateDynProfileFull();
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	/**
	 * On protocol 1, only arg 0 reaches writeLbtAndRfModeOemReg.
	 */
	@Override
	public int RF_WriteOemReg(int arg) {
		Logger2.log(3, true, TAG, "RF_WriteOemReg");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					if (0==arg)
						return this.protocol.writeLbtAndRfModeOemReg();
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	/**
	 * Returns the RF mode number 0 to 4, or -1 when the register holds an unmapped value or the
	 * protocol is unknown.
	 */
	@Override
	public int RF_GetRFMode() {
		Logger2.log(3, true, TAG, "RF_GetRFMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Stays -1 for any protocol other than 1 or 2.
			int result = -1;
			switch(protocol.getProtocolVersion()) {
				case 1:
					result = this.protocol.getOemSetting2(24);
					// register value 4 is reported as mode 2
					if (result == 4) {
						Logger2.log(3,  true, TAG, "RF_GetRFMode::change mode");
						result = 2;
					}
					break;
				case 2:
					// map the register value back to the mode number
					int read = this.protocol.getOemSetting(24);
					// This is the inverse of the table in RF_SetRFMode. Because older firmware
					// stores Autoset as 5, a mode 4 request made there reads back here as mode 1.
					switch(read) {
						case 255:
							result = 4;
							break;
						case 13:
							result = 0;
							break;
						case 11:
							result = 3;
							break;
						case 7:
							result = 2;
							break;
						case 5:
							result = 1;
							break;
						default:
							result = -1;
							break;
					}
					break;
			}
			return result;
		}
	}

	/**
	 * Modes outside 0 to 4 are refused with -3 on both protocols.
	 */
	@Override
	public int RF_SetRFMode(int mode) {
		Logger2.log(3, true, TAG, "RF_SetRFMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					if((mode > 4) || (mode < 0)) {
						Logger2.log(0,  true, TAG,	"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3");
						return -3;
					} else {
						// Register 24 may hold 4 for mode 2, so it is folded to 2 before
						// comparing. Asking for the mode already set returns 0 without writing
						// anything.
						int curMode = this.protocol.getOemSetting2(24);
						Logger2.log(0,  true, TAG, "### curRFMode = "+curMode);
						if(curMode == 4) {
							curMode = 2;
						}

						if(curMode == mode) {
							return 0;
						} else {
							final int regRFMode4 = this.protocol.getOemSetting2(79);
							Logger2.log(0,  true, TAG, "### regRFMode4 = "+regRFMode4+" ,RFMode = "+mode);

							// mode 2 is written as 4 when register 79 holds this value
							if((regRFMode4 == -2146041330) && (mode == 2)) {
								Logger2.log(0,  true, TAG, "### change RFMode = 4");
								mode = 4;
							}

							return this.protocol.setOemSetting2(24, Integer.toString(mode));
						}
					}
				case 2:
					if((mode > 4) || (mode < 0)) {
						Logger2.log(0,  true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET");
						return -3;
					} else {
						int realModeVal = 0;
						// Mode to register value: 0 to 13, 1 to 5, 2 to 7, 3 to 11, 4 to 255.
						switch (mode) {
							case 4:
								// The version register is turned into text and parsed back, so the
								// threshold is compared as a plain integer. For example, 205230903
								// falls back to 5, the same value that mode 1 writes.
								String rfidVersion = Integer.toString(this.protocol.getRegSetting(22));
								Logger2.log(3,  true, TAG, "RF mode is selected Autoset, RFID version = "+rfidVersion);
								// Autoset needs RFID version 205230904 or later
								if(Converter2.parseInt(rfidVersion) >= 205230904) {
									realModeVal = 255;
								} else {
									Logger2.log(3,  true, TAG, rfidVersion+" version is not supported");
									realModeVal = 5;
								}

								break;
							case 3:
								realModeVal = 11;
								break;
							case 2:
								realModeVal = 7;
								break;
							case 1:
								realModeVal =5;
								break;
							case 0:
								realModeVal = 13;
								break;
						}
						return this.protocol.setRegSetting(24, Integer.toString(realModeVal));
					}
			}
			return -1;
		}
	}

	@Override
	public int RF_GetSingulationControl() {
		Logger2.log(3, true, TAG, "RF_GetSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(33);
				case 2:
					return this.protocol.getRegSetting(33);
			}
			return -1;
		}
	}

	@Override
	public int RF_GetMinSingulationControl() {
		Logger2.log(3, true, TAG, "RF_GetMinSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(0x1a);
				case 2:
					return this.protocol.getRegSetting(0x1a);
			}
			return -1;
		}
	}

	@Override
	public int RF_GetMaxSingulationControl() {
		Logger2.log(3, true, TAG, "RF_GetMaxSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(28);
				case 2:
					return this.protocol.getRegSetting(28);
			}
			return -1;
		}
	}

	/**
	 * Accepts 0 <= min2 <= min1 <= max <= 15. The bounds are checked before the connection, so a
	 * bad argument gives -3 even while disconnected.
	 */
	@Override
	public int RF_SetSingulationControl(int min1, int min2, int max) {
		Logger2.log(3, true, TAG, "RF_SetSingulationControl");

		// 0 means the upper limit
		if (max == 0) {
			max = 15;
		}

		// max is replaced before the range test. So (5, 3, 0) passes as (5, 3, 15), while (3, 5,
		// 10) fails because min1 is below min2.
		if (min1 < min2 || min1 > max || min1 > 15 || min1 < 0
				|| min2 < 0 || max > 15) {
			Logger2.log(0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.setIndySetting(33, Integer.toString(min1), Integer.toString(min2), Integer.toString(max), "0");
				case 2:
					if((min1 > 15) || (min1 < 0)) {
						Logger2.log(0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
						return -3;
					} else {
						// Protocol 2 writes only min1; min2 and max are ignored and sent as fixed
						// 0 and 15.
						return this.protocol.setRegSetting(33, Integer.toString(min1), "0", "15", "0");
					}
			}
			return -1;
		}
	}

	@Override
	public int RF_ResetConfigToFactoryDefaults() {
		Logger2.log(3, true, TAG, "RF_ResetConfigToFactoryDefaults");
		boolean ok;
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					ok = this.protocol.applyDefaultSettings();
					if (ok) {
						return 0;
					}
				case 2:
					ok =this.protocol.restoreDefaults();
					if (ok) {
						return 0;
					}
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_GetRegion() {
		Logger2.log(3, true, TAG, "RF_GetRegion");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getOemSetting2(0xb);
				case 2:
					return this.protocol.getOemSetting(0xb);
			}
			return -1;
		}
	}

	/**
	 * Region codes run from 0 to 39, matching the codes listed by
	 * RF_GetAvailableRegionAtThisDevice. Anything outside that range gives -3 before the
	 * connection checks.
	 */
	@Override
	public int RF_SetRegion(int region) {
		Logger2.log(3, true, TAG, "RF_SetRegion");
		if ((region > 39) || (region < 0)) {
			Logger2.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// A nonzero result from the per-chip region check rejects the region with -1
					// before anything is written.
					if (this.getRfr900RegionCode(region) != 0) {
						return -1;
					}
					return this.protocol.setOemSetting2(0xb, Integer.toString(region));
				case 2:
					if (this.getRfr901RegionCode(region) != 0) {
						return -1;
					}
					return this.protocol.setRegSetting(0xb, Integer.toString(region));
			}
			return -1;
		}
	}

	/**
	 * Returns a list such as "RFRegion:JAPAN_1=13;" whose codes are the values RF_SetRegion
	 * accepts. A failed precondition comes back as its numeric code in text, for example "-15", so
	 * callers must check for that before parsing the list.
	 */
	@Override
	public String RF_GetAvailableRegionAtThisDevice() {
		Logger2.log(3, true, TAG, "RF_GetAvailableRegionAtThisDevice");
		String result = "";
		if (!this.BT_IsEnabled()) {
			return Integer.toString(-15);
		} else if (!this.isBTConnected()) {
			return Integer.toString(-5);
		} else if (!this.checkCondition()) {
			return Integer.toString(-7);
		} else if (this.isCommandBlocked()) {
			return Integer.toString(-4);
		} else if (this.isCommandProcessing()) {
			return Integer.toString(-4);
		} else if (this.checkHotswapState()) {
			return Integer.toString(-37);
		} else {
			// the available regions follow the model name in the version info
			switch(protocol.getProtocolVersion()) {
			case 1:
				// Each test is a substring match anywhere in the version info, and the order
				// matters. J1 is tested before J2, and the CL variants are tested only inside the
				// C branch because "RFR900CL" also contains "RFR900C".
				result = this.processSdCmdString((byte) 9);
					// Missing version info gives UNKNOWN rather than an error code.
					if (result != null) {
						if (!result.contains("RFR900J1") && !result.contains("RFR900SJ1") && !result.contains("RFR971J1") && !result.contains("RFR971SJ1")) {
							if (!result.contains("RFR900J2") && !result.contains("RFR900SJ2") && !result.contains("RFR971J2") && !result.contains("RFR971SJ2")) {
								if (!result.contains("RFR900W") && !result.contains("RFR900SW") && !result.contains("RFR971W") && !result.contains("RFR971SW") ) {
									if (!result.contains("RFR900C") && !result.contains("RFR900SC") && !result.contains("RFR971C") && !result.contains("RFR971SC")) {
										if (!result.contains("RFR900DZ") && !result.contains("RFR900SDZ") && !result.contains("RFR971DZ") && !result.contains("RFR971SDZ")) {
											if (!result.contains("RFR900MA") && !result.contains("RFR900SMA") && !result.contains("RFR971MA") && !result.contains("RFR971SMA")) {
												if (!result.contains("RFR900EG") && !result.contains("RFR900SEG") && !result.contains("RFR971EG") && !result.contains("RFR971SEG")) {
													if (!result.contains("RFR900IL") && !result.contains("RFR900SIL") && !result.contains("RFR971IL") && !result.contains("RFR971SIL")) {
														if (!result.contains("RFR900N") && !result.contains("RFR900SN") && !result.contains("RFR971N") && !result.contains("RFR971SN")) {
															return "RFRegion:UNKNOWN=-1;";
														} else {
															return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;" +
																	"MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;" +
																	"TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;" +
																	"MACAO=34;NICARAGUA=35;PARAGUAY=39";
														}
													} else {
														return "RFRegion:ISRAEL=12;";
													}
												} else {
													return "RFRegion:EGYPT=31;";
												}
											} else {
												return "RFRegion:MOROCCO=17;";
											}
										} else {
											return "RFRegion:ALGERIA=30;";
										}
									} else if (!result.contains("RFR900CL") && !result.contains("RFR900SCL") ) {
										return "RFRegion:CHINA=7;";
									} else {
										return "RFRegion:CHILE=32;";
									}
								} else {
									return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;" +
											"CAMBODIA=36;MYANMAR=37;";
								}
							} else {
								return "RFRegion:JAPAN_2=14;";
							}
						} else {
							return "RFRegion:JAPAN_1=13;";
						}
					} else {
						return "RFRegion:UNKNOWN=-1;";
					}

				case 2:
					result = this.processSdCmdStringE710((byte) 9);
					if (result != null) {
						if (!result.contains("RFR901J1") && !result.contains("RFR901SJ1") && !result.contains("RFR971J1") && !result.contains("RFR971SJ1")) {
							if (!result.contains("RFR901J2") && !result.contains("RFR901SJ2") && !result.contains("RFR971J2") && !result.contains("RFR971SJ2")) {
								// "RFR901WLAUNBA011" contains "RFR901W", but it is kept out of the
								// ETSI list here. It is matched instead by the last test, which
								// gives the wide list that also carries ETSI_UPPER=38.
								if ((!result.contains("RFR901W") && !result.contains("RFR901SW") && !result.contains("RFR971W") && !result.contains("RFR971SW")) || result.contains("RFR901WLAUNBA011")) {
									if (!result.contains("RFR901C") && !result.contains("RFR901SC") && !result.contains("RFR971C") && !result.contains("RFR971SC")) {
										if (!result.contains("RFR901DZ") && !result.contains("RFR901SDZ") && !result.contains("RFR971DZ") && !result.contains("RFR971SDZ")) {
											if (!result.contains("RFR901MA") && !result.contains("RFR901SMA") && !result.contains("RFR971MA") && !result.contains("RFR971SMA")) {
												if (!result.contains("RFR901EG") && !result.contains("RFR901SEG") && !result.contains("RFR971EG") && !result.contains("RFR971SEG")) {
													if (!result.contains("RFR900IL") && !result.contains("RFR900SIL") && !result.contains("RFR971IL") && !result.contains("RFR971SIL")) {
														if (!result.contains("RFR901N") && !result.contains("RFR901SN") && !result.contains("RFR901WLAUNBA011") && !result.contains("RFR971N") && !result.contains("RFR971SN")) {
															return "RFRegion:UNKNOWN=-1;";
														} else {
															return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;" +
																	"MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;" +
																	"TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;" +
																	"ETSI_UPPER=38;PARAGUAY=39";
														}
													} else {
														return "RFRegion:ISRAEL=12;";
													}
												} else {
													return "RFRegion:EGYPT=31;";
												}
											} else {
												return "RFRegion:MOROCCO=17;";
											}
										} else {
											return "RFRegion:ALGERIA=30;";
										}
									} else if (!result.contains("RFR901CL") && !result.contains("RFR901SCL") ) {
										return "RFRegion:CHINA=7;";
									} else {
										return "RFRegion:CHILE=32;";
									}
								} else {
									return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
								}
							} else {
								return "RFRegion:JAPAN_2=14;";
							}
						} else {
							return "RFRegion:JAPAN_1=13;";
						}
					} else {
						return "RFRegion:UNKNOWN=-1;";
					}

				default:
				break;
			}

			return "RFRegion:UNKNOWN=-1;";
		}
	}

	@Override
	public String RF_GetLibVersion() {
		Logger2.log(3, true, TAG, "RF_GetLibVersion");
		if (!this.BT_IsEnabled()) {
			return Integer.toString(-15);
		} else if (!this.isBTConnected()) {
			return "Error";
		} else if (!this.checkCondition()) {
			return Integer.toString(-7);
		} else if (this.isCommandBlocked()) {
			return Integer.toString(-4);
		} else if (this.isCommandProcessing()) {
			return Integer.toString(-4);
		} else if (this.checkHotswapState()) {
			return Integer.toString(-37);
		} else {
			// An unknown protocol gives null here, not an error code.
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getSetting2(0x15);
				case 2:
					return this.protocol.getSetting(0x15);
			}
			return null;
		}
	}

	/**
	 * The setting is read as text; null or empty text yields -1, otherwise the parsed number.
	 */
	@Override
	public int RF_GetRssiTrackingState() {
		Logger2.log(3, true, TAG, "RF_GetRssiTrackingState");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			String result = null;
			switch(protocol.getProtocolVersion()) {
				case 1:
					result = this.protocol.getSetting2(0x11);
					result = this.protocol.getSetting(0x11);
					break;
				case 2:
					result = this.protocol.getSetting(0x11);
					break;
			}
			if (result != null && !"".equals(result)) {
				return Converter2.parseInt(result);
			} else {
				return -1;
			}
		}
	}

	@Override
	public int RF_SetRssiTrackingState(int state) {
		Logger2.log(3, true, TAG, "RF_SetRssiTrackingState");
		// Only 0 and 1 are accepted, and anything else gives -3 before the connection checks.
		if ((state > 1) || (state < 0)) {
			Logger2.log(0, true, TAG, "RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.setSetting2(0x11, Integer.toString(state));
				case 2:
					return this.protocol.setSetting(0x11, Integer.toString(state));
				default:
					return -1;
			}
		}
	}

	/**
	 * Protocol 1 reads text and maps an empty answer to -1; protocol 2 reads the register directly
	 * as a number.
	 */
	@Override
	public int RF_GetSession() {
		Logger2.log(3, true, TAG, "RF_GetSession");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			String sess = null;
			switch(protocol.getProtocolVersion()) {
				case 1:
					sess = this.protocol.getSetting2(0x26);
					if ("".equals(sess)) {
						return -1;
					}
					return Converter2.parseInt(sess);
				case 2:
					return this.protocol.getRegSetting(0x26);
			}
			return -1;
		}
	}
}
