package com.solralio.utilities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for all VFI Commerce Platform Entities.
 */
public abstract class CPBaseParcel extends BaseParcel implements Parcelable {

    public CPBaseParcel(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
    }

    public CPBaseParcel() {
        super();
    }

    /**
     * Fill the given entity (or a new one) from the Commerce Platform JSON source.
     */
    protected abstract <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType cpEntityType);

    /**
     * Creates an instance of the given class and uses it to build an entity from the JSON source.
     */
    @NonNull
    public static <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @NonNull Class<CPEntityType> cpEntityClass,
            @Nullable CPEntityType destination) {
        CPBaseParcel newObject;
        try {
            // The entity class needs an accessible no-arg constructor. Failures surface only as
            // IllegalStateException carrying the message, without the cause.
            newObject = cpEntityClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Class can not be created: " + e.getMessage());
        }
        // The new instance only serves to dispatch to the subclass implementation. The result is
        // whatever that returns, possibly the given destination.
        return newObject.buildFromCpJson(source, destination);
    }

    /**
     * Builds a list of entities from the JSON array stored under the given node name.
     */
    @NonNull
    protected static <CPEntityType extends CPBaseParcel>
    ArrayList<CPEntityType> buildListFromCpJson(@NonNull JSONObject parent,
                                                @NonNull Class<CPEntityType> cpEntityClass, @NonNull String nodeName) {
        ArrayList<CPEntityType> list = new ArrayList<>();
        // A missing node, or one that is not an array, gives an empty list rather than null.
        JSONArray children = parent.optJSONArray(nodeName);
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                // Each element gets a fresh builder and a null destination, so every entry is a
                // new entity.
                list.add(buildFromCpJson(children.optJSONObject(i), cpEntityClass, null));
            }
        }
        return list;
    }
}
