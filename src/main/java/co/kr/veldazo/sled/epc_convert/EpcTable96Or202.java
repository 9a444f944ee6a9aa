/*
 * Fills the inherited entries list with seven EpcEntry rows chosen by the bit length passed in.
 * The two branches share the first three columns in every row and differ only in the last two.
 */
package co.kr.veldazo.sled.epc_convert;

class EpcTable96Or202 extends EpcTable {
    public EpcTable96Or202(EpcBitLength bitLength) {
        // A null bitLength throws NullPointerException here. A length other than 96 or 202 matches
        // neither branch and leaves the list as it was.
        if (bitLength.getBits() == 96) {
            // Clearing first leaves exactly these seven rows. In each 96-bit row the second and
            // fourth values sum to 82 (40+42 through 20+62), and the fifth rises by one from 13 to
            // 19.
            this.entries.clear();
            this.entries.add(new EpcEntry(0, 40, 12, 42, 13));
            this.entries.add(new EpcEntry(1, 37, 11, 45, 14));
            this.entries.add(new EpcEntry(2, 34, 10, 48, 15));
            this.entries.add(new EpcEntry(3, 30, 9, 52, 16));
            this.entries.add(new EpcEntry(4, 27, 8, 55, 17));
            this.entries.add(new EpcEntry(5, 24, 7, 58, 18));
            this.entries.add(new EpcEntry(6, 20, 6, 62, 19));
        } else if (bitLength.getBits() == 202){
            // In each 202-bit row the second and fourth values sum to 188 (40+148 through 20+168),
            // and the fifth runs from 18 to 24.
            this.entries.clear();
            this.entries.add(new EpcEntry(0, 40, 12, 148, 18));
            this.entries.add(new EpcEntry(1, 37, 11, 151, 19));
            this.entries.add(new EpcEntry(2, 34, 10, 154, 20));
            this.entries.add(new EpcEntry(3, 30, 9, 158, 21));
            this.entries.add(new EpcEntry(4, 27, 8, 161, 22));
            this.entries.add(new EpcEntry(5, 24, 7, 164, 23));
            this.entries.add(new EpcEntry(6, 20, 6, 168, 24));
        }
    }
}
