/*
 * Shows a video thumbnail in an ImageView by handing the first given URI to a bitmap cache that
 * all instances share. The cache is stored on the holder returned by getOrCreateRetainableCache
 * and reused from there.
 */
package com.bravino.slowfastmotionvideo.videogallery.files;

import android.content.Context;
import android.widget.ImageView;

import com.bravino.slowfastmotionvideo.videogallery.AdapterBucketGrid_VideoGallery;

public class VideoGallery_VideoLoadAsync extends VideoGallery_MediaAsync<String, String, String>
{
    public Context context;
    private ImageView mImageView;
    /**
     * Static, so each construction reassigns it for every instance.
     */
    private static VideoGallery_GalleryCache mCache;
    private boolean mIsScrolling;
    private int mWidth;
    private AdapterBucketGrid_VideoGallery bucketVideo;

    public VideoGallery_VideoLoadAsync(Context context, ImageView imageView, boolean isScrolling, int width, AdapterBucketGrid_VideoGallery bucketvideo) {
        this.mImageView = imageView;
        this.context = context;
        this.mWidth = width;
        this.mIsScrolling = isScrolling;
        this.bucketVideo = bucketvideo;
        VideoGallery_GalleryRetainCache c = VideoGallery_GalleryRetainCache.getOrCreateRetainableCache();
        mCache = c.mRetainedCache;
        // Built only when the holder has none. 10485760 is 10 × 1024 × 1024, and the width is
        // passed for both dimensions.
        if(mCache == null) {
            mCache = new VideoGallery_GalleryCache(10485760, mWidth, mWidth, context, bucketVideo);
            c.mRetainedCache = mCache;
        }
    }

    @Override
    protected String doInBackground(String... uri) {
        // Passes the first argument through unchanged; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return uri[0];
    }

    @Override
    protected void onPostExecute(String result) {
        // Receives the string returned by doInBackground, and the shared cache does the actual
        // loading.
        mCache.loadBitmap(context, result, mImageView, mIsScrolling);
    }
}
