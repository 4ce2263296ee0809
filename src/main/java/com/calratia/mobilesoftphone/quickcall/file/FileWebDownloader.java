/*
 * Runnable that downloads qcFile.url into qcFile.filePath and records the outcome on the same
 * QCFile. It stops without touching error or the callback when the URL is empty, and sets
 * fileNameOut to the absolute target path before downloading. Success is judged only by whether
 * the file exists afterwards.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.net.Uri;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;

import java.io.File;

import timber.log.Timber;

class FileWebDownloader implements Runnable {

    public QCFile qcFile;
    ImageLoader imageLoader;


    public FileWebDownloader(QCFile qcFile, ImageLoader imageLoader) {
        this.qcFile = qcFile;
        this.imageLoader = imageLoader;
    }

    @Override
    public void run() {
        if (qcFile.url == null || qcFile.url.length() == 0) {
            Timber.e("FileWebDownloader > URL is null. Exit!");
            return;
        }
        if (qcFile.fileName == null || qcFile.fileName.length() == 0)
            qcFile.fileName = AndroidUtilities.calcMD5(qcFile.url);

        File f = new File(qcFile.filePath, qcFile.fileName);
        qcFile.fileNameOut = f.getAbsolutePath(); // returns filename with correct path

        FileUtils.loadImageWeb(qcFile.url, f.getAbsolutePath(), qcFile.webProgressCallback, false, qcFile.getDownloadFileSize());

        // loadImageWeb only logs errors, so file existence is the sole failure signal (reported
        // through the callback's error); a download broken off midway leaves no file.
        if (!f.exists()) {
            Timber.e("Error loading file occured!");
            qcFile.error = true;
            if (qcFile.webProgressCallback != null) {
                qcFile.webProgressCallback.error(0);
            }
            return;
        }
        Uri uri = Uri.fromFile(new File(qcFile.fileNameOut));
        if (qcFile.webProgressCallback != null) {
            // fire runs before fileDownloaded is set, so a callback reading that flag still sees
            // its earlier value.
            qcFile.webProgressCallback.fire(qcFile);
        }
        qcFile.fileDownloaded = true;
    }
}
