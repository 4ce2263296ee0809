package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;

/**
 * Runs on the loader's handler thread once a bitmap has been decoded. A request without a view
 * (loadImage) is answered through the image-loaded callback; a view gets the bitmap or the stub
 * unless it has since been bound to another url.
 */
class BitmapDisplayer implements Runnable {
    private ImageLoader imageLoader;
    private Bitmap bitmap;
    private PhotoToLoad photoToLoad;

    BitmapDisplayer(ImageLoader imageLoader, Bitmap bitmap, PhotoToLoad photoToLoad) {
        this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.photoToLoad = photoToLoad;
    }

    @Override
    public void run() {
        if (photoToLoad.imageView == null) {
            StandardCallback cb = photoToLoad.is.imageLoadedCallback;
            if (cb != null) {
                if (bitmap != null) {
                    cb.fire(bitmap);
                } else {
                    cb.error(0);
                }
            }
            return;
        }
        if (imageLoader.imageViewReused(photoToLoad)) {
            return;
        }
        if (bitmap != null) {
            photoToLoad.imageView.setImageBitmap(bitmap);
        } else {
            photoToLoad.imageView.setImageResource(imageLoader.stub_id);
        }
    }
}
