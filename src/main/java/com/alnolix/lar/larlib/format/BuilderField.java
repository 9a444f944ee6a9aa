/*
 * Groups fixed sub-fields with a trailing field that a Builder callback creates on demand, so the
 * tail can depend on values just read into the leading fields. In exec the leading fields run
 * first through Format, then build() asks the builder for the tail and runs it on the same buffer.
 * Until a build returns a field, the tail is the NOT_BUILDED placeholder, which adds nothing to
 * capacity, exec or clear.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.format.body.BodyData;

import java.nio.ByteBuffer;
import java.util.List;

@SuppressWarnings("unchecked")
public class BuilderField extends Format {

    /**
     * Shared placeholder with empty data, zero capacity and an exec that moves nothing; build()
     * compares builded to it by identity, which is why its clone() returns itself.
     */
    static final FormatField NOT_BUILDED = new FormatField() {
        @Override
        public BodyData getData() {
            return new BodyData();
        }

        @Override
        public Integer capacity() {
            return 0;
        }

        @Override
        public void clear() {

        }

        @Override
        public FormatField clone() {
            return this;
        }

        @Override
        public int exec(ByteBuffer buffer, FormatDirection formatDirection) {
            return 0;
        }

        @Override
        public String id() {
            return null;
        }
    };

    FormatField builded = NOT_BUILDED;
    private Builder builder;

    public BuilderField(Builder builder, FormatField... fields) {
        super(fields);
        this.builder = builder;
    }

    @Override
    public Integer capacity() {
        return super.capacity() + builded.capacity();
    }

    public FormatField build() {
        // A null result from the builder is turned back into the placeholder, so the builder is
        // asked again on the next call; a non-null result is kept and never rebuilt.
        if (builded == NOT_BUILDED) {
            builded = builder.build(this);
            if (builded == null) {
                builded = NOT_BUILDED;
            }
        }
        return builded;
    }

    @Override
    public int exec(ByteBuffer buffer, FormatDirection formatDirection) {
        // The leading fields run before build() so that, on unpack, the builder can read their new
        // data before it picks the tail.
        int size = super.exec(buffer, formatDirection);
        build();
        size += builded.exec(buffer, formatDirection);
        return size;
    }

    @Override
    public void clear() {
        super.clear();
        builded.clear();
    }

    @Override
    public List<FormatField> getFields() {
        List<FormatField> list = super.getFields();
        // super.getFields() returns a new list, so adding the tail here leaves the stored field
        // array unchanged; before a build this adds the placeholder.
        list.add(builded);
        return list;
    }

    @Override
    public BuilderField clone() {
        BuilderField clone = (BuilderField) super.clone();
        // Cloning the placeholder returns the placeholder itself, so an unbuilt clone still builds
        // on demand; a built tail is copied.
        clone.builded = builded.clone();
        clone.builder = builder;
        return clone;
    }

    // BUILDER DO FORMAT

    public interface Builder {
        FormatField build(BuilderField field);
    }

}
