/*
 * Loads a local image from its path and writes a 90x90 thumbnail file named thmb_ plus the MD5 of
 * that path. It then stores the loaded bitmap on the sample and passes it to the sample's load
 * callback, if one is set.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry;

class PhotoScaler implements Runnable {
    ImageLoader imageLoader;

    public ImageSamples is;

    public PhotoScaler(ImageSamples samplesIN, ImageLoader imageLoaderIN) {
        is = samplesIN;
        imageLoader = imageLoaderIN;
    }

    @Override
    public void run() {
        MessageAdapterEntry.PhotoSize imgSize = ImageLoader.readImageSize(is.image_path, null);

        Bitmap bitmap = ImageLoader.loadBitmap(is.image_path, null, 0.0f, 0.0f, false);

        String thmb1FileName = AndroidUtilities.calcMD5(is.image_path) + ".jpg";
        // Rotation is passed only when the image size could be read. Otherwise it is null.
        ImageLoader.scaleAndSaveImage(bitmap, 90.0f, 90.0f, 55, false, 0, 0, "thmb_" + thmb1FileName, imgSize != null ? imgSize.rotation : null);

        // The full loaded bitmap, not a scaled copy, is kept as the thumbnail.
        is.thumbnail = bitmap;


        if (is.imageLoadedCallback != null) {
            is.imageLoadedCallback.fire(bitmap);
        }
    }

}
