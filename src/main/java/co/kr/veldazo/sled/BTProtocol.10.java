package co.kr.veldazo.sled;

/**
 * Reader settings over the protocol: region channel tables, register and OEM reads and writes, and
 * the start, data and end packet exchange. Each device exchange resets the state, sets an
 * operation state, sends, then calls startIndySettingThread and parses getLastResult.
 */
class BTProtocol extends BaseProtocol {
    private static final String logTag;
    protected static final Object staticLock;
    int status;
    String address2;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);
    int state = 0;
    int retryCount = 2;
    protected int bcState = 0;
    private final Object lock = new Object();

    /**
     * Loads channel count, first channel, channel step and PLL divider of the given region
     * into the reader configuration. -1 selects region 1.
     */
    private int loadRegionChannelPlan(int region) {
        // -1 also stores band 1 in readerConfig, not just for this call.
        if (region == -1) {
            this.readerConfig.setGlobalBand(1);
            region = this.readerConfig.getGlobalBand();
        }
        switch (region) {
            case 0:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(9173);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 1:
            case 31:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8657);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 2:
            case 33:
            case 35:
                this.readerConfig.setChannelCount(50);
                this.readerConfig.setStartChannel(3611);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 3:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 4:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3701);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 5:
                this.readerConfig.setChannelCount(35);
                this.readerConfig.setStartChannel(3611);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 6:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3693);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 7:
                this.readerConfig.setChannelCount(16);
                this.readerConfig.setStartChannel(7365);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(48);
                break;
            case 8:
            case 19:
            case 22:
            case 25:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 9:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8651);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 10:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            // Same values as regions 1 and 31.
            case 11:
            case 15:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8657);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 12:
                this.readerConfig.setChannelCount(1);
                this.readerConfig.setStartChannel(3665);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 13:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(9168);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 14:
                this.readerConfig.setChannelCount(19);
                this.readerConfig.setStartChannel(9168);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 16:
                this.readerConfig.setChannelCount(8);
                this.readerConfig.setStartChannel(3677);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 17:
                this.readerConfig.setChannelCount(2);
                this.readerConfig.setStartChannel(8677);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 18:
                this.readerConfig.setChannelCount(11);
                this.readerConfig.setStartChannel(3689);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 20:
                this.readerConfig.setChannelCount(25);
                this.readerConfig.setStartChannel(3661);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 21:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3673);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 23:
                this.readerConfig.setChannelCount(17);
                this.readerConfig.setStartChannel(9156);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 24:
            case 27:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3689);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 26:
                this.readerConfig.setChannelCount(22);
                this.readerConfig.setStartChannel(3665);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 28:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3675);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 29:
            case 36:
                this.readerConfig.setChannelCount(3);
                this.readerConfig.setStartChannel(8663);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 30:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3661);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 32:
                this.readerConfig.setChannelCount(17);
                this.readerConfig.setStartChannel(3653);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 34:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 37:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8663);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 38:
                this.readerConfig.setChannelCount(3);
                this.readerConfig.setStartChannel(9163);
                this.readerConfig.setChannelStep(12);
                this.readerConfig.setPllDivider(60);
                break;
            case 39:
                this.readerConfig.setChannelCount(18);
                this.readerConfig.setStartChannel(3675);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            // setRegSetting rejects bands outside 0-39, but a band stored by other means still
            // ends up here and makes buildChannelTable fail.
            default:
                return -1;
        }
        return 0;
    }

    private int buildChannelTable(int channelStart, boolean hasClippedChannel) {
        int RegionBand2 = this.readerConfig.getGlobalBand();
        if (loadRegionChannelPlan(RegionBand2) == -1) {
            return -1;
        }
        // This is checked after the region plan is loaded, so a zero start still overwrites
        // channel count, start, step and divider.
        if (channelStart == 0) {
            Logger2.log(0, true, logTag, "FS_NONE error");
            return -1;
        }
        // channelStart 2 always scans 50 channels, whatever the region's own count.
        // enableChannelTable always passes 2, so the full range is probed and only channels whose
        // string matches a list entry are enabled.
        int channelCount = channelStart == 2 ? 50 : this.readerConfig.getChannelCount();
        int dwmode;
        // The mode word depends on mapCommandFlag for the band. enableChannelTable makes the same
        // choice for the slot mode registers, so the two must agree.
        if (mapCommandFlag(this.readerConfig.getGlobalBand()) == 1) {
            dwmode = 336003840;
        } else {
            dwmode = 336003328;
        }
        String[] channelList = this.readerConfig.getChannelList();
        Logger2.log(0, true, logTag, "channelList size = " + channelList.length);
        // One slot per channelList entry. An entry that matches no channel keeps index 0.
        int[] channel_index = new int[channelList.length];
        int ret = 0;
        // low 16 bits: PLL multiplier, high 16 bits: PLL divider
        int channelNumber = 0;
        for (int channel = 0; channel < channelCount; channel++) {
            // The channel index is written before that channel's word, mode and enable writes.
            // Keep this order.
            writeRegister(3073, channel);
            // Region 5 has two runs. Channels 0-9 come from the plan start (3611, 3613 ... 3629).
            // From channel 10 it restarts at 3661, so channel 10 is 3661 and channel 11 is 3663.
            if (RegionBand2 == 5) {
                int param1;
                int divider;
                if (channel < 10) {
                    param1 = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel;
                    divider = this.readerConfig.getPllDivider();
                } else {
                    param1 = this.readerConfig.getChannelStep() * (channel - 10) + 3661;
                    divider = this.readerConfig.getPllDivider();
                }
                channelNumber = param1 | divider << 16;
                writeRegister(3075, channelNumber);
            } else if (RegionBand2 == 32) {
                int param1;
                int divider;
                if (channel < 12) {
                    param1 = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel;
                    divider = this.readerConfig.getPllDivider();
                } else {
                    param1 = this.readerConfig.getChannelStep() * (channel - 12) + 3701;
                    divider = this.readerConfig.getPllDivider();
                }
                channelNumber = param1 | divider << 16;
                writeRegister(3075, channelNumber);
            } else if (RegionBand2 != 13 && RegionBand2 != 14) {
                // Example: region 1 channel 2 gives (8657 + 6 * 2) | 60 << 16 = 8669 + 3932160 =
                // 3940829.
                channelNumber = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel
                        | this.readerConfig.getPllDivider() << 16;
                Logger2.log(0, true, logTag, "plldivmult = " + channelNumber);
                writeRegister(3075, channelNumber);
            } else {
                int param1;
                int divider;
                // Regions 13 and 14 place their first three channels 12 apart: 9168 from the plan,
                // 0x23dc = 9180 and 0x23e8 = 9192. From channel 3 they continue at 9204 with the
                // plan's step of 2, so channel 4 is 9206.
                if (channel < 3) {
                    if (channel != 0) {
                        if (channel == 1) {
                            channelNumber = this.readerConfig.getPllDivider() << 16 | 0x23dc;
                        } else if (channel == 2) {
                            channelNumber = this.readerConfig.getPllDivider() << 16 | 0x23e8;
                        }
                    } else {
                        param1 = this.readerConfig.getStartChannel();
                        divider = this.readerConfig.getPllDivider();
                        channelNumber = divider << 16 | param1;
                    }
                } else {
                    param1 = this.readerConfig.getChannelStep() * (channel - 3) + 9204;
                    divider = this.readerConfig.getPllDivider();
                    channelNumber = divider << 16 | param1;
                }
                writeRegister(3075, channelNumber);
            }
            writeRegister(3076, dwmode);
            // Each channel is written 0 first and switched to 1 below only when its string matches
            // a list entry. ret is overwritten on every channel, so the check after the loop sees
            // only the last write's status.
            ret = writeRegister(3074, 0);
            for (int j = 0; j < channelList.length; j++) {
                // Turns the packed word back into the string form used in channelList: multiplier
                // * 6.0 / divider, with the decimal point removed. Region 1 channel 0 gives 8657 *
                // 6.0 / 60 = 865.7, so "8657". Region 2 channel 0 gives 3611 * 6.0 / 24 = 902.75,
                // so "90275". A whole result keeps its ".0", so 900.0 would have to appear as
                // "9000" in the list.
                double channelSerial = (0xffff & channelNumber) * 6.0 / (channelNumber >> 16);
                String channelString = Double.toString(channelSerial).replaceAll("\\.", "");
                String hopLogTag = logTag;
                Logger2.log(0, false, hopLogTag, "channelList[" + j + "] = " + channelList[j] + " ,channel = " + channelString + " ,ch = " + channelSerial);
                if (channelList[j].equals(channelString)) {
                    channel_index[j] = channel;
                    Logger2.log(0, true, hopLogTag, "set idx = " + channel + ", channel = " + channelString + " ,channel arr idx = " + j);
                    ret = writeRegister(3074, 1);
                    j++;
                }
            }
        }
        // Indexes are stored before the status check, so they are replaced even when -1 is
        // returned.
        this.readerConfig.setChannelIndexes(channel_index);
        Logger2.log(0, true, logTag, "status = " + ret);
        if (ret <= 0) {
            Logger2.log(0, true, logTag, "enable channel data write error = " + ret);
            return -1;
        }
        return 0;
    }

    /**
     * Runs buildChannelTable and the slot writes on a worker thread and returns 0 at once. Handler
     * message 21 is posted at the start and message 22 at the end, carrying 0 or -1. setReady
     * stays true while the worker runs.
     */
    private int enableChannelTable() {
        Logger2.log(3, false, logTag, "indy_save_frequency_enable_channel_table");
        Thread workerThread = new Thread() {
            @Override
            public void run() {
                BTProtocol.this.setReady(true);
                BTProtocol.this.postHandlerMessage(0, 21, 0, null);
                int ret = BTProtocol.this.buildChannelTable(2, true);
                if (ret != 0) {
                    Logger2.log(0, true, BTProtocol.logTag, "Region setting error nResult = " + ret);
                    BTProtocol.this.setReady(false);
                    BTProtocol.this.postHandlerMessage(0, 22, -1, null);
                    return;
                }
                int RegionBand2 = BTProtocol.this.readerConfig.getGlobalBand();
                int dwmode = BTProtocol.this.mapCommandFlag(RegionBand2) == 1 ? 336003840 : 336003328;
                // Register 172 holds 250 while the slots are rewritten and is set back to the
                // global band at the end. getOemSetting2(11) then reads 172 back.
                BTProtocol.this.writeRegisterInt((short) 172, 250);
                // 50 slots of three registers each: enable flag at 188 + 3i, packed word at 189 +
                // 3i, mode at 190 + 3i. Slot 2 uses 194-196 and slot 49 uses 335-337. The count
                // tested here is the region's own channel count, not the 50 channels scanned when
                // the table was built.
                for (int i = 0; i < 50; i++) {
                    if (i < BTProtocol.this.readerConfig.getChannelCount()) {
                        int base = i * 3;
                        short enableRegister = (short) (base + 188);
                        BTProtocol.this.writeRegisterInt(enableRegister, 1);
                        int[] readerRfChannels = BTProtocol.this.readerConfig.getChannelIndexes();
                        for (int j = 0; j < readerRfChannels.length; j++) {
                            if (i == readerRfChannels[j]) {
                                int param = 3;
                                // Listed channels are raised from 1 to 3 and get their word and
                                // mode; unlisted slots stay at 1.
                                BTProtocol.this.writeRegisterInt(enableRegister, 3);
                                int multiplier;
                                int divider;
                                // This must compute the same word as buildChannelTable does for
                                // the same index. Otherwise the slot would hold a different
                                // channel than the one that matched the list.
                                if (RegionBand2 == 5) {
                                    if (i < 10) {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 10) + 3661;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    }
                                    param = multiplier | divider << 16;
                                } else if (RegionBand2 == 32) {
                                    if (i < 12) {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 12) + 3701;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    }
                                    param = multiplier | divider << 16;
                                } else if (RegionBand2 != 13 && RegionBand2 != 14) {
                                    multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                    divider = BTProtocol.this.readerConfig.getPllDivider();
                                    param = multiplier | divider << 16;
                                } else if (i < 3) {
                                    if (i != 0) {
                                        if (i == 1) {
                                            param = BTProtocol.this.readerConfig.getPllDivider() << 16 | 0x23dc;
                                        } else if (i == 2) {
                                            param = BTProtocol.this.readerConfig.getPllDivider() << 16 | 0x23e8;
                                        }
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel();
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                        param = multiplier | divider << 16;
                                    }
                                } else {
                                    multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 3) + 9204;
                                    divider = BTProtocol.this.readerConfig.getPllDivider();
                                    param = multiplier | divider << 16;
                                }
                                BTProtocol.this.writeRegisterInt((short) (base + 189), param);
                                BTProtocol.this.writeRegisterInt((short) (base + 190), dwmode);
                                // Stops at the first matching index, so a channel listed twice
                                // writes its slot once.
                                break;
                            }
                        }
                    } else {
                        BTProtocol.this.writeRegisterInt((short) (i * 3 + 188), 1);
                    }
                }
                BTProtocol.this.writeRegisterInt((short) 172, BTProtocol.this.readerConfig.getGlobalBand());
                BTProtocol.this.getOemSetting2(11);
                BTProtocol.this.setReady(false);
                BTProtocol.this.postHandlerMessage(0, 22, 0, null);
            }
        };
        workerThread.setName("enable_channel_table save_hopping");
        workerThread.start();
        return 0;
    }

    /**
     * Only type 65 does any work: it stores band and channel list, then starts enableChannelTable.
     * A return of 0 means the worker was started, not that the table was written. Every other type
     * returns -1.
     */
    protected int setRegSetting(int indySettingType, int RegionBand2, String[] channelList) {
        Logger2.log(3, false, logTag, "indySetRegSetting 1");
        if (!isAvailable()) {
            return -1;
        }
        if (channelList == null || channelList.length == 0) {
            Logger2.log(3, true, logTag, "no channel table");
            return -3;
        }
        // 0-39 is exactly the set of cases in loadRegionChannelPlan, so any accepted region has a
        // plan.
        if (RegionBand2 > 39 || RegionBand2 < 0) {
            Logger2.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }
        changeState(0, getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        changeState(1024, 0);
        int ret = 0;
        if (indySettingType == 65) {
            // Stored before the worker starts, because the worker reads band and list from
            // readerConfig.
            this.readerConfig.setGlobalBand(RegionBand2);
            this.readerConfig.setChannelList(channelList);
            int ret2 = enableChannelTable();
            if (ret2 == 0) {
                ret = ret2 + 1;
            } else {
                ret = ret2;
            }
        }
        // State is reset here while the worker may still be running.
        changeState(0, getState());
        if (ret > 0) {
            return 0;
        }
        return -1;
    }

    protected String getSetting2(int indySettingType) {
        Logger2.log(3, false, logTag, "indyGetSetting");
        if (!isAvailable()) {
            return null;
        }
        String returnString;
        switch (indySettingType) {
            case 5:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getRfAttenuation()));
                break;
            case 17:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBrInstalledPeripheral()));
                break;
            case 21:
                returnString = String.format("5.80.27.15");
                break;
            case 25:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBtPeripheralEnable()));
                break;
            case 38:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBrInterfaceType()));
                break;
            case 39:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getUsbPeripheralEnable()));
                break;
            case 45:
                // The key is split big-endian: 0x12345678 gives bytes 0x12, 0x34, 0x56, 0x78. A
                // key of 0 or below, including any with the top bit set, is reported as "0".
                byte[] bytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    bytes[i] = (byte) ((this.readerConfig.getReaderKey() >> (24 - (i * 8))) & 255);
                }
                returnString = String.format("%s", this.readerConfig.getReaderKey() > 0 ? Converter2.bytesToHex(bytes) : "0");
                break;
            case 50:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getPowerOnCheck()));
                break;
            case 51:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBatteryCheck()));
                break;
            case 52:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBatteryMonitoring()));
                break;
            case 61:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.isReaderBatteryCheckEnabled() ? 1 : 0));
                break;
            case 62:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getIdleTimeout()));
                break;
            case 63:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getInventorySoundImage()));
                break;
            // Unknown types give an empty string. null is returned only when the reader is
            // unavailable.
            default:
                returnString = "";
                break;
        }
        return returnString;
    }

    /**
     * Maps a setting type to an OEM register, reads it and parses the reply. Types 11 and 68 read
     * 172 and 963, the registers written by enableChannelTable and setOemSetting2.
     */
    protected int getOemSetting2(int i) {
        int ret;
        Logger2.log(3, false, logTag, "indyGetOemSetting");
        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        changeState(2048, 0);
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(i);
        switch (i) {
            case 11:
                ret = readOemData((short) 172);
                break;
            case 24:
                ret = readOemData((short) 140);
                break;
            case 35:
                ret = readOemData((short) 164);
                break;
            case 44:
                ret = readOemData((short) 166);
                break;
            case 68:
                ret = readOemData((short) 963);
                break;
            case 77:
                ret = readOemData((short) 55);
                break;
            case 78:
                ret = readOemData((short) 348);
                break;
            case 79:
                ret = readOemData((short) 1536);
                break;
            default:
                changeState(0, getState());
                return -1;
        }
        // State is reset here only on failure. On success the value comes from getLastResult after
        // startIndySettingThread.
        if (ret <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        Logger2.log(3, false, logTag, "end indyGetOemSetting");
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    protected SelectionCriterias getRegSelectionSetting(int indySettingType) {
        Logger2.log(3, false, logTag, "indyGetRegSelSetting");
        if (!isAvailable()) {
            return null;
        }
        SelectionCriterias criterias = null;
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        if (indySettingType == 30) {
            criterias = readSelectionCriterias();
        }
        Logger2.log(3, false, logTag, "end indyGetRegSelSetting");
        return criterias;
    }

    protected int getRegSetting2(int i) {
        int ret;
        Logger2.log(3, false, logTag, "indyGetRegSetting");
        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(i);
        changeState(512, 0);
        switch (i) {
            case 19:
                ret = readRegister(1797);
                break;
            case 22:
                ret = readRegister(0);
                break;
            case 26:
            case 28:
            case 33:
                // 2306 is written with 1 before 2307 or 2309 is read. Keep the write first.
                writeRegister(2306, 1);
                ret = readRegister(2307);
                break;
            case 31:
                ret = readRegister(1798);
                break;
            case 36:
                ret = radioReboot();
                break;
            case 40:
                writeRegister(2306, 1);
                ret = readRegister(2309);
                break;
            case 64:
                ret = readRegister(513);
                break;
            case 76:
                ret = readRegister(2312);
                break;
            case 69:
                ret = readRegister(3097);
                break;
            case 70:
                ret = readRegister(3098);
                break;
            case 71:
                ret = readRegister(3099);
                break;
            case 72:
                ret = readRegister(3100);
                break;
            default:
                // Unknown types take the failure path: state is reset and -1 is returned.
                ret = 0;
                break;
        }
        if (ret <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        Logger2.log(3, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return -1;
        }
        int err = Converter2.parseInt(getLastResult());
        // After a successful radio reboot, waits 500 ms and reloads the settings.
        if (i == 36 && err == 0) {
            Converter2.sleepMillis(500L);
            loadSettings();
        }
        return err;
    }

    protected int setSetting2(int indySettingType, String sSetting) {
        Logger2.log(3, false, logTag, "indySetSetting");
        if (!isAvailable()) {
            return -1;
        }
        int iSetting = Converter2.parseIntOrDefault(sSetting, 0);
        switch (indySettingType) {
            case 5:
                this.readerConfig.setRfAttenuation(iSetting);
                break;
            case 17:
                this.readerConfig.setBrInstalledPeripheral(iSetting);
                break;
            case 25:
                this.readerConfig.setBtPeripheralEnable(iSetting);
                break;
            case 45:
                // The key is cleared first, so any value that is not exactly 8 characters leaves
                // it at 0. This is the inverse of getSetting2 type 45.
                this.readerConfig.setReaderKey(0);
                if (sSetting.length() == 8) {
                    byte[] hex = Converter2.hexToBytes(sSetting);
                    this.readerConfig.setReaderKey(((hex[0] & 255) << 24) + ((hex[1] & 255) << 16) + ((hex[2] & 255) << 8) + ((hex[3] & 255) << 0));
                }
                break;
            case 63:
                this.readerConfig.setInventorySoundImage(iSetting);
                setSimpleInventory(iSetting);
                break;
            case 38:
                this.readerConfig.setBrInterfaceType(iSetting);
                break;
            case 39:
                this.readerConfig.setUsbPeripheralEnable(iSetting);
                break;
            case 50:
                this.readerConfig.setPowerOnCheck(iSetting);
                break;
            case 51:
                this.readerConfig.setBatteryCheck(iSetting);
                break;
            case 52:
                this.readerConfig.setBatteryMonitoring(iSetting);
                break;
            default:
                break;
        }
        // Returns 0 for every type once the reader is available, unknown types included. Only type
        // 63 calls anything beyond readerConfig, through setSimpleInventory.
        return 0;
    }

    /**
     * Returns the reply as a raw string, not parsed. Unlike getRegSetting2, it does not reset
     * state first and does not touch commandBuffer.
     */
    protected String getRegSettingInternal(int indySettingType) {
        Logger2.log(3, false, logTag, "indyGetRegSettingInternal");
        if (!isAvailable()) {
            return null;
        }
        changeState(512, 0);
        int ret;
        switch (indySettingType) {
            case 4:
                ret = readRegister(2050);
                break;
            case 23:
                ret = readRegister(2052);
                break;
            case 32:
                ret = readRegister(2051);
                break;
            case 34:
                ret = readRegister(2049);
                break;
            case 53:
                ret = readRegister(2053);
                break;
            case 54:
                ret = readRegister(2054);
                break;
            case 55:
                ret = readRegister(2055);
                break;
            case 56:
                ret = readRegister(2056);
                break;
            case 57:
                ret = readRegister(2057);
                break;
            case 58:
                ret = readRegister(2058);
                break;
            case 59:
                ret = readRegister(2059);
                break;
            case 60:
                ret = readRegister(2060);
                break;
            default:
                ret = 0;
                break;
        }
        if (ret <= 0) {
            changeState(0, getState());
            return null;
        }
        startIndySettingThread(0L);
        Logger2.log(3, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return null;
        }
        return getLastResult();
    }

    /**
     * Start, data and end packets share this sequence. They differ only in the state value, the
     * startIndySettingThread argument (2500, 2500, 6000) and the pause before data packets.
     * Transport modes other than 1 and 2 send nothing and fail with -1.
     */
    @Override
    protected int sendStartPacket(byte[] packet) {
        changeState(0, getState());
        changeState(8192, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(2500L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    @Override
    protected int sendDataPacket(byte[] packet) {
        // Pauses before every data packet, so consecutive chunks are spaced apart.
        Converter2.sleepMillis(3L);
        changeState(0, getState());
        changeState(16384, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(2500L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    @Override
    protected int sendEndPacket(byte[] packet) {
        changeState(0, getState());
        changeState(32768, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(6000L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    private int writeRegisterLong(short register, long value) {
        changeState(0, getState());
        changeState(4096, 0);
        if (sendRegisterWriteLong(register, value) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    /**
     * Writes one register and waits for the reply. Returns -1 when sending fails or no result
     * arrives, otherwise the parsed reply.
     */
    private int writeRegisterInt(short register, int value) {
        changeState(0, getState());
        changeState(4096, 0);
        if (sendRegisterWrite(register, value) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    /**
     * The helpers called below take no argument, so each value is stored in readerConfig first.
     * Unknown types return 0 without any write.
     */
    protected int setOemSetting2(int indySettingType, String sSetting) {
        int ret = 0;
        Logger2.log(3, false, logTag, "indySetOemSetting");
        if (!isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        int iSetting = Converter2.parseIntOrDefault(sSetting, 0);
        switch (indySettingType) {
            case 11:
                this.readerConfig.setGlobalBand(iSetting);
                Logger2.log(3, false, logTag, "mSettings.nGlobalBand = " + iSetting);
                ret = saveFrequencyHoppingTable();
                break;
            case 24:
                this.readerConfig.setLinkProfile(iSetting);
                Logger2.log(3, false, logTag, "mSettings.setLinkProfile = " + iSetting);
                ret = setLinkProfile();
                break;
            case 35:
                this.readerConfig.setBaudRate(iSetting);
                Logger2.log(3, false, logTag, "mSettings.setBaudRate = " + iSetting);
                ret = setBaudRate();
                break;
            case 43:
                this.readerConfig.setPowerLimitation(iSetting);
                Logger2.log(3, false, logTag, "mSettings.setPowerLimitation = " + iSetting);
                ret = setPowerLimitation();
                break;
            case 68:
                this.readerConfig.setLbt(iSetting);
                Logger2.log(3, false, logTag, "SET LBT = " + iSetting);
                // Written directly to 963, the register that getOemSetting2(68) reads.
                ret = writeRegisterInt((short) 963, iSetting);
                break;
            default:
                break;
        }
        // link profile and power limitation take effect after a radio reboot
        if ((indySettingType == 24 || indySettingType == 43) && ret == 0) {
            getRegSetting2(36);
        }
        return ret;
    }
}
