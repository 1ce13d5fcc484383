/*
 * Fills the audio list from the activity's parallel arrays and reuses row views through a
 * ViewHolder2 stored as the row tag. Each getView starts an AsyncTask that reads embedded artwork
 * with one shared MediaMetadataRetriever. The task decodes and shows the art only while the
 * activity's static loadImageFlag is true. The row count comes from the activity's cursor, so the
 * cursor must stay open while the list is shown.
 */
package com.bravino.slowfastmotionvideo.audiogallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.R;

public class AudioListAdapter extends BaseAdapter {
	ActivitySelectAudio main;
	TextView total_select_info, audio_select_info;
	private LayoutInflater mInflater;
	/**
	 * A single retriever is shared by every row's task and released by the activity in onDestroy.
	 */
	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	BitmapFactory.Options bfo = new BitmapFactory.Options();
	Bitmap art;
	byte[] rawArt;

	public AudioListAdapter(ActivitySelectAudio main) {
		this.main = main;
		mInflater = (LayoutInflater) main
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return main.audioCursor.getCount();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.adaptor_audio_list,
					null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
			holder.textView = (TextView) convertView
					.findViewById(R.id.videoname);
			holder.texttype = (TextView) convertView
					.findViewById(R.id.videostype);
			holder.textsize = (TextView) convertView
					.findViewById(R.id.videosize);
			convertView.setTag(holder);

			System.gc();
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		holder.imageview.setId(position);
		holder.textView.setId(position);

		main.audioCursor.moveToPosition(position);

		holder.textView.setText(main.name[position]);

		// Appending "" turns a null album into the text "null" instead of throwing.
		holder.texttype.setText(main.album[position] + "");
		holder.textsize.setText(main.size[position]);
		holder.id = position;
		setBitmap(holder.imageview, position);
		return convertView;
	}

	/**
	 * getEmbeddedPicture returns null for files without art, so decodeByteArray throws and the
	 * catch yields a null bitmap. The flag is checked again on delivery, so results that arrive
	 * during a fling are dropped.
	 */
	private void setBitmap(ImageView iv, int id) {
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					mmr.setDataSource(main,
							Uri.parse(main.arrPath[id]));
					rawArt = mmr.getEmbeddedPicture();
					if (ActivitySelectAudio.loadImageFlag) {
						bitmap = BitmapFactory.decodeByteArray(rawArt, 0,
								rawArt.length, bfo);
					}
				} catch (Exception e) {
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (ActivitySelectAudio.loadImageFlag) {
					if (iv.getDrawable() != null) {
						try {
							recycleImge(iv, result);
						} catch (Exception e) {
						}
					} else {
						iv.setImageBitmap(result);
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Sets the new bitmap before recycling the old one, so the view never draws a recycled bitmap.
	 */
	private void recycleImge(ImageView imageView, Bitmap bm) {
		Drawable drawable = imageView.getDrawable();
		imageView.setImageBitmap(bm);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
		}
	}
}
