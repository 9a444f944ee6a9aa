/*
 * Drives the contact chip-card reader of a Sunmi payment terminal through the SunmiPayKernel
 * services, behind a small reader-style API of static methods that return status codes. power
 * brings the card up or down, stores its ATR and tells the T=0 emulator whether the card speaks
 * T=0. transmit then exchanges APDUs and, unless resolve mode is set with setMode, turns some
 * answers into a 6C or 61 status word, serving the stored data when the matching follow-up command
 * arrives. getCapabilities reads back card presence, the power flag and the stored ATR, and the
 * power flag and ATR are only ever set by power.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.os.RemoteException;
import android.text.TextUtils;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import sunmi.paylib.SunmiPayKernel;

/**
 * Every public operation is static; the single instance exists so that its constructor turns the
 * check-card beep off, and all card state lives in static fields shared by every caller.
 */
class IFDplug
{
    /*
     * IFD ERROR
     */
    private static final int IFD_CARD_ERR       = -92; //!< Card unsupported
    private static final int IFD_CARD_MUTE      = -93; //!< Card didn't answer
    private static final int IFD_NO_CARD        = -94; //!< No card present
    private static final int IFD_INVALID_CARD   = -95;
    private static final int IFD_MC_ERR         = -96; //!< Unsupported SAM
    private static final int IFD_CANCEL         = -97; // Operation has been cancelled
    private static final int IFD_TOOMANY_CARDS  = -98; //!< Too many cards

    private static final int IFD_COMM_ERR       = -90; //!< Transmission/Reception error
    private static final int IFD_MSG_ERR        = -91; //!< Invalid message
    /**
     * The errors run from -98 up to -90, so -90 is the largest (least negative) error value.
     */
    private static final int IFD_MAXERR         = IFD_COMM_ERR; //!< Highest error value


    private static final int IFD_POWER_UP = 0;//!< Power up the PCB
    private static final int IFD_RESET = 1;   //!< Reset the PCB
    private static final int IFD_POWER_DOWN = 2; //!< Power down the PCB

    /* Interfaces */
    private static final int IFDMODE_NORMAL_T0 = 0;
    /**
     * In resolve mode the emulator never starts and card responses pass through unchanged; normal
     * mode lets T=0 cards get 6C or 61 answers.
     */
    private static final int IFDMODE_RESOLVE_T0 = 1;

    /**
     * These are the tag numbers accepted by getCapabilities; IFDTAG_FULL_ATR gets the same answer
     * as IFDTAG_ATR, and IFDTAG_PROT is accepted but answered with -8.
     */
    private static final int IFDTAG_PRESENCE = 0x300;
    private static final int IFDTAG_IFSTAT = 0x301;
    private static final int IFDTAG_ATR = 0x302;
    private static final int IFDTAG_ICCTYPE = 0x303;
    private static final int IFDTAG_PROT = 0x304;
    private static final int IFDTAG_FULL_ATR  = 0x305;

    /* LEDs */
    private static final int IFDLED_1 = 1;
    private static final int IFDLED_2 = 2;
    private static final int IFDLED_3 = 3;
    private static final int IFDLED_4 = 4;
    private static final int IFDLED_OFF = 0;
    private static final int IFDLED_ON = 1;
    /**
     * setLed accepts only states 0 and 1, so IFDLED_BLINK is rejected there with -8.
     */
    private static final int IFDLED_BLINK = 2;

    /**
     * Holds the ATR bytes of the last successful power-up in a fixed 64-byte buffer, with the real
     * byte count in length.
     */
    private static class ATR
    {
        byte[] ATR = new byte[64];
        int length;

        /**
         * Copies len bytes into the fixed buffer; an ATR longer than 64 bytes makes arraycopy
         * throw.
         */
        ATR(byte[] atr, int len)
        {
            length = len;
            System.arraycopy(atr,0,ATR,0,length);
        }

