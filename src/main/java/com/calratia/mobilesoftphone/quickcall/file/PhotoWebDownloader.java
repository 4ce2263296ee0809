/*
 * Downloads a sample's URL into the image media directory and records the local path on the chat
 * message, both in memory and through the chat service. It then reads the photo size from the
 * saved file, writes a 70x70 thumbnail, fires the progress callback with the sample, and calls
 * clearDownloadFromCache for the URL. The path must be set before the download and the save, and
 * the size and thumbnail are read only afterwards from the file.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;
import android.net.Uri;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry;

import java.io.File;

import timber.log.Timber;

class PhotoWebDownloader implements Runnable {
    ImageLoader imageLoader;

    public ImageSamples is;

    public PhotoWebDownloader(ImageSamples samplesIN, ImageLoader imageLoaderIN) {
        is = samplesIN;
        imageLoader = imageLoaderIN;
    }

    @Override
    public void run() {
        MessageAdapterEntry.PhotoSize imgSize = null;

        // Without a URL nothing is downloaded and no callback fires.
        if (is.url == null || is.url.length() == 0) {
            Timber.e("PhotoWebDownloader > URL is null. Exit!");
            return;
        }

        // A missing name becomes the MD5 of the URL plus .jpg, so the same URL always maps to the
        // same file.
        if (is.image_name == null || is.image_name.length() == 0) {
            is.image_name = AndroidUtilities.calcMD5(is.url) + ".jpg";
        }

        File cacheFile = new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_IMAGE), is.image_name);

        is.image_path = cacheFile.getAbsolutePath();

        // The expected size from getDownloadFileSize is passed along. The steps below run whether
        // or not the file appears; its presence is only logged.
        FileUtils.loadImageWeb(is.url, cacheFile.getAbsolutePath(), is.webProgressCallback, false, is.getDownloadFileSize());


        if (cacheFile.exists()) {
            Timber.e("file exists");
        } else {
            Timber.e("file DO NOT exists");
        }
        // The rebuilt message is saved through updateChatMessage, which blocks this thread until
        // it completes. A failure there is logged and the run carries on.
        is.chatLog.getMsg().msgData = is.image_path;

        try {

            ChatLogMdl chat1 = ChatLogMdl.builder(is.chatLog.getMsg())
                    .msg_data(is.image_path)
                    .build();
            ChatServiceImpl.getInstance().updateChatMessage(chat1).toSingleDefault(0).toBlocking().value();

        } catch (Exception err) {
            Timber.e(err, "Error saving image path.");
        }

        Uri mImageCaptureUri = Uri.fromFile(new File(is.image_path));

        imgSize = ImageLoader.readImageSize(null, mImageCaptureUri);
        Bitmap bitmap_org = ImageLoader.loadBitmap(null, mImageCaptureUri, 0.0f, 0.0f, false);

        // If the size cannot be read from the file, only width and height are filled in from the
        // decoded bitmap.
        if (imgSize != null) {
            is.chatLog.setPhotoSize(imgSize);
        } else if (bitmap_org != null) {
            imgSize = new MessageAdapterEntry.PhotoSize();
            imgSize.w = bitmap_org.getWidth();
            imgSize.h = bitmap_org.getHeight();
            is.chatLog.setPhotoSize(imgSize);
        }

        if (bitmap_org != null) {

            // The thumbnail name hashes the local file URI string, not the web URL.
            String thmb1FileName = AndroidUtilities.calcMD5(mImageCaptureUri.toString()) + ".jpg";
            ImageLoader.scaleAndSaveImage(bitmap_org, 70.0f, 70.0f, 55, false, 0, 0, "thmb_" + thmb1FileName, imgSize != null && imgSize.rotation != null ? imgSize.rotation : null);

            // The full bitmap is recycled once the thumbnail is written, since it is not kept.
            bitmap_org.recycle();
        }

        if (is.webProgressCallback != null) {
            is.webProgressCallback.fire(is);
        }
        imageLoader.clearDownloadFromCache(is.url);

    }

}
