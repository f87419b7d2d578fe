/*
 * Country as read from JSON by Gson, with an id, a display name and a dialling code, made
 * Parcelable so it can travel in bundles. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order, since a Parcel holds no field names. CREATOR rebuilds instances
 * for Android.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable {
    @SerializedName("country_id")
    private int country_id;
    @SerializedName("country_name")
    private String country_name;
    /**
     * Dialling code without the plus, for example "44".
     */
    @SerializedName("country_code")
    private String country_code;

    /**
     * Read order must match writeToParcel: id, name, code.
     */
    protected Country(Parcel in) {
        country_id = in.readInt();
        country_name = in.readString();
        country_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(country_id);
        dest.writeString(country_name);
        dest.writeString(country_code);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name == null ? "" : country_name;
    }

    /**
     * Returns "" instead of null, so callers that prepend a plus sign never get the text "null".
     */
    public String getCountry_code() {
        return country_code == null ? "" : country_code;
    }
}
