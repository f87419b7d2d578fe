package com.selretix.model;

/**
 * A side drawer row: id is the action code Home switches on, name is the row's text.
 */
public class DrawerItem {
    private int id;
    private String name;

    public DrawerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
