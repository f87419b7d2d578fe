/*
 * Holds one onboarding slide: a drawable resource id, a title and a description. getPreviews
 * builds the full list of seven fixed slides in the order they are meant to be shown.
 */
package com.selretix.model;

import com.selretix.R;

import java.util.ArrayList;

public class Preview {
    /**
     * An R.drawable resource id, not image data; it is passed to whatever loads the drawable.
     */
    private int image;
    private String title;
    private String description;

    public Preview(int image, String title, String description) {
        this.image = image;
        this.title = title;
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Builds a new list on each call, so a caller can change its copy without touching another's.
     * Order follows the adds below, Home first and Profile last. The titles and texts are fixed
     * English strings in code, not taken from string resources.
     */
    public static ArrayList<Preview> getPreviews(){
        ArrayList<Preview> previews =new ArrayList<>();
        previews.add(new Preview(R.drawable.preview_1,
                "Home",
                "Easily navigate through the app and the menu button is on top left."));
        previews.add(new Preview(R.drawable.preview_2,
                "Upload Card",
                "Fill in all the important information and save a picture of the actual card, back and front."));
        previews.add(new Preview(R.drawable.preview_3,
                "Upgrade Package",
                "Upgrade your package at any time to ensure you never run out of card space."));
        previews.add(new Preview(R.drawable.preview_4,
                "Search Business Card",
                "Search though thousands of uploaded cards."));
        previews.add(new Preview(R.drawable.preview_5,
                "Add To Wallet",
                "Browse and save business cards to your wallet by clicking add to wallet option and organize them in your custom wallet type."));
        previews.add(new Preview(R.drawable.preview_6,
                "Add New Folder",
                "If you want to add your custom wallet folder, Click on Add New Folder button."));
        previews.add(new Preview(R.drawable.preview_7,
                "Profile",
                "Edit profile, change password and your added card option is available on profile page."));
        return previews;
    }
}
