/*
 * Collects up to eight Criteria through makeCriteria, the only way in since the Criteria
 * constructor is package-private. The serial link's setRegSelSetting sends the whole list as one
 * request.
 */
package co.kr.veldazo.sled;

import java.util.ArrayList;

/**
 * The tag selection masks (1 to 8) applied before an inventory or a tag access.
 */
public class SelectionCriterias {
    private final ArrayList<Criteria> criteria = new ArrayList<Criteria>();

    /**
     * Adds one mask of hex digits over memType, from startPos and maskLengthBit bits long.
     * Returns 0, or -3 for a mask that is not hex or when 8 masks are already held.
     */
    public int makeCriteria(int memType, String mask, int startPos, int maskLengthBit, int action) {
        // An empty mask matches the pattern and is accepted. The ninth call, and any null or
        // non-hex mask, returns -3 without adding anything.
        if (mask == null || !mask.matches("[0-9A-Fa-f]*") || criteria.size() >= 8) {
            return -3;
        }
        criteria.add(new Criteria(memType, mask, startPos, maskLengthBit, action));
        return 0;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change what is sent.
     */
    public ArrayList<Criteria> getCriteria() {
        return criteria;
    }

    public static class Criteria {
        private final int memType;
        private final String mask;
        private final int startPos;
        private final int maskLengthBit;
        private final int action;

        Criteria(int memType, String mask, int startPos, int maskLengthBit, int action) {
            this.memType = memType;
            this.mask = mask;
            this.startPos = startPos;
            this.maskLengthBit = maskLengthBit;
            this.action = action;
        }

        public int getSelectMemType() { return memType; }
        public String getMaskHex() { return mask; }
        public int getSelectStartPosByte() { return startPos; }
        public int getSelectMaskLengthBit() { return maskLengthBit; }
        public int getSelectAction() { return action; }
    }
}
