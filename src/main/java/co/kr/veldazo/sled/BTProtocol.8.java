package co.kr.veldazo.sled;

import java.util.Random;

class BTProtocol extends BaseProtocol {
  private static final String logTag = "BTProtocol";

  protected static final Object LOCK = new Object();

  private boolean ready;

  int bank;
  int block;
  int secondWord;
  String passwordString;

  protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);

  protected final BTHandler handler = new BTHandler(this);

  int state = 0;
  int connectionState = 1;
  int retryCount = 2;
  private BluetoothInterface bluetoothInterface;

  protected int setQValue(String sessions, String target, String q_Algorithm) {
    Logger2.log(3, false, logTag, "setQvalue");
    int nResult = 0;
    nResult +=
        writeRegister(0x901, QueryConfig.queryTargetBits(0x01)
            | QueryConfig.querySessionBits(0x00)
            | QueryConfig.querySelectBits(0x00));
    nResult +=
        writeRegister(0x902, 0x01);
    nResult +=
        writeRegister(0x903,
            QueryConfig.maxQBits(Converter2.parseInt(sessions))
                |
                QueryConfig.minQBits(Converter2.parseInt(q_Algorithm))
                |
                QueryConfig.startQBits(Converter2.parseInt(target))
                |
                QueryConfig.thresholdMultiplierBits(0x04)
                |
                QueryConfig.retryCountBits(0x00));
    nResult +=
        writeRegister(0x904,
            QueryConfig.toggleTargetBits(0x00) |
                QueryConfig.repeatUntilNoTagsBits(0x00));
    nResult += writeRegister(0x906, 0x00);
    nResult += writeRegister(0x707, 0x00);
    return nResult;
  }

  private int softReset() {
    Logger2.log(3, true, logTag, "RF_SoftReset");
    byte[] mStr = CommandBuilder.softResetCommand();

    if (null != mStr && mStr.length > 0) {
      return sendDataWithFlag(mStr);
    }

    return 0;
  }

  private int radioReboot() {
    Logger2.log(3, false, logTag, "RF_RadioReboot");
    byte[] mStr = CommandBuilder.radioRebootCommand();

    if (null != mStr && mStr.length > 0) {
      return sendDataWithFlag(mStr);
    }

    return 0;
  }

  private int radioAbortOperation() {
    Logger2.log(3, false, logTag, "RF_RadioAbortOperation");
    byte[] mStr = CommandBuilder.abortOperationCommand();

    if (null != mStr && mStr.length > 0) {
      sendDataWithFlag(mStr);
    }
    startInvResponseThread(5000L);
    return Converter2.parseInt(getLastResult());
  }

  private double randomUniform(double max) {
    Logger2.log(3, false, logTag, "uniform");
    Random r = new Random();
    double m = ((double) ((r.nextInt()) & 0x7FFF));
    m /= (double) (32767);
    m *= Math.abs(max);
    if (max < 0) {
      max = Math.abs(max) - 2 * m;
    } else {
      max = m;
    }
    return max;
  }

  private int saveFrequencyHoppingTable() {
    Logger2.log(3, false, logTag, "indy_save_frequency_hopping_table");
    Thread mThread = new Thread() {
      @Override
      public void run() {
        setReady(true);
        postHandlerMessage(0, 21, 0, null);
        int nResult = setFrequencyHoppingTable(2, true);
        if (nResult != 0) {
          Logger2.log(0, false, logTag, "Region setting error nResult = " + nResult);
          setReady(false);
          postHandlerMessage(0, 22, -1, null);
          return;
        }

        int country_code = readerConfig.getGlobalBand();
        int iSave;
        if (mapCommandFlag(country_code) == 1) {
          iSave = 0x14070300;
        } else {
          iSave = 0x14070100;
        }

        writeRegisterInt((short) 0x00ac, 0x00fa);

        for (int i = 0; i < 50; i++) {
          if (i < readerConfig.getMaxChannel()) {
            writeRegisterInt((short) (0x00bc + 3 * i), 0x0003);
            int nCount = 0x0003;
            if (country_code == 5) {
              if (readerConfig.getChannelArrayValue(i) < 10) {
                nCount = readerConfig.getStartFreq()
                    + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              } else {
                nCount = 3661 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 10));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else if (country_code == 32) {
              if (readerConfig.getChannelArrayValue(i) < 12) {
                nCount = readerConfig.getStartFreq()
                    + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              } else {
                nCount = 3701 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 12));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else if (country_code == 13 || country_code == 14) {
              if (readerConfig.getChannelArrayValue(i) < 3) {
                switch (readerConfig.getChannelArrayValue(i)) {
                  case 0:
                    nCount = readerConfig.getStartFreq();
                    nCount |= readerConfig.getPllDivideRatio() << 16;
                    break;
                  case 1:
                    nCount = 9180 | (readerConfig.getPllDivideRatio() << 16);
                    break;
                  case 2:
                    nCount = 9192 | (readerConfig.getPllDivideRatio() << 16);
                    break;
                }
              } else {
                nCount = 9204 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 3));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else {
              nCount = readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
              nCount |= readerConfig.getPllDivideRatio() << 16;
            }

            writeRegisterInt((short) (0x00bd + 3 * i), nCount);
            writeRegisterInt((short) (0x00be + 3 * i), iSave);
          } else {
            writeRegisterInt((short) (0x00bc + 3 * i), 0x0001);
          }
        }

        writeRegisterInt((short) 0x00ac, readerConfig.getGlobalBand());

        getOemSetting2(11);

        setReady(false);
        postHandlerMessage(0, 22, 0, null);
      }
    };
    mThread.setName("save_hopping");
    mThread.start();

    return 0;
  }

  private int setFrequencyHoppingTable(int FrequencyHopping, boolean bSave) {
    Logger2.log(3, false, logTag, "indy_set_frequency_hopping_table");
    int nCount, iSave;
    int country_code = readerConfig.getGlobalBand();

    if (country_code == -1) {
      readerConfig.setGlobalBand(1);
      country_code = readerConfig.getGlobalBand();
    }

    switch (country_code) {
      case 0: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(9173);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 1:
      case 31: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8657);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 2:
      case 33:
      case 35: {
        readerConfig.setMaxChannel(50);
        readerConfig.setStartFreq(3611);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 3: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 4: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3701);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 5: {
        readerConfig.setMaxChannel(35);
        readerConfig.setStartFreq(3611);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 6: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3693);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 7: {
        readerConfig.setMaxChannel(16);
        readerConfig.setStartFreq(7365);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(48);
      }
      break;
      case 8:
      case 19:
      case 22:
      case 25: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 9: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8651);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 10: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 11:
      case 15: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8657);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 12: {
        readerConfig.setMaxChannel(1);
        readerConfig.setStartFreq(3665);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 13: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(9168);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 14: {
        readerConfig.setMaxChannel(19);
        readerConfig.setStartFreq(9168);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 16: {
        readerConfig.setMaxChannel(8);
        readerConfig.setStartFreq(3677);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 17: {
        readerConfig.setMaxChannel(2);
        readerConfig.setStartFreq(8677);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 18: {
        readerConfig.setMaxChannel(11);
        readerConfig.setStartFreq(3689);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 20: {
        readerConfig.setMaxChannel(25);
        readerConfig.setStartFreq(3661);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 21: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3673);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 23: {
        readerConfig.setMaxChannel(17);
        readerConfig.setStartFreq(9156);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 24:
      case 27: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3689);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 26: {
        readerConfig.setMaxChannel(22);
        readerConfig.setStartFreq(3665);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 28: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3675);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 29:
      case 36: {
        readerConfig.setMaxChannel(3);
        readerConfig.setStartFreq(8663);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 30: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3661);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 32: {
        readerConfig.setMaxChannel(17);
        readerConfig.setStartFreq(3653);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 34: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 37: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8663);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 39: {
        readerConfig.setMaxChannel(18);
        readerConfig.setStartFreq(3675);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      default:
        return -1;
    }

    readerConfig.clearChannelArray();

    // Fill the channel array with a random permutation of the channels
    for (int j = 0; j < readerConfig.getMaxChannel(); j++) {
      boolean isFreqDupl = false;
      int rc = (int) randomUniform((double) readerConfig.getMaxChannel());
      for (int l = 0; l < j; l++) {
        if (readerConfig.getChannelArrayValue(l) == rc) {
          isFreqDupl = true;
          break;
        }
      }
      if (isFreqDupl == true) {
        j--;
      } else {
        readerConfig.setChannelArrayValue(j, rc);
      }
    }

    if (FrequencyHopping == 0) {
      Logger2.log(0, true, logTag, "FS_NONE error");
    } else {

      if (FrequencyHopping == 2)
        nCount = 50;
      else
        nCount = readerConfig.getMaxChannel();

      if (mapCommandFlag(country_code) == 1) {
        iSave = 0x14070300;
      } else {
        iSave = 0x14070100;
      }
      int nResult = 0;
      if (readerConfig.getHopping()) {
        for (int m = 0; m < nCount; m++) {
          nResult = writeRegister(0xc01, m);
          if (country_code == 5) {
            if (readerConfig.getChannelArrayValue(m) < 10) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3661 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 10))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 32) {
            if (readerConfig.getChannelArrayValue(m) < 12) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3701 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 12))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 13 || country_code == 14) {
            if (readerConfig.getChannelArrayValue(m) < 3) {
              switch (readerConfig.getChannelArrayValue(m)) {
                case 0:
                  nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                      | readerConfig.getPllDivideRatio() << 16);
                  break;
                case 1:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9180);
                  break;
                case 2:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9192);
                  break;
              }
            } else {
              nResult = writeRegister(0xc03, 9204 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 3))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else {
            nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                | readerConfig.getPllDivideRatio() << 16);
          }

          nResult = writeRegister(0xc04, iSave);
          nResult = writeRegister(0xc02, ((bSave && m < readerConfig.getMaxChannel()) ? (1) : (0)));
        }
      } else {
        for (int m = 0; m < nCount; m++) {
          nResult = writeRegister(0xc01, m);
          if (country_code == 5) {
            if (m < 10) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * m)
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3661 + (readerConfig.getChannelSpacing() * (m - 10))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 32) {
            if (m < 12) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * m)
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3701 + (readerConfig.getChannelSpacing() * (m - 12))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 13 || country_code == 14) {
            if (m < 3) {
              switch (m) {
                case 0:
                  nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                      | readerConfig.getPllDivideRatio() << 16);
                  break;
                case 1:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9180);
                  break;
                case 2:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9192);
                  break;
              }
            } else {
              nResult = writeRegister(0xc03, 9204 + (readerConfig.getChannelSpacing() * (m - 3))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else {
            nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                + (readerConfig.getChannelSpacing() * m)
                | readerConfig.getPllDivideRatio() << 16);
          }
          nResult = writeRegister(0xc04, iSave);
          nResult = writeRegister(0xc02, (m == readerConfig.getChannelNumber() ? (1) : (0)));

        }
      }
      if (nResult > 0)
        return 0;
      Logger2.log(0, true, logTag, "Region data write error = " + nResult);
    }

    return -1;
  }

  private int setLinkProfile() {
    Logger2.log(3, false, logTag, "indy_set_link_profile");
    writeRegisterInt((short) 0x9F, 0x1111110);
    return writeRegisterInt((short) 0x8C, (readerConfig.getLinkProfile() << 8) | 0x01);
  }

  private int setPowerLimitation() {
    Logger2.log(3, false, logTag, "indy_set_power_limitation");
    return writeRegisterInt((short) 0xA6, readerConfig.getPowerLimitation());
  }

  private int setBaudRate() {
    Logger2.log(3, false, logTag, "indy_set_baud_rate");
    return writeRegisterInt((short) 0xA4, readerConfig.getBaudRate());
  }

  protected int indyPress() {
    Logger2.log(3, false, logTag, "indyPress");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(1, 41, 0, null);
    return 0;
  }

  protected int indyRelease() {
    Logger2.log(3, false, logTag, "indyRelease");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(1, 42, 0, null);
    return 0;
  }

  protected int newTriggerPress() {
    Logger2.log(3, false, logTag, "newTriggerPress");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(4, 86, 0, null);
    return 0;
  }

  protected int newTriggerRelease() {
    Logger2.log(3, false, logTag, "newTriggerRelease");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(4, 87, 0, null);

    return 0;
  }

  protected void batteryChanged(int percent) {
    Logger2.log(3, false, logTag, "batteryChanged value = " + percent);
    postHandlerMessage(1, 43, percent, null);
  }

  protected void modeChanged(int value) {
    Logger2.log(3, false, logTag, "modeChanged value = " + value);
    if (value == 0x00 || value == 0x01) {
      postHandlerMessage(1, 45, value, null);
    }
  }

  protected void hotswapChanged(int value) {
    Logger2.log(3, false, logTag, "hotswapChanged value = " + value);

    if (value == 0x00 || value == 0x01) {
      ready = value == 0x00 ? true : false;

      postHandlerMessage(1, 69, value, null);
    }
  }

  protected void sledInventoryStateChanged(int state) {
    if (getState() == 2 || getState() == 0) {
      changeState(0, getState());
      if (state == 0x14) {
        state = -37;
      }
      Logger2.log(0, true, logTag, "sledInventoryStateChanged reason = " + state);
      postHandlerMessage(1, 46, state, null);
    }
  }

  protected int startInventoryRssi(boolean inventoryWithRssiFiltering, boolean useFilteringThreshold, int inventoryRssiThreshold) {
    Logger2.log(3, false, logTag, "indyInventory 3");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    filterRssi = inventoryWithRssiFiltering;
    rssiThreshold = useFilteringThreshold;

    selectA = false;
    selectB = false;
    selectC = false;
    selectD = false;

    if (inventoryWithRssiFiltering) {
      writeRegister(0x700, 0xFFFF);
    } else {
      writeRegister(0x700, 0x0001);
    }

    // Two's complement of the threshold in tenths of dBm, as 16 bits
    int converted_rssi = Converter2.parseIntRadix(
        Converter2.bytesToHex(Converter2.intToBytes16(~(inventoryRssiThreshold * (-1) * 10) + 1)), 16);
    Logger2.log(3, true, logTag, "threshold = " + converted_rssi);
    int nResult = writeRegister(0x907, 18);
    Logger2.log(3, true, logTag, "BT ENABLE INV WITH RSSI_FILTERING = " + nResult);

    nResult = writeRegister(0x908, converted_rssi);

    Logger2.log(3, true, logTag, "BT ENABLE INV WITH RSSI_THRESHOLD = " + nResult);

    radioState.reset();
    nResult = writeRegister(0xf000, 0x000f);
    return 0;
  }

  protected int startInventoryFlags2(boolean inventoryWithRssiFiltering, boolean useFilteringThreshold, boolean selectInvHeader, boolean selectACPasswordSessionTarget, boolean selectBDIIntersectedInvSlot, boolean selectDContinuousInventory) {
    Logger2.log(3, false, logTag, "indyInventory 2");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    filterRssi = inventoryWithRssiFiltering;
    rssiThreshold = useFilteringThreshold;

    selectA = selectInvHeader;
    selectB = selectACPasswordSessionTarget;
    selectC = selectBDIIntersectedInvSlot;
    selectD = selectDContinuousInventory;

    if (inventoryWithRssiFiltering) {
      writeRegister(0x700, 0xFFFF);
    } else {
      writeRegister(0x700, 0x0001);
    }

    if (selectDContinuousInventory) {
      writeRegister(0x201, 0x0212);
    } else {
      writeRegister(0x201, 0x0210);
    }

    radioState.reset();
    int nResult = writeRegister(0xf000, 0x000f);

    return 0;
  }

  protected int indyInventory() {
    Logger2.log(3, false, logTag, "indyInventory");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    radioState.reset();
    // Send inventory command
    int nResult = writeRegister(0xf000, 0x000f);
    return 0;
  }

  protected int indyStop() {
    Logger2.log(3, false, logTag, "indyStop::state = " + getState());

    // Check availability
    if (!isAvailable()) return -1;
    int nResult = 0;
    nResult = writeRegister(0x907, 0);
    Logger2.log(3, true, logTag, "BT STOP INV_RSSI_FILTERING = " + nResult);

    nResult = writeRegister(0x908, 0x0000);

    Logger2.log(3, true, logTag, "BT STOP INV_RSSI_FILTERING_THRESHOLD = " + nResult);

    // Stop inventory
    if (getState() == 2) {
      commandBuffer.clear();
      commandBuffer.setOpcode(1);

      if (filterRssi) {
        nResult = radioAbortOperation();
        if (nResult == 0) {
          sendPrefixedData(new byte[]{});
        } else {
          return -17;
        }
      } else {
        changeState(0, getState());
        sendPrefixedData(new byte[]{});
        Converter2.sleepMillis(300L);
      }
      return 0;
    } else if (getState() == 1) {
      commandBuffer.clear();

      commandBuffer.setOpcode(1);

      changeState(0, 13172735);
      Converter2.sleepMillis(300L);
      bluetoothInterface.communicationThread.cancel();
      return 0;
    } else {
      return -11;
    }
  }

  protected int startCustomRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(3, false, logTag, "indyInventoryCustomRead");

    // Check availability
    if (!isAvailable()) return -1;

    this.bank = bank;
    this.block = block;
    this.secondWord = secondWord;
    this.passwordString = passwordString;

    changeState(0, 13172735);
    changeState(1, 0);
    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(47);

    bluetoothInterface.communicationThread.cancel();

    radioState.reset();

    int accessPwd = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessPwd);

    nResult = writeRegister(0xf000, 0x0001);

    return 0;
  }

  protected int customRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(3, false, logTag, "indyInventoryCustomRead");

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(47);

    radioState.reset();

    int accessPwd = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessPwd);

    nResult = writeRegister(0xf000, 0x0001);

    return 0;
  }

  protected int indyRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(3, false, logTag, "indyRead");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(4, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(13);

    int accessID = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x0010);

    return 0;
  }

  protected int indyWrite2(int bank, int block, String passwordString2, String passwordString, int command_id) {
    Logger2.log(3, false, logTag, "indyWrite");

    // Check availability
    if (!isAvailable()) return -1;

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(command_id);

    int len = passwordString2.length();

    if (len % 4 != 0) {
      return -1;
    }

    len = len / 4;

    char[] charArray = passwordString2.toCharArray();

    int[] data = new int[100];

    Converter2.packPasswordChars(data, charArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    changeState(0, getState());
    changeState(8, 0);

    int nResult;
    nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa06, accessID);

    //Size
    nResult = writeRegister(0xa04, len);

    for (int i = 0; i < len; i++) {
      int data__ = i << 16;
      data__ |= data[i];

      nResult = writeRegister((short) (0xa09 + i), data__);
    }
    nResult = writeRegister(0xf000, 0x0011);
    return 0;
  }

  protected int indyLock(String bits, String struct, String passwordString) {
    Logger2.log(3, false, logTag, "indyLock");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(16, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(12);

    char[] maskCharArray = struct.toCharArray();
    char[] bitsCharArray = bits.toCharArray();

    int[] maskData = new int[16];
    Converter2.packPasswordChars(maskData, maskCharArray);

    int[] bitsData = new int[16];
    Converter2.packPasswordChars(bitsData, bitsCharArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    int mask_ = maskData[0];
    mask_ |= bitsData[0] << 10;

    int nResult;
    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xa05, mask_);

    nResult = writeRegister(0xf000, 0x0012);
    return 0;
  }

  protected int indyKill2(String accessPassword, String defaultPass) {
    Logger2.log(3, false, logTag, "indyKill");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(32, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(10);

    int accessID = 0;
    int lockID = Converter2.makeKillPassword(accessPassword);

    accessID = Converter2.makeAccessPassword(defaultPass);

    int nResult = writeRegister(0xa07, lockID);

    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x0013);

    return 0;
  }

  protected int indyBlockWrite2(int bank, int block, String value, String passwordString) {
    Logger2.log(3, false, logTag, "indyBlockWrite");

    // Check availability
    if (!isAvailable()) return -1;

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(2);

    int len = value.length();

    if (len % 4 != 0) {
      return -1;
    }

    len = len / 4;

    char[] charArray = value.toCharArray();

    int[] data = new int[100];
    Converter2.packPasswordChars(data, charArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    changeState(0, getState());
    changeState(64, 0);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);
    nResult = writeRegister(0xa06, accessID);

    //Size
    nResult = writeRegister(0xa04, len);

    for (int i = 0; i < len; i++) {
      int nData = data[i * 2] << 16;
      nData |= data[i * 2 + 1];
      nResult = writeRegister((short) (0xa09 + i), nData);
    }

    nResult = writeRegister(0xf000, 0x001f);
    return 0;
  }

  protected int indyBlockErase2(int bank, int block, int size, String passwordString) {
    Logger2.log(3, false, logTag, "indyBlockErase");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(128, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(9);

    int accessID = Converter2.makeAccessPassword(passwordString);
    int nResult = writeRegister(0xa02, bank);
    nResult = writeRegister(0xa03, block);
    nResult = writeRegister(0xa04, size);
    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x001e);
    return 0;
  }

  protected int indyBlockPermaLock2(int bank, int blockCount, int partitionIndex, int notifyFlag, String accessPassword) {
    Logger2.log(3, false, logTag, ("indyBlockPermaLock"));

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(256, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(7);

    int nResult = 0;

    char[] charArray = "0000".toCharArray();

    // maskbits
    char[] maskCharArray = "0000".toCharArray();

    int[] dataBits = new int[16];
    Converter2.packPasswordChars(dataBits, charArray);

    int[] maskBits = new int[16];
    Converter2.packPasswordChars(maskBits, maskCharArray);

    int accessID = Converter2.makeAccessPassword(accessPassword);

    int mask = dataBits[0];
    int mask1 = maskBits[0];

    nResult = writeRegister(0xa1a, 49);

    nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, blockCount);

    nResult = writeRegister(0xa04, partitionIndex);

    nResult = writeRegister(0xa09, notifyFlag);

    nResult = writeRegister(0xa06, accessID);
    nResult = writeRegister(0xf000, 0x002e);
    return 0;
  }
}
