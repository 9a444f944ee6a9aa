// Stand-in for the terminal's key mapping entry (key remapping service of the terminal's image).
package com.bluebird.keymapper.data;

public class KeyMapperData {
    private final int targetKey;

    public KeyMapperData(int targetKey) {
        this.targetKey = targetKey;
    }

    public int getTargetKey() {
        return targetKey;
    }
}
