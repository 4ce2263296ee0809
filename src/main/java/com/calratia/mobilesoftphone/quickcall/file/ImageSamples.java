/*
 * Holds one image request and its results: the normalized URL that serves as the cache key, the
 * decoded image and thumbnail, size limits, a target view or load callback, and download progress
 * hooks. The URL constructor installs a fixed progress callback that forwards fire, error and
 * progress to whatever listener is later set with setWebProgressCallback. This lets ImageLoader
 * swap the listener on a record it already caches.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry;

import java.io.File;

public class ImageSamples {

    /**
     * Values returned by getImageLocationType, which returns -1 when url is null.
     */
    public static final int IMAGE_STORAGE = 1;
    public static final int IMAGE_WEB = 2;

    StandardCallback webProgressCallbackProv;
    String url;
    boolean error = false;
    Bitmap image;
    Bitmap thumbnail;
    int maxWidth;
    int maxHeight;

    /**
     * rawUrlData keeps the string as passed in, while url holds the normalized form.
     */
    String rawUrlData;
    String image_path;
    String image_name;
    int downloadFileSize;
    MessageAdapterEntry chatLog;
    ImageView iv;
    StandardCallback webProgressCallback;
    StandardCallback imageLoadedCallback;
    FileUtils.CopyStreamMessenger cpm;

    /**
     * Only the width limit is set here; maxHeight stays 0.
     */
    public ImageSamples(String url, int width) {
        setUrl(url);
        maxWidth = width;
        webProgressCallback = new StandardCallback() {

            @Override
            public void fire(Object obj) {
                if (webProgressCallbackProv != null)
                    webProgressCallbackProv.fire(obj);
            }

            @Override
            public void error(int error) {
                if (webProgressCallbackProv != null)
                    webProgressCallbackProv.error(error);

            }

            @Override
            public void progress(int size, int offcet) {
                if (webProgressCallbackProv != null)
                    webProgressCallbackProv.progress(size, offcet);

            }

        };
    }

    /**
     * url stays null, so getImageLocationType returns -1, and there is no forwarding progress
     * callback.
     */
    public ImageSamples(Bitmap image) {
        this.image = image;
    }

    /**
     * Unlike the width constructor, this one installs no forwarding progress callback, so
     * webProgressCallback stays null.
     */
    public ImageSamples(String url, int maxWidth, int maxHeight,
                        StandardCallback imageLoaded, ImageView iv) {
        setUrl(url);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        imageLoadedCallback = imageLoaded;
        this.iv = iv;
    }

    public boolean isSucceseful() {

        return !error;
    }

    void setUrl(String URL) {
        rawUrlData = URL;
        if (URL.startsWith("content:") || URL.startsWith("file:") || URL.startsWith("http:")
                || URL.startsWith("https:")) {
            url = URL;
        } else {
            url = Uri.fromFile(new File(URL)).toString();
        }

    }

    public void unsubscribeCallback() {
        setImageLoadedCallback(null);
    }

    /**
     * After this call neither bitmap can be drawn again.
     */
    public void recycle() {
        if (image != null)
            image.recycle();
        if (thumbnail != null)
            thumbnail.recycle();
    }

    public StandardCallback getImageLoadedCallback() {
        return imageLoadedCallback;
    }

    public void setImageLoadedCallback(StandardCallback imageLoadedCallback) {
        this.imageLoadedCallback = imageLoadedCallback;
    }

    /**
     * Returns the listener that was set, not the forwarding wrapper.
     */
    public StandardCallback getWebProgressCallback() {
        return webProgressCallbackProv;
    }

    public void setWebProgressCallback(StandardCallback webProgressCallback) {
        this.webProgressCallbackProv = webProgressCallback;
    }

    /**
     * Classifies by the normalized url, so bare file paths count as storage.
     */
    public int getImageLocationType() {
        if (this.url != null) {
            if (this.url.startsWith("http:") || this.url.startsWith("https:"))
                return IMAGE_WEB;
            else
                return IMAGE_STORAGE;
        }
        return -1;
    }

    public String getImage_path() {
        return image_path;
    }


    public Bitmap getImage() {
        return image;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }


    public void setCpm(FileUtils.CopyStreamMessenger cpm) {
        this.cpm = cpm;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public MessageAdapterEntry getChatLog() {
        return chatLog;
    }

    public void setChatLog(MessageAdapterEntry chatLog) {
        this.chatLog = chatLog;
    }


    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setDownloadFileSize(int downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }
}
