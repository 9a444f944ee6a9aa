/*
 * Appends, without clearing, seven rows that match EpcTableAltA value for value. The second and
 * fourth values in each row sum to 58, and the fifth runs from 5 to 11.
 */
package co.kr.veldazo.sled.epc_convert;

class EpcTableAltB extends EpcTable {

    EpcTableAltB() {
        this.entries.add(new EpcEntry(0, 40, 12, 18, 5));
        this.entries.add(new EpcEntry(1, 37, 11, 21, 6));
        this.entries.add(new EpcEntry(2, 34, 10, 24, 7));
        this.entries.add(new EpcEntry(3, 30, 9, 28, 8));
        this.entries.add(new EpcEntry(4, 27, 8, 31, 9));
        this.entries.add(new EpcEntry(5, 24, 7, 34, 10));
        this.entries.add(new EpcEntry(6, 20, 6, 38, 11));
    }
}
