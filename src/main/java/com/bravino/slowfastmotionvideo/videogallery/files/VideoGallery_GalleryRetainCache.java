package com.bravino.slowfastmotionvideo.videogallery.files;

/**
 * Holds the one thumbnail cache kept for the whole process, so that every screen and adapter
 * reuses the thumbnails already made.
 */
public class VideoGallery_GalleryRetainCache {
    private static VideoGallery_GalleryRetainCache sRetainCache;

    public VideoGallery_GalleryCache mRetainedCache;

    public static synchronized VideoGallery_GalleryRetainCache getOrCreateRetainableCache() {
        if (sRetainCache == null) {
            sRetainCache = new VideoGallery_GalleryRetainCache();
        }
        return sRetainCache;
    }
}
