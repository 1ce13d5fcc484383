/*
 * Holds one gallery entry in one of two shapes, an arbitrary object or a URL with a status, each
 * paired with a flag.
 */
package com.bravino.slowfastmotionvideo.videogallery.files;

public class VideoGallery_MediaModel
{
    public String url = null;
    public boolean status = false;

    Object obj;
    boolean flag;

    public VideoGallery_MediaModel(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    /**
     * Here obj stays null, while the other constructor leaves url null and status false.
     */
    public VideoGallery_MediaModel(String url, boolean status, boolean flag) {
        this.url = url;
        this.status = status;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
