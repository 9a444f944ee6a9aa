package co.kr.veldazo.sled;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bluetooth protocol layer. Long-running update jobs return 0 as soon as their worker thread
 * starts and report progress as handler messages whose result is 0 or -1; -1 as a return value
 * means the link is unavailable, and -13 means the input file or URI could not be found.
 */
class BTProtocol extends BaseProtocol {

    private static final String logTag;
    protected static final Object LOCK;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);

    String address2;
    int status;
    int errorCode;
    int flags;
    int state = 0;
    int retryCount = 2;
    protected int bcState = 0;

    private ArrayList<String> channelList;

    /**
     * Runs on the caller's thread. finish() always runs, even when start() failed. Message 53
     * carries the start result and 55 the overall result. Always returns true, so callers must
     * read the outcome from the messages.
     */
    protected boolean updateDynProfile() {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpdateDYNProfile1Internal");

        DynProfileUpdater dynProfileUpdater = new DynProfileUpdater(this);
        boolean a = dynProfileUpdater.start();
        boolean b = false;
        if (a) {//indy 설정 PreUp
            postHandlerMessage(0, 53, 0, null);
            b = dynProfileUpdater.updateDefaultProfile();
        } else {//indy 설정 PreUp
            postHandlerMessage(0, 53, -1, null);
        }
        boolean c = dynProfileUpdater.finish();
        if (a && b && c) {
            postHandlerMessage(0, 55, 0, null);
        } else {
            postHandlerMessage(0, 55, -1, null);
        }
        return true;
    }

    @Override
    protected void writeLong(short address, long param) {
        writeRegisterLong(address, param);
    }

    protected int writeLbtAndRfModeOemReg() {
        Logger2.log(Log.DEBUG, false, logTag, "indyWriteLBTAndRFMode4OemReg");

        if (!isAvailable()) {
            return -1;
        }

        // Returns 0 once the thread starts. The outcome arrives as message 57 for the begin step
        // and as message 59, 1000 ms later, for the whole run.
        Thread thread = new Thread() {
            @Override
            public void run() {
                RFOemRegUtils toolUtil = new RFOemRegUtils(BTProtocol.this);
                boolean a = toolUtil.writeOemRegBegin();
                boolean b = false;

                setReady(true);
                if (a) {
                    postHandlerMessage(0, 57, 0, null);
                    b = toolUtil.writeLBTAndRFMode4OemReg();
                } else {
                    postHandlerMessage(0, 57, -1, null);
                }

                // The end step runs even if begin failed, and the setting read comes before ready
                // is cleared.
                boolean c = toolUtil.writeOemRegEnd();
                getRegSetting2(36);
                setReady(false);
                if (a && b && c) {
                    sendMessage(0, 59, 0, null, 1000L);
                } else {
                    sendMessage(0, 59, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyWriteLBTAndRFMode4OemReg");
        thread.start();

        return 0;
    }

    /**
     * Returns -1 when unavailable and -13 when the file is missing at call time; otherwise returns
     * 0 and reports through messages 53 and 55.
     */
    protected int updateDynProfileFile(final String path) {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpdateDYNProfile");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                DynProfileUpdater dyncUpdater = new DynProfileUpdater(BTProtocol.this);
                boolean a = dyncUpdater.start();
                boolean b = false;

                setReady(true);
                if (a) {//indy 설정 PreUp
                    postHandlerMessage(0, 53, 0, null);
                    b = dyncUpdater.updateProfile(path);
                } else {//indy 설정 PreUp
                    postHandlerMessage(0, 53, -1, null);
                }

                boolean c = dyncUpdater.finish();
                setReady(false);
                if (a && b && c) {//indy 설정 포스트Up
                    sendMessage(0, 55, 0, null, 1000L);
                } else {//indy 설정 포스트Up
                    sendMessage(0, 55, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyUpdateDYNProfile");
        thread.start();
        return 0;
    }

    protected int updateDynProfileFull() {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpdateDYNProfile");

        if (!isAvailable()) {
            return -1;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                DynProfileUpdater dynProfileUpdater = new DynProfileUpdater(BTProtocol.this);
                boolean a = dynProfileUpdater.start();
                boolean b = false;

                setReady(true);
                if (a) {
                    postHandlerMessage(0, 53, 0, null);
                    b = dynProfileUpdater.updateDefaultProfile();
                } else {//indy 설정 PreUp
                    postHandlerMessage(0, 53, -1, null);
                }
                boolean c = dynProfileUpdater.finish();
                setReady(false);
                if (a && b && c) {//indy 설정 포스트Up
                    sendMessage(0, 55, 0, null, 1000L);
                } else {//indy 설정 포스트Up
                    sendMessage(0, 55, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyUpdateDYNProfile");
        thread.start();
        return 0;
    }

    protected int updateFwWithDynFile(final String path, final boolean dynamic, final boolean altMode) {
        Logger2.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        // Only protocol versions 1 and 2 produce a name; any other version passes null to
        // FirmwareUpdater.
        String fwName = null;
        switch (getProtocolVersion()) {
            case 1:
                fwName = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwName = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwName = fwName;
        Thread thread = new Thread() {
            @Override
            public void run() {
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwName, dynamic, altMode);

                setReady(true);
                // The profile update runs first on this thread and posts its own 53/55 messages;
                // its result does not enter the firmware outcome.
                updateDynProfile();
                boolean b = firmwareUpdater.prepareFile(path);
                boolean c = false;
                if (b) {
                    // altMode selects messages 66/68 instead of 48/50.
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    c = firmwareUpdater.writeFile(path);
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }
                boolean d = firmwareUpdater.finish();
                setReady(false);
                // Success is sent after 2000 ms, while failure is posted at once.
                if (b && c && d) {
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFWWithDYN 1");
        thread.start();
        return 0;
    }

    protected int updateFwWithDynUri(final Uri uri, final boolean dynamic, final boolean altMode) {
        Logger2.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 2");

        if (!isAvailable()) {
            return -1;
        }

        // The stream is opened here only to confirm that the URI resolves; an unresolvable URI
        // returns -13.
        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (stream == null) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwName = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwName, dynamic, altMode);

                setReady(true);
                updateDynProfile();
                boolean b = firmwareUpdater.prepareUri(context, uri);
                boolean c = false;
                if (b) {
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    c = firmwareUpdater.writeUri(context, uri);
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }
                boolean d = firmwareUpdater.finish();
                setReady(false);
                if (b && c && d) {
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFWWithDYN 2");
        thread.start();

        return 0;
    }

    protected int updateFwFile(final String path, final boolean dynamic, final boolean altMode) {
        Logger2.log(Log.DEBUG, false, logTag, "sledUpdateFW 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwVersion = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Waits 900 ms first. prepareFile runs before ready is set, unlike the WithDyn
                // variant, where ready is set first.
                ThreadUtils.sleep(900L);
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwVersion, dynamic, altMode);

                boolean a = firmwareUpdater.prepareFile(path);
                boolean b = false;

                setReady(true);
                if (a) {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    b = firmwareUpdater.writeFile(path);
                } else {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }

                boolean c = firmwareUpdater.finish();
                setReady(false);
                if (a && b && c) {//sled upd완료
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {//sled upd완료
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int updateFwUri(final Uri uri, final boolean dynamic, final boolean altMode) {
        Logger2.log(Log.DEBUG, false, logTag, "sledUpdateFW 2");

        if (!isAvailable()) {
            return -1;
        }

        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwVersion = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwVersion, dynamic, altMode);

                boolean a = firmwareUpdater.prepareUri(context, uri);
                boolean b = false;

                setReady(true);
                if (a) {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    b = firmwareUpdater.writeUri(context, uri);
                } else {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }

                boolean c = firmwareUpdater.finish();
                setReady(false);
                if (a && b && c) {//sled upd완료
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {//sled upd완료
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFW 2");
        thread.start();
        return 0;
    }

    /**
     * Same return codes as the other update jobs. The thread reports start as message 23 and the
     * result as message 25, 4000 ms later.
     */
    protected int upgradeFwFile(final String path) {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpgradeFW 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);

                boolean a = firmwareUpgrader.start();
                boolean b = false;

                setReady(true);
                if (a) {
                    postHandlerMessage(0, 23, 0, null);
                    b = firmwareUpgrader.upgradeFile(path);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                // finish() runs even after a failed start, and the setting read comes before ready
                // is cleared.
                boolean c = firmwareUpgrader.finish();
                getRegSetting2(36);
                setReady(false);
                if (a && b && c) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int upgradeFwUri(final Uri uri) {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpgradeFW 2");

        if (!isAvailable()) {
            return -1;
        }

        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                boolean a = firmwareUpgrader.start();
                boolean b = false;

                setReady(true);
                if (a) {
                    postHandlerMessage(0, 23, 0, null);
                    b = firmwareUpgrader.upgradeUri(context, uri);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                boolean c = firmwareUpgrader.finish();
                getRegSetting2(36);
                setReady(false);
                if (a && b && c) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFW 2");
        thread.start();

        return 0;
    }

    protected int updateFwE710File(final String path) {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 1");
        if (!isAvailable()) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);
                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                // The E710 path takes the file at start and uses finishE710 and getRegSetting
                // instead of finish and getRegSetting2.
                boolean a = firmwareUpgrader.startE710(path);
                boolean b = false;
                setReady(true);
                if (a) {
                    postHandlerMessage(0, 23, 0, null);
                    b = firmwareUpgrader.upgradeE710File(path);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                boolean c = firmwareUpgrader.finishE710();
                getRegSetting(36);
                setReady(false);
                if (a && b && c) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 1");
        thread.start();
        return 0;
    }

    protected int updateFwE710Uri(final Uri uri) {
        Logger2.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 2");
        if (!isAvailable()) {
            return -1;
        }
        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);
                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                boolean a = firmwareUpgrader.startE710Uri(context, uri);
                boolean b = false;
                setReady(true);
                if (a) {
                    postHandlerMessage(0, 23, 0, null);
                    b = firmwareUpgrader.upgradeE710Uri(context, uri);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }
                boolean c = firmwareUpgrader.finishE710();
                getRegSetting(36);
                setReady(false);
                if (a && b && c) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 2");
        thread.start();
        return 0;
    }

    /**
     * Reads the enabled channels into channelList. Returns 0 after the request is sent, or -1
     * after restoring the previous state.
     */
    protected int internalGetRegEnableChannel() {
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(0);

        // The list is cleared before sending, so it holds only entries from this reply.
        changeState(0x200, 0);
        channelList.clear();

        int a = sendDataCommand(new byte[]{0x00, (byte) 0x36});

        // A non-positive send result restores the previous state and leaves the list empty.
        if (a <= 0) {
            changeState(0, getState());
            return -1;
        }
        // Callers read channelList right after this returns, so it holds only what has arrived by
        // then.
        startIndySettingThread(400L);
        Logger2.log(3, false, logTag, "end internalGetRegEnableChannelE710");

        return a > 0 ? 0 : -1;
    }

    protected int internalGetRegDefaultChannels() {
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(0);

        changeState(0x200, 0);
        channelList.clear();

        int a = sendDataCommand(new byte[]{0x00, (byte) 0x35});

        if (a <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(400L);
        Logger2.log(3, false, logTag, "end internalGetRegDefaultChannelsE710");

        return a > 0 ? 0 : -1;
    }

    protected String[] getRegDefaultChannels() {

        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegDefaultChannelsE710");

        int idx;
        String[] arrData;

        if (internalGetRegDefaultChannels() == 0) {
            // The size is taken after the reply. An empty reply gives an empty array; a failed
            // send gives null.
            arrData = new String[channelList.size()];

            for (idx = 0; idx < channelList.size(); idx++) {
                arrData[idx] = channelList.get(idx);
            }
        } else {
            arrData = null;
        }

        return arrData;
    }

    protected String[] getRegEnableChannels() {

        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegEnableChannelE710");

        int idx;
        String[] arrData;

        if (internalGetRegEnableChannel() == 0) {
            arrData = new String[channelList.size()];

            for (idx = 0; idx < channelList.size(); idx++) {
                arrData[idx] = channelList.get(idx);
            }
        } else {
            arrData = null;
        }

        return arrData;
    }

    protected String[] getRegionChannels(int region) {
        Logger2.log(0, true, logTag, "region Idx = " + region);
        applyRegion(region);

        rfConfig.reset();

        // shuffle the channel order without repeating an index
        for (int i = 0; i < rfConfig.getCount(); i++) {

            int nRand = (int) randomUniform(rfConfig.getCount());

            boolean bRand = false;
            for (int j = 0; j < i; j++) {
                if (rfConfig.getChannel(j) == nRand) {
                    bRand = true;
                    break;
                }
            }

            // A repeated draw retries the same position, so the loop moves on only after drawing a
            // value not used at positions 0..i-1.
            if (bRand) {
                i--;
            } else {
                rfConfig.setChannel(i, nRand);
            }
        }

        String[] arrData = new String[rfConfig.getCount()];

        for (int i = 0; i < rfConfig.getCount(); i++) {

            int fValue = 0;
            if (region == 5) {
                if (i < 10) {
                    // Addition and shift bind tighter than |, so this is (start + step * i) |
                    // (scale << 16); the sum must stay below 0x10000 or it spills into the scale
                    // bits.
                    fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
                } else {
                    // From index 10 on, values restart at a fixed base and step from i - 10, not
                    // from i.
                    fValue = 3661 + rfConfig.getStepValue() * (i - 10) | rfConfig.getScaleValue() << 16;
                }
            } else if (region == 32) {
                if (i < 12) {
                    fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
                } else {
                    // Same split as region 5, but the stepped run restarts after 12 entries.
                    fValue = 3701 + rfConfig.getStepValue() * (i - 12) | rfConfig.getScaleValue() << 16;
                }
            } else if (region == 13 || region == 14) {
                // The first three entries are fixed values; the stepped run starts at index 3 and
                // counts from i - 3.
                if (i < 3) {
                    if (i == 0) {
                        fValue = (rfConfig.getStartValue() | (rfConfig.getScaleValue() << 16));
                    } else if (i == 1) {
                        fValue = (9180 | (rfConfig.getScaleValue() << 16));
                    } else if (i == 2) {
                        fValue = (9192 | (rfConfig.getScaleValue() << 16));
                    }
                } else {
                    fValue = 9204 + rfConfig.getStepValue() * (i - 3) | rfConfig.getScaleValue() << 16;
                }
            } else {
                fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
            }

            // The low 16 bits are multiplied by 6 and divided by the high part, then the decimal
            // point is dropped: low 150 with scale 4 gives 225.0, stored as "2250". A zero high
            // part yields "Infinity" or "NaN".
            String tmp = Double.toString((fValue & 0xffff) * 6. / (fValue >> 16)).replaceAll("\\.", "");
            // Each value is stored at its shuffled slot, so the array is in shuffle order, not
            // ascending. A slot is filled only if the shuffle assigned that index.
            arrData[rfConfig.getChannel(i)] = tmp;
        }

        return arrData;
    }

    protected String[] getRegOnChannels() {
        ArrayList<String> list = new ArrayList<>();

        int region = getOemSetting2(11);

        // The region comes from the OEM setting; an unknown region (-1) returns null before any
        // channel is read.
        if (applyRegion(region) == -1) {
            return null;
        }

        String[] arrChannel = getRegChannelSetting(66);
        int[] arrOnChannel = getRegIsOnChannel(67);

        for (int i = 0; i < rfConfig.getCount(); i++) {
            // Keeps only channels whose on-flag is exactly 1, in register order. Both arrays must
            // have at least count entries.
            if (arrOnChannel[i] == 1) {
                list.add(arrChannel[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns null when unavailable; otherwise returns one entry per channel, null where a read
     * failed.
     */
    protected String[] getRegChannelSetting(int inNum) {
        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegChannelSetting");
        if (!isAvailable()) {
            return null;
        }
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(inNum);

        String[] arrData = readAllChannelSettings();

        Logger2.log(Log.DEBUG, false, logTag, "end indyGetRegEnableChannelSetting");
        return arrData;
    }

    protected int[] getRegIsOnChannel(int inNum) {
        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegIsONChannel");
        if (!isAvailable()) {
            return null;
        }
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(inNum);

        int[] arrData = readAllIsOnChannels();

        Logger2.log(Log.DEBUG, false, logTag, "end indyGetRegIsONChannel");
        return arrData;
    }

    private String[] readAllChannelSettings() {
        ArrayList<String> list = new ArrayList<>();

        // One register read per channel index 0..count-1; a failed read leaves a null entry.
        for (int i = 0; i < rfConfig.getCount(); i++) {
            list.add(getRegSettingChannel(66, i));
        }

        String[] arrData = list.toArray(new String[list.size()]);
        return arrData;
    }

    private int[] readAllIsOnChannels() {
        int[] arrData = new int[rfConfig.getCount()];

        for (int i = 0; i < rfConfig.getCount(); i++) {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, so one
            // failed register read aborts the whole array.
            arrData[i] = Integer.parseInt(getRegSettingOnChannel(67, i));
        }

        return arrData;
    }

    /**
     * Returns null when unavailable, for an unsupported inNum, or when the register read fails.
     */
    protected String getRegSettingChannel(int inNum, int count) {
        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegSettingChannel");

        if (!isAvailable()) {
            return null;
        }

        changeState(0x200, 0);

        int a = 0;
        // Only 66 issues a read; any other inNum leaves a at 0 and returns null after restoring
        // the state.
        if (inNum == 66) {
            // The channel index is written to 0xc01 before 0xc03 is read.
            writeRegister(0xc01, count);
            a = readRegister(0xc03);
        }

        if (a <= 0) {
            changeState(0, getState());
            return null;
        }

        // No delay is passed here; the value returned is whatever getLastResult() holds
        // afterwards.
        startIndySettingThread(0L);

        Logger2.log(Log.DEBUG, false, logTag, "end indyGetRegSettingChannel");

        return getLastResult() == null ? null : getLastResult();
    }

    protected String getRegSettingOnChannel(int inNum, int count) {
        Logger2.log(Log.DEBUG, false, logTag, "indyGetRegSettingOnChannel");

        if (!isAvailable()) {
            return null;
        }

        changeState(0x200, 0);

        int a = 0;
        // Only 67 issues a read, through 0xc02; any other inNum returns null after restoring the
        // state.
        if (inNum == 67) {
            writeRegister(0xc01, count);
            a = readRegister(0xc02);
        }

        if (a <= 0) {
            changeState(0, getState());
            return null;
        }

        startIndySettingThread(0L);

        Logger2.log(Log.DEBUG, false, logTag, "end indyGetRegSettingOnChannel");

        return getLastResult() == null ? null : getLastResult();
    }
}
