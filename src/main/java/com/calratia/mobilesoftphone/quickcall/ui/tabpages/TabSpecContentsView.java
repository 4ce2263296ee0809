/*
 * Builds tab header views through Create. Create inflates the layout into a new instance, keeps
 * the icon pair and label, and gives the badge views of the message and history tabs distinct ids.
 * setSelected stores the flag, and refresh reapplies the icon, label colour and container enabled
 * state from it.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

/**
 * Tab header view inflated from fragment_tab: an icon and a label. Selection is shown by the icon,
 * the label colour and the enabled state of the image container.
 */
public class TabSpecContentsView extends FrameLayout {
    LinearLayout imageContainer;
    RelativeLayout labelContainer;
    /**
     * TextViewBangle is assigned only for the message and history labels and stays null for every
     * other tab.
     */
    private TextView TextViewLabel, TextViewBangle;
    private ImageView imageViewIcon;
    /**
     * Drawable resource ids; refresh picks one according to the selected flag.
     */
    private int icon_active;
    private int icon_inactive;
    private String label;
    private boolean selected = false;
    public TabSpecContentsView(Context context) {
        super(context);
    }

    /**
     * Passes the same icon for both states, so selection changes only the label colour and the
     * container state.
     */
    public static TabSpecContentsView Create(Activity abstractActivity, String label, int icon) {
        return Create(abstractActivity, label, icon, icon);
    }

    public static TabSpecContentsView Create(Activity abstractActivity, String label, int icon_active, int icon_inactive) {
        TabSpecContentsView ret = new TabSpecContentsView(abstractActivity);
        // Inflates with ret as the parent, so the layout's views become its children and the
        // findViewById calls below resolve within it.
        abstractActivity.getLayoutInflater().inflate(R.layout.fragment_tab, ret);

        ret.imageViewIcon = (ImageView) ret.findViewById(R.id.imageViewTabIcon);
        ret.imageViewIcon.setImageResource(icon_active);
        ret.imageContainer = (LinearLayout) ret.findViewById(R.id.ll_tab_image_containeer);
        ret.icon_active = icon_active;
        ret.icon_inactive = icon_inactive;
        ret.label = label;
        ret.TextViewLabel = (TextView) ret.findViewById(R.id.textViewTabLabel);
        ret.TextViewLabel.setText(ret.label);
        // label must be non-null here. A label equal to the localized message or history string
        // gets its badge re-identified as the chat or call badge; other labels keep the layout's
        // own id.
        if (label.equals(abstractActivity.getResources().getString(R.string.message))) {
            ret.TextViewBangle = (TextView) ret.findViewById(R.id.textViewBangle);
            ret.TextViewBangle.setId(R.id.BANGLE_CHAT);
        }
        if (label.equals(abstractActivity.getResources().getString(R.string.history))) {
            ret.TextViewBangle = (TextView) ret.findViewById(R.id.textViewBangle);
            ret.TextViewBangle.setId(R.id.BANGLE_CALL);
        }
        // selected is still false here, so refresh replaces the active icon set above with
        // icon_inactive and applies the qc_white label colour.
        ret.refresh();
        return ret;
    }


    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }


    /**
     * Dereferences views assigned in Create, so it must run only on instances built there; a view
     * from the plain constructor would throw NullPointerException.
     */
    private void refresh() {
        imageContainer.setEnabled(selected);
        imageViewIcon.setImageResource(selected ? icon_active : icon_inactive);
        TextViewLabel.setTextColor(selected ? getResources().getColor(R.color.qc_light_blue) : getResources().getColor(R.color.qc_white));


    }


}
