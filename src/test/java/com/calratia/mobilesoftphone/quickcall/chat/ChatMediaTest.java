/*
 * Exercises chat media in an open conversation: sharing a location through the location screen,
 * sending a gallery or camera photo, and downloading and viewing a photo from the far end. It also
 * covers calling the peer from the chat and picking a map point when the device has no location.
 * Screens started for a result are built from the recorded intent, and their results are handed
 * back to the main screen with receiveResult. Sends are confirmed by scanning the "Core" log for a
 * MESSAGE to the peer, and stored rows are read through ChatHost.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.LocationActivity;
import com.calratia.mobilesoftphone.quickcall.MessageMediaGeo;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.ImageViewActivity;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatMediaTest {

    /**
     * Peer URI used for every conversation here; sentWith matches only messages addressed to it.
     */
    private static final String PEER = "sip:447700900555@127.0.0.1";

    @BeforeClass
    public static void server() {
        // Started once for the class, before any test logs in.
        AppHost.startServer();
    }

    @After
    public void end() {
        ChatHost.newProcess();
    }

    /** The first row of the location screen sends the device's point, shown as a map cell. */
    @Test
    public void aLocationPickedOnTheLocationScreenGoesAsAMapCell() throws Exception {
        Activity main = ChatHost.mainWithVoip("loc1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        // The permission and a last known GPS fix of 51.5, -0.125 are set before the share button
        // is tapped, so the location screen has the device's point for its first row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.125);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        main.findViewById(R.id.btnShareLocation).performClick();
        // The share button starts LocationActivity for a result; its recorded intent is used to
        // build that screen here.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        AppHost.await("the location rows", () -> ((ListView) location.findViewById(R.id.locationList)).getAdapter().getCount() > 0);
        ListView places = location.findViewById(R.id.locationList);
        // Row 0 is built through the adapter and clicked; the screen then finishes with a result,
        // which is handed back to main as its activity result.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(location.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        // The point travels in an X-Srvr-Location header as "lat, long", here "51.5, -0.125" from
        // the fix set above.
        AppHost.await("the location stored and sent", () -> ChatHost.rows().size() == 1 && sentWith("X-Srvr-Location=51.5, -0.125"));
        ChatLog row = ChatHost.rows().get(0);
        // The stored dataType is the ordinal of the ChatMessagesDataTypes value, here
        // CMDTE_LOCATION.
        assertEquals(ChatMessagesDataTypes.CMDTE_LOCATION.ordinal(), row.dataType.intValue());
        assertEquals(PEER, row.dstNumber);
        // The conversation container must hold at least one MapView, and the first one must be
        // shown.
        AppHost.await("the map cell", () -> !ChatHost.find(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer), MapView.class).isEmpty()
            && ChatHost.find(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer), MapView.class).get(0).isShown());
    }

    /** A photo from the gallery is stored, uploaded to the file-transfer server and sent as a file message. */
    @Test
    public void aGalleryPhotoIsUploadedAndSent() throws Exception {
        Activity main = ChatHost.mainWithVoip("photo1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        main.findViewById(R.id.btnSharePic).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // The photo button opens a chooser; the test answers it as a gallery would, with the
        // file's URI as the result data.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A 64 by 48 blue JPEG is written into the cache dir and its file URI is returned.
        File file = new File(main.getCacheDir(), "beach.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // "file transfer_" in the logged MESSAGE marks the file message sent after the upload; the
        // stored row is typed CMDTE_IMAGE.
        AppHost.await("the photo sent", () -> ChatHost.rows().size() == 1 && sentWith("file transfer_"));
        assertEquals(ChatMessagesDataTypes.CMDTE_IMAGE.ordinal(), ChatHost.rows().get(0).dataType.intValue());
    }

    /**
     * The phone's media scanner: Android hands it the file of a camera's file:// output (apps
     * targeting below 30) before the camera starts; it gives the file's URI back.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        /**
         * Only call is used; the other provider methods return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCameraPhotoIsUploadedAndSent() throws Exception {
        cameraPhotoIsSent("photo3@example.com", null);
    }

    /**
     * Takes a photo with the chat's camera button: the camera app saves it at EXTRA_OUTPUT and
     * answers with the given result intent; the photo is then sent as a file message.
     */
    private static void cameraPhotoIsSent(String email, Intent result) throws Exception {
        Activity main = ChatHost.mainWithVoip(email);
        ChatHost.openChat(main, PEER, "Bob");
        // Registers MediaScanner under the media store authority, so the scan call made before the
        // camera starts returns a URI for the output file.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        main.findViewById(R.id.btnCapPhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent must carry EXTRA_OUTPUT; the JPEG is written at that URI's path, as a
        // camera app would write it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // result is null in the plain case and an empty Intent in the other, so both reply shapes
        // must lead to the same send.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, result);
        AppHost.await("the photo sent", () -> ChatHost.rows().size() == 1 && sentWith("file transfer_"));
    }

    /** A photo from the far end downloads from the file-transfer server on a tap, and a tap then opens it. */
    @Test
    public void anIncomingPhotoDownloadsOnTapAndOpensInTheViewer() throws Exception {
        Activity main = ChatHost.mainWithVoip("photo2@example.com");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Uploads a 64 by 48 JPEG to the server's share_file endpoint as multipart form data with
        // boundary "b" and a part named File.
        HttpURLConnection upload = (HttpURLConnection) new URL(AppHost.server.baseUrl() + "/qc_file/share_file").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"File\"; filename=\"beach.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n".getBytes());
            out.write(jpeg.toByteArray());
            out.write("\r\n--b--\r\n".getBytes());
        }
        String url = new String(upload.getInputStream().readAllBytes()).replaceFirst("(?s).*<data url=\"([^\"]+)\".*", "$1");
        // The far end sends that URL as an image/jpeg file message, sized as the uploaded bytes.
        FarEnd.file("447700900555", url, "image/jpeg", "beach.jpg", jpeg.size());
        AppHost.await("the photo message", () -> ChatHost.rows().size() == 1);
        ChatHost.openChat(main, PEER, "Bob");

        ListView messages = main.findViewById(R.id.messagesListView);
        AppHost.await("the photo cell", () -> messages.getAdapter().getCount() == 1);
        // The first tap on the photo cell starts the download; the wait that follows ends once
        // msgData names a local file whose length equals the uploaded JPEG's.
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        AppHost.await("the download", () -> ChatHost.rows().get(0).msgData != null && new File(ChatHost.rows().get(0).msgData).length() == jpeg.size());
        // A second tap, after the download, starts ImageViewActivity, whose image view must then
        // get a drawable.
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), show.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        AppHost.await("the photo shown", () -> ((ImageView) viewer.findViewById(R.id.iva_imageView)).getDrawable() != null);
    }

    /** The call button of a conversation calls its peer. */
    @Test
    public void theCallButtonOfAChatCallsItsPeer() throws Exception {
        Activity main = ChatHost.mainWithVoip("call1@example.com");
        ChatHost.openChat(main, PEER, "Bob");
        main.findViewById(R.id.btndoCall).performClick();
        // Tapping call makes the engine place a call whose remote URI is PEER, and an activity
        // start is recorded on the application.
        AppHost.await("the call", () -> VoipManager.getmLC().getCurrentCall() != null);
        assertEquals(PEER, VoipManager.getmLC().getCurrentCall().getRemoteAddress().asStringUriOnly());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(started == null);
    }

    /**
     * Like ChatConversationTest.sent, but narrowed to MESSAGE entries addressed to PEER; header
     * may be any substring of the entry, such as "X-Srvr-Location=51.5, -0.125" or "file
     * transfer_".
     */
    static boolean sentWith(String header) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Core")) {
            if (item.msg.startsWith("MESSAGE to " + PEER) && item.msg.contains(header)) {
                return true;
            }
        }
        return false;
    }

    /** With no device location the user moves the map and taps Send: the point sent is where the map was moved to. */
    @Test
    public void withNoDeviceLocationThePointTheMapWasMovedToIsSent() throws Exception {
        // Built with no intent, and with no location permission granted or fix set, so there is no
        // device point to send.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) location.findViewById(R.id.locationMapView)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs the getMapAsync callback, so map[0] is set before it is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the camera to 48.8584, 2.2945 at zoom 15; Send must return that center.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8584, 2.2945), 15));
        location.findViewById(R.id.locationSend).performClick();
        assertTrue(location.isFinishing());
        MessageMediaGeo sent = shadowOf(location).getResultIntent().getParcelableExtra(LocationActivity.EXTRA_LOCATION);
        // The returned MessageMediaGeo holds the moved-to point, compared to within 1e-9.
        assertEquals(48.8584, sent.geo.mLat, 1e-9);
        assertEquals(2.2945, sent.geo.mLong, 1e-9);
    }

    /** A camera app that answers with an Intent of its own (no action, no data): the photo at EXTRA_OUTPUT is sent. */
    @Test
    public void aCameraPhotoIsSentWhenTheCameraReturnsAnEmptyIntent() throws Exception {
        cameraPhotoIsSent("photo4@example.com", new Intent());
    }
}