        /**
         * Reads T0 at index 1; each of its presence bits for TA1, TB1 and TC1 (0x10, 0x20, 0x40)
         * moves the index by one, and bit 0x80 one more to land on TD1. Example: T0 = 0x9F sets
         * 0x10 and 0x80, so TD1 is byte 3, and TD1 = 0x81 has low bit 1, giving false.
         */
        private boolean isProtocolT0()
        {
            // Default is T=0 //
            boolean protT0 = true;

            // To keep things simple, we don't support ATR where the interface byte are not in the first.
            if ((ATR.length < 2) || (ATR[0] != (byte)0x3B && ATR[0] != (byte)0x3F))
            {
                return true;
            }

            int idx = 1;
            if ((ATR[1] & 0x10) != 0) idx++;
            if (idx > ATR.length) return true;
            if ((ATR[1] & 0x20) != 0) idx++;
            if (idx > ATR.length) return true;
            if ((ATR[1] & 0x40) != 0) idx++;
            if (idx > ATR.length) return true;
            // Without TD1 no protocol is declared, and the card counts as T=0.
            if ((ATR[1] & (byte)0x80) != 0) idx++;
            else return true;
            if (idx > ATR.length) return true;

            // Only bit 0 of TD1 is tested, so an even protocol number such as T=2 also counts as
            // T=0.
            protT0 = (ATR[idx] & 0x01) == 0;

            return protT0;
        }
    }

    /**
     * Logging helper whose setLevel grows or shrinks an indent made of tab characters.
     */
    private static class IFDPlugLog
    {
        private static String logTag = "IFDPLUG-JAVA";
        private static StringBuilder logLevel = new StringBuilder();

        /**
         * '+' adds one tab and '-' removes one, and any other character is ignored. Each '-' needs
         * an earlier '+', since deleteCharAt(0) on an empty builder throws
         * StringIndexOutOfBoundsException, which is why every exit path in this class pairs them.
         */
        static void setLevel(char c)
        {
            if (c == '+')
            {
                logLevel.append('\t');
            }
            if (c == '-')
            {
                logLevel.deleteCharAt(0);
            }
        }
        protected static void show(String fmt, Object... args)
        {
        }

        protected static void showHex(String preAmbule, byte[] data, int dataLen)
        {
        }
    }

    /**
     * Imitates the two-step T=0 exchange for a reader that returns the full response at once.
     * After a qualifying exchange the caller gets only a 6C xx or 61 xx status word, and the real
     * response is kept until the follow-up command is sent.
     */
    private static class EmulateT0
    {
        /**
         * Set from the ATR by power; it starts true, so emulation can begin even before any
         * power-up.
         */
        boolean mProtT0 = true;
        /**
         * True in resolve mode, which makes every emulation step return without acting.
         */
        boolean mResolveT0 = false;
        /**
         * True between a substituted answer and the next transmit, where finishEmulation clears
         * it.
         */
        boolean mEmulating = false;
        /**
         * The only command that releases the stored response: the retry with the corrected Le, or
         * GET RESPONSE carrying the data length.
         */
        byte[] mExpectedCMD = new byte[5];
        /**
         * Holds the card's full answer, data plus SW1 SW2; a response longer than 260 bytes makes
         * the copy throw.
         */
        byte[] mRespData = new byte[260];
        byte[] mEmulatedRespData =  new byte[2];
        int mRespLen = 0;

        private void setProtocolT0(boolean protT0)
        {
            mProtT0 = protT0;
        }

        private void setMode(boolean resolveT0)
        {
            mResolveT0 = resolveT0;
        }

        /**
         * Starts emulation only for T=0 cards outside resolve mode, and returns whether a
         * substitute answer is now pending. Example for the short case: 00 B2 01 0C 00 answered
         * with 30 data bytes and 90 00 (rspLen 32) gives 6C 1E, and the emulator then expects 00
         * B2 01 0C 1E.
         */
        private boolean InitEmulation(byte[] cmd, int cmdLen, byte[] rspData, int rspLen)
        {
            if (!mProtT0 || mResolveT0)
            {
                mEmulating = false;
                return mEmulating;
            }

            System.arraycopy(rspData, 0, mRespData, 0, rspLen);
            mRespLen = rspLen;

            // Short APDU //
            if ((cmdLen == 5) && (cmd[4] != (rspLen - 2)) &&
                    (rspData[rspLen - 2] == (byte)0x90 && rspData[rspLen - 1] == (byte)0x00)) {
                mEmulatedRespData[0] = (byte) 0x6C; // SW1
                mEmulatedRespData[1] = (byte) (rspLen - 2); // SW2 - Length

                mExpectedCMD[0] = cmd[0];
                mExpectedCMD[1] = cmd[1];
                mExpectedCMD[2] = cmd[2];
                mExpectedCMD[3] = cmd[3];
                mExpectedCMD[4] = mEmulatedRespData[1];
                mEmulating = true;
            }
            // Long APDU //
            if (cmdLen > 5) {
                mEmulatedRespData[0] = (byte) 0x61; // SW1
                mEmulatedRespData[1] = (byte) (rspLen - 2); // SW2 - Length

                mExpectedCMD[0] = 0x00;
                mExpectedCMD[1] = (byte) 0xC0;
                mExpectedCMD[2] = 0x00;
                mExpectedCMD[3] = 0x00;
                mExpectedCMD[4] = mEmulatedRespData[1];
                mEmulating = true;
            }
            return mEmulating;
        }

