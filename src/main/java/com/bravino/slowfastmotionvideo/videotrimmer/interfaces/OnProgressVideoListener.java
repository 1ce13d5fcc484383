/*
 * Callback that receives playback progress as a time, a maximum and a scale.
 */
package com.bravino.slowfastmotionvideo.videotrimmer.interfaces;

public interface OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);

}
