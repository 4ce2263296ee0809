/*
 * Pairs an ImageSamples record with the ImageView it is meant for, so both travel as one object.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.widget.ImageView;

public class PhotoToLoad {
    public ImageSamples is;
    public ImageView imageView;

    public PhotoToLoad(ImageSamples samplesInput, ImageView i) {
        is = samplesInput;
        imageView = i;
    }
}