        /**
         * Overwrites the caller's buffers with the two-byte substitute status and the big-endian
         * length 00 02; the rest of rspData is zeroed.
         */
        private void getEmulatedResponse(byte[] rspData, byte[] rspLen)
        {
            if (!mEmulating)
            {
                return;
            }
            if (!mProtT0)
            {
                return;
            }
            if (mResolveT0)
            {
                return;
            }
            // Return emulated response //
            Arrays.fill(rspData, (byte) 0);
            // rspLen is zeroed whole, so only its first two bytes carry the length.
            Arrays.fill(rspLen, (byte) 0);
            System.arraycopy(mEmulatedRespData, 0, rspData, 0, 2);
            System.arraycopy(ByteBuffer.allocate(2).putShort((short) 2).array(), 0, rspLen, 0, 2);
        }

        /**
         * Called before every card exchange; it returns true and fills the caller's buffers with
         * the stored response only when cmd equals the five expected bytes exactly.
         */
        private boolean finishEmulation(byte[] cmd, byte[] rspData, byte[] rspLen)
        {
            if (!mEmulating)
            {
                return false;
            }
            if (!mProtT0)
            {
                return false;
            }
            if (mResolveT0)
            {
                return false;
            }

            // Emulation ends on this command whether or not it matches, so any other command drops
            // the stored response and goes on to the card.
            mEmulating = false;
            if (!Arrays.equals(cmd, mExpectedCMD))
            {
                return false;
            }
            // Return correct response //
            System.arraycopy(mRespData, 0, rspData, 0, mRespLen);
            // The length is written big-endian in two bytes, e.g. 32 becomes 00 20.
            System.arraycopy(ByteBuffer.allocate(2).putShort((short) mRespLen).array(), 0, rspLen, 0, 2);
            return true;
        }
    }

    /**
     * Set only by a successful power-up or reset, and cleared by a failed one or by power-down;
     * reported by IFDTAG_IFSTAT.
     */
    private static boolean mICCOn = false;
    /**
     * Cleared at each power-up attempt and filled on success; power-down leaves it, so the last
     * ATR stays readable.
     */
    private static ATR mIFDAtr = null;
    /**
     * A single emulator shared by all transmit calls, so a pending response belongs to whichever
     * transmit comes next.
     */
    private static EmulateT0 mEmulateT0 = new EmulateT0();

    /**
     * Runs only through getInstance, and switches off the beep the reader gives on card detection.
     */
    private IFDplug()
    {
        IFDPlugLog.show("<IFDplug>");
        IFDPlugLog.setLevel('+');
        /* desabilita o beep check card */
        disableBuzzer();
        IFDPlugLog.show("disableBuzzer - BEEP CHECK CARD DESATIVADO");

        IFDPlugLog.setLevel('-');
        IFDPlugLog.show("</IFDplug>");
    }

    private static IFDplug INSTANCE = null;
    public static IFDplug getInstance()
    {
        IFDPlugLog.show("</IFDPlug.getInstance>");

        // Double-checked creation under the class lock, so concurrent first calls build the
        // instance at most once.
        if(INSTANCE == null)
        {
            synchronized (IFDplug.class)
            {
                if (INSTANCE == null) {INSTANCE = new IFDplug();}
            }
        }
        return INSTANCE;
    }

