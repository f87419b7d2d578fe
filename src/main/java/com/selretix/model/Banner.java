/*
 * Gson-mapped banner with one image field; getImage turns a missing value into "".
 */
package com.selretix.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image == null ? "" : image;
    }
}
