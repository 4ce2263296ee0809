package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.LocationActivity;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatMediaTest {

    private static final String PEER = "sip:447700900555@127.0.0.1";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void end() {
        ChatHost.newProcess();
    }

    /** Job 5: the first row of the location screen sends the device's point, shown as a map cell. */
    @Test
    public void aLocationPickedOnTheLocationScreenGoesAsAMapCell() throws Exception {
        Activity main = ChatHost.mainWithVoip("loc1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.125);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        main.findViewById(R.id.btnShareLocation).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        AppHost.await("the location rows", () -> ((ListView) location.findViewById(R.id.locationList)).getAdapter().getCount() > 0);
        ListView places = location.findViewById(R.id.locationList);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(location.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        AppHost.await("the location stored and sent", () -> ChatHost.rows().size() == 1 && sentWith("X-Srvr-Location=51.5, -0.125"));
        ChatLog row = ChatHost.rows().get(0);
        assertEquals(ChatMessagesDataTypes.CMDTE_LOCATION.ordinal(), row.dataType.intValue());
        assertEquals(PEER, row.dstNumber);
        AppHost.await("the map cell", () -> !ChatHost.find(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer), MapView.class).isEmpty()
            && ChatHost.find(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer), MapView.class).get(0).isShown());
    }

    /** Job 4: a photo from the gallery is stored, uploaded to the file-transfer server and sent as a file message. */
    @Test
    public void aGalleryPhotoIsUploadedAndSent() throws Exception {
        Activity main = ChatHost.mainWithVoip("photo1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        main.findViewById(R.id.btnSharePic).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File file = new File(main.getCacheDir(), "beach.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        AppHost.await("the photo sent", () -> ChatHost.rows().size() == 1 && sentWith("file transfer_"));
        assertEquals(ChatMessagesDataTypes.CMDTE_IMAGE.ordinal(), ChatHost.rows().get(0).dataType.intValue());
    }

    /** Job 8: the call button of a conversation calls its peer. */
    @Test
    public void theCallButtonOfAChatCallsItsPeer() throws Exception {
        Activity main = ChatHost.mainWithVoip("call1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        main.findViewById(R.id.btndoCall).performClick();
        AppHost.await("the call", () -> VoipManager.getmLC().getCurrentCall() != null);
        assertEquals(PEER, VoipManager.getmLC().getCurrentCall().getRemoteAddress().asStringUriOnly());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(started == null);
    }

    static boolean sentWith(String header) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Core")) {
            if (item.msg.startsWith("MESSAGE to " + PEER) && item.msg.contains(header)) {
                return true;
            }
        }
        return false;
    }
}
