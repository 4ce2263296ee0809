// Stand-in for the media streamer's Hacks (audio workarounds for particular old devices).
package org.linphone.mediastream.video.capture.hwconf;

// The in-process engine plays no audio, so no workaround applies.
public final class Hacks {
    public static boolean needGalaxySAudioHack() {
        return false;
    }

    public static boolean needSoftvolume() {
        return false;
    }
}
