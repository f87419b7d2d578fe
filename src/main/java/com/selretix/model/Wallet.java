/*
 * A wallet folder with an id, a display name and a type, parsed by Gson and passed between
 * components as a Parcelable. getType falls back to "default" for a missing type, and sorting
 * orders a list by name while keeping its first entry in place.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Wallet implements Parcelable {
    private int wallet_id;
    /**
     * Gson reads the name from wallet_type_name and also accepts wallet_type when parsing.
     */
    @SerializedName(value = "wallet_type_name",alternate = {"wallet_type"})
    private String wallet_type_name;
    /**
     * Starts as "default"; getType also maps null or empty to "default", so the getter never
     * returns either.
     */
    private String type = "default";

    public Wallet(int wallet_id, String wallet_type_name, String type) {
        this.wallet_id = wallet_id;
        this.wallet_type_name = wallet_type_name;
        this.type = type;
    }

    public int getWallet_id() {
        return wallet_id;
    }

    public void setWallet_id(int wallet_id) {
        this.wallet_id = wallet_id;
    }

    public String getWallet_type_name() {
        return wallet_type_name;
    }

    public void setWallet_type_name(String wallet_type_name) {
        this.wallet_type_name = wallet_type_name;
    }

    protected Wallet(Parcel in) {
        wallet_id = in.readInt();
        wallet_type_name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wallet_id);
        dest.writeString(wallet_type_name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };

    public String getType() {
        return type == null ? "default" : type.isEmpty() ? "default" : type;
    }

    public void setType(String type) {
        this.type = type;
    }
    // Sorts by name, keeping the first wallet at the top.
    public static void sorting(ArrayList<Wallet> wallets) {
        // The list must be non-empty, or get(0) throws IndexOutOfBoundsException; the first entry
        // is taken out so it is not sorted.
        Wallet default_wallet = wallets.get(0);
        wallets.remove(default_wallet);
        Collections.sort(wallets, new Comparator<Wallet>() {
            @Override
            public int compare(Wallet o1, Wallet o2) {
                // Compares names ignoring case; a null name throws NullPointerException. For
                // example ["Main", "zeta", "Alpha"] sorts the rest to ["Alpha", "zeta"].
                return o1.getWallet_type_name().compareToIgnoreCase(o2.getWallet_type_name());
            }
        });
        // Puts the saved first entry back at index 0, giving ["Main", "Alpha", "zeta"] in that
        // example.
        wallets.add(0, default_wallet);
    }
}
