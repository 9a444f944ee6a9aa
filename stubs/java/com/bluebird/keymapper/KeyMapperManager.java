// Stand-in for the terminal's key remapping service ("keymapper"): keeps the mappings it is given.
package com.bluebird.keymapper;

import com.bluebird.keymapper.data.KeyMapperData;
import java.util.HashMap;
import java.util.Map;

public class KeyMapperManager {
    private final Map<Integer, KeyMapperData> mappings = new HashMap<Integer, KeyMapperData>();

    public void setKeyMapping(int key, int target) {
        mappings.put(key, new KeyMapperData(target));
    }

    public void removeKeyMapSetting(int key) {
        mappings.remove(key);
    }

    public KeyMapperData getKeyMapping(int key) {
        return mappings.get(key);
    }
}
