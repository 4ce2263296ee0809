/*
 * Supplies direct-share suggestions for the Android share sheet. When the user is logged in, it
 * loads the current user's chat list on an IO thread and matches each chat's destination number to
 * a contact. Each matched contact with a display name becomes a ChooserTarget that opens
 * SplashscreenActivity with a "dialogId" extra. The calling thread blocks on a semaphore until the
 * subscriber has filled the shared targets list, so the method returns a finished list. Contact
 * photos are turned into round icons by createRoundBitmap, which reuses a Paint and RectF kept in
 * fields across calls.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatListPair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * class to provide chooser info (added to suggested menu)
 */
@TargetApi(23)
public class QCChooserTargetService extends ChooserTargetService {

    /**
     * Prefix for the warning logged when a contact photo cannot be loaded.
     */
    final String TAG = "QCChooserTargetService";

    /**
     * Created together on the first photo that decodes, then reused; the shader and the rectangle
     * bounds are replaced on every call.
     */
    private Paint roundPaint;
    private RectF bitmapRect;

    public QCChooserTargetService() {
    }

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {
        // Filled from the IO thread by the subscriber and read here only after the semaphore is
        // acquired, which orders the writes before the return.
        final List<ChooserTarget> targets = new ArrayList<>();
        // When not logged in, no query runs and an empty list is returned.
        if (QCApplication.get().getConfiguration().LoggedIn) {
            // Starts with zero permits, so acquire() below blocks until the subscriber releases
            // once.
            final Semaphore semaphore = new Semaphore(0);

            // Every target opens the same activity of this package; only the extras tell the chats
            // apart.
            final ComponentName componentName = new ComponentName(
                    getPackageName(),
                    SplashscreenActivity.class.getCanonicalName());

            ChatServiceImpl chatService = ChatServiceImpl.getInstance();
            final ContactService contactService = ContactServiceImpl.getService();
            chatService.getChatList("", QCApplication.get().getConfiguration().UserId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<List<ChatLog>, Single<List<ChatListPair>>>() {
                        @Override
                        public Single<List<ChatListPair>> call(List<ChatLog> chatLogs) {
                            List<ChatListPair> pairList = new ArrayList<>();
                            List<VirtualNumber> lvn = QCApplication.get().getConfiguration().virtualNumbers;
                            // Builds one pair per chat log, in the order the chat list returned
                            // them.
                            for (int i = 0; i < chatLogs.size(); i++) {
                                String sip = chatLogs.get(i).dstNumber;
                                // Normalises the destination so the lookup always gets a SIP form,
                                // e.g. "1001" becomes "sip:1001"; "sip:1001" is left as is.
                                if (sip.startsWith("sip:") == false)
                                    sip = "sip:" + sip;
                                // A blocking lookup is acceptable here because this runs on the IO
                                // scheduler; a null contact is kept in the pair and filtered out
                                // later.
                                Contact c = contactService.contactBySipOrPhone(sip, QCApplication.QUICKCALLDOMAIN).toBlocking().value();

                                ChatListPair p = new ChatListPair(chatLogs.get(i), c);
                                // A null or empty origin falls back to the registered number, so
                                // the check below and the dialogId extra use that number.
                                if (p.first.originNumber == null || p.first.originNumber.length() == 0)
                                    p.first.originNumber = QCApplication.get().getConfiguration().RegisteredNumber;
                                // The pair is enabled only if its origin number is still one of
                                // the configured virtual numbers; with an empty list it is always
                                // false.
                                boolean number_still_exists = false;
                                for (VirtualNumber v : lvn) {
                                    if (p.first.originNumber.equals(v.number())) {
                                        number_still_exists = true;
                                        break;
                                    }
                                }
                                p.enabled = number_still_exists;
                                pairList.add(p);
                            }
                            return Single.just(pairList);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<ChatListPair>>() {
                        @Override
                        public List<ChatListPair> call(Throwable throwable) {
                            return new ArrayList<>();
                        }
                    })
                    .subscribe(new Action1<List<ChatListPair>>() {
                        @Override
                        public void call(final List<ChatListPair> chatLogs) {
                            for (int i = 0; i < chatLogs.size(); i++) {
                                // Chats with no matching contact produce no target.
                                if (chatLogs.get(i).second == null)
                                    continue;
                                final Bundle extras = new Bundle();
                                Icon icon = null;
                                String name = chatLogs.get(i).second.display_name();
                                // Packs the chat identity as
                                // "rawContactId,dstNumber,originNumber,msgType", e.g.
                                // "42,sip:1001,2002,0".
                                extras.putString("dialogId", chatLogs.get(i).second.rawContactId() + "," + chatLogs.get(i).first.dstNumber + "," + chatLogs.get(i).first.originNumber + "," + chatLogs.get(i).first.msgType);

                                // The photo is optional; a load failure is only logged and the
                                // default avatar is used instead.
                                if (chatLogs.get(i).second.photo_thumb_uri() != null && chatLogs.get(i).second.photo_thumb_uri().length() > 0) {
                                    try {
                                        icon = createRoundBitmap(new File(chatLogs.get(i).second.photo_thumb_uri()));
                                    } catch (Exception e) {
                                        Timber.w(TAG + ": Error loading image - " + e.toString());
                                    }
                                }

                                // Contacts without a display name are skipped, so a missing icon
                                // is filled in only for targets that will actually be added.
                                if (name != null) {
                                    if (icon == null)
                                        icon = Icon.createWithResource(QCApplication.get().getApplicationContext(), R.drawable.ic_avatar_default2);
                                    // All targets get the same score of 1.0, so none is ranked
                                    // above another.
                                    targets.add(new ChooserTarget(name,
                                            icon,
                                            1.0f,
                                            componentName,
                                            extras));
                                }
                            }
                            // Released once, after every target has been added, which unblocks
                            // acquire() below.
                            semaphore.release();
                        }
                    }, new Action1<Throwable>() {
                        // Logs errors that reach the subscriber itself; upstream failures have
                        // already been turned into an empty list.
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "onGetChooserTargets");
                        }
                    });
            try {
                // Blocks the service thread until the chat list has been turned into targets.
                semaphore.acquire();
            } catch (Exception e) {
                // If the wait is interrupted, whatever targets were collected so far are returned.
                Timber.e(e, "QCChooserTargetServiceonGetChooserTargets");
            }
        }
        return targets;
    }


