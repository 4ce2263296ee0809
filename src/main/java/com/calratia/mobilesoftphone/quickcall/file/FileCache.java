package com.calratia.mobilesoftphone.quickcall.file;

import java.io.File;

/**
 * The two folders ImageLoader works with: a cache folder that clear() empties and a folder for
 * files that must be kept.
 */
public class FileCache {

    private File cacheDir;
    private File nonCacheDir;

    public FileCache(File cacheDir, File nonCacheDir) {
        this.cacheDir = cacheDir;
        this.nonCacheDir = nonCacheDir;
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (nonCacheDir != null && !nonCacheDir.exists()) {
            nonCacheDir.mkdirs();
        }
    }

    /**
     * Deletes the plain files of the cache folder. Sub-folders and the kept folder are left alone.
     */
    public void clear() {
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
