package com.bravino.slowfastmotionvideo.mycreations.files;

import android.content.Context;
import android.widget.ImageView;

import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_VideoLoadAsync;

/** Loads a saved video's thumbnail through the video gallery's loader and its shared cache. */
public class MyCreationsVideoLoadAsync extends VideoGallery_VideoLoadAsync {

    public MyCreationsVideoLoadAsync(Context context, ImageView imageView, boolean isScrolling, int size) {
        super(context, imageView, isScrolling, size, null);
    }
}
