package com.selretix.model;

/**
 * The app language, stored by User as JSON. Id 1 is English, 2 is Arabic.
 */
public class Language {
    private int id;
    private String name;

    public Language(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Language GET_ENGLISH() {
        return new Language(1, "English");
    }

    public int getId() {
        return id;
    }
}
