/*
 * Describes one purchasable package of card space, filled by Gson and passed between components as
 * a Parcelable, with extra fields for a finished purchase: order id, token, time and raw JSON. The
 * Parcel constructor and writeToParcel move the fields in one fixed order that both must keep. The
 * credit and card-count getters turn null or empty values into "0", so callers can show or parse
 * them as numbers without null checks.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Packages implements Parcelable {
    private int package_id;
    private String package_name;
    private String description;
    private String price;
    private String credit;
    private String currency;
    private String remaining_cards;
    private String total_cards;
    private boolean is_redeem_voucher;
    /**
     * Gson fills sku from the JSON key package_android_bundle.
     */
    @SerializedName("package_android_bundle")
    private String sku;
    private String orderId;
    private String purchaseToken;
    /**
     * Stays 0 until set.
     */
    private long purchaseTime;
    private String purchaseJson;


    /**
     * Must read in the same order writeToParcel writes; a mismatch shifts every later field.
     */
    protected Packages(Parcel in) {
        package_id = in.readInt();
        package_name = in.readString();
        description = in.readString();
        price = in.readString();
        credit = in.readString();
        currency = in.readString();
        remaining_cards = in.readString();
        total_cards = in.readString();
        // Parcel has no plain boolean write here, so the flag travels as a byte: 1 for true, 0 for
        // false, and any nonzero byte reads as true.
        is_redeem_voucher = in.readByte() != 0;
        sku = in.readString();
        orderId = in.readString();
        purchaseToken = in.readString();
        purchaseTime = in.readLong();
        purchaseJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(package_id);
        dest.writeString(package_name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(credit);
        dest.writeString(currency);
        dest.writeString(remaining_cards);
        dest.writeString(total_cards);
        dest.writeByte((byte) (is_redeem_voucher ? 1 : 0));
        dest.writeString(sku);
        dest.writeString(orderId);
        dest.writeString(purchaseToken);
        dest.writeLong(purchaseTime);
        dest.writeString(purchaseJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Packages objects from a Parcel.
     */
    public static final Creator<Packages> CREATOR = new Creator<Packages>() {
        @Override
        public Packages createFromParcel(Parcel in) {
            return new Packages(in);
        }

        @Override
        public Packages[] newArray(int size) {
            return new Packages[size];
        }
    };

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Price is returned as stored and may be null, unlike the credit and card-count getters.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCredit() {
        // Null and "" both give "0"; any other text, numeric or not, is returned unchanged.
        return credit == null ? "0" : credit.isEmpty() ? "0" : credit;
    }

    public String getTotal_cards() {
        return total_cards == null ? "0" : total_cards.isEmpty() ? "0" : total_cards;
    }

    public void setTotal_cards(String total_cards) {
        this.total_cards = total_cards;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRemaining_cards() {
        // Same rule as credit: null or "" becomes "0", so a package with no count reported reads
        // as zero remaining.
        return remaining_cards == null ? "0" : remaining_cards.isEmpty() ? "0" : remaining_cards;
    }

    public void setRemaining_cards(String remaining_cards) {
        this.remaining_cards = remaining_cards;
    }

    /**
     * Returns the same field as isIs_redeem_voucher below; both names read one flag.
     */
    public boolean is_redeem_voucher() {
        return is_redeem_voucher;
    }

    public void setIs_redeem_voucher(boolean is_redeem_voucher) {
        this.is_redeem_voucher = is_redeem_voucher;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Same value as is_redeem_voucher().
     */
    public boolean isIs_redeem_voucher() {
        return is_redeem_voucher;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseJson() {
        return purchaseJson;
    }

    public void setPurchaseJson(String purchaseJson) {
        this.purchaseJson = purchaseJson;
    }
}
