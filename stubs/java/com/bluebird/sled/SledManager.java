// Stand-in for the terminal's sled service ("sled" system service) of the terminal's image.
package com.bluebird.sled;

public class SledManager {

    public String BBGetRegionItemFromPath(int index, String srcPath, String destPath) {
        return null;
    }

    public String BBGetHostSerialNum() {
        return android.os.Build.SERIAL;
    }
}
