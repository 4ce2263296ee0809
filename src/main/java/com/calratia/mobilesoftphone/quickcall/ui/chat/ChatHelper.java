/*
 * Sends a data payload as a custom header on a SIP chat message and logs it in the local message
 * store first. The constructor resolves the chat room once from the VoIP core. sendDataMessage
 * then needs that room, a mobile or Wi-Fi connection and non-empty data.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.content.Context;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.NetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;

/**
 * Sends data messages to a chat room and records them locally
 *
 */

public class ChatHelper {
    String sipUri;
    Context c;
    private ChatRoom chatRoom;
    Core lc;

    /**
     * If the VoIP manager is not set up or has no core, chatRoom stays null and every later send
     * falls to the unavailable branch.
     */
    public ChatHelper(String number, Context context) {
        sipUri = number;
        c = context;
        if (VoipManager.isInstanciated()) {
            lc = VoipManager.getmLC();
            if (lc!= null)
                chatRoom = lc.getChatRoomFromUri(number);
        }
    }

    public void sendDataMessage(String header, String data, String msgForOldVersion,  String sendFromNumber, long msgType) {
        boolean isNetworkReachableMobile = false;
        boolean isNetworkReachableWifi = false;

        isNetworkReachableMobile = NetworkManager.isConnectedMobile(c);
        isNetworkReachableWifi = NetworkManager.isConnectedWifi(c);
        // All four conditions must hold. If any fails, the same network-unavailable toast is
        // shown, even when the real cause is a missing room or empty data.
        if ((isNetworkReachableMobile || isNetworkReachableWifi)&& (chatRoom !=null) && (data != null) && (data.length() > 0)) {

            String to = sipUri;

            // The entry is written before the message is sent, so it is stored even if sending
            // fails.
            QCApplication.get().getORM().onMessageSentReceive(to, msgForOldVersion,
                    1, 1, 0, 1, sendFromNumber, QCApplication.get().getConfiguration().UserId, msgType, data ,"", "");

            // The body is the text for older clients; the payload itself travels in the custom
            // header named by header.
            ChatMessage chatMessage = chatRoom.createMessage(msgForOldVersion);
            chatMessage.addCustomHeader(header, data);
            chatRoom.sendChatMessage(chatMessage);

        } else {
            DialogUtils.Toast(c, c.getString(R.string.network_unavailable));
            Log.d("sendTextMessage: ", "Chat network not available");
        }
    }

}
