package com.bravino.slowfastmotionvideo.videogallery.files;

import android.os.AsyncTask;

/**
 * The gallery's background task: an AsyncTask, run on its THREAD_POOL_EXECUTOR so that many
 * thumbnails load side by side.
 */
public abstract class VideoGallery_MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
