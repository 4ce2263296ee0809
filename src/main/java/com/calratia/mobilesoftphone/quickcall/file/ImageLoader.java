/*
 * Loads, scales, rotates and caches bitmaps for image views and callbacks, and writes scaled JPEG
 * copies into the media cache directory. The public entry points look up an ImageSamples record in
 * the memory cache by its URL. On a hit the bitmap goes straight to the view or callback; on a
 * miss a task holding this loader is submitted to one shared five-thread pool. The imageViews map
 * keeps the last URL requested for each view, which is what imageViewReused checks. The static
 * helpers first decode only the bounds, then choose a sample size, read the EXIF rotation and
 * decode.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();

    FileCache fileCache;
    /**
     * Weak keys let an entry disappear once its ImageView is no longer strongly held elsewhere.
     * The synchronized wrapper lets DisplayImage writes and imageViewReused lookups run on
     * different threads.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the loader must
     * be created on a thread that has one.
     */
    Handler handler = new Handler();
    final int stub_id = R.drawable.empty_image;
    DisplayMetrics dMetrics;

    public ImageLoader(DisplayMetrics displayMetrics, File fCacheDir, File fNonCachDir) {
        dMetrics = displayMetrics;
        fileCache = new FileCache(fCacheDir, fNonCachDir);
        // Photo loads, thumbnail scaling, and web and file downloads all share these five threads,
        // so any further tasks wait in the queue.
        executorService = Executors.newFixedThreadPool(5);
    }


    public void DisplayImage(String url, ImageView imageView) {
        DisplayImage(url, imageView, 0);
    }

    /**
     * The view is tagged with the URL before the cache lookup, so a later request for the same
     * view replaces the tag. Only a cached record that already holds an image is shown at once;
     * otherwise the stub is shown while the load runs on the pool. max_size becomes the record's
     * max width.
     */
    public void DisplayImage(String url, ImageView imageView, int max_size) {
        imageViews.put(imageView, url);
        ImageSamples bitmap = memoryCache.get(url);


        if (bitmap != null && bitmap.image != null) {
            imageView.setImageBitmap(bitmap.image);
        } else {
            queuePhoto(new ImageSamples(url, max_size), imageView);
            imageView.setImageResource(stub_id);
        }
    }

    /**
     * outIS carries the target view or callback, and the cached record with the same URL supplies
     * the bitmaps. A cached record without an error is delivered at once. A cached record with an
     * error is queued again. An uncached local image gets the stub plus any disk thumbnail and is
     * then queued. An uncached http or https URL causes no action here.
     */
    public void loadImage(ImageSamples outIS) {
        ImageSamples is = memoryCache.get(outIS.url);
        if (is != null) {
            if (is.isSucceseful()) {
                if (is.thumbnail == null) {
                    // The thumbnail is read lazily from the disk cache and stored on the cached
                    // record, so later calls skip the file read.
                    is.thumbnail = getThumbnail(is.url);
                }
                // When both bitmaps exist, the callback fires twice: first with the thumbnail,
                // then with the full image. A callback takes precedence over the view.
                if (is.thumbnail != null && is.image != null && outIS.imageLoadedCallback != null)
                    outIS.imageLoadedCallback.fire(is.thumbnail);
                if (is.image != null) {
                    if (outIS.imageLoadedCallback != null)
                        outIS.imageLoadedCallback.fire(is.image);
                    else if (outIS.iv != null)
                        outIS.iv.setImageBitmap(is.image);
                } else {
                    if (is.thumbnail != null && outIS.imageLoadedCallback != null)
                        outIS.imageLoadedCallback.fire(is.thumbnail);
                }
            } else {

                queuePhoto(outIS, null);
            }
        } else {
            // Web URLs that are not yet cached are started through queImageDownload instead.
            if (outIS.getImageLocationType() == ImageSamples.IMAGE_STORAGE) {
                if (outIS.iv != null) {
                    outIS.iv.setImageResource(stub_id);
                }
                if (outIS.thumbnail == null) {
                    outIS.thumbnail = getThumbnail(outIS.url);
                }
                if (outIS.thumbnail != null && outIS.imageLoadedCallback != null)
                    outIS.imageLoadedCallback.fire(outIS.thumbnail);
                queuePhoto(outIS, null);
            }
        }
    }

    private void queuePhoto(ImageSamples is, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(is, imageView);
        executorService.submit(new PhotosLoader(this, p));
    }

    void queueThumb(ImageSamples is) {
        PhotoScaler ps = new PhotoScaler(is, this);
        executorService.submit(ps);
    }


    private void queueWebDownload(ImageSamples is) {
        PhotoWebDownloader pwd = new PhotoWebDownloader(is, this);
        executorService.submit(pwd);
    }


    /**
     * Scales to maxW when the image is wider than tall, and otherwise to maxH, so a square image
     * uses maxH. The result can be larger than the input: 1600x1200 with maxW 400 gives 400x300,
     * and 100x50 with maxW 400 gives 400x200. Returns null when neither side is positive.
     */
    public static MessageAdapterEntry.PhotoSize getScaledSize(int realW, int realH, int maxW, int maxH) {

        MessageAdapterEntry.PhotoSize size = null;
        if (realW > 0 || realH > 0) {
            size = new MessageAdapterEntry.PhotoSize();
            int sizey;
            int sizex;
            float scale;
            if (realW > realH) {
                scale = (float) maxW / (float) realW;
            } else {
                scale = (float) maxH / (float) realH;
            }
            sizey = (int) (realH * scale);
            sizex = (int) (realW * scale);
            size.w = sizex;
            size.h = sizey;

        }

        return size;
    }


    /**
     * Decodes within a sampling bound, then fits the result to the caller's width (landscape) or
     * height (portrait), or to the only limit given, and rounds the corners by 7dp. For example, a decoded 1600x1200 with
     * maxSizeW 400 gives scale 0.25 and 400x300. If both limits are zero or less, the decoded
     * bitmap is returned unscaled and unrounded.
     */
    public Bitmap loadBitmap(
            String url, int maxSizeW, int maxSizeH) {
        Timber.e("loadingBitmap: " + url);
        Bitmap b = null;
        try {

            int sizex;
            int sizey;
            float scale;

            if (maxSizeW > 0) {
                sizex = maxSizeW;
            } else {
                // With no width limit, decoding is bounded to 800 on both sides.
                sizex = 800; //Max reasonable pixel width.
            }

            // The same bound is used for both sides with the larger ratio, so a 3200x2400 file at
            // 800 samples by 4.
            b = loadBitmap(null, Uri.parse(url), sizex, sizex, true);
            if (b != null) {
                sizex = maxSizeW;
                sizey = maxSizeH;
                if (maxSizeW > 0 || maxSizeH > 0) {

                    if (sizey <= 0 || (sizex > 0 && b.getWidth() > b.getHeight())) {
                        scale = (float) sizex / (float) b.getWidth();
                        sizey = (int) (b.getHeight() * scale);
                    } else {
                        scale = (float) sizey / (float) b.getHeight();
                        sizex = (int) (b.getWidth() * scale);
                    }
                    // The corner radius of 7dp is converted with the display metrics passed to the
                    // constructor.
                    b = BitmapUtils.getRoundRectBitmap(b, sizex, sizey, MetricsUtils.dpToPx(7, dMetrics));
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            Timber.e(ex, "Image Loading Error.");
            // On out-of-memory the memory cache is cleared so its records can be collected. Every
            // failure here returns null.
            if (ex instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
            return null;
        }
        return b;
    }

    /**
     * Decodes only the bounds, then swaps width and height for a 90 or 270 degree EXIF
     * orientation, so the result is the size as displayed. For example, a 4000x3000 file tagged
     * ROTATE_90 gives w 3000, h 4000 and a 90 degree matrix. Returns null only when opening the
     * content stream throws.
     */
    public static MessageAdapterEntry.PhotoSize readImageSize(String path, Uri uri) {

        BitmapFactory.Options bmOptions;
        InputStream inputStream = null;
        MessageAdapterEntry.PhotoSize ret = null;
        bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        if (uri != null && uri.getScheme() != null) {
            // A file-scheme URI gives its path directly. Other schemes are resolved through
            // AndroidUtilities.getPath; if that throws, path keeps the value passed in.
            if (uri.getScheme().contains("file")) {
                path = uri.getPath();
            } else {
                try {
                    path = AndroidUtilities.getPath(uri, QCApplication.get().getBaseContext());
                } catch (Throwable e) {
                    Timber.e(e, "readImageSize");
                }
            }
        }

        if (path != null) {
            BitmapFactory.decodeFile(path, bmOptions);
        } else if (uri != null) {
            try {
                inputStream = QCApplication.get().getApplicationContext().getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    BitmapFactory.decodeStream(inputStream, null, bmOptions);
                    inputStream.close();
                }
            } catch (Throwable e) {
                Timber.e(e, "readImageSize()");
                return ret;
            }
        }

        ret = new MessageAdapterEntry.PhotoSize();

        String fileName = null;


        if (path != null) {
            fileName = path;
        } else if (uri != null) {
            try {
                fileName = AndroidUtilities.getPath(uri, QCApplication.get().getBaseContext());
            } catch (Throwable e) {
                Timber.e(e, "readImageSize");
            }
        }

        // EXIF can only be read from a file name. A stream with no resolvable path reports the raw
        // bounds and no rotation.
        if (fileName != null) {
            try {
                ExifInterface exif = new ExifInterface(fileName);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                ret.rotation = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        ret.rotation.postRotate(270);
                        ret.h = bmOptions.outWidth;
                        ret.w = bmOptions.outHeight;
                        return ret;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        ret.rotation.postRotate(90);
                        ret.h = bmOptions.outWidth;
                        ret.w = bmOptions.outHeight;
                        return ret;
                    // A 180 degree turn keeps the dimensions, so this case falls through to the
                    // unswapped assignment below.
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        ret.rotation.postRotate(180);
                }
                ret.w = bmOptions.outWidth;
                ret.h = bmOptions.outHeight;
            } catch (Throwable e) {
                Timber.e(e, "readImageSize");
            }
        } else if (bmOptions != null) {
            ret.w = bmOptions.outWidth;
            ret.h = bmOptions.outHeight;
        }

        return ret;
    }

    /**
     * Makes two passes: a bounds-only decode, then a real decode with inSampleSize, rotated by
     * EXIF. A given path wins over the URI. For 4000x3000 at 800x800, useMaxScale gives factor 5
     * and the smaller ratio gives 3.75, cast to 3. BitmapFactory then rounds these down to the
     * sample sizes 4 and 2.
     */
    public static Bitmap loadBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale) {
        BitmapFactory.Options bmOptions;
        InputStream inputStream = null;
        bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        if (path == null && uri != null && uri.getScheme() != null) {
            if (uri.getScheme().contains("file")) {
                path = uri.getPath();
            } else {
                try {
                    path = AndroidUtilities.getPath(uri, QCApplication.get().getBaseContext());
                } catch (Throwable e) {
                    Timber.e(e, "loadBitmap");
                }
            }
        }

        if (path != null) {
            BitmapFactory.decodeFile(path, bmOptions);
        } else if (uri != null) {
            try {
                inputStream = QCApplication.get().getApplicationContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, bmOptions);
                inputStream.close();
                // The first stream was consumed by the bounds decode, so a fresh one is opened for
                // the real decode; the finally block below closes it.
                inputStream = QCApplication.get().getApplicationContext().getContentResolver().openInputStream(uri);
            } catch (Throwable e) {
                Timber.e(e, "loadBitmap()");
                return null;
            }
        }

        float photoW = bmOptions.outWidth;
        float photoH = bmOptions.outHeight;
        float scaleFactor = 1;
        // If either bound is zero or negative, the factor stays 1 and the image decodes at full
        // size.
        if (maxHeight > 0 && maxWidth > 0) {
            if (useMaxScale) {
                scaleFactor = Math.max(photoW / maxWidth, photoH / maxHeight);
            } else {
                scaleFactor = Math.min(photoW / maxWidth, photoH / maxHeight);
            }
        }

        // Factors below 1 are clamped so decoding never upsamples.
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = (int) scaleFactor;
        // inPurgeable only has an effect before Lollipop, so it is set only there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bmOptions.inPurgeable = true;
        }
        String fileName = null;

        if (path != null) {
            fileName = path;
        } else if (uri != null) {
            try {
                fileName = AndroidUtilities.getPath(uri, QCApplication.get().getBaseContext());
            } catch (Throwable e) {
                Timber.e(e, "loadBitmap");
            }
        }
        // rotation stays null when no file name is known or the EXIF read throws.
        Matrix rotation = null;

        if (fileName != null) {
            try {
                ExifInterface exif = new ExifInterface(fileName);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Orientations other than the three rotations leave this as an identity matrix.
                rotation = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation.postRotate(270);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation.postRotate(180);
                        break;
                }
            } catch (Throwable e) {
                Timber.e(e, "loadBitmap");
            }
        }

        Bitmap b = null;
        if (path != null) {
            try {
                b = BitmapFactory.decodeFile(path, bmOptions);
                if (b != null) {
                    Bitmap newBitmap = Bitmaps.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotation, true);
                    // createBitmap can return its source, so the source is recycled only when a
                    // new bitmap was produced; otherwise the result itself would be recycled.
                    if (newBitmap != b) {
                        b.recycle();
                        b = newBitmap;
                    }
                }
            } catch (Throwable e) {
                Timber.e(e, "loadBitmap");
                // Retry after a failure: if the decode succeeded but the rotation threw, b is kept
                // and only the rotation is attempted again.
                try {
                    if (b == null) {
                        b = BitmapFactory.decodeFile(path, bmOptions);
                        if (b != null && bmOptions.inPurgeable) {
                        }
                    }
                    if (b != null) {
                        Bitmap newBitmap = Bitmaps.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotation, true);
                        if (newBitmap != b) {
                            b.recycle();
                            b = newBitmap;
                        }
                    }
                } catch (Throwable e2) {
                    Timber.e(e2, "loadBitmap");
                }
            }
        } else if (uri != null) {
            try {
                b = BitmapFactory.decodeStream(inputStream, null, bmOptions);
                if (b != null) {
                    if (bmOptions.inPurgeable) {
                    }
                    Bitmap newBitmap = Bitmaps.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotation, true);
                    if (newBitmap != b) {
                        b.recycle();
                        b = newBitmap;
                    }
                }
            } catch (Throwable e) {
                Timber.e(e, "loadBitmap");
            } finally {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    Timber.e(e, "loadBitmap");
                }
            }
        }
        return b;
    }

    /**
     * True when the view has no tag, or has since been asked to show a different URL, meaning this
     * load no longer belongs to that view.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.is.url))
            return true;
        return false;
    }


    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

    public Bitmap getImageFromChash(String url) {
        // Null both on a cache miss and when the cached record has no image yet.
        return memoryCache.get(url) != null ? memoryCache.get(url).image : null;
    }

    /**
     * Looks for "thmb_" plus AndroidUtilities.calcMD5 of the given string plus ".jpg" in the media
     * cache directory, and decodes it with no size bound. Returns null when the hash is null or
     * the file does not exist.
     */
    public Bitmap getThumbnail(String filename) {
        Bitmap bitmap = null;
        Uri.parse(filename);
        String hashFilename = AndroidUtilities.calcMD5(filename);
        File cacheFile;
        if (hashFilename != null) {
            cacheFile = new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_CACHE), "thmb_" + hashFilename + ".jpg");
            if (cacheFile.exists())
                bitmap = loadBitmap(cacheFile.getAbsolutePath(), Uri.parse(cacheFile.getAbsolutePath()), 0, 0, false);

        }

        return bitmap;
    }

    /**
     * Resizes only when shrinking (scaleFactor > 1) or when forced by scaleAnyway, and the
     * rotation matrix is applied only on that path. Writes a JPEG into the cache directory and
     * fills in a PhotoSize with the output dimensions, a size class and a byte count. The input
     * bitmap is never recycled here; only a scaled copy is.
     */
    private static MessageAdapterEntry.PhotoSize scaleAndSaveImageInternal(Bitmap bitmap, int w, int h, float photoW, float photoH, float scaleFactor, int quality, boolean cache, boolean scaleAnyway, String _filename, Matrix rot) throws Exception {
        Bitmap scaledBitmap;
        if (scaleFactor > 1 || scaleAnyway) {
            scaledBitmap = Bitmaps.createScaledBitmap(bitmap, w, h, true);
            if (rot != null) {
                Bitmap newBitmap = Bitmaps.createBitmap(scaledBitmap, 0, 0, w, h, rot, true);
                scaledBitmap.recycle();
                scaledBitmap = newBitmap;
            }
        } else {
            scaledBitmap = bitmap;
        }

        MessageAdapterEntry.FileLocation location = new MessageAdapterEntry.FileLocation();
        location.volume_id = Integer.MIN_VALUE;
        location.dc_id = Integer.MIN_VALUE;
        location.local_id = QCApplication.get().getConfiguration().UserId.intValue();
        String fileName;
        MessageAdapterEntry.PhotoSize size = new MessageAdapterEntry.PhotoSize();
        size.location = location;
        size.w = scaledBitmap.getWidth();
        size.h = scaledBitmap.getHeight();
        // Size classes by the larger limit met: 100, 320, 800, 1280, then "w". A 640x480 result
        // gets "x".
        if (size.w <= 100 && size.h <= 100) {
            size.dimType = "s";
        } else if (size.w <= 320 && size.h <= 320) {
            size.dimType = "m";
        } else if (size.w <= 800 && size.h <= 800) {
            size.dimType = "x";
        } else if (size.w <= 1280 && size.h <= 1280) {
            size.dimType = "y";
        } else {
            size.dimType = "w";
        }

        // An empty filename falls back to a name built from volume_id and the configured user id.
        if (_filename.length() == 0) {
            fileName = location.volume_id + "_" + location.local_id + ".jpg";
        } else {
            fileName = _filename;
        }

        File cacheFile = new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_CACHE), fileName);
        FileOutputStream stream = new FileOutputStream(cacheFile);
        try {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            // With cache set, the bitmap is compressed a second time into memory so the bytes
            // travel with the PhotoSize; otherwise only the length of the written file is
            // recorded.
            if (cache) {
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream2);
                size.bytes = stream2.toByteArray();
                size.size = size.bytes.length;
                stream2.close();
            } else {

                size.size = (int) stream.getChannel().size();
            }
        } finally {
            stream.close();
        }

        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }

        return size;
    }

    /**
     * scaleFactor is the larger ratio, so the image fits inside the maximum: 2000x1000 within
     * 800x800 gives 2.5 and 800x400. A factor below 1 does not enlarge: 400x300 computes 800x600,
     * but the internal method skips scaling and saves 400x300. With minimums set and a side below
     * them, the factor is recomputed and scaling is forced. For example, 250x1000 with minimum
     * 500x500 gives 0.5 and 500x2000. After a failure, one retry follows System.gc; if it also
     * fails, the result is null.
     */
    public static MessageAdapterEntry.PhotoSize scaleAndSaveImage(Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache, final int minWidth, final int minHeight, final String filename, final Matrix rot) {
        if (bitmap == null) {
            return null;
        }
        float photoW = bitmap.getWidth();
        float photoH = bitmap.getHeight();
        if (photoW == 0 || photoH == 0) {
            return null;
        }
        boolean scaleAnyway = false;
        float scaleFactor = Math.max(photoW / maxWidth, photoH / maxHeight);
        if (minWidth != 0 && minHeight != 0 && (photoW < minWidth || photoH < minHeight)) {
            if (photoW < minWidth && photoH > minHeight) {
                scaleFactor = photoW / minWidth;
            } else if (photoW > minWidth && photoH < minHeight) {
                scaleFactor = photoH / minHeight;
            } else {
                scaleFactor = Math.max(photoW / minWidth, photoH / minHeight);
            }
            scaleAnyway = true;
        }
        int w = (int) (photoW / scaleFactor);
        int h = (int) (photoH / scaleFactor);
        // A very thin image can cast a side to 0, and then nothing is saved.
        if (h == 0 || w == 0) {
            return null;
        }
        MessageAdapterEntry.PhotoSize size = null;
        try {
            size = scaleAndSaveImageInternal(bitmap, w, h, photoW, photoH, scaleFactor, quality, cache, scaleAnyway, filename, rot);
        } catch (Throwable e) {
            Timber.e(e, "scaleAndSaveImage");
            System.gc();
            try {
                size = scaleAndSaveImageInternal(bitmap, w, h, photoW, photoH, scaleFactor, quality, cache, scaleAnyway, filename, rot);
            } catch (Throwable e2) {
                Timber.e(e2, "scaleAndSaveImage");
            }
        }
        return size;
    }


    /**
     * Wraps the path in a record with max width 90 and submits a PhotoScaler task for it.
     */
    public void hashThumbnail(String file) {
        ImageSamples is = new ImageSamples(file, 90);
        PhotoScaler p = new PhotoScaler(is, this);
        executorService.submit(p);
    }

    /**
     * The record is put into the cache before the task is submitted, so a repeat request for the
     * same URL does not start a second download. A repeat instead fires the existing record's
     * progress callback with that record.
     */
    public void queImageDownload(ImageSamples is) {
        if (memoryCache.get(is.url) == null) {
            memoryCache.put(is.url, is);
            PhotoWebDownloader pwd = new PhotoWebDownloader(is, this);
            executorService.submit(pwd);
        } else {
            ImageSamples ist = memoryCache.get(is.url);
            if (ist.webProgressCallback != null)
                ist.webProgressCallback.fire(ist);
        }

    }

    public void queImageDownload(String url, StandardCallback cb) {
        ImageSamples is = new ImageSamples(url, 0);
        is.setWebProgressCallback(cb);
    }

    /**
     * File downloads use the same pool as the image tasks, so they count toward the five running
     * threads.
     */
    public void queFileDownload(QCFile fInfo) {
        FileWebDownloader pwd = new FileWebDownloader(fInfo, this);
        executorService.submit(pwd);
    }

    /**
     * Moves the caller's listener onto the cached record. The record's forwarding callback then
     * reports progress to that listener.
     */
    public void findDownload(ImageSamples is) {
        if (memoryCache.get(is.url) != null) {
            ImageSamples ist = memoryCache.get(is.url);
            ist.setWebProgressCallback(is.webProgressCallbackProv);
        }

    }

    /**
     * After removal, the next queImageDownload for this URL starts a fresh download.
     */
    public void clearDownloadFromCache(String url) {
        if (memoryCache.get(url) != null) {
            memoryCache.remove(url);
        }
    }
}
