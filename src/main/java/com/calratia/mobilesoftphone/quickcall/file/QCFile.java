/*
 * Describes one file to fetch, turning the given location into a URI string and wrapping a
 * caller-supplied callback. setUrl keeps the raw input and turns bare paths into file: URIs.
 * getFileLocationType then classifies the URI as web or storage by its scheme. The constructors
 * install a forwarding callback that reads the provider field at each event, so a provider set
 * later with setWebProgressCallback still receives events.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class QCFile {

    /**
     * These are the values returned by getFileLocationType; -1 means no URL is set.
     */
    public static final int IMAGE_STORAGE = 1;
    public static final int IMAGE_WEB = 2;

    FileUtils.CopyStreamMessenger cpm;
    String fileName;
    String fileNameOut;
    String filePath;

    boolean error = false;
    boolean fileDownloaded = false;

    /**
     * This is the caller's callback. webProgressCallback is the wrapper that relays to it.
     */
    StandardCallback webProgressCallbackProv;
    StandardCallback webProgressCallback;
    ImageView iv;

    String url;
    String rawUrlData;
    int downloadFileSize;


    public QCFile(String URL) {
        setUrl(URL);
        setWPC();
    }

    public QCFile(String URL, StandardCallback fileLoaded) {
        setUrl(URL);
        this.webProgressCallbackProv = fileLoaded;
        setWPC();

    }

    /**
     * Returns true unless the error flag was set.
     */
    public boolean isSucceseful() {
        if (error == true) {
            return false;
        } else {
            return true;
        }
    }

    void setWPC() {
        // Each method checks the provider when it is called, so events are dropped while the
        // provider is null.
        webProgressCallback = new StandardCallback() {

            @Override
            public void error(int err) {
                if (webProgressCallbackProv != null) {
                    webProgressCallbackProv.error(err);
                }
            }

            @Override
            public void fire(Object data) {
                if (webProgressCallbackProv != null) {
                    webProgressCallbackProv.fire(data);
                }
            }

            @Override
            public void progress(int total, int offcet) {
                if (webProgressCallbackProv != null) {
                    webProgressCallbackProv.progress(total, offcet);
                }
            }

        };
    }

    void setUrl(String URL) {
        rawUrlData = URL;
        String url = null;
        if (URL.startsWith("content:") == true || URL.startsWith("file:") == true || URL.startsWith("http:") || URL.startsWith("https:")) {
            url = URL;
        } else {
            Uri mImageCaptureUri = Uri.fromFile(new File(URL));
            url = mImageCaptureUri.toString();
        }

        this.url = url;
    }

    /**
     * Returns the caller's callback, not the forwarding wrapper.
     */
    public StandardCallback getWebProgressCallback() {
        return webProgressCallbackProv;
    }

    public void setWebProgressCallback(StandardCallback webProgressCallback) {
        this.webProgressCallbackProv = webProgressCallback;
    }

    /**
     * Only http: and https: count as web, so content: and file: URIs both count as storage.
     */
    public int getFileLocationType() {
        int result = -1;
        if (this.url != null) {
            if (url.startsWith("http:") == true || url.startsWith("https:") == true) {
                result = IMAGE_WEB;
            } else {
                result = IMAGE_STORAGE;
            }
        }
        return result;
    }

    public void setCpm(FileUtils.CopyStreamMessenger cpm) {
        this.cpm = cpm;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setDownloadFileSize(int downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
