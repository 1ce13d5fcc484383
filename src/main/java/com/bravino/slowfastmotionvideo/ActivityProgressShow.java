/*
 * Shows the progress of a video export that runs elsewhere and is coordinated through static
 * fields in AppFlags. onCreate resets the progress value, loads a banner ad when online, starts a
 * polling thread and loads a thumbnail of AppFlags.strVidPath in the background. The polling
 * thread reads AppFlags.progressVal every 200 ms while AppFlags.isVideoConversionProgress stays
 * true and posts updates to the main thread. When the flag clears, it relabels the button Result,
 * and the click and back handlers read that label as state.
 */
package com.bravino.slowfastmotionvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.mycreations.ActivityMyCreations;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class ActivityProgressShow extends Activity{
	private ProgressBar progBar;
	/**
	 * Created while the activity is constructed on the main thread, so its posted runnables may
	 * touch views.
	 */
	private Handler progressHanler = new Handler();
	private Handler mHandler = new Handler();
	private Thread progressThread;
	private TextView text;
	private Settings setting;
	private TextView textprevPath;
	private int mProgressStatus = 0;
	AdView adView;
	ImageView imgIcon;
	ImageView imgSmallIcon;
	private LinearLayout nativeAdContainer;
	Button btnCancel;
	LinearLayout progresLayout;
	boolean flagStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_show);

		// Cleared before polling starts so a value left from an earlier export is not shown.
		AppFlags.progressVal = 0;

		adView = (AdView) findViewById(R.id.mainadView);
		if (AppFlags.isOnline(ActivityProgressShow.this)) {
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
		} else {
			adView.setVisibility(View.GONE);
		}

		progBar = (ProgressBar) findViewById(R.id.progressBar);
		text = (TextView) findViewById(R.id.textView1);
		setting = Settings.getSettings(this);
		textprevPath = (TextView) findViewById(R.id.progresstitle);

		imgIcon = (ImageView) findViewById(R.id.vidIcon);
		btnCancel = (Button) findViewById(R.id.nbtnCancel);
		buttonEffect(btnCancel);
		progresLayout = (LinearLayout) findViewById(R.id.progressLayout);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Once the polling thread has set the label to Result, a click opens
				// ActivityMyCreations instead. Cancelling raises the delete flag for the
				// conversion code, and clearing isVideoConversionProgress also ends the polling
				// loop.
				if(btnCancel.getText().equals("Cancel")) {
					AppFlags.isVideoDeleteConversionProgress = true;
					AppFlags.isVideoConversionProgress = false;
					finish();
				} else {
					Intent mainIntent = new Intent(ActivityProgressShow.this,ActivityMyCreations.class);
					ActivityProgressShow.this.startActivity(mainIntent);
					finish();
				}
			}
		});

		updateProgressBar();
		try {
			setBitmapOnTop(AppFlags.strVidPath,imgIcon,200,200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateProgressBar() {

		progressThread = new Thread() {
			// Each posted runnable reads this field when it runs on the main thread, not when it
			// is posted.
			int inc=0;
			
			public void run() {
				while (AppFlags.isVideoConversionProgress) {

					try {
						
						inc = AppFlags.progressVal;
						
						// never let the bar move backwards
						if(progBar.getProgress() >= inc) {
							// Example: bar at 40 and progressVal 35 gives inc 40, so the bar
							// holds.
							inc = progBar.getProgress();
						}
						progressHanler.post(new Runnable() {
							@Override
							public void run() {
								try {
									textprevPath.setText(AppFlags.strname);
								} catch(Exception e) {
									
								}
								try {
									// Values under 99 are shown as is. Values above 100, such as
									// 130, show as 99, and 100 comes only from the completion post
									// after the loop.
									if (inc < 99) {
										progBar.setProgress(inc);
										text.setText("Exporting... " + inc + "%");
									} else if (inc > 100) {
										progBar.setProgress(99);
										text.setText("Exporting... 99%");
									}
								} catch (Exception e) {

								}
							}
						});
						
					} catch (Exception e) {
					}

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {

					}
				}
				
				// Runs once the flag is false, whether the export ended or cancel cleared it.
				progressHanler.post(new Runnable() {
					@Override
					public void run() {
						btnCancel.setText("Result");
						progBar.setProgress(100);
						text.setText("Export Successful");
					}
				});
			}
		};
		progressThread.start();
	}


	
	public void runProgressToFull() {

		new Thread(new Runnable() {
			public void run() {

				// Steps from the current value by 1 every 50 ms, so from 0 it fills in about 5
				// seconds.
				while (mProgressStatus < 100) {
					mProgressStatus += 1;
					mHandler.post(new Runnable() {
						public void run() {
							progBar.setProgress(mProgressStatus);
							text.setText(mProgressStatus + "%");
						}
					});
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}
	
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	public int convertDpToPx(int input) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5 =
		// 23 px.
		return (int) (input * scale + 0.5f);
	}
	
	public void setBitmapOnTop(final String path,final ImageView iv,final int w,final int h) {
		new AsyncTask<Void, Void, Drawable>() {

			@Override
			protected Drawable doInBackground(Void... params) {
				Bitmap bm;
				BitmapDrawable drawable = null;
				try {
					// The video frame is centred and scaled to w by h pixels. Any exception leaves
					// drawable null, so onPostExecute clears the background.
					final Bitmap source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
					
					bm = ThumbnailUtils.extractThumbnail(source, w, h);
					
					drawable = new BitmapDrawable(getResources(), bm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return drawable;
			
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Drawable result) {
				super.onPostExecute(result);
				iv.setBackgroundDrawable(result);
			}

		}.execute();
	}
	
	@Override
	public void onBackPressed() {
		try {
			// While the label is still Cancel, this sets RESULT_OK and finishes the activity held
			// in ActivityMainLauncher.context. Exceptions are swallowed so the normal back
			// handling still runs.
			if(btnCancel.getText().equals("Cancel")) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				ActivityMainLauncher.context.finish();
			}
		} catch(Exception e) {
			
		}
		
		super.onBackPressed();
	}
	
	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Tints the button while pressed and clears the tint on release or cancel.
					// Returning false leaves the event to the click listener.
					v.getBackground().setColorFilter(0x4D000000,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Maps a file's EXIF orientation to degrees, for example ORIENTATION_ROTATE_270 gives 270. An
	 * unreadable file, a missing tag or any other value yields 0.
	 */
	public static int getExifOrientation(String filepath) {
	    int degree = 0;
	    ExifInterface exif = null;

	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	    }

	    if (exif != null) {
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {
	            switch(orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }
	        }
	    }
	    return degree;
	}
	
	
	@Override
	protected void onPause() {

		// Pause the AdView.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	

	@Override
	protected void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {

		}
		if (nativeAdContainer != null) {
			nativeAdContainer.removeAllViews();
		}
		super.onDestroy();
	}

}
