/*
 * Appends seven fixed rows without clearing. In each row the second and fourth values sum to 44,
 * and the fifth equals the first, running 0 through 6.
 */
package co.kr.veldazo.sled.epc_convert;

class EpcTableDefault extends EpcTable {
    EpcTableDefault() {
        this.entries.add(new EpcEntry(0, 40, 12, 4, 0));
        this.entries.add(new EpcEntry(1, 37, 11, 7, 1));
        this.entries.add(new EpcEntry(2, 34, 10, 10, 2));
        this.entries.add(new EpcEntry(3, 30, 9, 14, 3));
        this.entries.add(new EpcEntry(4, 27, 8, 17, 4));
        this.entries.add(new EpcEntry(5, 24, 7, 20, 5));
        this.entries.add(new EpcEntry(6, 20, 6, 24, 6));
    }
}
