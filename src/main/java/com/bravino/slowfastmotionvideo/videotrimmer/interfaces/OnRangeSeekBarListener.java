/*
 * Callbacks from a RangeSeekBarView for creation and for the start, movement and end of a seek,
 * each with a thumb index and its value.
 */
package com.bravino.slowfastmotionvideo.videotrimmer.interfaces;

import com.bravino.slowfastmotionvideo.videotrimmer.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);

}
