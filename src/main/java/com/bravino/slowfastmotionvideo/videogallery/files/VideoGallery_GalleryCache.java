package com.bravino.slowfastmotionvideo.videogallery.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravino.slowfastmotionvideo.videogallery.AdapterBucketGrid_VideoGallery;

/**
 * Video thumbnails of the given size, kept by path within maxBytes (least recently used out). A
 * missing thumbnail, the video's first frame, is made off the UI thread, and only when the grid is
 * not scrolling.
 */
public class VideoGallery_GalleryCache {
    private final LruCache<String, Bitmap> mBitmapCache;
    private final int mWidth;
    private final int mHeight;

    public VideoGallery_GalleryCache(int maxBytes, int width, int height, Context context,
                                     AdapterBucketGrid_VideoGallery bucketAdapter) {
        mWidth = width;
        mHeight = height;
        mBitmapCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the cached thumbnail of path at once, or clears the view and, unless scrolling, makes
     * it. The view's tag names the path it shows now, so a recycled view never gets an old picture.
     */
    public void loadBitmap(Context context, final String path, final ImageView imageView, boolean isScrolling) {
        imageView.setTag(path);
        Bitmap bitmap = mBitmapCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(null);
        if (isScrolling) {
            return;
        }
        new VideoGallery_MediaAsync<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    Bitmap frame = retriever.getFrameAtTime(0);
                    retriever.release();
                    return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, mWidth, mHeight);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null) {
                    return;
                }
                mBitmapCache.put(path, result);
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result);
                }
            }
        }.executeOnExecutor(VideoGallery_MediaAsync.THREAD_POOL_EXECUTOR);
    }
}
