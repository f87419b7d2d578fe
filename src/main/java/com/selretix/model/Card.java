/*
 * Holds one business card's contact details, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Gson matches fields by name or by their @SerializedName keys, while
 * the Parcel constructor and writeToParcel must move the same fields in the same order, because a
 * Parcel carries no field names. Most string getters turn null into an empty string, so callers
 * can join or test values with isEmpty without null checks. getName, getAllCardImages and
 * getFormattedShareLink are built on those getters.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Card implements Parcelable {
    private int card_id;
    /**
     * Gson reads this from the key card_image and also accepts image as an alternate key when
     * parsing.
     */
    @SerializedName(value = "card_image", alternate = {"image"})
    private String card_image;
    private String card_image_back;
    /**
     * Filled from the JSON key contact_person_name, and role below from category_name, so these
     * Java names differ from the server's keys.
     */
    @SerializedName("contact_person_name")
    private String name;
    private String designation;
    private String company;
    private String mobile;
    private String mobile_code;
    private String telephone;
    private String telephone_code;
    private String email;
    private String website;
    @SerializedName("category_name")
    private String role;
    private String is_featured;
    private Wallet added_in_wallet;
    private String share_link;
    private String first_name;
    private String last_name;
    private String postal_add;
    private String local_add;
    private String city;
    private String access_type;
    private Category category;
    private Country country;
    private int user_id;


    /**
     * Only the id is set here; every other field stays null or zero until set, which the
     * null-to-empty getters cover.
     */
    public Card(int card_id) {
        this.card_id = card_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public String getCard_image() {
        return card_image == null ? "" : card_image;
    }

    public String getCard_image_back() {
        return card_image_back == null ? "" : card_image_back;
    }

    public void setCard_image_back(String card_image_back) {
        this.card_image_back = card_image_back;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getName() {
        // With no contact name, the name is built from first and last name and kept in the field,
        // so later calls return it even if those parts change. For example first "Ana" and last
        // null give "Ana " with a trailing space; both null give a single space, not an empty
        // string.
        if (name == null) {
            name = getFirst_name() + " " + getLast_name();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        // The isEmpty branch gives the same result as returning the field, so the net effect is
        // that null becomes "".
        return designation == null ? "" : designation.isEmpty() ? "" : designation;
    }

    public String getCity() {
        // City is returned as stored and may be null, as are is_featured, postal_add, local_add,
        // access_type and the nested objects.
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company == null ? "" : company.isEmpty() ? "" : company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile.isEmpty() ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_code() {
        return mobile_code == null ? "" : mobile_code;
    }

    public void setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
    }

    public String getTelephone_code() {
        return telephone_code == null ? "" : telephone_code;
    }

    public void setTelephone_code(String telephone_code) {
        this.telephone_code = telephone_code;
    }

    public String getTelephone() {
        return telephone == null ? "" : telephone.isEmpty() ? "" : telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email == null ? "" : email.isEmpty() ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website == null ? "" : website.isEmpty() ? "" : website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRole() {
        return role == null ? "" : role.isEmpty() ? "" : role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }


    public Wallet getAdded_in_wallet() {
        return added_in_wallet;
    }

    public void setAdded_in_wallet(Wallet added_in_wallet) {
        this.added_in_wallet = added_in_wallet;
    }

    public String getFirst_name() {
        return first_name == null ? "" : first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name == null ? "" : last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPostal_add() {
        return postal_add;
    }

    public void setPostal_add(String postal_add) {
        this.postal_add = postal_add;
    }

    public String getLocal_add() {
        return local_add;
    }

    public void setLocal_add(String local_add) {
        this.local_add = local_add;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getShare_link() {
        return share_link == null ? "" : share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must take the same position in
     * both, or every later field is read from the wrong slot.
     */
    protected Card(Parcel in) {
        card_id = in.readInt();
        card_image = in.readString();
        card_image_back = in.readString();
        name = in.readString();
        designation = in.readString();
        company = in.readString();
        mobile = in.readString();
        mobile_code = in.readString();
        telephone = in.readString();
        telephone_code = in.readString();
        email = in.readString();
        website = in.readString();
        role = in.readString();
        is_featured = in.readString();
        // The Wallet class loader lets the nested Parcelable be rebuilt; a null written on the
        // other side reads back as null.
        added_in_wallet = in.readParcelable(Wallet.class.getClassLoader());
        share_link = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        postal_add = in.readString();
        local_add = in.readString();
        city = in.readString();
        access_type = in.readString();
        category = in.readParcelable(Category.class.getClassLoader());
        country = in.readParcelable(Country.class.getClassLoader());
        // user_id is written last, so it is read last here too.
        user_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(card_id);
        dest.writeString(card_image);
        dest.writeString(card_image_back);
        dest.writeString(name);
        dest.writeString(designation);
        dest.writeString(company);
        dest.writeString(mobile);
        dest.writeString(mobile_code);
        dest.writeString(telephone);
        dest.writeString(telephone_code);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(role);
        dest.writeString(is_featured);
        dest.writeParcelable(added_in_wallet, flags);
        dest.writeString(share_link);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(postal_add);
        dest.writeString(local_add);
        dest.writeString(city);
        dest.writeString(access_type);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(country, flags);
        dest.writeInt(user_id);
    }

    @Override
    public int describeContents() {
        // Zero flags that the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Card objects and arrays from a Parcel.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Returns zero, one or two entries, front before back, skipping any side whose URL is null or
     * empty.
     */
    public ArrayList<String> getAllCardImages() {
        ArrayList<String> all_images = new ArrayList<>();
        if (!getCard_image().isEmpty()) all_images.add(getCard_image());
        if (!getCard_image_back().isEmpty()) all_images.add(getCard_image_back());
        return all_images;
    }

    /**
     * If name was set to "", the text falls back to first and last name; for "", "Ana" and "Lee"
     * the first line is "Ana Lee". Empty fields still keep their labels, so a card with no phone
     * shows "Mob : " with nothing after it.
     */
    public String getFormattedShareLink() {
        return (getName().isEmpty() ? getFirst_name() + " " + getLast_name() : getName()) + "\n" +
                getDesignation() + "\n" +
                getRole() + "\n" +
                "Mob : " + getMobile() + "\n" +
                "Tel : " + getTelephone() + "\n" +
                "Email : " + getEmail() + "\n" +
                "Web : " + getWebsite() + "\n" +
                "Card : " + getShare_link();
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
