package com.bravino.slowfastmotionvideo.mycreations.files;

import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaModel;

/** One saved video: the video gallery's model, made from its path and status. */
public class MyCreationsMediaModel extends VideoGallery_MediaModel {

    public MyCreationsMediaModel(String url, boolean status) {
        super(url, status, false);
    }
}
