/*
 * Builds one message bubble for a conversation screen. The constructor wraps an inflated bubble
 * layout in a RelativeLayout placed left or right and below the previous bubble, and getView hands
 * that wrapper to the caller to add to a RelativeLayout container. Each bubble takes its message
 * id as its view id. The caller passes that id as previousID for the next bubble to stack them,
 * with -1 for the first. The layout is picked from the direction, the chat or SMS flag and, for
 * outgoing SMS, the send result.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.quickcall.R;

public class BubbleChat {
    /**
     * Direction codes compared with the message's direction: 0 is incoming, 1 outgoing.
     */
    public static int DIRECTION_INCOMING = 0;
    public static int DIRECTION_OUTGOING = 1;
    /**
     * Copy of the chat_sms argument; 1 selects the SMS bubble layouts.
     */
    int chat0_sms1 = 0;

    private RelativeLayout view;

    public BubbleChat(Context context, ChatLog msg, int previousID, int parent_x, boolean first_init, int chat_sms, boolean success) {

        LinearLayout layout;
        chat0_sms1 = chat_sms;
        view = new RelativeLayout(context);

        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A direction equal to 0 aligns the bubble to the left edge; any other value aligns it to
        // the right.
        if(msg.direction.equals(0))
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if(previousID!=-1)
        params.addRule(RelativeLayout.BELOW, previousID);

        // The message id becomes the view id so that a later bubble can anchor BELOW it.
        view.setId(msg.getId().intValue());

        // Adds a 10 dp top gap, converted to pixels for the current screen.
        params.setMargins(0, pixelsToDpi(context.getResources(), 10), 0,0);
        view.setLayoutParams(params);

            if(msg.direction.intValue() == DIRECTION_INCOMING){
                if(chat_sms==1)
                    layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_bubble_incoming_sms, null);
                else
                    layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_bubble_incoming, null);

            }else{
                // Outgoing SMS use the failure layout when success is false; outgoing chat
                // messages use the normal outgoing layout whatever success is.
                if(chat_sms==1)
                    if(success)
                        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_bubble_outgoing, null);
                    else
                        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_bubble_outgoing_fail, null);
                else
                    layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_bubble_outgoing, null);
            }


        // parent_x is applied as a minimum width in pixels.
        layout.setMinimumWidth(parent_x);

        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(msg.msgText);
        TextView time = (TextView) layout.findViewById(R.id.time);
        DateTimeFormattingUtils d = new DateTimeFormattingUtils();
        // msgTime is divided by 1000 before formatting, so it is held in milliseconds while the
        // formatter takes seconds; for example 90000 becomes 90.
        time.setText(d.getDateTime(msg.msgTime / 1000, "MMM d HH:mm"));
        view.addView(layout);

        // Only bubbles added after the first fill slide in: x animates from 700 to 0 pixels over
        // 500 ms.
        if(!first_init) {
            ObjectAnimator move = ObjectAnimator.ofFloat(view, "x", 700, 0);
            move.setDuration(500);
            move.start();
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Converts a dp value to whole pixels by the display density, truncating; 10 dp gives 20 at
     * density 2.0 and 15 at density 1.5.
     */
    public static int pixelsToDpi(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

}
