/*
 * Holds one list row's views so that reused rows skip repeated lookups.
 */
package com.bravino.slowfastmotionvideo.audiogallery;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
	TextView textsize;
	TextView textView;
	TextView texttype;
	ImageView imageview;
	int id;

}
