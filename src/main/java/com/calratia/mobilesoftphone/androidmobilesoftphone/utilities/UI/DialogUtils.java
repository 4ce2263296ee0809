/*
 * Static helpers that build and show alert dialogs, toasts, progress and busy overlays,
 * custom-layout dialogs and popups. Button dialogs take optional callback interfaces, nested so
 * that a three-button listener also serves the two- and one-button cases, and each click is
 * forwarded only when a listener was given. Progress and busy-overlay state lives in static
 * fields, so only one of each is tracked at a time, and each show call should be paired with its
 * stop or hide call.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.R;

public class DialogUtils {
    private static DialogUtils dialogUtils = null;
    private static ProgressDialog progressDialog = null;
    private static boolean OverlayBusyDialogActive = false;
    private static OverlayBusyDialog overlayBusyDialog = null;


    /**
     * Created lazily on the first call. The instance holds no state, since every field and helper
     * is static.
     */
    public static DialogUtils getInstance() {
        if (dialogUtils == null)
            dialogUtils = new DialogUtils();
        return dialogUtils;
    }

    /**
     * Shows ex.toString(), which is the exception class and its message, with an OK button that
     * only closes the dialog.
     */
    public static void showExceptionDialog(Context context, Exception ex) {
        new AlertDialog.Builder(context)
                .setTitle("Exception!")
                .setMessage(ex.toString())
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showSingleButtonDialog(Context context, String title, String Message, String buttonlabel) {
        // Passes a null listener, so the button just closes the dialog.
        showSingleButtonDialogWithEvent(context, title, Message, buttonlabel, null);
    }

    /**
     * The title is set only when it is non-null, so a null title shows a message-only dialog. The
     * listener is null-checked at click time and receives which, DialogInterface.BUTTON_POSITIVE
     * for this button.
     */
    public static void showSingleButtonDialogWithEvent(Context context, String title, String Message, String buttonlabelPositive, final DialogOneButtonClick dialogButtonClick) {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setMessage(Message)
                .setPositiveButton(buttonlabelPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickPositive(which);
                    }
                });
        if (title != null)
            b.setTitle(title);
        b.show();
    }

    /**
     * Works like the plain variant, but the cancel listener runs when back or an outside touch
     * cancels the dialog, not when the button closes it.
     */
    public static void showSingleButtonDialogWithEventCancel(Context context, String title, String Message, String buttonlabelPositive, final DialogOneButtonClick dialogButtonClick,
                                                             DialogInterface.OnCancelListener dismiss) {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setMessage(Message)
                .setPositiveButton(buttonlabelPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickPositive(which);
                    }
                });
        if (title != null)
            b.setTitle(title);
        if (dismiss != null)
            b.setOnCancelListener(dismiss);
        b.show();
    }

    /**
     * The dialog is shown first because the message TextView exists only then. Its text is then
     * replaced with the HTML-rendered Message and padded 10 pixels on each side.
     */
    public static void showSingleButtonDialogWithEventHtml(Context context, String title, String Message, String buttonlabelPositive, final DialogOneButtonClick dialogButtonClick) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton(buttonlabelPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickPositive(which);
                    }
                }).show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setPadding(10, 10, 10, 10);
        messageText.setText(Html.fromHtml(Message));
        dialog.show();
    }

    /**
     * Message is first set as plain text so the builder creates the message view. After show, that
     * text is replaced with the HTML rendering and centered. With a null listener, both buttons
     * just close the dialog.
     */
    public static void showTwoButtonDialogWithEvent(Context context, String title, String Message, String buttonlabelPositive, String buttonlabelNegative, final DialogTwoButtonClick dialogButtonClick) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton(buttonlabelPositive, new DialogInterface.OnClickListener() {  //  "Yes"
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickPositive(which);
                    }
                })
                .setNegativeButton(buttonlabelNegative, new DialogInterface.OnClickListener() {  //  "No"
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickNegative(which);
                    }
                }).show();
        //Message Text Center
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setText(Html.fromHtml(Message));
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Follows the same flow with a third, neutral button, so the listener has to implement all
     * three callbacks.
     */
    public static void showThreeButtonDialogWithEvent(Context context, String title, String Message, String buttonlabelPositive, String buttonlabelNegative, String buttonlabelNeutral, final DialogThreeButtonClick dialogButtonClick) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton(buttonlabelPositive, new DialogInterface.OnClickListener() {  //  "Yes"
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickPositive(which);
                    }
                })
                .setNegativeButton(buttonlabelNegative, new DialogInterface.OnClickListener() {  //  "No"
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickNegative(which);
                    }
                })
                .setNeutralButton(buttonlabelNeutral, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogButtonClick != null)
                            dialogButtonClick.onDialogButtonClickNeutral(which);
                    }
                }).show();
        //Message Text Center
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setText(Html.fromHtml(Message));
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public static void showOverlayBusyDialog(Activity parent, boolean show) {
        // Acts only when the requested state differs from the current one. Repeated shows
        // therefore create no second overlay, and a hide with none showing does nothing.
        if (show != OverlayBusyDialogActive) {
            if (show) {
                OverlayBusyDialogActive = true;
                overlayBusyDialog = OverlayBusyDialog.newInstance(parent);
                // Shown with an empty tag through the parent's fragment manager; the fragment
                // replaces overlayBusyDialog when its dialog is built.
                overlayBusyDialog.show(parent.getFragmentManager(), "");
            } else {
                OverlayBusyDialogActive = false;
                if (overlayBusyDialog != null) {
                    overlayBusyDialog.dismiss();
                    overlayBusyDialog = null;
                }
            }
        }
    }

    public static void Toast(Context context, String Message) {
        // For an activity, the toast is posted to its UI thread, so this overload can be called
        // from a background thread. Other contexts show the toast at once on the calling thread.
        // Both cases use LENGTH_LONG.
        if (context instanceof android.app.Activity) {
            final String finalMessage = Message;
            final Activity finalContext = (Activity) context;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.Toast(finalContext,finalMessage, Toast.LENGTH_LONG);
                }
            });
        } else
            Toast(context, Message, Toast.LENGTH_LONG);
    }

    public static void Toast(Context context, String Message, int toastLength) {
        Toast.makeText(context, Message, toastLength).show();
    }



    public static void showProgressDialog(Context context, String title, String Message) {
        // Shows an indeterminate spinner. Only the latest one is kept, and stopProgressDialog
        // dismisses that one.
        progressDialog = ProgressDialog.show(context, title, Message, true);
    }

    public static void stopProgressDialog() {
        // Clearing the field makes a second stop call do nothing.
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * A plain Dialog with the given layout resource, returned so the caller can find its views and
     * dismiss it.
     */
    public static Dialog showCustomDialog2(Context context, int id) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(id);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showCustomDialog(Context context, int id) {
        // The builder's dialog is shown before the layout resource replaces its content.
        AlertDialog dialog = new AlertDialog.Builder(context).show();
        dialog.setContentView(id);
        dialog.show();
        return dialog;
    }

    /**
     * A borderless dialog at the bottom of the screen that back and outside touches cannot close,
     * so the caller has to dismiss the returned dialog.
     */
    public static Dialog doCustomDialog(Context context, int id, ViewGroup v) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Make the dialog BG transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(id);
        //Position the dialog at the bottom of the screen
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Only builds the popup, and the caller shows it. The popup wraps its content and is touchable
     * but not focusable, with the keyboard allowed. Any failure is printed and null is returned.
     */
    public static PopupWindow createCustomPopup(Context context, int id, ViewGroup v, int offcet) {
        PopupWindow changeSortPopUp=null;
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(id, null);
            changeSortPopUp = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            changeSortPopUp.setTouchable(true);
            changeSortPopUp.setFocusable(false);
            changeSortPopUp.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        } catch(Exception e) {
            e.printStackTrace();
            changeSortPopUp = null;
        }
        return changeSortPopUp;
    }

    public static void callPopup(Context context,int id){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(id, null);
        // A focusable popup, full height and content width, centered on the activity's decor view.
        // context has to be an Activity, because it is cast to get the window.
        PopupWindow changeSortPopUp = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        changeSortPopUp.setTouchable(true);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0,0);
    }

    /**
     * Each interface adds one button callback to the one it extends, so a DialogThreeButtonClick
     * can be passed to any of the button helpers.
     */
    public interface DialogOneButtonClick {
        public void onDialogButtonClickPositive(int which);
    }

    public interface DialogTwoButtonClick extends DialogOneButtonClick {
        public void onDialogButtonClickNegative(int which);
    }

    public interface DialogThreeButtonClick extends DialogTwoButtonClick {
        public void onDialogButtonClickNeutral(int which);
    }

    /**
     * Full-screen transparent busy spinner. parent is set only through newInstance; the dialog is
     * built with the hosting activity.
     */
    public static class OverlayBusyDialog extends DialogFragment {
        private Activity parent;

        public static OverlayBusyDialog newInstance(Activity parent) {
            OverlayBusyDialog overlayBusyDialog = new OverlayBusyDialog();
            overlayBusyDialog.parent = parent;
            return overlayBusyDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After the activity is recreated this is the restored fragment; the hide call must
            // dismiss it, not the one of the old activity.
            overlayBusyDialog = this;
            Dialog dialog = new Dialog(getActivity());
            // The title feature is removed before setContentView, since requestWindowFeature has
            // to come before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.busy_spinner_dialog);
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return dialog;
        }
    }
}
