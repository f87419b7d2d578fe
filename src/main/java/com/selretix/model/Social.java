/*
 * One social link with id, URL, type and icon, passed between components as a Parcelable. Its one
 * constructor reads from a Parcel in the same order writeToParcel writes.
 */
package com.selretix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Social implements Parcelable {
    private int social_link_id;
    private String link;
    private String type;
    private String social_icon;


    /**
     * Field order must match writeToParcel exactly, or values land in the wrong fields.
     */
    protected Social(Parcel in) {
        social_link_id = in.readInt();
        link = in.readString();
        type = in.readString();
        social_icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(social_link_id);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(social_icon);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Social> CREATOR = new Creator<Social>() {
        @Override
        public Social createFromParcel(Parcel in) {
            return new Social(in);
        }

        @Override
        public Social[] newArray(int size) {
            return new Social[size];
        }
    };

    public String getSocial_icon() {
        // Icon and link turn null into ""; type has no such default and may return null.
        return social_icon == null ? "" : social_icon;
    }

    public void setSocial_icon(String social_icon) {
        this.social_icon = social_icon;
    }

    public int getSocial_link_id() {
        return social_link_id;
    }

    public void setSocial_link_id(int social_link_id) {
        this.social_link_id = social_link_id;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
