/*
 * Stores the user's profile in a private SharedPreferences file named after the package, one key
 * per field, with each write applied asynchronously. Country and active package are kept as JSON
 * text and parsed with Gson on every read. Password and language live in static fields shared by
 * all instances. The language is also saved to preferences and loaded back into the static cache
 * on first use.
 */
package com.selretix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.selretix.controller.ApiExecutor;
import com.selretix.model.Country;
import com.selretix.model.Language;
import com.selretix.model.Packages;
import com.google.gson.Gson;

public class User {

    public static final String TYPE_GUEST = "guest";
    public static final String TYPE_NORMAL = "user";
    private Context context;
    private SharedPreferences sp;


    /**
     * A static cache shared by every User. Once it is loaded or set, reads no longer touch
     * preferences.
     */
    private static Language language;
    // Kept for this run of the app only, never written to the preferences.
    private static String password;

    public User(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getId() {
        // Returns 0 when no id is stored, including after logout.
        return sp.getInt("user_id", 0);
    }

    public void setId(int id) {
        sp.edit().putInt("user_id", id).apply();
    }

    public void setUserType(String type) {
        sp.edit().putString("user_type", type).apply();
    }

    public String getUserType() {
        // Falls back to TYPE_NORMAL when unset, so a logged-out user reads as a normal user, not a
        // guest.
        return sp.getString("user_type", TYPE_NORMAL);
    }

    public String getName() {
        return sp.getString("name", null);
    }

    public void setName(String name) {
        sp.edit().putString("name", name).apply();
    }

    public String getFirstName() {
        return sp.getString("first_name", null);
    }

    public void setFirstName(String firstName) {
        sp.edit().putString("first_name", firstName).apply();
    }   public String getLastName() {
        return sp.getString("last_name", null);
    }

    public void setLastName(String lastName) {
        sp.edit().putString("last_name", lastName).apply();
    }

    /**
     * Null until it is set in this process, and null again after logout.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        User.password = password;
    }

    public String getMobileNo() {
        return sp.getString("mobile_no", null);
    }

    public void setMobileNo(String mobileNo) {
        sp.edit().putString("mobile_no", mobileNo).apply();
    }

    public String getUserProfile() {
        return sp.getString("profile_image", null);
    }

    public void setUserProfile(String profile) {
        sp.edit().putString("profile_image", profile).apply();
    }

    public String getEmail() {
        return sp.getString("email", null);
    }

    public void setEmail(String email) {
        sp.edit().putString("email", email).apply();
    }

    /**
     * Parses the stored JSON on each call, so each call returns a new object, or null when nothing
     * is stored. Malformed JSON fails here, not when it is saved.
     */
    public Packages getActivePackage() {
        String packages = sp.getString("active_package", null);
        if (packages == null)
            return null;
        return new Gson().fromJson(packages, Packages.class);
    }

    /**
     * Takes JSON text, not a Packages object.
     */
    public void setActivePackage(String pkg) {
        sp.edit().putString("active_package", pkg).apply();
    }

    /**
     * Works like getActivePackage: null if unset, otherwise a new Country parsed from JSON.
     */
    public Country getCountry() {
        String country = sp.getString("country", null);
        if (country == null)
            return null;
        return new Gson().fromJson(country, Country.class);
    }

    public void setCountry(String country) {
        sp.edit().putString("country", country).apply();
    }

    /**
     * Each key is removed in its own apply. The language key is kept, so the chosen language
     * survives logout, and the two ApiExecutor fields are nulled as well.
     */
    public void logout() {
        ApiExecutor.wallet_types = null;
        ApiExecutor.all_wallet_types = null;
        sp.edit().remove("user_id").apply();
        sp.edit().remove("user_type").apply();
        sp.edit().remove("name").apply();
        sp.edit().remove("first_name").apply();
        sp.edit().remove("last_name").apply();
        sp.edit().remove("password").apply();
        password = null;
        sp.edit().remove("email").apply();
        sp.edit().remove("profile_image").apply();
        sp.edit().remove("mobile_no").apply();
        sp.edit().remove("active_package").apply();
        sp.edit().remove("country").apply();

    }

    /**
     * Updates the static cache and the stored JSON together and returns its argument. This lets
     * getLanguage save and return the English default in one step.
     */
    public Language setLanguage(Language language) {
        User.language = language;

        sp.edit().putString("language", new Gson().toJson(language)).apply();
        return language;
    }

    /**
     * Looks first in the static cache, then in the stored JSON, and finally falls back to the
     * English default, which is saved so later calls find it.
     */
    private Language getLanguage() {
        if (language == null) {
            String lanStr = sp.getString("language", null);
            if (lanStr != null)
                User.language = new Gson().fromJson(lanStr, Language.class);
            else {
                return setLanguage(Language.GET_ENGLISH());
            }
        }
        return language;
    }

    /**
     * Returns -1 only when no Language could be resolved from the cache, the preferences or the
     * default.
     */
    public int getLanguage_Id() {
        language = getLanguage();
        if (language == null) {
            return -1;
        } else {
            return language.getId();
        }

    }

    /**
     * Id 2 maps to "ar" and every other id maps to "en"; for example, id 1 gives "en".
     */
    public String getLanguageCode() {
        String code = "en";
        if (getLanguage().getId() == 2) {
            code = "ar";
        }
        return code;
    }

    /**
     * Treats a missing name, or the text "null" in any case, as empty, and always joins the two
     * parts with one space. For example, first name "Sam" with no last name gives "Sam ", and no
     * names at all gives " ".
     */
    public String getFullName() {
        String firstName = getFirstName() != null && !getFirstName().equalsIgnoreCase("null") ? getFirstName() : "";
        String lastName = getLastName() != null && !getLastName().equalsIgnoreCase("null") ? getLastName() : "";
        return firstName + " " + lastName;
    }
}
