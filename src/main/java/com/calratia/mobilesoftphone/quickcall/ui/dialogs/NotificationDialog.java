/*
 * AlertDialog builder with two ready-made alerts that cannot be cancelled: network() for a general
 * network problem, and WifiNoInternetNetwork() for Wi-Fi without internet. Each sets the icon,
 * title and message plus a single button whose handler adds nothing to the standard dismiss. It
 * then shows the dialog and keeps it for getDialog.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.calratia.mobilesoftphone.quickcall.R;

public class NotificationDialog extends AlertDialog.Builder {
	
    private Dialog dialog;

	public NotificationDialog(Context context) {
		super(context);
	}

	public void network() {

        Resources res = getContext().getResources();

		setIcon(android.R.drawable.ic_dialog_alert);
		setTitle(res.getString(R.string.network_popup_title));
		setMessage(res.getString(R.string.network_popup_message));
		// Back presses and outside taps do not close it; only the button does.
		setCancelable(false);
		setPositiveButton(res.getString(R.string.network_popup_tryagain),
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// show() builds and displays the dialog in one step. getDialog returns null until
		// network() or WifiNoInternetNetwork() has run.
		dialog = show();
		
	}

    public void WifiNoInternetNetwork() {

        Resources res = getContext().getResources();

        setIcon(android.R.drawable.ic_dialog_alert);
        setTitle(res.getString(R.string.network_popup_title));
        setMessage(res.getString(R.string.wifi_no_internet));
        setCancelable(false);
        setPositiveButton(res.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog = show();
    }

    public Dialog getDialog() {
        return dialog;
    }

}
