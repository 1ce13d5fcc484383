package com.bravino.slowfastmotionvideo.mycreations.files;

import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaAsync;

/** The creations screen's background task: the video gallery's, under this screen's name. */
public abstract class MyCreationsMediaAsync<Params, Progress, Result> extends VideoGallery_MediaAsync<Params, Progress, Result> {
}
