/*
 * Pairs a title and an image with a selected flag. Only the flag can change after construction,
 * through setSelected, and ResultsCallback receives lists of these items.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;

public class SelectableItem {
    private boolean selected;
    private String title;
    private Bitmap image;

    public SelectableItem(String title, Bitmap image, boolean selected) {
        this.title = title;
        this.image = image;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public Bitmap getImage() {
        return image;
    }
}
