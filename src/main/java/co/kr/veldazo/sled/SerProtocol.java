/*
 * Every call builds one text line, passes it through request, and turns the reply into an int, a
 * String or a split array. open must succeed first: before it and after shutdown, sled is null and
 * every request answers "-1". The state kept here is small. It covers the inherited inventory
 * state (2 while an inventory runs), the last selection criteria, the sled type, and the opened
 * flag that keeps the event thread alive.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.bluebird.sled.SledManager;

/**
 * The sled link of the serial reader (Reader). Each call is one request line to the terminal's
 * sled service ("sled" system service) and one reply line: a number for the int calls, the text
 * for the String calls, "-32" when the sled does not answer. Settings go as "SET space id value"
 * and "GET space id", device commands as "SD cmd [data]" and barcode commands as "SB cmd [data]".
 * The barcode engine (BarcodeController) is opened with the link, as the Bluetooth link does.
 * While the link is open a read thread takes the sled's event lines ("EVT what arg1 arg2 [obj]")
 * and forwards them to the reader's handler.
 */
class SerProtocol extends BaseProtocol {
    private static final String logTag = "SerProtocol";

    private SledManager sled;
    private Thread readThread;
    /**
     * Volatile because close and shutdown clear it on the caller's thread while the read thread
     * polls it.
     */
    private volatile boolean opened;
    private int sledType;
    private SelectionCriterias selection;
    boolean useAdvInfo;
    /**
     * Set by enableSelection before its request is sent, so it reflects the last call even when
     * the sled refused it.
     */
    boolean selectionActive;
    BCResumeListener barcodeListener;

    SerProtocol(Context context, Handler handler) {
        // The barcode controller is built here, before open, so the barcode hooks of BaseProtocol
        // have a target from the start.
        init(context, handler);
    }

