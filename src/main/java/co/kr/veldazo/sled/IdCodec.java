/*
 * A null id maps to 0, and distinct ids may share a hashCode; "a", for example, gives 97.
 */
package co.kr.veldazo.sled;

/**
 * Turns the client id given to SD_Open into the number the reader keeps.
 */
class IdCodec {
    static int toClientId(String id) {
        return id == null ? 0 : id.hashCode();
    }
}
