/*
 * Builds the navigation drawer rows and keeps one holder per rendered position, so that a chosen
 * row can be restyled later. getView inflates a separate layout for RECHARGE rows, fills in the
 * icon and label, keeps the checked flag of the earlier holder for that position and stores the
 * new holder in the map. setItemChecked walks the stored holders, updates the list's checked
 * state, tints icons, swaps each item's image resource and sets label colors, then notifies the
 * adapter so rows are rebuilt from that state. Only positions that getView has already built can
 * be checked.
 */
package com.calratia.mobilesoftphone.quickcall.ui.navmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomNavMenuAdapter extends ArrayAdapter<NavMenuItem> {

    Context context;
    int layoutResID;
    /**
     * Keyed by list position and replaced on each getView call, so it holds only the most recent
     * holder of each rendered row.
     */
    Map <Integer, NavMenuItemHolder> navMenuItemHolderMap = new HashMap<Integer, NavMenuItemHolder>();
    List<NavMenuItem> NavMenuItemList;
    AbsListView absListView;


    public CustomNavMenuAdapter(Context context, AbsListView absListView, int layoutResourceID, List<NavMenuItem> listItems) {

        super(context, layoutResourceID, listItems);
        this.context = context;
        this.absListView = absListView;
        this.NavMenuItemList = listItems;
        this.layoutResID = layoutResourceID;
    }


    /**
     * Only tints icons and marks the list item; it does not swap images or label colors and does
     * not notify the adapter. The position must already have a holder, because the lookup below is
     * dereferenced without a check.
     */
    public void setItemChecked2(int position) {

        for (NavMenuItemHolder nmih : navMenuItemHolderMap.values()) {

            nmih.checked = nmih.position == position;
            // Every icon is reset to its item color first, so only the chosen row ends up white
            // after the lookup below.
            nmih.icon.setColorFilter (nmih.navMenuItem.getIconColor (), PorterDuff.Mode.MULTIPLY);
        }

        NavMenuItemHolder nmih = navMenuItemHolderMap.get (position);

        nmih.icon.setColorFilter (Color.WHITE, PorterDuff.Mode.MULTIPLY);
        nmih.checked = true;

        absListView.setItemChecked(position, true);
    }

    public void setItemChecked(int position) {

        for (NavMenuItemHolder nmih : navMenuItemHolderMap.values()) {

            nmih.checked = nmih.position == position;
            // Keeps the AbsListView's own checked state in step with the holders.
            absListView.setItemChecked (nmih.position, nmih.checked);

            if (nmih.checked) {

                nmih.icon.setColorFilter (Color.WHITE, PorterDuff.Mode.MULTIPLY);
                // The swap changes the NavMenuItem itself, so the next getView call, which reads
                // getImgResID, draws the selected image.
                nmih.navMenuItem.setImgResID (nmih.navMenuItem.getImgResIDSelected ());
                // RECHARGE rows use their own layout, so their label color is left alone.
                if (nmih.tabPageEnum != TabPageEnum.RECHARGE) {

                    nmih.ItemName.setTextColor (context.getResources ().getColor (R.color.qc_white));
                }
            }
            else {
                nmih.icon.setColorFilter (nmih.navMenuItem.getIconColor (), PorterDuff.Mode.MULTIPLY);
                nmih.navMenuItem.setImgResID (nmih.navMenuItem.getImgResIDNotSelected ());
                if (nmih.tabPageEnum != TabPageEnum.RECHARGE) {

                    nmih.ItemName.setTextColor (context.getResources ().getColor (R.color.qc_cyan_blue));
                }
            }
        }

        // Makes the list rebuild its rows, and getView carries over the checked flags set above.
        notifyDataSetChanged ();
    }

    /**
     * Checks every stored row whose tab matches; if no rendered row matches, nothing changes.
     */
    public void setItemChecked(TabPageEnum tabPageEnum) {

        for (NavMenuItemHolder nmih : navMenuItemHolderMap.values ()) {

            if (nmih.tabPageEnum.equals (tabPageEnum)) {

                setItemChecked (nmih.position);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View menuItemView;
        // The context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater ();
        // convertView is ignored, so a new row and holder are made on every call.
        NavMenuItemHolder navMenuItemHolder = new NavMenuItemHolder ();

        if (NavMenuItemList.get (position).tabPageEnum == TabPageEnum.RECHARGE) {

            menuItemView = inflater.inflate (R.layout.drawer_list_item_yellow, parent, false);
        } else {
            menuItemView = inflater.inflate (R.layout.drawer_list_item, parent, false);
        }
        navMenuItemHolder.position = position;
        navMenuItemHolder.navMenuItem = NavMenuItemList.get(position);
        navMenuItemHolder.tabPageEnum = navMenuItemHolder.navMenuItem.tabPageEnum;
        navMenuItemHolder.menuItemView = menuItemView;

        navMenuItemHolder.icon = (ImageView) menuItemView.findViewById (R.id.drawer_icon);
        navMenuItemHolder.icon.setImageDrawable(menuItemView.getResources().getDrawable(navMenuItemHolder.navMenuItem.getImgResID()));
        navMenuItemHolder.icon.setColorFilter (navMenuItemHolder.navMenuItem.getIconColor(), PorterDuff.Mode.MULTIPLY);
        navMenuItemHolder.ItemName = (TextView) menuItemView.findViewById(R.id.drawer_itemName);
        navMenuItemHolder.ItemName.setText(navMenuItemHolder.navMenuItem.getItemName ());

        NavMenuItemHolder previousHolder = navMenuItemHolderMap.get (position);
        // The new holder inherits the checked flag, so a selection survives rebuilds such as the
        // one triggered by notifyDataSetChanged.
        navMenuItemHolder.checked = previousHolder != null && previousHolder.checked;

        if (navMenuItemHolder.checked) {

            navMenuItemHolder.icon.setColorFilter (Color.WHITE, PorterDuff.Mode.MULTIPLY);
            // RECHARGE rows keep their own layout's text color, as in setItemChecked.
            if (navMenuItemHolder.tabPageEnum != TabPageEnum.RECHARGE) {
                navMenuItemHolder.ItemName.setTextColor (context.getResources ().getColor (R.color.qc_white));
            }
        }


        // The row's view id is the tab's enum ordinal.
        menuItemView.setId (navMenuItemHolder.tabPageEnum.ordinal ());
        menuItemView.setTag (navMenuItemHolder);

        navMenuItemHolderMap.put (position, navMenuItemHolder);
        return menuItemView;
    }

    /**
     * Links a built row's views to its item, position and tab, and records whether the row is
     * checked.
     */
    public static class NavMenuItemHolder {

        public NavMenuItem navMenuItem;
        public View menuItemView;
        public TextView ItemName;
        public ImageView logo;
        public ImageView icon;
        public boolean checked = false;
        public int position;
        public TabPageEnum tabPageEnum;
    }

}
