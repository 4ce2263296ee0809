/*
 * Holds one drawer entry: its tab, its label, the icon resource shown now plus the icons for the
 * selected and unselected states, and the icon and text colors. Both colors start as white unless
 * a constructor sets them. The adapter changes imgResID between the selected and unselected ids
 * when a row is checked.
 */
package com.calratia.mobilesoftphone.quickcall.ui.navmenu;

import android.graphics.Color;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;

public class NavMenuItem {

    public int getTextColor() {

        return textColor;
    }

    public int getIconColor() {

        return iconColor;
    }

    int iconColor = Color.WHITE;
    int textColor = Color.WHITE;
    TabPageEnum tabPageEnum;
    String ItemName;
    public String getItemName() {
        return ItemName;
    }
    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    /**
     * Current icon, which the adapter replaces with imgResIDSelected or imgResIDNotSelected.
     */
    int imgResID;
    int imgResIDSelected;
    int imgResIDNotSelected;

    /**
     * Leaves all three image ids at 0, so checking this item sets its icon id to 0.
     */
    public NavMenuItem (TabPageEnum tabPageEnum, String ItemName) {

        super ();
        this.tabPageEnum = tabPageEnum;
        this.ItemName = ItemName;
        this.imgResID = 0;
    }

    /**
     * Uses one image for all three states, so selection changes only the tint and colors.
     */
    public NavMenuItem (TabPageEnum tabPageEnum, String ItemName, int imgResID) {

        super ();
        this.tabPageEnum = tabPageEnum;
        this.ItemName = ItemName;
        this.imgResID = imgResID;
        this.imgResIDSelected = imgResID;
        this.imgResIDNotSelected = imgResID;
    }

    public NavMenuItem (TabPageEnum tabPageEnum, String ItemName, int imgResID, int iconColor) {

        super ();
        this.tabPageEnum = tabPageEnum;
        this.ItemName = ItemName;
        this.imgResID = imgResID;
        this.iconColor = iconColor;
        this.imgResIDSelected = imgResID;
        this.imgResIDNotSelected = imgResID;
    }


    public NavMenuItem (TabPageEnum tabPageEnum, String ItemName, int imgResID, int iconColor, int textColor) {

        super ();
        this.tabPageEnum = tabPageEnum;
        this.ItemName = ItemName;
        this.imgResID = imgResID;
        this.imgResIDSelected = imgResID;
        this.imgResIDNotSelected = imgResID;
        this.iconColor = iconColor;
        this.textColor = textColor;
    }

    /**
     * The given imgResID also serves as the unselected image, and imgResIDSelected is shown when
     * the row is checked.
     */
    public NavMenuItem (TabPageEnum tabPageEnum, String ItemName, int imgResID, int imgResIDSelected, int iconColor, int textColor) {

        super ();
        this.tabPageEnum = tabPageEnum;
        this.ItemName = ItemName;
        this.imgResID = imgResID;
        this.imgResIDNotSelected = imgResID;
        this.imgResIDSelected = imgResIDSelected;
        this.iconColor = iconColor;
        this.textColor = textColor;
    }

    public int getImgResIDSelected() {

        return imgResIDSelected;
    }

    public int getImgResIDNotSelected() {

        return imgResIDNotSelected;
    }


    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    @Override
    public String toString() {
        // Returns the label, so a plain text rendering of the item shows its name.
        return ItemName;
    }

    public TabPageEnum getTabPageEnum() {

        return tabPageEnum;
    }
}
