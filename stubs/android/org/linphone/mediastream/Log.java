// Stand-in for the SIP/VoIP engine's media-streamer Log.
package org.linphone.mediastream;

// Joins its arguments (a Throwable adds its stack trace) into one Android log line.
public final class Log {
    private static final String TAG = "mediastreamer";

    public static void d(Object... objects) {
        android.util.Log.d(TAG, text(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, text(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, text(objects));
    }

    private static String text(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object object : objects) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(object instanceof Throwable
                    ? android.util.Log.getStackTraceString((Throwable) object) : String.valueOf(object));
        }
        return text.toString();
    }
}
