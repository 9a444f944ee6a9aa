package com.alnolix.lar.larlib.format.body;

import com.alnolix.lar.larlib.BytesUtil;

import java.nio.ByteBuffer;

/**
 * Base do Field Fixo do Format, ele é o responsável por fazer a
 * ligação entre os FormatFunction e o FixedField através do ByteBuffer.
 */
public class BodyData implements Cloneable {
    private ByteBuffer data;

    public BodyData(int capacity) {
        data = ByteBuffer.allocate(capacity);
    }

    /**
     * Zero capacity: remaining() is 0, so BODY_COPY copies nothing into or out of it.
     */
    public BodyData() {
        this(0);
    }

    public void getBytes(byte[] dst) {
        data.get(dst);
    }

    public void putBytes(byte[] src) {
        data.put(src);
    }

    /**
     * overrideBytes coloca a posição do buffer em 0 e o limite na capacidade, depois
     * sobrescreve com os bytes informados.
     */
    public void overrideBytes(byte[] src) {
        data.position(0);
        data.limit(data.capacity());
        data.put(src);
    }

    public byte[] returnBytes() {
        // Returns bytes up to the current position. The limit is left at the old position and the
        // position at the end of the returned bytes.
        data.flip(); //LIMIT = POSITION | POSITION = 0
        byte[] dst = new byte[data.limit()];
        getBytes(dst);
        return dst;
    }

    public int remaining() {
        // Measured against capacity, not limit, so space is reported up to capacity even after
        // returnBytes().
        return data.capacity() - data.position();
    }

    public int capacity() {
        return data.capacity();
    }

    public int output() {
        return data.capacity();
    }

    public int position() {
        return data.position();
    }

    public void position(int position) {
        data.position(position);
    }

    @Override
    public String toString() {
        // Uses the whole backing array, regardless of position or limit.
        return BytesUtil.fromBytes(data.array());
    }

    /**
     * Ao clonar um BodyData o mesmo deixa de ser o mesmo podendo ser alterado, sem a modificação
     * ser impactada no original.
     */
    @Override
    public BodyData clone() {
        try {
            BodyData clone = (BodyData) super.clone();
            // Copies the full array, then restores position and limit, so the clone continues
            // where the original stands.
            clone.data = ByteBuffer.allocate(data.capacity());
            clone.data.put(data.array());
            clone.data.position(data.position());
            clone.data.limit(data.limit());
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
