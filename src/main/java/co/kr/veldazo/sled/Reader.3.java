package co.kr.veldazo.sled;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * Facade over m_scanner for the RF_ calls. Each call checks its arguments first, so a bad argument
 * returns -3 even before initialization. It then returns -7 if not initialized, -4 if commands are
 * blocked or the reader is busy, and -5 if the sled is not connected. Inventory starts also return
 * -6 outside RFID mode. Otherwise the call goes to m_scanner by protocol mode 1 or 2, and any
 * other mode returns -1.
 */
public class Reader extends AbstractReader implements ISerialManager
{
  private static final String logTag;
  private static final String[] stringTable;
  private static Reader instance;
  private static final Object lock;
  private SerProtocol m_scanner;
  private int state;
  private InventoryBuffer inventoryBuffer;
  private boolean active = false;
  private Handler handler;
  private ReaderComponent component;

  @Override
  public int RF_ModuleReboot()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_ModuleReboot");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    // Mode 1 reads register 36 with getRegSetting2 and mode 2 with getRegSetting. The result is
    // returned as is.
    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.getRegSetting2(36);
      }
      case 2:
      {
        return this.m_scanner.getRegSetting(36);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetInventorySessionTarget()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_GetInventorySessionTarget");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        String setting;
        int value;
        setting = this.m_scanner.getIndySetting(25);
        // An empty reply gives -1, the same code as an unknown protocol mode, so callers cannot
        // tell the two apart.
        if (true == "".equals(setting))
        {
          return -1;
        }
        value = Converter2.parseInt(setting);
        return value;
      }
      case 2:
      {
        return this.m_scanner.getRegSetting(25);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetDwelltime()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_GetDwelltime");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.getRegSetting2(19);
      }
      case 2:
      {
        return this.m_scanner.getRegSetting(19);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetDwelltime(int dwellTime)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_SetDwelltime");
    // The range is 50 to 400 inclusive, checked before any state check. The value is written to
    // register 19, which RF_GetDwelltime reads back.
    if (((dwellTime > 400) || (dwellTime < 50)))
    {
      Logger2.log(0, true, logTag, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        // The trailing "0" argument is the same in both modes; the two null arguments are passed
        // through unchanged.
        return this.m_scanner.setIndyRegSetting(19, Integer.toString(dwellTime), null, null, "0");
      }
      case 2:
      {
        return this.m_scanner.setRegSetting(19, Integer.toString(dwellTime), null, null, "0");
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public String RF_GetRFIDVersion()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_GetRFIDVersion");
    if (false == isInitialized())
    {
      return "Error";
    }

    if (true == isCommandBlocked())
    {
      return "Error";
    }

    if (true == isBusy())
    {
      return "Error";
    }

    if (false == isSDConnected())
    {
      return "Error";
    }

    // Register 22 is returned as a decimal string. Every refusal and an unknown mode give the
    // string "Error" instead of a negative code.
    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return Integer.toString(this.m_scanner.getRegSetting2(22));
      }
      case 2:
      {
        return Integer.toString(this.m_scanner.getRegSetting(22));
      }
      default:
      {
        break;
      }
    }
    return "Error";
  }

  @Override
  public int RF_UpdateRFIDFirmware(String filePath)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_UpdateRFIDFirmware");
    if (null == filePath)
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }
    if (false == isSDConnected())
    {
      return -5;
    }

    // Firmware updates are only allowed while the sled is charging
    if (SD_GetChargeState() != 1)
    {
      return -14;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.upgradeIndyFirmware(filePath);
      }
      case 2:
      {
        return this.m_scanner.updateIndyFirmwareE710(filePath);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_UpdateRFIDFirmware(Uri uri)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_UpdateRFIDFirmware");
    if (null == uri.toString())
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }
    if (false == isSDConnected())
    {
      return -5;
    }

    // Firmware updates are only allowed while the sled is charging
    if (SD_GetChargeState() != 1)
    {
      return -14;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.upgradeIndyFirmwareUri(uri);
      }
      case 2:
      {
        return this.m_scanner.updateIndyFirmwareE710Uri(uri);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetInventorySessionTarget(int invSessionTarget)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_SetInventorySessionTarget");
    // Only 0 and 1 are accepted. Both modes store the value in setting 25, which
    // RF_GetInventorySessionTarget reads.
    if ((invSessionTarget > 1) || (invSessionTarget < 0))
    {
      Logger2.log(0, true, logTag, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A" + " ~ SDConsts.RFInvSessionTarget.TARGET_B");
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.setSetting(25, Integer.toString(invSessionTarget));
      }
      case 2:
      {
        return this.m_scanner.setRegSetting(25, Integer.toString(invSessionTarget), null, null, null);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetSelectionFlag()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_GetSelectionFlag");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        String setting;
        int value;
        // Mode 1 reads the flag as text and parses it; mode 2 reads the register as an int.
        setting = this.m_scanner.getIndySetting(39);
        if (true == "".equals(setting))
        {
          return -1;
        }
        value = Converter2.parseInt(setting);
        return value;
      }
      case 2:
      {
        return this.m_scanner.getRegSetting(39);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetSelectionFlag(int selectionFlag)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_SetSelectionFlag");
    // Only 1 to 3 are accepted, stored in setting 39.
    if ((selectionFlag < 1) || (selectionFlag > 3))
    {
      Logger2.log(0, true, logTag, "RFSelectionFlag range = SDConsts.RFSelectionFlag.ALL ~ " + "SDConsts.RFSelectionFlag.ASSERTED");
      return -3;
    }
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.setSetting(39, Integer.toString(selectionFlag));
      }
      case 2:
      {
        return this.m_scanner.setRegSetting(39, Integer.toString(selectionFlag), null, null, null);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithPhaseFreq(boolean needTagCount, boolean needRssi, boolean needRFPhase)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventoryWithPhaseFreq");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    // Clears any tag masking left by an earlier RF_PerformInventory call with isTagMasking set.
    this.m_scanner.useAdvInfo = false;
    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;
        // Sled type 1 reports its battery through m_scanner. Other sleds are queried with command
        // 0x01, and a level of 7 or below refuses the run with -12.
        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        // The buffer is created on the first run and cleared on later ones, so each inventory
        // starts with no tags from a previous run.
        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        // In this method needRssi, not a PC flag, goes to the selection step.
        if (false == this.m_scanner.enableSelectionForInv(needRssi, 0x12))
        {
          return -1;
        }

        // Mode 1 turns post-match off before starting. Mode 2 turns Fast ID off instead.
        this.m_scanner.applyPostMatch(false);

        // The last two flags are true only for this phase/frequency run; the plain and locating
        // runs pass false.
        return this.m_scanner.startInventoryFlags(needTagCount, needRFPhase, false, false, true, true);
      }
      case 2:
      {
        InventoryBuffer buffer;
        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.m_scanner.enableSelection(needRssi, 0x12))
        {
          return -1;
        }

        if (false == this.m_scanner.enableFastId(false))
        {
          return -1;
        }

        return this.m_scanner.startInventory(needTagCount, needRFPhase, false, false, true, true);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithRssiLimitation(boolean needTagCount, boolean needPC, boolean needRssi, int rssi)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventoryWithRssiLimitation");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    this.m_scanner.useAdvInfo = false;
    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        // This method always queries the battery with the sled command, whatever the sled type.
        if (processSDCmd((byte) 0x01) <= 7)
        {
          return -12;
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.m_scanner.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        // The rssi limit is passed on here without any range check in this method.
        return this.m_scanner.startInventoryFiltered(needTagCount, needRssi, rssi);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (processSDCmdE710((byte) 0x01) <= 7)
        {
          return -12;
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.m_scanner.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        return this.m_scanner.startInventoryWithMode(needTagCount, needRssi, rssi);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventory(boolean needTagCount, boolean needPC, boolean needRssi)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventory");
    // Delegates with tag masking off, so useAdvInfo is reset to false.
    return this.RF_PerformInventory(needTagCount, needPC, needRssi, false);
  }

  @Override
  public int RF_PerformInventory(boolean needTagCount, boolean needPC, boolean needRssi, boolean isTagMasking)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventory 1");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    // Every other inventory start sets this to false, so tag masking from an earlier call does not
    // carry into the next run.
    this.m_scanner.useAdvInfo = isTagMasking;

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        if (false == this.m_scanner.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        this.m_scanner.applyPostMatch(false);

        return this.m_scanner.startInventoryFlags(needTagCount, needRssi, false, false, false, false);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.m_scanner.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        if (false == this.m_scanner.enableFastId(false))
        {
          return -1;
        }

        return this.m_scanner.startInventory(needTagCount, needRssi, false, false, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithLocating(boolean needTagCount, boolean needPC, boolean needRssi)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventoryWithLocating");
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    this.m_scanner.useAdvInfo = false;
    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        if (false == this.m_scanner.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        this.m_scanner.applyPostMatch(false);

        // The fourth flag is what sets this run apart from RF_PerformInventory; the other
        // arguments match.
        return this.m_scanner.startInventoryFlags(needTagCount, needRssi, false, true, false, false);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.inventoryBuffer;
        if (null == buffer)
        {
          this.inventoryBuffer = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.m_scanner.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        if (false == this.m_scanner.enableFastId(false))
        {
          return -1;
        }

        return this.m_scanner.startInventory(needTagCount, needRssi, false, true, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryForLocating(String matchPattern)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_PerformInventoryForLocating");
    // The pattern must be non-empty, have an even length and hold at most 64 characters, so it
    // covers whole bytes of hex.
    if ((null == matchPattern) || (0 == matchPattern.length()) || (0 != matchPattern.length() % 2) || (64 < matchPattern.length()))
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    this.m_scanner.useAdvInfo = false;

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        int r;
        SelectionCriterias criteria;
        int match_type;

        // Unlike the other inventory starts, this path neither creates nor clears inventoryBuffer.
        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        // Mode 1 syncs settings before it installs the locating selection. RF_StopInventory calls
        // syncSettings(false) afterwards when the buffer asks for a restore. Mode 2 has neither
        // step.
        r = syncSettings(true);
        if (0 != r)
        {
          Logger2.log(0, true, logTag, "Error reason 1 = " + r);
          return -1;
        }

        criteria = new SelectionCriterias();
        match_type = 1;
        // The bit length is four bits per pattern character, so a 24-character pattern gives 96.
        r = criteria.makeCriteria(match_type, matchPattern, 4, matchPattern.length() * 4, 0);
        if (0 != r)
        {
          Logger2.log(0, true, logTag, "Error reason 2 = " + r);
          return -1;
        }

        r = RF_SetSelection(criteria);
        if (0 != r)
        {
          Logger2.log(0, true, logTag, "Error reason 3 = " + r);
          return -1;
        }

        if (false == m_scanner.enableSelectionForInv(true, 18))
        {
          return -1;
        }

        this.m_scanner.applyPostMatch(false);

        // The third flag is set only on this locating path; every inventory start here passes
        // false for it.
        return this.m_scanner.startInventoryFlags(false, true, true, false, false, false);
      }
      case 2:
      {
        int r;
        SelectionCriterias criteria;

        if (this.m_scanner.getSledType() == 1)
        {
          if (this.m_scanner.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        criteria = new SelectionCriterias();

        r = criteria.makeCriteria(1, matchPattern, 4, matchPattern.length() * 4, 0);
        if (0 != r)
        {
          Logger2.log(0, true, logTag, "Error reason 2 = " + r);
          return -1;
        }

        r = RF_SetSelection(criteria);
        if (0 != r)
        {
          Logger2.log(0, true, logTag, "Error reason 3 = " + r);
          return -1;
        }

        if (false == m_scanner.enableSelection(true, 18))
        {
          return -1;
        }

        if (false == m_scanner.enableFastId(false))
        {
          return -1;
        }

        return this.m_scanner.startInventory(false, true, true, false, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_StopInventory()
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_StopInventory");
    // Stop uses only the availability and serial checks, so it is not refused by the busy, blocked
    // or initialization checks that the start calls apply.
    if ((false == isReaderAvailable()) || (false == isSerialExist()))
    {
      return -1;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        int r;
        InventoryBuffer buffer;
        r = this.m_scanner.stopInventory();
        // Restoring settings happens only after a successful stop, and only when the buffer exists
        // and reports needsRestore.
        if (0 == r)
        {
          buffer = this.inventoryBuffer;
          if ((null != buffer) && (buffer.needsRestore()))
          {
            syncSettings(false);
          }
        }
        return r;
      }
      case 2:
      {
        // Mode 2 returns the stop result directly, with no settings restore.
        return this.m_scanner.stopInventoryE710();
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockWrite(int memBank, int startWordAddr, String data, String accessPassword)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_BlockWrite");
    // The memory bank and access password are checked before any reader state; the data string is
    // passed on unchecked.
    if (-3 == checkMemType(memBank))
    {
      return -3;
    }
    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.blockWrite(memBank, startWordAddr, data, accessPassword);
      }
      case 2:
      {
        return this.m_scanner.blockWrite2(memBank, startWordAddr, data, accessPassword);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockPermalock(int memBank, int startPtr, int mask, String accessPassword)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_BlockPermalock");
    // Only the access password is checked here; memBank, startPtr and mask go to m_scanner as
    // given. Both modes pass 3 as the first argument.
    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.blockPermaLock(3, memBank, startPtr, mask, accessPassword);

      }
      case 2:
      {
        return this.m_scanner.blockPermaLock2(3, memBank, startPtr, mask, accessPassword);

      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockErase(int memBank, int startWordAddr, int numWords, String accessPassword)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_BlockErase");
    if (-3 == checkMemType(memBank))
    {
      return -3;
    }

    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        return this.m_scanner.blockErase(memBank, startWordAddr, numWords, accessPassword);
      }
      case 2:
      {
        return this.m_scanner.blockErase2(memBank, startWordAddr, numWords, accessPassword);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_KILL(String killPW, String accessPW, boolean useMask)
  {
    Logger2.log(Log.DEBUG, true, logTag, "RF_KILL");
    // Both passwords are checked before any reader state, so a malformed one returns -3 even when
    // the reader is not ready.
    if (-3 == checkKillPassword(killPW))
    {
      return -3;
    }

    if (-3 == checkAccessPassword(accessPW))
    {
      return -3;
    }

    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      case 1:
      {
        // Mode 1 uses the firmware-aware selection call; mode 2 uses the plain one. Both pass 10
        // and fail with -1 if selection cannot be enabled.
        if (false == this.m_scanner.enableSelectionFirmwareAware(useMask, 10))
        {
          Logger2.log(0, true, logTag, "Please, Set selection");
          return -1;
        }
        return this.m_scanner.kill(killPW, accessPW);
      }
      case 2:
      {
        if (false == this.m_scanner.enableSelection(useMask, 10))
        {
          Logger2.log(0, true, logTag, "Please, Set selection");
          return -1;
        }
        return this.m_scanner.killTag(killPW, accessPW);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_LOCK(String mask, String action, String accessPW, boolean useMask)
  {
    int maskEnum = 0, actionEnum = 0;

    Logger2.log(Log.DEBUG, true, logTag, "RF_LOCK");
    // Both mask and action must be exactly four characters; only mode 2 restricts their values
    // further.
    if ((null == mask) || (4 != mask.length()))
    {
      Logger2.log(0, true, logTag, "Mask error. Correct length = SDConsts.LOCK_MASK_LENGTH");
      return -3;
    }

    if ((null == action) || (4 != action.length()))
    {
      Logger2.log(0, true, logTag, "Action error. Correct length = SDConsts.LOCK_ACTION_LENGTH");
      return -3;
    }

    if (-3 == checkAccessPassword(accessPW))
    {
      return -3;
    }
    if (false == isInitialized())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isBusy())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.m_scanner.getProtocolMode())
    {
      // Mode 1 passes the mask and action strings through unchanged.
      case 1:
      {
        if (false == this.m_scanner.enableSelectionFirmwareAware(useMask, 0x0c))
        {
          return -1;
        }

        return this.m_scanner.lock(mask, action, accessPW);
      }
      case 2:
      {
        if (false == this.m_scanner.enableSelection(useMask, 0x0c))
        {
          return -1;
        }

        // Translate the mask/action words into the memory area and lock action indexes
        if (mask.equals("0300"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x00;
          }
          else if (action.equals("0200"))
          {
            actionEnum = 0x01;
            maskEnum = 0x00;
          }
          else if (action.equals("0100"))
          {
            actionEnum = 0x02;
            maskEnum = 0x00;
          }
          else if (action.equals("0300"))
          {
            actionEnum = 0x03;
            maskEnum = 0x00;
          }
          else
          {
            Logger2.log(0, true, logTag, "Action Error");
            return -3;
          }
        }
        else if (mask.equals("00C0"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x01;
          }
          else if (action.equals("0080"))
          {
            actionEnum = 0x01;
            maskEnum = 0x01;
          }
          else if (action.equals("0040"))
          {
            actionEnum = 0x02;
            maskEnum = 0x01;
          }
          else if (action.equals("00C0"))
          {
            actionEnum = 0x03;
            maskEnum = 0x01;
          }
          else
          {
            Logger2.log(0, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("0030"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x02;
          }
          else if (action.equals("0020"))
          {
            actionEnum = 0x01;
            maskEnum = 0x02;
          }
          else if (action.equals("0010"))
          {
            actionEnum = 0x02;
            maskEnum = 0x02;
          }
          else if (action.equals("0030"))
          {
            actionEnum = 0x03;
            maskEnum = 0x02;
          }
          else
          {
            Logger2.log(0, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("000C"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x03;
          }
          else if (action.equals("0008"))
          {
            actionEnum = 0x01;
            maskEnum = 0x03;
          }
          else if (action.equals("0004"))
          {
            actionEnum = 0x02;
            maskEnum = 0x03;
          }
          else if (action.equals("000C"))
          {
            actionEnum = 0x03;
            maskEnum = 0x03;
          }
          else
          {
            Logger2.log(0, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("0003"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x04;
          }
          else if (action.equals("0002"))
          {
            actionEnum = 0x01;
            maskEnum = 0x04;

          }
          else if (action.equals("0001"))
          {
            actionEnum = 0x02;
            maskEnum = 0x04;
          }
          else if (action.equals("0003"))
          {
            actionEnum = 0x03;
            maskEnum = 0x04;
          }
          else
          {
            Logger2.log(0, true, logTag, "Action Error");
            return -3;
          }

        }
        else
        {
          Logger2.log(0, true, logTag, "Lock mask Error");
          return -3;
        }


        Logger2.log(0, true, logTag, "maskEnum = " + maskEnum + " ,actionEnum = " + actionEnum);
        return this.m_scanner.lockMemory((byte) maskEnum, (byte) actionEnum, accessPW);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

}
