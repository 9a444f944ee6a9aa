package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.BytesUtil;
import com.alnolix.lar.larlib.format.body.BodyData;
import com.alnolix.lar.larlib.format.function.SideFunction;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Format é um campo do format composto por diversos campos da interface FormatField.
 * Seu principal papel é poder manipular um grupo de campos (FormatField).
 */

public class Format implements FormatField<BodyData> {
    /**
     * Shared stateless body function; clone() and side() return the same instance.
     */
    public static final FormatFunction BODY_COPY = new FormatFunction() {
        @Override
        public int exec(ByteBuffer bb, FormatDirection formatDirection, BodyData data) {
            int size;
            // Packing always starts from the beginning of the data. Unpacking continues from the
            // data's current position.
            if (formatDirection == FormatDirection.FORMAT_PACK) {
                data.position(0);
            }
            // copia no maximo o que ainda cabe no buffer
            if (data.remaining() > bb.remaining()) {
                size = bb.remaining();
            } else {
                size = data.remaining();
            }

            byte[] bytes = new byte[size];
            if (formatDirection == FormatDirection.FORMAT_PACK) {
                data.getBytes(bytes);
                bb.put(bytes);
            } else {
                bb.get(bytes);
                data.putBytes(bytes);
            }
            return size;
        }

        @Override
        public FormatFunction clone() {
            return this; // Não muda nada
        }

        @Override
        public FormatFunction side(SideFunction side) {
            return this;
        }
    };


    FormatField[] formatFields;
    FormatField errorFormatField;

    public Format(FormatField... formatFields) {
        this.formatFields = formatFields;
    }

    /**
     * Compila todos os campos do formato, transformando o conteúdo em uma string de
     * caracteres em um ByteBuffer.
     */
    public int pack(ByteBuffer bb) {
        return exec(bb, FormatDirection.FORMAT_PACK);
    }

    /**
     * Extrai as informações do fomrmato baseando na string contida no buffer
     */
    public int unpack(ByteBuffer bb) {
        return exec(bb, FormatDirection.FORMAT_UNPACK);
    }

    /**
     * A negative size from a field stops the loop and is returned as is, discarding the sizes
     * summed so far. That field is kept in errorFormatField.
     */
    public int exec(ByteBuffer bb, FormatDirection formatDirection) {
        int size = 0;
        for (FormatField field : formatFields) {
            int execSize = field.exec(bb, formatDirection);
            if (execSize >= 0) {
                size += execSize;
            } else {
                // ERRO
                size = execSize;
                errorFormatField = field;
                break;
            }
        }
        return size;
    }


    public Integer capacity() {
        int size = 0;
        for (FormatField field : formatFields) {
            size += field.capacity();
        }
        return size;
    }

    @Override
    public BodyData getData() {
        return null;
    }

    @Override
    public String id() {
        return null;
    }

    //CLEAR, GETFIELDS E GETFIELDBYID

    public void clear() {
        for (FormatField field : formatFields) {
            field.clear();
        }
    }

    public List<FormatField> getFields() {
        // Returns a new mutable list, so callers such as BuilderField can add to it without
        // touching the array.
        return new LinkedList<>(Arrays.asList(formatFields));
    }

    /**
     * Only direct children are searched, and id must not be null. No match throws
     * NoSuchElementException.
     */
    public FormatField getFieldById(String id) {
        for (FormatField formatField : formatFields) {
            if (id.equals(formatField.id())) {
                return formatField;
            }
        }
        throw new NoSuchElementException();
    }


    // INSTANCIAÇÃO e TO

    public void feed(String string) {
        feed(BytesUtil.toBytes(string));
    }

    public void feed(byte[] bytes) {
        // Clears every field first so each data position is 0 before unpacking into it.
        clear();
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.position(0);
        unpack(bb);
    }

    /**
     * formato.clone() Clona um formato, clonando também cada um dos seus campos.
     */

    @Override
    public Format clone() {
        try {
            Format clone = (Format) super.clone();
            clone.errorFormatField = this.errorFormatField == null ? null : errorFormatField.clone();
            clone.formatFields = new FormatField[this.formatFields.length];
            int index = 0;
            for (FormatField format : this.formatFields) {
                clone.formatFields[index++] = format.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }


    public String toString() {
        byte[] bytes;
        // Packs a clone, because packing moves data positions. A first pack builds the clone's
        // BuilderFields, so the buffer sized from its capacity() then fits every field.
        Format clone = clone();
        clone.pack(ByteBuffer.allocate(capacity()));
        ByteBuffer buffer = ByteBuffer.allocate(clone.capacity());
        clone.pack(buffer);
        buffer.flip();
        bytes = new byte[buffer.limit()];
        buffer.get(bytes);

        return BytesUtil.fromBytes(bytes);
    }


    /**
     * A null function is a no-op that reports 0 bytes.
     */
    @SuppressWarnings("unchecked")
    public static int apply(FormatFunction formatFunction, ByteBuffer bb, FormatDirection formatDirection, BodyData data) {
        if (formatFunction != null) {
            return formatFunction.exec(bb, formatDirection, data);
        } else {
            return 0;
        }
    }
}
