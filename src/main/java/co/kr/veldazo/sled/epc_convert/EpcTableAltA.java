/*
 * Appends seven fixed EpcEntry rows to the inherited entries list without clearing it first. In
 * each row the second and fourth values sum to 58, and the fifth runs from 5 to 11.
 */
package co.kr.veldazo.sled.epc_convert;

class EpcTableAltA extends EpcTable {

    EpcTableAltA() {
        this.entries.add(new EpcEntry(0, 40, 12, 18, 5));
        this.entries.add(new EpcEntry(1, 37, 11, 21, 6));
        this.entries.add(new EpcEntry(2, 34, 10, 24, 7));
        this.entries.add(new EpcEntry(3, 30, 9, 28, 8));
        this.entries.add(new EpcEntry(4, 27, 8, 31, 9));
        this.entries.add(new EpcEntry(5, 24, 7, 34, 10));
        this.entries.add(new EpcEntry(6, 20, 6, 38, 11));
    }
}
