/*
 * Category as read from JSON by Gson through the SerializedName keys, and made Parcelable so it
 * can travel in bundles and arguments. writeToParcel and the Parcel constructor handle the same
 * two fields in the same order, and CREATOR is what Android calls to rebuild instances.
 * getCategory_name returns "" when the JSON had no name.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {
    @SerializedName("category_id")
    private int category_id;
    @SerializedName("category_name")
    private String category_name;

    /**
     * Read order must match writeToParcel: id, name.
     */
    protected Category(Parcel in) {
        category_id = in.readInt();
        category_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(category_name);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name == null ? "" : category_name;
    }
}
