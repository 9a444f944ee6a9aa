/*
 * Holds one reader's configuration as plain mutable fields, read and written through protected
 * getter and setter pairs. Each accessor first logs its own name through Logger2 at DEBUG level
 * under logTag. Values are set in three places. The instance initializer runs before any
 * constructor body and sets invTimeout, revision, the two 50-slot channel arrays and the band
 * table. The constructor then assigns the remaining defaults, and applyDefaults can be called
 * later to restore most of them. Setters store whatever they receive with no range checks, and
 * fields that no default touches keep Java's 0, false or null until a setter runs.
 */
package co.kr.veldazo.sled;

class ReaderSettings {
    /**
     * Every method in the class passes this tag to Logger2.log together with its own name, so
     * changing it retags every log line this class writes.
     */
    private static final String logTag = "z";

    /**
     * Labels the entries of the bands table built in the instance initializer; each ChannelBand
     * carries one of these values.
     */
    enum Region {
        KOR,
        EU,
        INDIA
    }

    /**
     * Sets the link, timing, Q, channel and inventory defaults. invTimeout is not assigned here
     * because the instance initializer has already set it to 600000 before this body runs.
     * powerLimitation is set to 0 here and only here, since applyDefaults leaves it alone.
     */
    protected ReaderSettings() {
        Logger2.log(Logger2.DEBUG, false, logTag, "Settings");
        idleTime = 100;
        accessIdleTime = 10;
        continueMode = 1;
        accessTimeout = 3000;
        accessPassword = 0;
        linkProfile = 1;

        powerLevel = 300;
        startQ = 4;
        minQ = 0;
        maxQ = 15;

        channelIndex = -1;
        hopping = true;
        channelNumber = 3;

        toggle = 1;
        dwellTime = 200;
        simpleMode = 0;
        inventorySessionTarget = 0;
        powerLimitation = 0;
        selectionFlag = 3;

        globalBand = 1;

        rssiTracking = 1;
        session = 0;
    }

    /**
     * Restores defaults after settings have changed: the constructor's assignments minus
     * powerLimitation, plus invTimeout = 600000. Fields with no default stay as they were,
     * including lbtMode, rfMode4, the dyn* fields, freqState, onChannel, maxChannel, startFreq,
     * baudRate and connectedBtInfo. The contents of channelArray are also kept, so a caller
     * wanting a full reset must also call clearChannelArray and reassign those fields.
     */
    protected void applyDefaults() {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDefault");
        idleTime = 100;
        accessIdleTime = 10;
        accessTimeout = 3000;
        // Unlike the constructor, this method assigns invTimeout itself. Without this line, a
        // value set through setINVTimeout would survive the reset.
        invTimeout = 600000;
        accessPassword = 0;

        powerLevel = 300;
        startQ = 4;
        minQ = 0;
        maxQ = 15;

        channelIndex = -1;
        hopping = true;
        channelNumber = 3;

        toggle = 1;
        dwellTime = 200;
        simpleMode = 0;
        inventorySessionTarget = 0;
        linkProfile = 1;
        continueMode = 1;

        globalBand = 1;
        rssiTracking = 1;
        session = 0;
        selectionFlag = 3;
    }

