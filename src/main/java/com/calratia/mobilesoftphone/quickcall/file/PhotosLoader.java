/*
 * Decodes a sample's URL through ImageLoader within its max width and height, and flags the sample
 * as failed when no bitmap comes back. It then caches the sample by URL and posts a
 * BitmapDisplayer to the loader's handler to show the result on that handler's thread.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;

import timber.log.Timber;

class PhotosLoader implements Runnable {
    PhotoToLoad photoToLoad;
    private ImageLoader imageLoader;

    PhotosLoader(ImageLoader theImageLoaderIN, PhotoToLoad photoToLoadIN) {
        imageLoader = theImageLoaderIN;
        photoToLoad = photoToLoadIN;
    }

    @Override
    public void run() {
        try {
            Bitmap bmp = imageLoader.loadBitmap(photoToLoad.is.url, photoToLoad.is.maxWidth, photoToLoad.is.maxHeight);

            // A null bitmap is still cached and posted, so the displayer gets it together with the
            // error flag.
            if (bmp == null) {
                photoToLoad.is.error = true;
            } else {
                photoToLoad.is.error = false;
            }

            photoToLoad.is.image = bmp;

            imageLoader.memoryCache.put(photoToLoad.is.url, photoToLoad.is);
            BitmapDisplayer bd = new BitmapDisplayer(imageLoader, bmp, photoToLoad);
            imageLoader.handler.post(bd);
        } catch (Throwable th) {
            Timber.e(th, "PhotosLoader");
        }
    }
}
