/*
 * Resolves the app's media directories and offers static helpers for downloading, copying,
 * decoding and reading files. A lazily created singleton builds a map from MediaDir ordinal to
 * folder when it is constructed. The map always gets the cache directory. Image, video, audio and
 * document folders under external storage are added when storage is mounted and a test rename from
 * the cache into the folder succeeds. getDirectory reads that map, and the static helpers share no
 * state with it.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.QCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import timber.log.Timber;

public class FileUtils {

    /**
     * Constants serve as map keys by ordinal, so reordering them changes which int picks which
     * folder in getDirectory(int); createMediaPaths never adds DUMMY, IMAGE_CACH or DOWNLOAD, so
     * those always resolve to the cache directory.
     */
    public enum MediaDir {
        MEDIA_DUMMY,
        MEDIA_DIR_VIDEO,
        MEDIA_DIR_IMAGE_CACH,
        MEDIA_DIR_IMAGE,
        MEDIA_DIR_DOWNLOAD,
        MEDIA_DIR_CACHE,
        MEDIA_DIR_DOCUMENT,
        MEDIA_DIR_AUDIO
    }

    static FileUtils the_instance;
    String images_dir_name = "QC_Images";
    String videos_dir_name = "QC_Videos";
    String audio_dir_name = "QC_Audio";
    String docs_dir_name = "QC_Docs";
    String QC_dir_name = "QC";

    /**
     * True makes checkSaveToGalleryFiles delete the .nomedia markers in the image and video
     * folders so the media scanner indexes them; false creates the markers to hide them.
     */
    boolean saveToGallery = true;
    /**
     * Keys are MediaDir ordinals; the constructor replaces this map with the one createMediaPaths
     * returns.
     */
    HashMap<Integer, File> mediaDirs = new HashMap<>();
    /**
     * Set by createMediaPaths only when external storage is mounted.
     */
    File applicationPath;

    /**
     * The first call runs the constructor's directory creation and file probes, and needs
     * QCApplication.get() to return the running application.
     */
    public static FileUtils  getInstance(){
        if (the_instance == null) {
            the_instance = new FileUtils();
        }
        return the_instance;
    }

    /**
     * Built once; calling createMediaPaths again returns a new map but does not replace this one.
     */
    FileUtils(){
        mediaDirs = createMediaPaths();
    }

    /**
     * Fills and returns a local map that shadows the field. The cache entry goes in first so the
     * rename probes have a source folder, and each media type has its own try block, so one
     * failure leaves the others intact. A type whose folder can't be made or fails the probe is
     * left out.
     */
    public HashMap<Integer, File> createMediaPaths() {

        HashMap<Integer, File> mediaDirs = new HashMap<>();

        File cachePath = AndroidUtilities.getCacheDir(QCApplication.get().getApplicationContext());

        if (!cachePath.isDirectory()) {
            try {
                cachePath.mkdirs();
            } catch (Exception e) {
                Timber.e(e, "");
            }
        }
        try {
            // A .nomedia file keeps the media scanner from indexing cached files.
            new File(cachePath, ".nomedia").createNewFile();
        } catch (Exception e) {
            Timber.e(e, "");
        }
        mediaDirs.put(MediaDir.MEDIA_DIR_CACHE.ordinal(), cachePath);
        Timber.e("cache path = " + cachePath);
        try {
            // Without mounted shared storage, the map holds only the cache entry.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                applicationPath = new File(Environment.getExternalStorageDirectory(), QC_dir_name);
                // mkdirs returns false for an existing folder, so success is judged by isDirectory
                // instead.
                applicationPath.mkdirs();
                if (applicationPath.isDirectory()) {
                    try {
                        File imagePath = new File(applicationPath, images_dir_name);
                        imagePath.mkdir();
                        // Example: if the probe file can't be renamed from the cache into the
                        // images folder, IMAGE gets no entry and getDirectory(MEDIA_DIR_IMAGE)
                        // returns the cache directory.
                        if (imagePath.isDirectory() && canMoveFiles(cachePath, imagePath, MediaDir.MEDIA_DIR_IMAGE.ordinal())) {
                            mediaDirs.put(MediaDir.MEDIA_DIR_IMAGE.ordinal(), imagePath);
                            Timber.e("image path = " + imagePath);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "createMediaPaths");
                    }
                    try {
                        File videoPath = new File(applicationPath, videos_dir_name);
                        videoPath.mkdir();
                        if (videoPath.isDirectory() && canMoveFiles(cachePath, videoPath, MediaDir.MEDIA_DIR_VIDEO.ordinal())) {
                            mediaDirs.put(MediaDir.MEDIA_DIR_VIDEO.ordinal(), videoPath);
                            Timber.e("video path = " + videoPath);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "createMediaPaths");
                    }
                    try {
                        File audioPath = new File(applicationPath, audio_dir_name);
                        audioPath.mkdir();
                        if (audioPath.isDirectory() && canMoveFiles(cachePath, audioPath, MediaDir.MEDIA_DIR_AUDIO.ordinal())) {
                            // Audio and document folders get a .nomedia marker here whatever
                            // saveToGallery says.
                            new File(audioPath, ".nomedia").createNewFile();
                            mediaDirs.put(MediaDir.MEDIA_DIR_AUDIO.ordinal(), audioPath);
                            Timber.e("audio path = " + audioPath);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "createMediaPaths");
                    }
                    try {
                        File documentPath = new File(applicationPath, docs_dir_name);
                        documentPath.mkdir();
                        if (documentPath.isDirectory() && canMoveFiles(cachePath, documentPath, MediaDir.MEDIA_DIR_DOCUMENT.ordinal())) {
                            new File(documentPath, ".nomedia").createNewFile();
                            mediaDirs.put(MediaDir.MEDIA_DIR_DOCUMENT.ordinal(), documentPath);
                            Timber.e("documents path = " + documentPath);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "createMediaPaths");
                    }
                }
            } else {
                Timber.e("this Android can't rename files");
            }
            // Runs even when storage is not mounted; it rebuilds the external paths itself and
            // catches its own errors.
            checkSaveToGalleryFiles();
        } catch (Exception e) {
            Timber.e(e, "createMediaPaths");
        }
        return mediaDirs;
    }

    /**
     * Applies saveToGallery to the image and video folders only, creating them first if absent.
     */
    public void checkSaveToGalleryFiles() {
        try {
            File telegramPath = new File(Environment.getExternalStorageDirectory(), QC_dir_name);
            File imagePath = new File(telegramPath, images_dir_name);
            imagePath.mkdir();
            File videoPath = new File(telegramPath, videos_dir_name);
            videoPath.mkdir();

            if (saveToGallery) {
                if (imagePath.isDirectory()) {
                    new File(imagePath, ".nomedia").delete();
                }
                if (videoPath.isDirectory()) {
                    new File(videoPath, ".nomedia").delete();
                }
            } else {
                if (imagePath.isDirectory()) {
                    new File(imagePath, ".nomedia").createNewFile();
                }
                if (videoPath.isDirectory()) {
                    new File(videoPath, ".nomedia").createNewFile();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    /**
     * Writes a 1 KB zero-filled file under a fixed per-type name in from, tries File.renameTo into
     * a fixed name in to, then deletes both names so no probe file is left behind either way. The
     * result is whether the rename succeeded, and any exception counts as false.
     */
    private boolean canMoveFiles(File from, File to, int type) {
        RandomAccessFile file = null;
        File srcFile = null;
        File dstFile = null;
        try {
            if (type == MediaDir.MEDIA_DIR_IMAGE.ordinal()) {
                srcFile = new File(from, "000000000_999999_temp.jpg");
                dstFile = new File(to, "000000000_999999.jpg");
            } else if (type == MediaDir.MEDIA_DIR_DOCUMENT.ordinal()) {
                srcFile = new File(from, "000000000_999999_temp.doc");
                dstFile = new File(to, "000000000_999999.doc");
            } else if (type == MediaDir.MEDIA_DIR_AUDIO.ordinal()) {
                srcFile = new File(from, "000000000_999999_temp.ogg");
                dstFile = new File(to, "000000000_999999.ogg");
            } else if (type == MediaDir.MEDIA_DIR_VIDEO.ordinal()) {
                srcFile = new File(from, "000000000_999999_temp.mp4");
                dstFile = new File(to, "000000000_999999.mp4");
            }
            byte[] buffer = new byte[1024];
            srcFile.createNewFile();
            // Mode rws writes content and metadata synchronously, so the file exists with data on
            // storage before the rename is tried.
            file = new RandomAccessFile(srcFile, "rws");
            file.write(buffer);
            file.close();
            file = null;
            boolean canRename = srcFile.renameTo(dstFile);
            // Both deletes run on every path: after a successful rename only dstFile exists, after
            // a failed one only srcFile, and deleting a missing file just returns false.
            srcFile.delete();
            dstFile.delete();
            if (canRename) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Timber.e(e, "canMoveFiles");
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    Timber.e(e, "canMoveFiles");
                }
            }
        }
    }

    public  File getDirectory(MediaDir md) {
        return getDirectory(md.ordinal());
    }

    /**
     * When a type has no entry, the cache directory is used instead; the folder is recreated with
     * mkdirs if it has vanished since startup, and any error there is ignored.
     */
    public  File getDirectory(int dirType) {
        File dir = mediaDirs.get(dirType);
        if (dir == null && dirType != MediaDir.MEDIA_DIR_CACHE.ordinal()) {
            dir =  mediaDirs.get(MediaDir.MEDIA_DIR_CACHE.ordinal());
        }
        try {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
        }
        return dir;
    }

    /**
     * Opens the URL with 30-second connect and read timeouts, follows redirects, and streams the
     * body through CopyStream into destinationFile, truncating any existing file. The size given
     * to the progress callback is Content-Length if positive, else available(), and a non-zero
     * inFileSize overrides both. Example: Content-Length -1 with 512 bytes available and
     * inFileSize 0 gives 512; inFileSize 4096 gives 4096. Exceptions are logged, not thrown.
     */
    public  static Bitmap loadImageWeb(String imageUrl, String destinationFile, StandardCallback cpm, boolean ret, int inFileSize) {
        HttpURLConnection conn = null;
        InputStream urlStream = null;
        OutputStream os = null;
        Bitmap result = null;
        try {
            //create the new connection
            File f = new File(destinationFile);
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000); //set timeout to 30 seconds
            conn.setReadTimeout(30 * 1000);
            conn.setInstanceFollowRedirects(true);
            int fileSize = conn.getContentLength();
            //get the InputStream
            urlStream = conn.getInputStream();
            if (fileSize <= 0) {
                // try to load embedded File size
                fileSize = urlStream.available();
            }
            if (inFileSize != 0) {
                fileSize = inFileSize;
            }
            os = new FileOutputStream(f);
            boolean copied = CopyStream(urlStream,os,fileSize,cpm);
            os.close();
            // A transfer broken off midway leaves no file, so callers that check the file see
            // that it failed.
            if (!copied) {
                f.delete();
            }
            conn.disconnect();
            Timber.e("Image loaded from web "+ imageUrl);
        }
        catch (Exception e1) {
            Timber.e(e1, "loadImageWeb");
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (urlStream != null) urlStream.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Schemes containing the text file, not only exactly file, use the URI path directly; others
     * go through AndroidUtilities.getPath, where any Throwable is logged. A null URI, a missing
     * scheme or a failed lookup gives null.
     */
    public static String getRealPathToFile(Uri uri, Context context) {
        String path = null;
        if (uri != null && uri.getScheme() != null) {
            if (uri.getScheme().contains("file")) {
                path = uri.getPath();
            } else {
                try {
                    path = AndroidUtilities.getPath(uri,context);
                } catch (Throwable e) {
                    Timber.e(e, "getRealPathToFile");
                }
            }
        }
        return path;
    }

    /**
     * Copies to end of stream in reads of up to 1 KB and calls progress(fileSize, bytes so far)
     * after each one; for example, 2500 bytes read in full chunks report 1024, 2048 and 2500.
     * Neither stream is closed here. A read error is logged and returns false, leaving partial
     * output. The running total is cast to int, so it overflows past 2^31-1 bytes.
     */
    public static boolean CopyStream(InputStream is, OutputStream os, int fileSize, StandardCallback progressCallback) {
        try {
            final int buffer_size = 1024;
            long _l_total = 0;

            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                _l_total = _l_total + count;
                os.write(bytes, 0, count);
                if (progressCallback != null) {
                    progressCallback.progress(fileSize, (int) _l_total);
                }
            }
            return true;
        } catch (Exception ex) {
            Timber.e(ex, "CopyStream");
            return false;
        }
    }

    /**
     * A bounds-only first pass reads the dimensions. The loop then doubles the sample size while
     * both halved sides stay at or above REQUIRED_SIZE (300 when 0 is passed), and a second pass
     * decodes at that inSampleSize. Example: 1200x900 with 300 halves once to 600x450, stops
     * because 225 is below 300, and decodes at scale 2. Errors are logged and give null.
     */
    public static Bitmap decodeFile(File f,int REQUIRED_SIZE) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();
            if (REQUIRED_SIZE == 0) {
                REQUIRED_SIZE = 300;
            }
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2= new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (Exception e) {
            Timber.e(e, "decodeFile");
        }
        return null;
    }

    /**
     * A HEAD request fetches headers only, and getInputStream makes it happen; HttpURLConnection
     * reports a missing Content-Length as -1, and an IOException also gives -1.
     */
    public static int getFileSizeWeb(URL fileURL) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) fileURL.openConnection();
            conn.setRequestMethod("HEAD");
            conn.getInputStream();
            return conn.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Holds the whole stream in memory and does not close it; an empty stream gives an empty
     * array, while a read error is logged and gives null.
     */
    public static byte[] LoadDataFromStream(final InputStream input) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try {
            final int buffer_size = 1024;

            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = input.read(bytes);
                if (count == -1)
                    break;
                byteBuffer.write(bytes, 0, count);
            }
            return byteBuffer.toByteArray();
        } catch (Exception ex) {
            Timber.e(ex, "CopyStream");
        }
        return null;
    }

    interface  CopyStreamMessenger {
        public void copyInfo(long progress);
    }

}