    /**
     * Returns the address string saved by the last setConnectedBTInfo call, or null if none was
     * made.
     */
    protected String getConnectedBTInfo() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getConnectedBTInfo");
        return this.connectedBtInfo;
    }

    /**
     * Overwrites connectedBtInfo with address, so only the most recent connection is remembered.
     */
    protected void setConnectedBTInfo(String name, String address) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setConnectedBTInfo");
        this.connectedBtInfo = address;
    }

    protected int getIdleTime() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getIdleTime");
        return this.idleTime;
    }

    protected void setIdleTime(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setIdleTime");
        this.idleTime = value;
    }

    /**
     * accessIdleTime is private and only the constructor and applyDefaults assign it, both to 10,
     * so this always returns 10.
     */
    protected int getAccessIdleTime() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getAccessIdleTime");
        return this.accessIdleTime;
    }

    protected int getContinueMode() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getContinueMode");
        return this.continueMode;
    }

    protected void setContinueMode(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setContinueMode");
        this.continueMode = value;
    }

    /**
     * Returns 600000 until setINVTimeout changes it; applyDefaults puts 600000 back.
     */
    protected int getINVTimeout() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getINVTimeout");
        return this.invTimeout;
    }

    protected void setINVTimeout(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setINVTimeout");
        this.invTimeout = value;
    }

    protected int getAccessTimeout() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getAccessTimeout");
        return this.accessTimeout;
    }

    protected void setAccessTimeout(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setAccessTimeout");
        this.accessTimeout = value;
    }

    /**
     * The password is kept as a plain int, defaulting to 0 in both the constructor and
     * applyDefaults.
     */
    protected int getAccessPassword() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getAccessPassword");
        return this.accessPassword;
    }

    protected void setAccessPassword(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setAccessPassword");
        this.accessPassword = value;
    }

    protected int getLinkProfile() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getLinkProfile");
        return this.linkProfile;
    }

    protected void setLinkProfile(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setLinkProfile");
        this.linkProfile = value;
    }

    /***********
     * RFID Reader Settings
     ************/
    protected int getPowerLevel() {
        // powerLevel defaults to 300 and is returned exactly as stored; no unit conversion or
        // clamping happens in this class.
        Logger2.log(Logger2.DEBUG, false, logTag, "getPowerLevel");
        return this.powerLevel;
    }

    protected void setPowerLevel(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setPowerLevel");
        this.powerLevel = value;
    }

    /**
     * lbtMode has no default assignment, so it reads 0 until this is called, and applyDefaults
     * does not reset it.
     */
    protected void setLBTMode(int mode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setLBTMode");
        this.lbtMode = mode;
    }

    protected int getLBTMode() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getLBTMode");
        return this.lbtMode;
    }

    /**
     * The value is stored as given; nothing here keeps it within 0 to 100.
     */
    protected void setLBTOnPossibility(int percent) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setLBTOnPossiblity");
        this.lbtOnPossibility = percent;
    }

    protected int getLBTOnPossibility() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getLBTOnPossiblity");
        return this.lbtOnPossibility;
    }

    /**
     * rfMode4 and module, like the dyn* fields and freqState below, read 0 until set and are not
     * touched by applyDefaults.
     */
    protected void setRFMode4(int mode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setRFMode4");
        this.rfMode4 = mode;
    }

    protected int getRFMode4() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getRFMode4");
        return this.rfMode4;
    }

    protected void setModule(int module) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setModule");
        this.module = module;
    }

    protected int getModule() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getModule");
        return this.module;
    }

    /**
     * The four dyn* values are stored independently, and none of them is checked against startQ,
     * minQ or maxQ.
     */
    protected void setDYNRFMode(int dyn) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDYNRFMode");
        this.dynRfMode = dyn;
    }

    protected int getDYNRFMode() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getDYNRFMode");
        return this.dynRfMode;
    }

    protected void setDYNStartQ(int q) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDYNStartQ");
        this.dynStartQ = q;
    }

    protected int getDYNStartQ() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getDYNStartQ");
        return this.dynStartQ;
    }

    protected void setDYNModeSequence(int mode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDYNModeSequence");
        this.dynModeSequence = mode;
    }

    protected int getDYNModeSequence() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getDYNModeSequence");
        return this.dynModeSequence;
    }

    protected void setDYNModeQPerMode(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDYNModeQPerMode");
        this.dynModeQPerMode = value;
    }

    protected int getDYNModeQPerMode() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getDYNModeQPerMode");
        return this.dynModeQPerMode;
    }

    protected void setFreqState(int state) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setFreqState");
        this.freqState = state;
    }

    protected int getFreqState() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getFreqState");
        return this.freqState;
    }

    /**
     * Returns the very array last passed to setEnableChannelSetting, or null before any call. The
     * setter keeps the reference rather than a copy, so a change made through either reference is
     * seen by both.
     */
    protected String[] getEnableChannelSetting() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getEnableChannelSetting");
        return this.enableChannelSetting;
    }

    protected void setEnableChannelSetting(String[] enableChannelSetting) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setEnableChannelSetting");
        this.enableChannelSetting = enableChannelSetting;
    }

    protected int[] getEnableChannelIDXs() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getEnableChannelIDXs");
        return this.enableChannelIdxs;
    }

    /**
     * Stores the reference as-is, like setEnableChannelSetting; enableChannelIdxs stays null until
     * this runs.
     */
    protected void setEnableChannelIDXs(int[] enableChannelIdxs) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setEnableChannelIDXs");
        this.enableChannelIdxs = enableChannelIdxs;
    }

    /**
     * enabledChannel is a single string kept apart from enableChannelSetting and
     * enableChannelIdxs. Setting one does not update the others.
     */
    protected void setEnabledChannel(String enabled) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setEnabledChannel");
        this.enabledChannel = enabled;
    }

    protected String getEnabledChannel() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getEnabledChannel");
        return this.enabledChannel;
    }

    protected void setOnChannel(int idx) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setOnChannel");
        this.onChannel = idx;
    }

    protected int getOnChannel() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getOnChannel");
        return this.onChannel;
    }

    /**
     * startQ, minQ and maxQ default to 4, 0 and 15. Each setter writes only its own field, so
     * nothing here keeps minQ <= startQ <= maxQ.
     */
    protected int getStartQValue() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getStartQValue");
        return this.startQ;
    }

    protected void setStartQValue(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setStartQValue");
        this.startQ = value;
    }

    protected int getMinQValue() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getMinQValue");
        return this.minQ;
    }

    protected void setMinQValue(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setMinQValue");
        this.minQ = value;
    }

    protected int getMaxQValue() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getMaxQValue");
        return this.maxQ;
    }

    protected void setMaxQValue(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setMaxQValue");
        this.maxQ = value;
    }

    /**
     * globalBand defaults to 1 in both the constructor and applyDefaults.
     */
    protected int getGlobalBand() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getGlobalBand");
        return this.globalBand;
    }

    protected void setGlobalBand(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setGlobalBand");
        this.globalBand = value;
    }

    /**
     * hopping defaults to true and channelNumber to 3; both are restored by applyDefaults.
     */
    protected boolean getHopping() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getHopping");
        return this.hopping;
    }

    protected void setHopping(boolean value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setHopping");
        this.hopping = value;
    }

    protected int getChannelNumber() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getChannelNumber");
        return this.channelNumber;
    }

    protected void setChannelNumber(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setChannelNumber");
        this.channelNumber = value;
    }

    /**
     * maxChannel, startFreq, channelSpacing and pllDivideRatio have no default and read 0 until
     * their setters run.
     */
    protected int getMaxChannel() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getMaxChannel");
        return this.maxChannel;
    }

    protected void setMaxChannel(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setMaxChannel");
        this.maxChannel = value;
    }

    protected int getStartFreq() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getStartFreq");
        return this.startFreq;
    }

    protected void setStartFreq(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setStartFreq");
        this.startFreq = value;
    }

    protected int getChannelSpacing() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getChannelSpacing");
        return this.channelSpacing;
    }

    protected void setChannelSpacing(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setChannelSpacing");
        this.channelSpacing = value;
    }

    protected int getPllDivideRatio() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getPllDivideRatio");
        return this.pllDivideRatio;
    }

    protected void setPllDivideRatio(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setPllDivideRatio");
        this.pllDivideRatio = value;
    }

    /**
     * Reads one of the 50 slots allocated in the initializer. The index must be 0 to 49, or an
     * ArrayIndexOutOfBoundsException is thrown. Slots never written read 0.
     */
    protected int getChannelArrayValue(int index) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getChannelArrayValue");
        return this.channelArray[index];
    }

    /**
     * Writes one slot, with the same 0 to 49 range. Values written here survive applyDefaults;
     * only clearChannelArray or another write changes them.
     */
    protected void setChannelArrayValue(int index, int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setChannelArrayValue");
        channelArray[index] = value;
    }

    /**
     * Zeroes every slot. The bound comes from channelArray.length, so it follows the size
     * allocated in the initializer: 50 iterations today.
     */
    protected void clearChannelArray() {
        Logger2.log(Logger2.DEBUG, false, logTag, "clearChannelArray");
        for (int i = 0; i < channelArray.length; i++) channelArray[i] = 0;
    }

    /**
     * rssiTracking defaults to 1 and session to 0.
     */
    protected int getRssiTracking() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getRssiTracking");
        return this.rssiTracking;
    }

    protected void setRssiTracking(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setRssiTracking");
        this.rssiTracking = value;
    }

    protected int getSession() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getSession");
        return this.session;
    }

    protected void setSession(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setSession");
        this.session = value;
    }

    /**
     * toggle defaults to 1 and dwellTime to 200.
     */
    protected int getToggle() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getToggle");
        return this.toggle;
    }

    protected void setToggle(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setToggle");
        this.toggle = value;
    }

    protected int getDwelltime() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getDwelltime");
        return this.dwellTime;
    }

    protected void setDwelltime(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setDwelltime");
        this.dwellTime = value;
    }

    /**
     * baudRate has no default and reads 0 until set; applyDefaults does not touch it.
     */
    protected int getBaudRate() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getBaudRate");
        return this.baudRate;
    }

    protected void setBaudRate(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setBaudRate");
        this.baudRate = value;
    }

    /**
     * inventorySessionTarget is stored separately from session; both default to 0, and setting one
     * leaves the other unchanged.
     */
    protected int getInventorySessionTarget() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getInventorySessionTarget");
        return this.inventorySessionTarget;
    }

    protected void setInventorySessionTarget(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setInventorySessionTarget");
        this.inventorySessionTarget = value;
    }


    protected int getSimpleMode() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getSimpleMode");
        return this.simpleMode;
    }

    protected void setSimpleMode(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setSimpleMode");
        this.simpleMode = value;
    }


    /**
     * Only the constructor sets powerLimitation, to 0. A value set here therefore survives
     * applyDefaults.
     */
    protected int getPowerLimitation() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getPowerLimitation");
        return this.powerLimitation;
    }

    protected void setPowerLimitation(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setPowerLimitation");
        this.powerLimitation = value;
    }

    /**
     * selectionFlag defaults to 3 in both the constructor and applyDefaults.
     */
    protected int getSelectionFlag() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getSelectionFlag");
        return this.selectionFlag;
    }

    protected void setSelectionFlag(int value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setSelectionFlag");
        this.selectionFlag = value;
    }

    private int revision;
    /**
     * Holds only the address passed to setConnectedBTInfo.
     */
    private String connectedBtInfo;
    private int idleTime, accessIdleTime, continueMode;
    private int invTimeout, accessTimeout, accessPassword, linkProfile;

    private int powerLevel;
    private int lbtMode, lbtOnPossibility;
    private int rfMode4;

    private int module;
    private int dynRfMode, dynStartQ, dynModeSequence, dynModeQPerMode;
    private int freqState;
    private String enabledChannel;
    private String[] enableChannelSetting;
    private int[] enableChannelIdxs;
    private int onChannel;

    private int startQ, minQ, maxQ;
    private int globalBand;
    private int channelIndex;
    private boolean hopping;
    private int channelNumber, maxChannel;
    private int startFreq, channelSpacing;
    private int pllDivideRatio;
    /**
     * Allocated once in the initializer with 50 slots. No method assigns a new array, so its
     * length stays 50 for the object's life.
     */
    private int[] channelArray;
    private String[] channelLabels;

    /**
     * Final and assigned once in the initializer, so each object keeps the same three-band table.
     */
    private final ChannelBand[] bands;

    /**
     * Pairs a Region with its channel strings. It is an inner, non-static class, so each instance
     * also holds a reference to the ReaderSettings that built it.
     */
    class ChannelBand {
        Region region;
        String[] channels;

        ChannelBand(Region r, String[] chn) {
            region = r;
            channels = chn;
        }
    }

    private int rssiTracking;
    private int session;
    private int toggle;
    private int dwellTime;

    private int inventorySessionTarget;


    private int baudRate;
    private int simpleMode;
    private int powerLimitation;
    private int selectionFlag;

    {
        // This block runs before the constructor body on every construction. The arrays, bands and
        // invTimeout therefore exist before any other default is assigned.
        invTimeout = 600000;

        channelArray = new int[50];
        channelLabels = new String[50];
        // KOR lists six channel strings, and EU and INDIA four each, kept in the order given. EU
        // and INDIA share three of their four entries.
        bands = new ChannelBand[]{new ChannelBand(Region.KOR, new String[]{"9173", "9179", "9185", "9191", "9197", "9203"}),
                new ChannelBand(Region.EU, new String[]{"8657", "8663", "8669", "8675"}),
                new ChannelBand(Region.INDIA, new String[]{"8651", "8657", "8663", "8669"})};

        // revision is fixed at 1 here and is not assigned anywhere else in the class.
        revision = 1;
    }
}