    /**
     * Reads the JSON held in the Reserved system parameter, sets its buzzer key to 0 and writes it
     * back, keeping the other keys; an empty value starts from a new object. Any exception, such
     * as bad JSON or a remote failure, is only printed, so callers carry on.
     */
    private static void disableBuzzer()
    {
        try {

            JSONObject command = new JSONObject();
            String value = getBasicOptV2().getSysParam("Reserved");
            if(!TextUtils.isEmpty(value))
            {
                command = new JSONObject(value);
            }
            command.put("buzzer", 0);
            getBasicOptV2().setSysParam("Reserved", command.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * Turn on or off the card power and reset the card
     *
     * IN
     *    Action
     *      IFD_POWER_UP                  //!< Power up the PCB
     *      IFD_RESET                     //!< Reset the PCB
     *      IFD_POWER_DOWN                //!< Power down the PCB
     * OUT
     *    nothing
     * RETURN  (status code)
     *    00H => no error
     *    < 00H => error code
     *
     */
    /*
       O método AidlConstants.CardType.IC.getValue() Cartão de circuito integrado com Contact / CPU Card (P) SLE4428 (M) SLE4442 (M) FMx100 (P Cartão de circuito integrado são principalmente cartões de pagamento)
     */

    private static int mCardType = AidlConstants.CardType.IC.getValue();

    /**
     * Power-up and reset take the same path: the card is searched for, and on success its hex ATR
     * becomes bytes and its protocol goes to the emulator. Returns 0, a translated search error,
     * IFD_NO_CARD, -7 when cardOff fails, or -8 for any other action.
     */
    public static int power(int oper) throws RemoteException
    {
        IFDPlugLog.show("<IFDPlug.power>");
        IFDPlugLog.setLevel('+');

        disableBuzzer();

        switch (oper)
        {
            case IFD_POWER_UP:
            case IFD_RESET:
                    IFDPlugLog.show("Action     = [%s]", oper == IFD_POWER_UP ? "IFD_POWER_UP" : "IFD_RESET");

                    // Check if card is present //
                    mIFDAtr = null;

                    IFDPlugLog.show("Action     = [CheckCard.CARDTYPE_ICC] 1");
                    // The search result carries an error code, whether a card was found, and the
                    // ATR as a hex string.
                    CheckCard.CardInfo information = CheckCard.checkFor(2, 600);
                    IFDPlugLog.show("Action     = [CheckCard.CARDTYPE_ICC] 2");
                    // A search error takes precedence over the found flag and is mapped by
                    // translateError.
                    if (information.getErr() != 0)
                    {
                        IFDPlugLog.show("Action     = [CheckCard.CARDTYPE_ICC] 3 - (%d)", information.getErr());
                        mICCOn = false;
                        IFDPlugLog.show("Card       = [%s]", information.cardFound() ? "PRESENT" : "ABSENT");
                        IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");
                        IFDPlugLog.setLevel('-');
                        IFDPlugLog.show("</IFDPlug.power>");
                        return translateError(information.getErr());
                    }
                    else
                    {
                        if (!information.cardFound()) {
                            IFDPlugLog.show("Action     = [CheckCard.CARDTYPE_ICC] 4 - info.cardFound");
                            mICCOn = false;
                            IFDPlugLog.show("Card       = [%s]", information.cardFound() ? "PRESENT" : "ABSENT");
                            IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");
                            IFDPlugLog.setLevel('-');
                            IFDPlugLog.show("</IFDPlug.power>");
                            return IFD_NO_CARD;
                        }
                        IFDPlugLog.show("Action     = [CheckCard.CARDTYPE_ICC] 5 - OK !!!");
                    }
                    mICCOn = true;
                    // The byte count is half the hex string length, e.g. a 26-character ATR gives
                    // 13 bytes.
                    mIFDAtr = new ATR(Utils.hexStringToByteArray(information.getATR()), (information.getATR().length() / 2));
                    // Emulation follows the new card's ATR, while the mode chosen with setMode
                    // stays as it was.
                    mEmulateT0.setProtocolT0(mIFDAtr.isProtocolT0());
                    IFDPlugLog.show("Card       = [%s]", information.cardFound() ? "PRESENT" : "ABSENT");
                    IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");

                    IFDPlugLog.setLevel('-');
                    IFDPlugLog.show("</IFDPlug.power>");
                    return 0;
            case IFD_POWER_DOWN:
                IFDPlugLog.show("Action     = [IFD_POWER_DOWN]");

                // The card is marked off even when cardOff fails.
                int retvalue = getReadCardOptV2().cardOff(mCardType);
                mICCOn = false;
                IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");

                if (retvalue != 0  )
                {
                    IFDPlugLog.show("getReadCardOptV2 ().cardOff Error - [%d]", retvalue);
                    IFDPlugLog.setLevel('-');
                    IFDPlugLog.show("</IFDPlug.power>");
                    return -7;
                }

                IFDPlugLog.setLevel('-');
                IFDPlugLog.show("</IFDPlug.power>");
                return 0;
        }

        IFDPlugLog.show("Action     = [%d]", oper);
        IFDPlugLog.show("Invalid Action");
        IFDPlugLog.setLevel('-');
        IFDPlugLog.show("</IFDPlug.power>");
        return -8;
    }

    /*
     * Transfer an APDU through the IFD
     *
     * IN
     *
     *    cmdData
     *         Pointer to C-APDU
     *
     *    rspDataLen (modifiable)
     *         Pointer to memory were length of R-APDU is stored
     *         At input, its value is the maximum length that can be put in the buffer
     *
     *    rspData (modifiable)
     *        Pointer to a buffer in which R-APDU should be put
     *
     * OUT
     *    rspDataLen
     *        Length of R-APDU copied in the buffer
     *
     *
     *    rspData
     *        R-APDU
     * RETURN Code
     *    00H
     *         Success
     *    !=0
     *         Error code (ICC response see, PBOC... for error code)
     *
     */
    public static int transmit(byte[] cmdData, byte[] rspDataLen, byte[] rspData) throws RemoteException
    {
        IFDPlugLog.show("<IFDPlug.transmit>");
        IFDPlugLog.setLevel('+');
        // bytes2HexStr walks cmdData, so a null command fails here with an exception.
        IFDPlugLog.show("cmdData    = [%s]", bytes2HexStr(cmdData));

        // Check if card is present
        if (getReadCardOptV2().getCardExistStatus(mCardType) == 1)
        {
            // Status 1 is treated as absent; getCapabilities instead needs 2 for present, so other
            // values let the APDU go out here but read as absent there.
            IFDPlugLog.show("Card       = [ABSENT]");
            IFDPlugLog.setLevel('-');
            IFDPlugLog.show("</IFDPlug.transmit>");
            return IFD_NO_CARD;
        }
        IFDPlugLog.show("Card       = [PRESENT]");
        IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");

        // Check if Emulation is over //
        if (mEmulateT0.finishEmulation(cmdData, rspData, rspDataLen))
        {
            // A matching follow-up command is answered from the stored response without reaching
            // the card.
            IFDPlugLog.show("--=== Finish Emulation ==---");
            IFDPlugLog.show("rspData    = [%s]", bytes2HexStr(rspData));
            IFDPlugLog.show("rspDataLen = [%s]", Arrays.toString(rspDataLen));
            IFDPlugLog.setLevel('-');
            IFDPlugLog.show("</IFDPlug.transmit>");
            return 0;
        }

        // retValue is the response length on success and a negative error code otherwise.
        int retValue = getReadCardOptV2().transmitApdu(mCardType, cmdData, rspData);
        if (retValue < 0)
        {
            IFDPlugLog.show("getReadCardOptV2().transmitApdu - Error - [%d]", retValue);
            IFDPlugLog.setLevel('-');
            IFDPlugLog.show("</IFDPlug.transmit>");
            return translateError(retValue);
        }
        IFDPlugLog.show("getReadCardOptV2().transmitApdu - No Error");

        // Check for Emulation //
        if (mEmulateT0.InitEmulation(cmdData, cmdData.length, rspData, retValue))
        {
            // The card's answer is replaced by the substitute status, and the real data waits in
            // the emulator for the next transmit.
            mEmulateT0.getEmulatedResponse(rspData, rspDataLen);
            IFDPlugLog.show("--=== START Emulation ==---");
            IFDPlugLog.show("rspData    = [%s]", bytes2HexStr(rspData));
            IFDPlugLog.show("rspDataLen = [%s]", Arrays.toString(rspDataLen));
            IFDPlugLog.setLevel('-');
            IFDPlugLog.show("</IFDPlug.transmit>");
            return 0;
        }

        // Copy response length //
        System.arraycopy(short2byte((short) retValue), 0, rspDataLen, 0, 2);

        IFDPlugLog.show("rspData    = [%s]", bytes2HexStr(rspData));
        IFDPlugLog.show("rspDataLen = [%s]", Arrays.toString(rspDataLen));

        IFDPlugLog.setLevel('-');
        IFDPlugLog.show("</IFDPlug.transmit>");

        return 0;
    }

    /*
     *    - Get IFD specific parameters like IFD Status...
     *
     *  IN
     *    tag REF_IFDTAG_...
     *        REF_IFDTAG_PRESENCE       0x0300
     *        REF_IFDTAG_IFSTAT         0x0301
     *          b0 = ICC ON ?
     *        REF_IFDTAG_ATR            0x0302
     *        REF_IFDTAG_ICCTYPE        0x0303
     *        REF_IFDTAG_PROT           0x0304
     *        REF_IFDTAG_FULL_ATR       0x0305
     *
     *    value (modifiable)
     *       Pointer to array
     *    lenByte (modifiable)
     *       At input, it contains the length of the buffer and MUST be filled with the length of returned data
     *  OUT
     *    value
     *       Tag parameter value (if it's a value need to be read)
     *    lenByte
     *       Amount of data in value buffer
     *  RETURN Code
     *    00H
     *       Success
     *    !=0
     *       Error code
     */

    public static int getCapabilities(int tag, byte[] lenByte, byte[] value) throws RemoteException
    {
        // Answers go into value, with a two-byte big-endian byte count in lenByte.
        IFDPlugLog.show("<IFDPlug.getCapabilities>");
        IFDPlugLog.setLevel('+');

        // A single status byte starting at 0, which is the value IFDTAG_ICCTYPE always returns.
        byte[] status = new byte[1];

        switch(tag)
        {
            case  IFDTAG_PRESENCE:

                IFDPlugLog.show("Tag        = [IFDTAG_PRESENCE]");

                // Only status 2 counts as present; otherwise the byte stays 0.
                if(getReadCardOptV2().getCardExistStatus(mCardType) == 2)
                {
                    status[0] = 0x01;
                    IFDPlugLog.show("Card       = [PRESENT]");
                }
                else //absent
                {
                    IFDPlugLog.show("Card       = [ABSENT]");
                }
                System.arraycopy(status, 0, value, 0, 1);
                System.arraycopy(short2byte((short) 1), 0, lenByte, 0, 2);
                break;

            case IFDTAG_IFSTAT:
                IFDPlugLog.show("Tag        = [IFDTAG_IFSTAT]");
                IFDPlugLog.show("Icc On     = [%s]", mICCOn ? "TRUE" : "FALSE");
                status[0] = (byte) (mICCOn ? 1 : 0);
                System.arraycopy(status, 0, value, 0, 1);
                System.arraycopy(short2byte((short) 1), 0, lenByte, 0, 2);
                break;

            /* IFDTAG_FULL_ATR is handled the same way as IFDTAG_ATR */
            case IFDTAG_FULL_ATR:
            case IFDTAG_ATR:

                IFDPlugLog.show("Tag        = [IFDTAG_ATR]");
                IFDPlugLog.show("LAST ATR   = [%s]", mIFDAtr != null ?"FOUND":"NOT FOUND");

                // With no stored ATR, value and lenByte are left as passed and 0 is still
                // returned.
                if (mIFDAtr != null)
                {
                    // Copies the ATR from the last successful power-up, even if the card has since
                    // been powered down.
                    System.arraycopy(mIFDAtr.ATR, 0, value, 0, mIFDAtr.length);
                    System.arraycopy(short2byte((short) mIFDAtr.length), 0, lenByte, 0, 2);
                }

                break;
            case  IFDTAG_ICCTYPE:
                IFDPlugLog.show("Tag        = [IFDTAG_ICCTYPE]");

                System.arraycopy(status, 0, value, 0, 1);
                System.arraycopy(short2byte((short) 1), 0, lenByte, 0, 2);
                break;
            case IFDTAG_PROT:
                IFDPlugLog.show("Tag        = [IFDTAG_PROT]");
                IFDPlugLog.show("Nothing to do...?");
                IFDPlugLog.setLevel('-');
                IFDPlugLog.show("</IFDPlug.getCapabilities>");
                return -8;
            default:
                IFDPlugLog.show("Tag        = [%d]", tag);
                IFDPlugLog.show("Invalid tag");
                IFDPlugLog.setLevel('-');
                IFDPlugLog.show("</IFDPlug.getCapabilities>");
                return -8;
        }

        IFDPlugLog.show("Value      = [%s]", Arrays.toString(value));
        IFDPlugLog.show("Lenght     = [%s]", Arrays.toString(lenByte));
        IFDPlugLog.setLevel('-');
        IFDPlugLog.show("</IFDPlug.getCapabilities>");
        return 0;
    }

    /*
     * Function: This function is used to change the status (on/off) of LEDs.
     * Parameters:
     * ledIndex input Index of LEDs, 0..4
     * ledStatus Status of LEDs, IFDLED_ON=turn on
     * LED, IFDLED_OFF=turn off LED
     * Return: 0, success; <0, error code.
     */
    public static int setLed(int ledIndex, int ledStatus)
    {
        IFDPlugLog.show("</IFDPlug.setLed - ledIndex = [%d] - ledStatus = [%d]>", ledIndex, ledStatus);

        // Indexes 0 to 4 and states 0 or 1 are accepted; anything else gets -8, and -7 is returned
        // when the device call fails or throws.
        if ((ledIndex < 0 || ledIndex > 4) || (ledStatus < 0 || ledStatus > 1))
        {
            return -8;
        }

        int ret;
        try
        {
            ret = getBasicOptV2().ledStatusOnDevice(ledIndex, ledStatus);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -7;
        }

        if(ret != 0)
        {
            return -7;
        }

        return 0;
    }

    /*   setMode
    *
    *   Inputs:
     * 		mode: Modo de funcionamento da interface
     * 				IFDMODE_NORMAL_T0
     * 				IFDMODE_RESOLVE_T0
    *
    *   Output:
     * 			Nothing
    *
    *   Return
    * 		Status code.
     *
    *
    */
    public static int setMode(int mode)
    {
        IFDPlugLog.show("</IFDPlug.setMode - MODE = [%d]>", mode);

        // Only the two mode constants are accepted, -8 otherwise, and the choice applies from the
        // next transmit call on.
        switch (mode)
        {
            case IFDMODE_RESOLVE_T0:
                mEmulateT0.setMode(true);
                break;
            case IFDMODE_NORMAL_T0:
                mEmulateT0.setMode(false);
                break;
            default:
                IFDPlugLog.show("</IFDPlug.setMode - Parametro invalido>");
                return -8;
        }
        return 0;
    }

    @Contract(pure = true)
    private static ReadCardOptV2 getReadCardOptV2()
    {
        // Looked up on every call from the kernel singleton, so each call uses the service the
        // kernel holds at that moment.
        return SunmiPayKernel.getInstance().mReadCardOptV2;
    }

    private static BasicOptV2 getBasicOptV2()
    {
        return  SunmiPayKernel.getInstance().mBasicOptV2;
    }

    @NotNull
    private static byte[] short2byte(short value) {
        // ByteBuffer is big-endian by default, so 300 becomes 01 2C.
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(value);

        return bb.array();
    }

    /**
     * ## Translate error code
	 *
	 * @param retErr {@link int} error code to be translated
	 *
	 * @return {@link int} translated error code
	 */
    private static int translateError(int retErr)
    {
        String message;
        int errorCode;

        // Timeout and verify errors become IFD_CARD_MUTE, the communication error becomes
        // IFD_MSG_ERR, and ATR, unpowered-module and any unlisted codes become IFD_CARD_ERR.
        switch (retErr)
        {
            case -2803:
                message = "ATR error";
                errorCode = IFD_CARD_ERR;
                break;
            case -2804:
                message = "Communication error";
                errorCode = IFD_MSG_ERR;
                break;
            case -2802:
                message = "Module is not powered";
                errorCode = IFD_CARD_ERR;
                break;
            case -2801:
                message = "Communication timeout";
                errorCode = IFD_CARD_MUTE;
                break;
            case -2800:
                message = "Verify error";
                errorCode = IFD_CARD_MUTE;
                break;
            default:
                message = "not translated..";
                errorCode = IFD_CARD_ERR;
                break;
        }

        IFDPlugLog.show("translateError - in [%d] - out [%d] - [%s]", retErr, errorCode, message);

        return errorCode;
    }

    /**
     * ## Convert {@link byte[]} to {@link String}
     *
     * @param data {@link byte[]} to be converted
     *
     * @return {@link String} converted for {@link byte[]}
     */
    @NotNull
    private static String bytes2HexStr(@NotNull byte[] data) {
        final StringBuilder stringBuilder = new StringBuilder();

        for (byte b : data) {
            // Masking gives 0 to 255, so byte -1 becomes ff rather than a sign-extended value; a
            // single digit gets a leading 0, e.g. 0x0A gives 0a, upper-cased to 0A at the end.
            int value = b & 0xFF;
            String hexString = Integer.toHexString(value);

            if(hexString.length() == 1) {
                stringBuilder.append("0");
            }

            stringBuilder.append(hexString);
        }

        String result = stringBuilder.toString();

        return result.toUpperCase();
    }
}
