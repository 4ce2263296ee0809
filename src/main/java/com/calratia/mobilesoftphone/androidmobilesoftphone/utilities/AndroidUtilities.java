/*
 * Static helpers for Android views, storage and strings. displaySize and keyboardHeight are shared
 * mutable statics that callers read directly, and checkDisplaySize refreshes displaySize in place.
 * getPath resolves document, content and file uris to paths, delegating every content-provider
 * lookup to getDataColumn, and getExtensionFromFileName builds on getFileName. Failures in system
 * calls are logged through Timber and turned into null or a fallback rather than thrown.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

import timber.log.Timber;

/**
 * Screen, keyboard, file and string helpers shared by the chat and media code.
 */
public class AndroidUtilities {

    /**
     * Set by checkDisplaySize.
     */
    public static Point displaySize = new Point();
    /**
     * Height of the soft keyboard in pixels, 0 while it has never been measured.
     */
    public static int keyboardHeight = 0;
    public static int statusBarHeight = 0;

    /**
     * Fills the shared displaySize point in place; if the window service or display is missing, or
     * a call throws, the previous size is kept.
     */
    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getSize(displaySize);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "checkDisplaySize");
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument asks whether any view is currently the input target, so the
        // hide request is sent only when some input is active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardShowed(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) tells whether this view is the current input target, and that answer is
        // used here as the test for a shown keyboard.
        return imm != null && imm.isActive(view);
    }

    /**
     * Decodes "=XX" escapes; other bytes are copied. Returns null when an escape is not valid hex.
     */
    public static byte[] decodeQuotedPrintable(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            final int b = bytes[i];
            if (b == '=') {
                try {
                    // Each ++i consumes one hex digit, so "=41" gives u 4 and l 1, writes 0x41,
                    // and leaves i on the last digit for the loop increment.
                    final int u = Character.digit((char) bytes[++i], 16);
                    final int l = Character.digit((char) bytes[++i], 16);
                    // Character.digit returns -1 for a non-hex char; a byte of 0x80 or more casts
                    // to a large char and fails here as well.
                    if (u == -1 || l == -1) {
                        return null;
                    }
                    buffer.write((char) ((u << 4) + l));
                } catch (ArrayIndexOutOfBoundsException e) {
                    return null;
                }
            } else {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so negative bytes are
                // copied unchanged.
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or null when md is null or hashing fails.
     */
    public static String calcMD5(String md) {
        if (md == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(md.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits and the result is 32 chars.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Timber.e(e, "calcMD5");
        }
        return null;
    }

    /**
     * The external cache folder when external storage is mounted, else the internal one.
     */
    public static File getCacheDir(Context context) {
        // If the state query throws, state stays null, the MEDIA_MOUNTED test fails and the
        // internal cache is used.
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            Timber.e(e, "getCacheDir");
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                return file;
            }
        }
        File file = context.getCacheDir();
        if (file != null) {
            return file;
        }
        // Last resort when no cache folder is returned; this folder is not created here.
        return new File(context.getApplicationInfo().dataDir, "cache");
    }

    /**
     * getFilesDir, or dataDir/files when the system returns null.
     */
    public static File getFilesDirFixed(Context context) {
        File path = context.getFilesDir();
        if (path != null) {
            return path;
        }
        path = new File(context.getApplicationInfo().dataDir, "files");
        // Unlike the cache fallback, this folder is created before it is returned.
        path.mkdirs();
        return path;
    }

    /**
     * A filesystem path for the uri: file uris give their path, documents and content uris are
     * resolved through the _data column. Returns null when no path is known.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(final Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            final String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest; for example "primary:DCIM/a.jpg" yields the
            // external storage root plus "/DCIM/a.jpg", while ids on other volumes fall through to
            // null.
            final String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download ids must be numeric; anything else makes Long.valueOf throw, and
                    // the method returns null.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                // A media id such as "image:42" selects the row with _id 42 from the image table.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        Cursor cursor = null;
        try {
            // Only the _data column of the first row is read. Any exception is logged and null is
            // returned, and the finally block closes the cursor on every path.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getDataColumn");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * For example 1536 gives "1.5 KiB" with si false and "1.5 kB" with si true.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of unit not above bytes. For example, 5000000 with si gives a
        // log of 6.7 over 3, which is 2.2 and truncates to 2, so the prefix is "M" and the result
        // is "5.0 MB". Values below unit, including negatives, return earlier, so exp is at least
        // 1, and no long goes past exponent 6, the "E" prefix.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * The extension with its dot, for example ".png" for "/a/b.png", or null when the last path
     * segment has none.
     */
    public static String getExtensionFromFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // The extension is taken from the last segment only, so a dot in a folder name, as in
        // "/a.b/c", yields null, and so does a trailing dot.
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot);
    }

    /**
     * The part after the last '/', for example "b.png" for "file:///a/b.png".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        // A path with no slash comes back whole, and one ending in a slash gives an empty string.
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
