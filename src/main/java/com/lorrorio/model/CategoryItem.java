/*
 * Holds one grid category's fixed name, label and two image resource ids, plus a selection flag,
 * which is the only field that can change after construction (through setSelected).
 */
package com.lorrorio.model;

/**
 * Grid category: a stored key, a shown label, and the images for its plain and selected states.
 */
public class CategoryItem {
    private String name;
    private String label;
    private int imageRes;
    private int selectedImageRes;
    private boolean selected;

    /**
     * Delegates to the full constructor with selected set to false, so items built this way start
     * unselected.
     */
    public CategoryItem(String name, String label, int imageRes, int selectedImageRes) {
        this(name, label, imageRes, selectedImageRes, false);
    }

    public CategoryItem(String name, String label, int imageRes, int selectedImageRes, boolean selected) {
        this.name = name;
        this.label = label;
        this.imageRes = imageRes;
        this.selectedImageRes = selectedImageRes;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getSelectedImageRes() {
        return selectedImageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