    /**
     * Tries three decodes in order: the string as a file path, then a path resolved from the URI,
     * then the media store through the content resolver. The first bitmap obtained is clipped to
     * an oval; null is returned if every decode fails or drawing throws.
     */
    private Icon createRoundBitmap(File path) {
        Bitmap bitmap;
        Uri uri = Uri.parse(path.toString());
        String sPath = null;
        // A plain path has no URI scheme, so sPath stays null and only the direct and media-store
        // decodes are tried.
        if (sPath == null && uri != null && uri.getScheme() != null) {
            // A file URI already carries the filesystem path; any other scheme is resolved through
            // AndroidUtilities.
            if (uri.getScheme().contains("file")) {
                sPath = uri.getPath();
            } else {
                try {
                    sPath = AndroidUtilities.getPath(uri, this.getApplicationContext());
                } catch (Throwable e) {
                    Timber.e(e, "");
                }
            }
        }
        bitmap = null;
        path.getAbsolutePath();
        try {
            bitmap = BitmapFactory.decodeFile(path.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The resolved path is tried only when the raw string did not decode.
        if (bitmap == null) {
            if (sPath != null) {
                bitmap = BitmapFactory.decodeFile(sPath);
            }
        }if (bitmap == null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            try {
                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
               // Uses an ARGB_8888 bitmap cleared to transparent, so pixels outside the oval stay
               // clear.
               Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), conf);
                bmp.eraseColor(Color.TRANSPARENT);
                Canvas c = new Canvas(bmp);
                // A CLAMP shader paints the source pixels at the same coordinates inside whatever
                // shape is drawn.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                if (roundPaint == null) {
                    roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    bitmapRect = new RectF();
                }

                roundPaint.setShader(shader);
                bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Corner radii equal to the full width and height turn the rounded rectangle into
                // an ellipse filling the bitmap, e.g. 100×60 gives a 100 by 60 oval and a square
                // image gives a circle.
                c.drawRoundRect(bitmapRect, bitmap.getWidth(), bitmap.getHeight(), roundPaint);
                return Icon.createWithBitmap(bmp);
            } catch (Throwable e) {
                Timber.e(e, "QCChooserTargetServicecreateRoundBitmap");
            }
        }
        return null;
    }
}
