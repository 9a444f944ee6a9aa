/*
 * Resolves logical key slots for PIN and data encryption to physical key IDs on the Ingenico PIN
 * pad, together with the working-key index for each key type. The map comes from a device
 * parameter file when one exists, otherwise from an INI asset, or later from load(). Every source
 * feeds processParam or processIni, which split semicolon lists into KeyInformation to KeyLocation
 * entries. When no map is loaded, key() falls back to a fixed formula. Region and KAP defaults
 * must be settled before parsing, because each KeyLocation copies them when its entry omits them,
 * and the device mode is queried once and then cached.
 */
package com.alnolix.lar.apos.sal;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteException;

import com.belrelia.print.ingenico.IngenicoDevice;
import com.usdk.apiservice.aidl.paramfile.UParamFile;
import com.usdk.apiservice.aidl.pinpad.KAPId;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class KeyMapperCommon {

  private static final Logger LOG = LoggerFactory.getLogger("KeyMapperCommon");

  public static final int TYPE_PIN = 0;
  public static final int TYPE_DATA = 1;
  public static final int TYPE_SECURE = 2;

  public static final int DES_MKSK = 0;
  public static final int TDES_MKSK = 1;
  public static final int DES_DUKPT = 2;
  public static final int TDES_DUKPT = 3;

  /**
   * Base of the fallback numbering that key() uses when no map is loaded.
   */
  private static final int INIT = 5;

  /**
   * Default indices for wkDATA and wkPIN, restored by reset().
   */
  private static final int DATA_SESSION_KEY = 4;
  private static final int PIN_SESSION_KEY = 3;

  private static final String DEFAULT_MAP = "Interno";
  private static final String PARAM_MAP = "Parâmetro";

  private static final int ENC_DES = -1;
  private static final int ENC_TDES = 0;

  private static final String KEYMAP_INI = "KEYMAP.INI";
  private static final String DEFAULT_KEYMAP_INI = "DEFAULT_KEYMAP.INI";

  private static final String WK_3DES_SECURE = "WK_3DES_SECURE";
  private static final String WK_3DES_PIN = "WK_3DES_PIN";
  private static final String WK_3DES_BLOCK = "WK_3DES_BLOCK";

  private static final String MK_3DES_PIN = "MK_3DES_PIN";
  private static final String MK_3DES_BLOCK = "MK_3DES_BLOCK";

  private static final String DUKPT_3DES_PIN = "DUKPT_3DES_PIN";
  private static final String DUKPT_3DES_BLOCK = "DUKPT_3DES_BLOCK";

  /**
   * Defaults for KeyLocation entries that omit kap or region; both stay 0 with the no-arg
   * constructor and are forced to 0 in mode 3.
   */
  protected Integer mRegionId = 0;
  protected Integer mKAPId = 0;

  private String mKeyMapInfo;
  private int wkPIN;
  private int wkDATA;
  private int wkSECURE;

  /**
   * Null means no map is loaded and key() computes IDs by formula; reset() and parse failures
   * return it to null.
   */
  protected Map<KeyInformation, KeyLocation> mMap;
  private String mIniFileName;

  class KeyLocation {

    int region;
    int kap;
    int id;

    // desc format: "id[:kap[:region]]"
    KeyLocation(String desc, int defaultRegion, int defaultKap) {
      // Example: "12:1:2" gives id 12, kap 1, region 2, while "12" takes kap and region from the
      // defaults passed in.
      String[] e = desc.split("\\:");
      if (e.length > 0) {
        id = Integer.parseInt(e[0]);
      }
      // Calls the outer instance's getMode(), so the first KeyLocation built may query the device
      // if the mode is not yet cached.
      int mode = getMode();
      // mode 3 is the mock-up mode
      if (mode != 3) {
        if (e.length > 1) {
          kap = Integer.parseInt(e[1]);
        } else {
          kap = defaultKap;
        }
        if (e.length > 2) {
          region = Integer.parseInt(e[2]);
        } else {
          region = defaultRegion;
        }
      } else {
        kap = 0;
        region = 0;
      }
    }

    public KeyLocation(int region, int kap, int id) {
      this.region = region;
      this.kap = kap;
      this.id = id;
    }

    @Override
    public String toString() {
      return String.format(Locale.US, "KeyLocation{ region=%d, kapID=%d, keyID=%d }",
          region, kap, id);
    }

  }

  /**
   * Lookup key of mMap; equals and hashCode compare all three fields, so a fresh instance built in
   * key() finds the stored entry.
   */
  class KeyInformation {

    int slot;
    int type;
    int mode;

    KeyInformation(int aSlot, int aType, int aMode) {
      slot = aSlot;
      type = aType;
      mode = aMode;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      KeyInformation that = (KeyInformation) obj;

      return (slot == that.slot) && (type == that.type) && (mode == that.mode);
    }

    @Override
    public int hashCode() {
      int result = slot;
      result = 31 * result + type;
      result = 31 * result + mode;
      return result;
    }

    @Override
    public String toString() {
      return String.format(Locale.US, "KeyInformation{ slot=%d, type=%d, mode=%d }",
          slot, type, mode);
    }

  }

  public KeyMapperCommon() {
    reset();
  }

  /**
   * Reads the optional "region", "kap" and "keymap" entries and the required "context" entry; a
   * missing context throws IllegalArgumentException out of the constructor, unlike parse errors,
   * which are logged and answered with the formula mapping.
   */
  public KeyMapperCommon(Map<String, Object> params) {
    mRegionId = (Integer) params.get("region");
    mKAPId = (Integer) params.get("kap");

    // query the KAPs available on the terminal; the first one is the default
    KAPId kap = null;

    try {

      List<KAPId> list = IngenicoDevice.instance().getDeviceManager().getAppKapIdList();
      if (list.size() > 0) {
        LOG.trace("KAPs available: {}", list.size());

        for (int i = 0; i < list.size(); i++) {
          LOG.trace(" - {}: KAP({}:{})", i, list.get(i).getRegionId(), list.get(i).getKapNum());
        }

        LOG.trace("** chosen KAP: ({}:{})", list.get(0).getRegionId(), list.get(0).getKapNum());
        kap = list.get(0);

      } else {
        LOG.warn("No KAPs available !!!");
      }

    } catch (RemoteException e) {
      LOG.error("error getAppKapIdList: ", e);
    }

    // Region and KAP given in params win; only missing ones fall back to the first KAP, or to 0
    // when none was found.
    if (mRegionId == null) {
      if (kap != null) {
        LOG.trace("Property 'region' not present, setting default to {}", kap.getRegionId());
        mRegionId = kap.getRegionId();
      } else {
        LOG.trace("Property 'region' not present and signature not detected");
        mRegionId = 0;
      }
    }

    if (mKAPId == null) {
      if (kap != null) {
        LOG.trace("Property 'kap' not present, setting default to {}", kap.getKapNum());
        mKAPId = kap.getKapNum();
      } else {
        LOG.trace("Property 'kap' not present and signature not detected");
        mKAPId = 0;
      }
    }

    // mode 3 is the mock-up mode
    if (getMode() == 3) {
      LOG.trace("Mock-up mode detected -- overriding KAP to (0, 0)");
      mRegionId = 0;
      mKAPId = 0;
    }

    // Loading only overrides values it finds, so the defaults must be in place first; a later
    // parse failure calls reset() again.
    reset();
    InputStream stream = null;
    try {
      Context context = (Context) params.get("context");
      if (context == null) {
        throw new IllegalArgumentException();
      }

      String fileName = (String) params.get("keymap");
      if (fileName == null) {
        fileName = KEYMAP_INI;
      }

      // The parameter file is looked up under the requested name before the asset check below may
      // swap fileName, so that swap affects only the INI branch and the log text.
      UParamFile paramKey = IngenicoDevice.instance().getParamFile("KEYMAPPER", fileName);

      AssetManager assets = context.getResources().getAssets();
      try {
        // Opening and closing the asset only probes whether it exists; if the named asset is
        // missing, DEFAULT_KEYMAP_INI is read instead.
        assets.open(fileName).close();
      } catch (IOException e) {
        fileName = DEFAULT_KEYMAP_INI;
      }

      try {
        // An existing parameter file takes precedence over any INI asset.
        if (paramKey.isExists()) {
          LOG.trace("Loading KeyMap from PARAM file {}", fileName);
          processParam(paramKey);
        } else {
          LOG.trace("Loading KeyMap from INI file {}", fileName);
          stream = context.getAssets().open(fileName);
          Properties keymap = new Properties();
          keymap.load(stream);
          mIniFileName = fileName;
          processIni(keymap);
        }
      } catch (Exception error) {
        LOG.error("Error Parsing KeyMap file, using default mapping.", error);
        reset();
      }
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Replaces the map with one parsed from the file; working-key indices absent from it keep their
   * current values, since processIni only overwrites values it finds.
   */
  public void load(File file) throws IOException {
    try (FileInputStream input = new FileInputStream(file)) {
      mIniFileName = file.getName();
      Properties properties = new Properties();
      properties.load(input);
      processIni(properties);
    }
  }

  /**
   * Same as load(File), but the caller owns and closes the stream; name only labels the map in
   * logs and toString().
   */
  public void load(String name, InputStream inputStream) throws IOException {
    mIniFileName = name;
    Properties properties = new Properties();
    properties.load(inputStream);
    processIni(properties);
  }

  /**
   * Restores the built-in state: no map, so key() uses its formula, and the default working-key
   * indices.
   */
  private void reset() {
    mMap = null;
    wkPIN = PIN_SESSION_KEY;
    wkDATA = DATA_SESSION_KEY;
    wkSECURE = ENC_TDES;
    mKeyMapInfo = DEFAULT_MAP;
  }

  /**
   * Empty or missing entries keep the current value; a non-numeric value throws
   * NumberFormatException, which the constructor catches and answers with reset().
   */
  private void processParam(UParamFile param) throws RemoteException {
    LOG.trace("KeyMapper.processParam");
    mMap = new HashMap<>();
    mKeyMapInfo = PARAM_MAP;
    String value;
    value = param.getString(WK_3DES_SECURE, "");
    if (value != null && !value.isEmpty()) {
      wkSECURE = Integer.parseInt(value);
    }
    value = param.getString(WK_3DES_PIN, "");
    if (value != null && !value.isEmpty()) {
      wkPIN = Integer.parseInt(value);
    }
    value = param.getString(WK_3DES_BLOCK, "");
    if (value != null && !value.isEmpty()) {
      wkDATA = Integer.parseInt(value);
    }

    value = param.getString(MK_3DES_PIN, "");
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_PIN, TDES_MKSK);
    }
    value = param.getString(MK_3DES_BLOCK, "");
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_DATA, TDES_MKSK);
    }
    value = param.getString(DUKPT_3DES_PIN, "");
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_PIN, TDES_DUKPT);
    }
    value = param.getString(DUKPT_3DES_BLOCK, "");
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_DATA, TDES_DUKPT);
    }
  }

  /**
   * Same keys and rules as processParam, read from INI properties and labelled with the file name.
   */
  private void processIni(Properties keymap) {
    LOG.trace("KeyMapper.processIni({})", mIniFileName);
    mMap = new HashMap<>();
    mKeyMapInfo = mIniFileName;
    String value;
    value = keymap.getProperty(WK_3DES_SECURE);
    if (value != null && !value.isEmpty()) {
      wkSECURE = Integer.parseInt(value);
    }
    value = keymap.getProperty(WK_3DES_PIN);
    if (value != null && !value.isEmpty()) {
      wkPIN = Integer.parseInt(value);
    }
    value = keymap.getProperty(WK_3DES_BLOCK);
    if (value != null && !value.isEmpty()) {
      wkDATA = Integer.parseInt(value);
    }

    value = keymap.getProperty(MK_3DES_PIN);
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_PIN, TDES_MKSK);
    }
    value = keymap.getProperty(MK_3DES_BLOCK);
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_DATA, TDES_MKSK);
    }
    value = keymap.getProperty(DUKPT_3DES_PIN);
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_PIN, TDES_DUKPT);
    }
    value = keymap.getProperty(DUKPT_3DES_BLOCK);
    if (value != null && !value.isEmpty()) {
      processKey(value, TYPE_DATA, TDES_DUKPT);
    }
  }

  /**
   * Each semicolon-separated entry describes the key for slot k, its position in the list; blank
   * entries are skipped but still use up an index. Example: "10; ;12:1:2" maps slot 0 to id 10 at
   * the default KAP and region and slot 2 to id 12, kap 1, region 2, leaving slot 1 unmapped.
   */
  private void processKey(String keySlots, int aType, int aMode) {
    String[] slots = keySlots.split("\\;");
    for (int k = 0; k < slots.length; k++) {
      String slot = slots[k].trim();
      if (!slot.isEmpty()) {
        KeyInformation inf = new KeyInformation(k, aType, aMode);
        KeyLocation loc = new KeyLocation(slot, mRegionId, mKAPId);
        LOG.debug("KeyMapper.processKey({}, {}): {} -> {}", aType, aMode, inf, loc);
        mMap.put(inf, loc);
      }
    }
  }

  /**
   * TYPE_SECURE shares the data-key entries. Without a map the ID is INIT + 2*slot + type and mode
   * is ignored: slot 2 gives 5 + 4 + 1 = 10 for TYPE_DATA and 9 for TYPE_PIN. With a map, a
   * missing combination returns -1.
   */
  public int key(int slot, int type, int mode) {
    if (type == TYPE_SECURE) {
      type = TYPE_DATA;
    }
    if (mMap == null) {
      return INIT + (slot * 2) + type;
    }
    KeyInformation inf = new KeyInformation(slot, type, mode);
    KeyLocation loc = mMap.get(inf);
    if (loc == null) {
      LOG.error("{} does not exist in KeyMap", inf);
      return -1;
    }
    return loc.id;
  }

  /**
   * Returns the working-key index for the type, from the reset() defaults unless the map source
   * overrode it; any other type throws IllegalArgumentException.
   */
  public int workingKey(int type) {
    switch (type) {
      case TYPE_SECURE:
        return wkSECURE;
      case TYPE_PIN:
        return wkPIN;
      case TYPE_DATA:
        return wkDATA;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Cached device mode; -1 means not yet read.
   */
  private int mode = -1;

  public int getMode() {
    try {
      if (mode != -1) {
        LOG.trace("KeyMapper.getMode(): returning cached {}", mode);
        return mode;
      }
      mode = IngenicoDevice.instance().getDeviceManager().getDeviceInfo().getMode();
      LOG.trace("KeyMapper.getMode() = {}", mode);
      return mode;
    } catch (Exception e) {
      LOG.error("KeyMapper.getMode(): " + e.getMessage() + "; returning 1 (NORMAL_STATE)", e);
      mode = 1;
      return mode;
    }
  }

  @Override
  public String toString() {
    // Shows the map source label and the entry count, or "<no map>" while the formula mapping is
    // in use.
    return String.format(Locale.US, "KeyMapper{ %s: %s }",
        mKeyMapInfo, (mMap == null ? "<no map>" : Integer.toString(mMap.size())));
  }

  /**
   * Maps the MKSK modes to ENC_TDES (0) and every other mode to 1.
   */
  protected int modeToKS(int mode) {
    return (mode == TDES_MKSK) || (mode == DES_MKSK) ? ENC_TDES : 1;
  }

}
