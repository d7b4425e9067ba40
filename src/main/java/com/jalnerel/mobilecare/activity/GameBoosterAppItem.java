/*
 * Holds one game booster row: display name, description, icon, package name, the engine's
 * GameItem, and flags for game, locked and checked. The fields are public and the setters only
 * assign them.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.engine.GameItem;

class GameBoosterAppItem {
    final GameBoosterActivity activity;

    GameBoosterAppItem(GameBoosterActivity activity) {
        this.activity = activity;
        // locked is set to false explicitly; checked and isGame keep Java's default false until a
        // caller sets them.
        locked = false;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable icon;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String name;
    public String packageName;
    public String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public GameItem engineItem;
    public boolean isGame;

    public boolean locked;
    public boolean checked;
}