    void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.barcodeController = new BarcodeController(context, this);
    }

    void reInit(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Unlike init, this keeps the existing controller and only rebinds it to the new context.
        barcodeController.reInit(context, this);
    }

    // ---- link

    private String request(String line) {
        if (sled == null) {
            return Integer.toString(-1);
        }
        String reply = sled.BBSledSendCommand(line);
        Logger2.log(Logger2.DEBUG, false, logTag, line + " -> " + reply);
        // Every request and its reply are logged. A null reply becomes "-32", so callers always
        // get a string.
        return reply == null ? Integer.toString(-32) : reply;
    }

    private int requestInt(String line) {
        // The error replies "-1" and "-32" come back as -1 and -32, and -1 is also the fallback
        // given to parseIntOrDefault.
        return Converter2.parseIntOrDefault(request(line), -1);
    }

    private static String hex(byte[] data) {
        // A null array becomes an empty string, so the command line then ends in a trailing space,
        // as in "SD 5 ".
        return data == null ? "" : Converter2.bytesToHex(data);
    }

    boolean open() {
        // The manager is looked up anew on every open, and OPEN must answer 0 before the mode and
        // type are read.
        sled = (SledManager) context.getSystemService("sled");
        if (sled == null || requestInt("OPEN") != 0) {
            return false;
        }
        // A failed GET stores -1 here, since open does not check these two replies.
        protocolMode = requestInt("GET MODE 0");
        sledType = requestInt("GET TYPE 0");
        // opened is set before the thread starts so that its loop runs at once.
        opened = true;
        barcodeController.registerReceiver();
        barcodeController.openBarcode(null);
        // The thread keeps its own reference, so shutdown nulling sled does not disturb a poll in
        // progress; only opened stops the loop.
        final SledManager link = sled;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (opened) {
                    String event = link.BBSledReadEvent();
                    if (event == null) {
                        Converter2.sleepMillis(5);
                    } else {
                        // A line "EVT 3 0 7 some text" splits into at most five fields, giving
                        // what 3, arg1 0, arg2 7 and obj "some text". The three numbers must
                        // parse, or the exception ends the thread.
                        String[] fields = event.split(" ", 5);
                        notifyEvent(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields.length > 4 ? fields[4] : null);
                    }
                }
            }
        });
        readThread.start();
        return true;
    }

    boolean openWithBaudCheck(String model) {
        // The model check runs only after open has succeeded, so a false from it leaves the link
        // and its thread running.
        return open() && request("SD 0").contains(model);
    }

    void close() {
        // Stops the event loop and sends CLOSE, but leaves sled, the barcode engine and its
        // receiver as they are.
        opened = false;
        request("CLOSE");
    }

    void shutdown(int reason) {
        // Stops the loop and closes the barcode side without sending CLOSE. With sled null, every
        // later request answers "-1" until open runs again.
        opened = false;
        barcodeController.closeBarcode();
        barcodeController.unregisterReceiver();
        sled = null;
    }

    boolean isReaderReady() {
        return opened;
    }

    int wakeup() {
        return requestInt("WAKEUP");
    }

    void clearThreadCollection() {
        state = 0;
    }

    boolean isBlocked() {
        return false;
    }

    boolean getOpStatus() {
        return opened;
    }

    int getSledType() {
        return sledType;
    }

    void setSledType(byte type) {
        sledType = type;
    }

    int getBatteryLevel() {
        // Sends "SD 1"; the charging query below sends "SD 2" and returns the raw reply text.
        return processSdCmd2((byte) 1);
    }

    String isSledCharging() {
        return processSdCmdString2((byte) 2);
    }

    boolean isHotswapPresent() {
        // Only a reply of exactly 1 counts as present, so an error reads as absent.
        return requestInt("GET HOTSWAP 0") == 1;
    }

    void notifyLowBattery() {
        // Posts what 1 and arg1 43, with the battery level from a synchronous request as arg2.
        notifyEvent(1, 43, getBatteryLevel(), null);
    }

    // ---- device (SD) and sled barcode (SB) commands, plain and E710 forms

    int processSdCmd(byte cmd) { return requestInt("SD " + cmd); }
    /**
     * The plain and 2 variants send the same line. A byte cmd joins the text as a signed decimal,
     * so (byte) 0x90 is sent as -112.
     */
    int processSdCmd2(byte cmd) { return requestInt("SD " + cmd); }
    String processSdCmdString(byte cmd) { return request("SD " + cmd); }
    String processSdCmdString2(byte cmd) { return request("SD " + cmd); }
    /**
     * The single value is wrapped in a one-byte array and sent as its hex text after the command
     * number.
     */
    int processSdCmdTwoArgs(byte cmd, byte value) { return requestInt("SD " + cmd + " " + hex(new byte[] {value})); }
    int processSdCmdWithPair(byte cmd, byte value) { return requestInt("SD " + cmd + " " + hex(new byte[] {value})); }
    int processSdCmdWithData(byte cmd, byte[] data) { return requestInt("SD " + cmd + " " + hex(data)); }
    int processSdCmdWithPayload(byte cmd, byte[] data) { return requestInt("SD " + cmd + " " + hex(data)); }
    /**
     * SB lines mirror the SD ones with the SB prefix, and the paired variants again send identical
     * text.
     */
    int processSbCmd(byte cmd) { return requestInt("SB " + cmd); }
    int processSbCmd2(byte cmd) { return requestInt("SB " + cmd); }
    String processSbCmdString(byte cmd) { return request("SB " + cmd); }
    String processSbCmdString2(byte cmd) { return request("SB " + cmd); }
    int processSbCmdWithData(byte cmd, byte[] data) { return requestInt("SB " + cmd + " " + hex(data)); }
    int processSbCmdWithData2(byte cmd, byte[] data) { return requestInt("SB " + cmd + " " + hex(data)); }

    // ---- settings: one space per kind of register

    private int set(String space, int id, String value) { return requestInt("SET " + space + " " + id + " " + value); }
    private String get(String space, int id) { return request("GET " + space + " " + id); }

    /**
     * setSetting and setDeviceSetting, like getSetting and getIndySetting, address the same
     * SETTING space.
     */
    int setSetting(int id, String value) { return set("SETTING", id, value); }
    String getSetting(int id) { return get("SETTING", id); }
    int setDeviceSetting(int id, String value) { return set("SETTING", id, value); }
    String getIndySetting(int id) { return get("SETTING", id); }
    /**
     * OEM reads parse the reply with -1 as the fallback, so a stored -1 and a failed read look the
     * same.
     */
    int getIndyOemSetting(int id) { return Converter2.parseIntOrDefault(get("OEM", id), -1); }
    int setOemSetting(int id, String value) { return set("OEM", id, value); }
    int setOemSetting2(int id, String value) { return set("OEM", id, value); }
    int getOemSetting(int id) { return Converter2.parseIntOrDefault(get("OEM", id), -1); }
    int setOemReg(int id, String value) { return set("OEM", id, value); }
    int setOemReg2(int id, String value) { return set("OEM", id, value); }
    int getOemReg(int id) { return Converter2.parseIntOrDefault(get("OEM", id), -1); }
    int getIndyOemReg(int id) { return Converter2.parseIntOrDefault(get("OEM", id), -1); }
    /**
     * updateOemReg and startOemRegWrite send the same SAVE OEM line and return its code.
     */
    int updateOemReg() { return requestInt("SAVE OEM"); }
    int startOemRegWrite() { return requestInt("SAVE OEM"); }
    int setMacReg(int id, String value) { return set("MAC", id, value); }
    String getMacReg(int id) { return get("MAC", id); }
    int getRegSetting(int id) { return Converter2.parseIntOrDefault(get("REG", id), -1); }
    int getRegSetting2(int id) { return Converter2.parseIntOrDefault(get("REG", id), -1); }
    int getIndyRegSetting(int id) { return Converter2.parseIntOrDefault(get("REG", id), -1); }
    void readRegSettingWrite(int id) { get("REG", id); }

    int setRegSetting(int id, String v1, String v2, String v3, String v4) {
        // A null v2 or v3 is left out, so setRegSetting(5, "1", null, "3", x) sends "SET REG 5 1
        // 3". A null v1 is sent as the text null.
        return set("REG", id, v1 + (v2 == null ? "" : " " + v2) + (v3 == null ? "" : " " + v3));
    }

    int setRegSetting2(int id, String v1, String v2, String v3, String v4) {
        return setRegSetting(id, v1, v2, v3, v4);
    }

    int setIndyRegSetting(int id, String v1, String v2, String v3, String v4) {
        return setRegSetting(id, v1, v2, v3, v4);
    }

    /**
     * True only when DEFAULT answers exactly 0; the E710 variant sends the same line.
     */
    boolean setSettingsDefault() { return requestInt("DEFAULT") == 0; }
    boolean setSettingsDefaultE710() { return setSettingsDefault(); }

    // ---- region and channels

    int getRegionCode(String region) { return requestInt("REGION CODE " + region); }
    /**
     * Type A and type B send the same REGION TYPE line and return the same code.
     */
    int mapCmdToTypeA(int cmd) { return requestInt("REGION TYPE " + cmd); }
    int mapCmdToTypeB(int cmd) { return requestInt("REGION TYPE " + cmd); }
    /**
     * An error reply such as "-32" splits into the one-element array {"-32"} rather than an empty
     * one.
     */
    String[] getRegionFrequencies(int region) { return request("REGION CHANNELS " + region).split(","); }
    /**
     * The region is the raw reply of GET OEM 11 pasted in, so a reply of "3" gives the line
     * "REGION CHANNELS 3".
     */
    String[] getDefaultChannels() { return request("REGION CHANNELS " + get("OEM", 11)).split(","); }
    String[] getEnableChannels() { return get("CHANNELS", 65).split(","); }
    String[] getEnabledChannels() { return getEnableChannels(); }

    int setChannelTable(int id, int region, String[] channels) {
        // Channels are joined with commas, so {"1", "5"} sends "SET CHANNELS id 1,5". A null array
        // throws from String.join.
        return set("CHANNELS", id, String.join(",", channels));
    }

    int setEnableChannels(int id, int region, String[] channels) {
        return set("CHANNELS", id, String.join(",", channels));
    }

    // ---- selection

    int setRegSelSetting(int id, SelectionCriterias criterias) {
        // The object is kept by reference, so getRegSelSetting later returns this same instance
        // for any id, or null before any set.
        selection = criterias;
        StringBuilder masks = new StringBuilder();
        for (SelectionCriterias.Criteria c : criterias.getCriteria()) {
            // Each criterion becomes memType:mask:start:lengthBits, joined by spaces; memType 1,
            // mask 3000, start 4 and 16 bits give 1:3000:4:16.
            masks.append(c.getSelectMemType()).append(':').append(c.getMaskHex()).append(':')
                    .append(c.getSelectStartPosByte()).append(':').append(c.getSelectMaskLengthBit()).append(' ');
        }
        return set("SELECT", id, masks.toString().trim());
    }

    int setRegSelSetting2(int id, SelectionCriterias criterias) { return setRegSelSetting(id, criterias); }
    SelectionCriterias getRegSelSetting(int id) { return selection; }
    SelectionCriterias getIndyRegSelSetting(int id) { return selection; }

    boolean enableSelection(boolean enable, int op) {
        selectionActive = enable;
        // Uses setting 37 and reports success only when the SET answers 0. The three variants
        // below send the same line.
        return set("SETTING", 37, enable ? "1" : "0") == 0;
    }

    boolean enableSelectionFirmwareAware(boolean enable, int op) { return enableSelection(enable, op); }
    boolean enableSelectionForInv(boolean enable, int op) { return enableSelection(enable, op); }
    boolean enableCustomSelection(boolean enable, int op) { return enableSelection(enable, op); }
    /**
     * Fast ID and post match use settings 54 and 55 with the same 1 or 0 value, and applyPostMatch
     * discards the reply.
     */
    boolean enableFastId(boolean enable) { return set("SETTING", 54, enable ? "1" : "0") == 0; }
    void applyPostMatch(boolean enable) { set("SETTING", 55, enable ? "1" : "0"); }

    // ---- inventory: the tags come back as events

    private int inventory(boolean... flags) {
        // Each flag adds " 1" or " 0", so startInventory(true, false, false, false, false, true)
        // sends "INV START 1 0 0 0 0 1".
        StringBuilder line = new StringBuilder("INV START");
        for (boolean flag : flags) {
            line.append(flag ? " 1" : " 0");
        }
        int ret = requestInt(line.toString());
        if (ret == 0) {
            // state becomes 2 only on a 0 reply, so a refused start leaves it unchanged.
            state = 2;
        }
        return ret;
    }

    int startInventory(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) { return inventory(a, b, c, d, e, f); }
    int startInventoryFlags(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) { return inventory(a, b, c, d, e, f); }
    /**
     * The filtered and mode variants send only their first two flags.
     */
    int startInventoryFiltered(boolean a, boolean b, int rssi) { return inventory(a, b); }
    int startInventoryWithMode(boolean a, boolean b, int mode) { return inventory(a, b); }

    int startInventoryCustomRead(int memType, int addr, int length, String password) {
        // Sends a flagless INV START and then a TAG READ. If the start fails, the read is skipped
        // and -1 is returned, not the start's own code.
        return inventory() == 0 ? read(memType, addr, length, password) : -1;
    }

    int stopInventory() {
        int ret = requestInt("INV STOP");
        // state goes back to 0 whatever STOP answered.
        state = 0;
        return ret;
    }

    int stopInventoryE710() { return stopInventory(); }

    // ---- tag access: the outcome comes back as an event

    private int access(String line) { return requestInt("TAG " + line); }

    /**
     * read(3, 0, 2, p) sends TAG READ 3 0 2 followed by p. readMemory and customRead send the same
     * line, and enableCustom is true only when it answers 0.
     */
    int read(int memType, int addr, int length, String password) { return access("READ " + memType + " " + addr + " " + length + " " + password); }
    int readMemory(int memType, int addr, int length, String password) { return read(memType, addr, length, password); }
    int customRead(int memType, int addr, int length, String password) { return read(memType, addr, length, password); }
    boolean enableCustom(int memType, int addr, int length, String password) { return read(memType, addr, length, password) == 0; }
    /**
     * writeMemory, blockWrite and blockWrite2 all reuse write, so every write form sends TAG WRITE
     * with memType, addr, data and password.
     */
    int write(int memType, int addr, String data, String password, int op) { return access("WRITE " + memType + " " + addr + " " + data + " " + password); }
    int writeMemory(int memType, int addr, String data, String password, int op) { return write(memType, addr, data, password, op); }
    int indyWrite(int keyIndex, String data) { return access("KEY " + keyIndex + " " + data); }
    int blockWrite(int memType, int addr, String data, String password) { return write(memType, addr, data, password, 0); }
    int blockWrite2(int memType, int addr, String data, String password) { return write(memType, addr, data, password, 0); }
    int blockErase(int memType, int addr, int words, String password) { return access("ERASE " + memType + " " + addr + " " + words + " " + password); }
    int blockErase2(int memType, int addr, int words, String password) { return blockErase(memType, addr, words, password); }
    int blockPermaLock(int memType, int start, int range, int mask, String password) { return access("PERMALOCK " + memType + " " + start + " " + range + " " + mask + " " + password); }
    int blockPermaLock2(int memType, int start, int range, int mask, String password) { return blockPermaLock(memType, start, range, mask, password); }
    int lock(String mask, String action, String password) { return access("LOCK " + mask + " " + action + " " + password); }
    /**
     * The byte mask and action are sent as signed decimals, so (byte) 0xC0 goes as -64.
     */
    int lockMemory(byte mask, byte action, String password) { return lock(Integer.toString(mask), Integer.toString(action), password); }
    /**
     * The kill password comes before the access password on the line; killTag sends the same line.
     */
    int kill(String killPassword, String password) { return access("KILL " + killPassword + " " + password); }
    int killTag(String killPassword, String password) { return kill(killPassword, password); }
    int indyKeyVerification(int keyIndex) { return access("KEYVERIFY " + keyIndex); }
    int indyKeyActivation(int keyIndex) { return access("KEYACTIVATE " + keyIndex); }
    int indyAuthenticateTam1() { return access("TAM1"); }
    int indyAuthenticateTam2(int memType, int offset, int length) { return access("TAM2 " + memType + " " + offset + " " + length); }
    int indyImjAuthenticate(String key) { return access("IMJ " + key); }

    // ---- firmware and profiles

    int updateFirmware(String path, boolean withDyn, boolean smart) { return requestInt("UPDATE SLED " + path); }
    int updateFirmwareUri(Uri uri, boolean withDyn, boolean smart) { return requestInt("UPDATE SLED " + uri); }
    int updateFirmwareWithDyn(String path, boolean withDyn, boolean smart) { return requestInt("UPDATE SLEDDYN " + path); }
    int updateFirmwareWithDynUri(Uri uri, boolean withDyn, boolean smart) { return requestInt("UPDATE SLEDDYN " + uri); }
    int upgradeIndyFirmware(String path) { return requestInt("UPDATE RFID " + path); }
    int upgradeIndyFirmwareUri(Uri uri) { return requestInt("UPDATE RFID " + uri); }
    int updateIndyFirmwareE710(String path) { return requestInt("UPDATE RFID " + path); }
    int updateIndyFirmwareE710Uri(Uri uri) { return requestInt("UPDATE RFID " + uri); }
    int updateDynProfile(String period) { return requestInt("UPDATE DYN " + period); }
    int startDynProfileUpdate() { return requestInt("UPDATE DYN"); }

    // ---- barcode engine (through BarcodeController)

    boolean openBarcode(BCResumeListener listener) {
        // The listener is stored before opening, and the result is the controller's opened flag
        // right after openBarcode returns.
        barcodeListener = listener;
        barcodeController.registerReceiver();
        barcodeController.openBarcode(listener);
        return barcodeController.opened;
    }

    boolean pauseBarcode() {
        barcodeController.closeBarcode();
        return true;
    }

    boolean barcodePressed(boolean forced) {
        // The press is sent even when the engine is closed; the return value tells whether the
        // engine was open.
        barcodeController.triggerPress();
        return barcodeController.opened;
    }

    boolean pressBarcodeTrigger() { return barcodePressed(false); }

    void barcodeReleased(boolean forced) {
        // A release is sent only while the engine is open.
        if (barcodeController.opened) {
            barcodeController.triggerRelease(forced);
        }
    }

    /**
     * The barcode parameter calls pass straight to BarcodeController and return its results
     * unchanged.
     */
    int barcodeSetParameter(int id, String value) { return barcodeController.setBarcodeParam(id, value); }
    String barcodeGetParameter(int id) { return barcodeController.getBarcodeParamById(id); }
    int barcodeGetParamInt(int id, String type) { return barcodeController.getBarcodeParam(id, type); }
    String barcodeGetParamStr(int id, String type) { return barcodeController.getBarcodeParamStr(id, type); }
    int barcodeSetParamStr(int id, String type, String value) { return barcodeController.setBarcodeParamStr(id, type, value); }
}
