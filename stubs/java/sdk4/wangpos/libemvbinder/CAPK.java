// Stand-in for the wangpos EMV binder library's CAPK wrapper: one CA public key, set field by field
// and serialised for EmvCore.addCAPK as tag-length-value items (called members only).
package sdk4.wangpos.libemvbinder;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class CAPK extends EmvBinder {
    private final Map<Integer, String> fields = new LinkedHashMap<>();

    public CAPK(Context context) {
    }

    private int set(int tag, String value) {
        fields.put(tag, value);
        return 0;
    }

    public int setRID(String rid) { return set(0x9F06, rid); }
    public int setKeyID(String keyId) { return set(0x9F22, keyId); }
    public int setModul(String modulus) { return set(0xDF02, modulus); }
    public int setExponent(String exponent) { return set(0xDF04, exponent); }
    public int setCheckSum(String checkSum) { return set(0xDF03, checkSum); }
    public int setExpDate(String expDate) { return set(0xDF05, expDate); }
    public int setArithInd(String arithInd) { return set(0xDF07, arithInd); }
    public int setHashInd(String hashInd) { return set(0xDF06, hashInd); }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            String hex = field.getValue();
            out.write(field.getKey() >> 8);
            out.write(field.getKey() & 0xFF);
            out.write(hex.length() / 2);
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
        }
        return out.toByteArray();
    }

    public String print() {
        return fields.toString();
    }
}
