/*
 * Keeps loaded ImageSamples in memory by string id, bounded by a byte budget over their image
 * bitmaps. The map is access-ordered, so each lookup or put moves an entry to the end, and
 * iteration starts at the least recently used one. put updates the running byte total and then
 * calls checkSize, which evicts from the front until the total fits the limit. remove and clear
 * keep that total in step.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private static final String TAG = "MemoryCache";
    /**
     * The third argument turns on access order, which makes the oldest-used entry come first in
     * iteration.
     */
    private Map<String, ImageSamples> cache = Collections.synchronizedMap(new LinkedHashMap<String, ImageSamples>(10, 1.5f, true));//Last argument true for LRU ordering
    /**
     * Running sum of getSizeInBytes over the cached images. It must change whenever an entry
     * enters or leaves the map.
     */
    private long size = 0;//current allocated size
    private long limit = 1000000;//max memory in bytes

    /**
     * For example, a 256 MB max heap gives a 64 MB limit, replacing the field default.
     */
    public MemoryCache() {
        //use 25% of available heap size
        setLimit(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setLimit(long new_limit) {
        limit = new_limit;
        Log.i(TAG, "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
    }

    public ImageSamples get(String id) {
        return get(id, 0);
    }

    public ImageSamples get(String id, int size) {
        try {
            ImageSamples sample = null;
            if (!cache.containsKey(id)) {

                return sample;
            }

            sample = cache.get(id);
            return sample;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void put(String id, ImageSamples samples) {
        try {
            // When an id is replaced, the old image's bytes are subtracted first, so the total
            // never counts both.
            if (cache.containsKey(id))
                size -= getSizeInBytes(cache.get(id).image);
            cache.put(id, samples);
            size += getSizeInBytes(samples.image);
            checkSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void checkSize() {
        Log.i(TAG, "cache size=" + size + " length=" + cache.size());
        if (size > limit) {
            Iterator<Map.Entry<String, ImageSamples>> iter = cache.entrySet().iterator();//least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, ImageSamples> entry = iter.next();
                // With a 64 MB limit and a 70 MB total, entries are removed oldest first until the
                // sum is at or below 64 MB.
                size -= getSizeInBytes(entry.getValue().image);
                iter.remove();
                if (size <= limit)
                    break;
            }
            Log.i(TAG, "Clean cache. New size " + cache.size());
        }
    }

    public void clear() {
        try {
            for (ImageSamples samples : cache.values()
                    ) {
                samples.recycle();
            }
            cache.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void remove(String index) {
        try {
            if (cache.containsKey(index))
                size -= getSizeInBytes(cache.remove(index).image);

        } catch (NullPointerException ex) {
            ex.printStackTrace();

        }
    }

    /**
     * A 100x50 bitmap with 400-byte rows counts 20000 bytes. A null image counts zero.
     */
    long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
