/*
 * Exports a trimmed part of a video as an MP4 under external storage, with its timing changed by a
 * speed factor, inside an IntentService that shows a foreground notification. onHandleIntent reads
 * the range, speed and sound options from the intent and sizes and opens an FFmpeg recorder. It
 * then starts an ImageGrabber thread that decodes, scales, turns and re-times each frame into the
 * bounded IPLBuffer queue, while the service thread takes the frames and records them at their
 * scaled timestamps. Sound is added afterwards. It is either the video's own sound, extracted by
 * getAudio and cut through SoundFile by saveRingtone when the speed is not 1, or a separate audio
 * file replayed from musicPosition until it covers the video length. Progress goes out through
 * static fields and AppFlags, cancellation arrives through
 * AppFlags.isVideoDeleteConversionProgress, and releaseResource stops the recorder, frees the
 * grabbers and the wake lock and deletes the temporary CE_AudioFile directory.
 */
package com.bravino.slowfastmotionvideo;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.bravino.slowfastmotionvideo.mycreations.ActivityMyCreations;
import com.bravino.slowfastmotionvideo.soundfile.SoundFile;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * IntentService runs onHandleIntent on a single worker thread, one intent at a time; the grabber
 * and audio threads started below run in addition to it.
 */
public class ServiceVideoProcessing extends IntentService {
	/**
	 * A grabbed image together with its output timestamp and its position in
	 * the source video.
	 * */
	private class IplImageWithInfo {
		/**
		 * A null image marks a failed grab or conversion; the recorder loop stops after 10 in a
		 * row, or at once when its position is the end of the range.
		 */
		IplImage iplImage;
		/**
		 * Output timestamp in microseconds, already scaled by the speed, which the recorder
		 * receives through setTimestamp.
		 */
		long timeStamp;
		/**
		 * Position of the frame in the source video, in microseconds; the recorder loop copies it
		 * into its own loop position so that both threads stop at the same point of the range.
		 */
		long sourceTimestamp;

		public IplImageWithInfo(IplImage iplImage, long timestamp, long sourceTimestamp) {
			this.iplImage = iplImage;
			this.timeStamp = timestamp;
			this.sourceTimestamp = sourceTimestamp;
		}

	}

	
	/** Global variable* */

	String inputVideoFile, inputAudioFile, inputAudioFileorignal,
			outputVideoFile;
	/**
	 * Opened and closed by the ImageGrabber thread alone; the service thread uses separate
	 * grabbers for probing the size and for sound.
	 */
	public FFmpegFrameGrabber imageGrabber;
	/**
	 * Created by prepareRecorder and shared by the video loop and both audio loops, so every video
	 * frame is written before any audio frame; releaseResource stops it.
	 */
	public FFmpegFrameRecorder recorder;
	/**
	 * Reads the separate audio file or, for the own sound, the extracted or cut file; it is
	 * reopened before each audio pass so that it starts from the beginning of the file.
	 */
	public FFmpegFrameGrabber soundGrabber;

	/** global variable used for progress* */
	static long totalVideoTime = 0;
	/**
	 * Expected output length in microseconds for the range at the rounded speed; totalVideoTime
	 * copies it as the divisor of the progress percentage.
	 */
	static long totalTime = 0;

	/** timestamp of the last recorded frame, used for progress* */
	public static long processingFrame = 0;

	/** global variable of image resolution* */
	int imageWidth;
	/**
	 * Rotation in degrees taken from the video metadata, 0 unless the read succeeds; it decides
	 * the recorder size and how each frame is turned.
	 */
	int imageHeight, orientation;

	/**
	 * Set by the constructor, so serviceClose reaches the most recently constructed instance.
	 */
	public static ServiceVideoProcessing serviceInstance;

	/*** audio speed type: 2 when the sound is slowed down, otherwise 1 */
	public static int type = 1;

	/*** global variable *********/
	public static float val = 1;
	public File mFile;
	public String mFilename;
	public static SoundFile mSoundFile;
	public Thread mSaveSoundFileThread;
	/**
	 * Start point in the separate audio file, in milliseconds; the seek loops compare
	 * musicPosition * 1000 with microsecond timestamps.
	 */
	int musicPosition = 0;
	/**
	 * Range start and end, read from the intent in milliseconds and held in microseconds after
	 * onHandleIntent multiplies them, the unit of grabber timestamps.
	 */
	long min;
	long max;
	/**
	 * Output directory of the video and directory of the temporary audio files.
	 */
	File dir, dirAudio;

	String fname;

	/*** this is global thread name* */
	Thread grabberThread;

	/*** this variable is used for Wake-lock* */
	PowerManager.WakeLock wakeLock;

	/**
	 * Created by the constructor, which runs on the main thread, so posted runnables run on the
	 * main looper.
	 */
	Handler handler = new Handler();

	/** this value is used for increment progress value in notification bar* */
	static int inc = 0;

	/** Audio file Name： source sound of video * */
	String orignalaudioFile;
	/** output Audio file Name* */
	public String outputAudioFile, extractedAudioFile;
	/** requested speed factor of the output video* */
	double maxSpeed = 1;

	/** queue of images passed from the grabber thread to the recorder* */
	IPLBuffer iplBuffer;

	/** source height and width of the video and the scaled output size* */
	int oldH = 0, oldW = 0, newH = 0, newW = 0;

	/** whether the video's own sound track is kept* */
	boolean isOrignalSound = false;

	/**
	 * Constructor* resets the shared progress state
	 * */
	public ServiceVideoProcessing() {
		// The name labels the IntentService worker thread.
		super("ServiceVideoProcessing");
		// The progress fields are static, so each new instance clears values left by an earlier
		// export in the same process.
		processingFrame = 0;
		totalVideoTime = 0;
		totalTime = 0;
		serviceInstance = this;
		inc = 0;
		AppFlags.vidProcess = 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String tickerText = "Slow Fast Motion Video";
		String title = "Slow Fast Motion Video";
		String content = "Exporting Video...";
		Intent notificationIntent = new Intent(this,
				ActivityProgressShow.class);
		// Tapping the ongoing notification opens ActivityProgressShow.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(title)
				.setContentText(content).setContentIntent(pendingIntent).build();
		// Foreground state with id 4531 lasts for the whole export; the completion notification
		// uses id 1.
		startForeground(4531, notification);
		// The superclass queues the intent for onHandleIntent on the worker thread.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the CPU running with a dimmed screen during the export;
		// releaseResource releases it.
		wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"AudVidChanger");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		// These AppFlags are how the rest of the app follows the export; the cancel flag is polled
		// by the video loops and by the audio-writing loops below.
		AppFlags.isVideoConversionProgress = true;
		AppFlags.isVideoDeleteConversionProgress = false;
		inputVideoFile = intent.getStringExtra("videoUri");
		inputAudioFile = intent.getStringExtra("audioUri");
		musicPosition = intent.getIntExtra("musicPosition", 0);
		isOrignalSound = intent.getBooleanExtra("isOrignalSound", false);
		// A value below 1 slows the clip down and a value above 1 speeds it up; a negative value
		// acts as a slow-down factor of its size, as the totalTime step shows.
		maxSpeed = intent.getDoubleExtra("speedValue", 1);
		final OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
		// The probe loop tries up to 11 grabs for a frame that converts to an image; audio frames
		// convert to null and count as tries.
		int frameTries = 0;
		AppFlags.strVidPath = inputVideoFile;
		min = intent.getLongExtra("min", 0);
		max = intent.getLongExtra("max", 0);
		// Milliseconds become microseconds, for example 2500 ms becomes 2,500,000.
		min = min * 1000;
		max = max * 1000;
		// A throwaway grabber only reads the source frame size into oldH and oldW; if no image
		// comes, both stay 0 and no scaling happens.
		FFmpegFrameGrabber g = new FFmpegFrameGrabber(inputVideoFile);
		try {
			g.start();
			do {
				IplImage ipl = converter.convert(g.grab());
				if (ipl != null) {
					oldH = ipl.height();
					oldW = ipl.width();
					break;
				}
				frameTries++;
			} while (frameTries <= 10);
			try {
				g.stop();
				g.release();
			} catch (FrameGrabber.Exception e) {
				e.printStackTrace();
			}
			System.gc();
		} catch (FrameGrabber.Exception e2) {
			try {
				g.release();
			} catch (FrameGrabber.Exception e) {
			}
			e2.printStackTrace();
		}
		System.gc();

		// The shorter side becomes 540 when it is at least 720, and integer division keeps the
		// aspect ratio: 1920x1080 landscape gives 960x540 and 1080x1920 portrait gives 540x960.
		// Smaller videos and square videos keep their size.
		newH = oldH;
		newW = oldW;
		if ((oldH > oldW) && (oldW >= 720)) {
			newW = 540;
			newH = newW * oldH / oldW;
		} else if ((oldW > oldH) && (oldH >= 720)) {
			newH = 540;
			newW = newH * oldW / oldH;
		}
		// The sound grabber must be open before prepareRecorder runs, because prepareRecorder
		// takes the channel count from soundGrabber when an audio file is given.
		if (inputAudioFile != null)
			prepareSoundGrabber();

		prepareRecorder(maxSpeed);
		// Rounds the speed to one decimal, so 0.25 becomes 0.3. The format takes Locale.US, so a
		// decimal comma in the device's locale does not make the parse fail.
		double roundedSpeed = maxSpeed;
		try {
			roundedSpeed = Double.parseDouble(String.format(Locale.US, "%.1f",
					roundedSpeed));
		} catch (Exception e) {
			roundedSpeed = (int) roundedSpeed;
		}

		// getAudio returns at once; its thread writes the range's own sound to
		// CE_AudioFile/aud0.mp3 while the video loop below runs.
		if (isOrignalSound) {
			getAudio(min, max, 0, "aud0", roundedSpeed);

		}
		// Expected output length in microseconds: a 10 s range (10,000,000) gives 5,000,000 at
		// speed 2, 20,000,000 at 0.5 and 20,000,000 at -2.
		if (roundedSpeed < 0) {
			totalTime += (max - min) * (-1 * roundedSpeed);
		} else {
			totalTime += (long) ((max - min) / roundedSpeed);
		}
		totalVideoTime = totalTime;
		// The same metadata read as in prepareRecorder; when it fails, orientation keeps its
		// earlier value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(inputVideoFile);
				String rotation = mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				orientation = Short.parseShort(rotation);
			} catch (Exception e) {
			}
		}
		// A fresh queue for this run; the grabber thread fills it and this thread drains it.
		iplBuffer = new IPLBuffer();
		/* Image grabber Thread is craeted* */
		grabberThread = new Thread(new ImageGrabber(iplBuffer));
		grabberThread.start();
		int nullcounter = 0;
		IplImageWithInfo imgInfo = null;
		/*** give the grabber thread a head start of 30 msec ****/
		try {
			Thread.sleep(30);
		} catch (InterruptedException e1) {

		}
		// The loop position follows the source timestamps handed over by the grabber thread. The
		// loop ends when the grabber reaches max, when it queues an end entry after an error, or
		// on cancel. The cancel flag is checked only between takes, and take blocks while the
		// queue is empty.
		long startTime = min;
		long endTime = max;
		long i = startTime;
		while (i < endTime && !AppFlags.isVideoDeleteConversionProgress) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e1) {

			}
			try {

				imgInfo = iplBuffer.get();
				if (imgInfo.iplImage != null) {
					nullcounter = 0;
					/***
					 * the loop position follows the source timestamp of the
					 * grabbed frame
					 * */
					i = imgInfo.sourceTimestamp;
					// The speed-scaled timestamp, not the order of recording, sets where the frame
					// lands in the output.
					recorder.setTimestamp(imgInfo.timeStamp);
					recorder.record(converter.convert(imgInfo.iplImage));
					// The image was allocated by the grabber thread; releasing it here frees its
					// native memory once it has been recorded.
					imgInfo.iplImage.release();
					/*** used to increut the progress bar* */
					processingFrame = imgInfo.timeStamp;
				} else {
					// Null entries come from failed grabs, failed conversions or the end marker;
					// ten in a row stop this loop, the same limit the grabber thread uses.
					nullcounter++;
					if (nullcounter >= 10) {
						break;
					}
					i = imgInfo.sourceTimestamp;
				}

				// Percentage of the expected output recorded so far, for example 5,000,000 of
				// 20,000,000 gives 25.0; it is rounded the same way as the speed.
				double progressPercent = (double) (processingFrame * 100)
						/ totalVideoTime;
				try {
					progressPercent = Double
							.parseDouble(String.format(Locale.US, "%.1f", progressPercent));
				} catch (Exception e) {
					progressPercent = (int) progressPercent;
				}
				AppFlags.vidProcess = 0;
				inc = (int) progressPercent;
				// A lower percentage never lowers the published progressVal.
				if ((prevProgress <= inc)) {
					AppFlags.progressVal = inc;
					prevProgress = inc;
				}
				// Every 50 frames, while both values are below 8, prevProgress is raised by one;
				// progressVal then waits until the real percentage reaches it.
				progressTemp++;
				if (progressTemp == 50) {
					if ((prevProgress < 8) && (inc < 8)) {
						prevProgress += 1;
						inc = prevProgress;
					}
					progressTemp = 0;

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.gc();
			} catch (FrameRecorder.Exception e) {
				// A failed record still frees the image's native memory, and the loop goes on with
				// the next entry.
				if (imgInfo.iplImage != null) {
					imgInfo.iplImage.release();
				}
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				System.gc();
			} finally {
				// A GC is requested whenever the truncated percentage is a multiple of 10, which
				// includes every frame from 0 to 9 percent.
				if (inc % 10 == 0)
					System.gc();
			}

		}
		System.gc();
		if (isOrignalSound) {
			val = (float) maxSpeed;

			if (val < 1.0f) {
				type = 2;
			} else {
				type = 1;

			}
			if (maxSpeed != 1.0) {

				// Loads the extracted aud0.mp3 into mSoundFile and writes its first whole seconds
				// of the range length to a free myfile0 name in CE_AudioFile; saveRingtone points
				// orignalaudioFile at the result.
				mSaveSoundFileThread = new Thread() {
					public void run() {
						try {
							loadFromFile(extractedAudioFile);
						} catch (Exception ex) {

						}
						try {
							saveRingtone("myfile0", min / 1000, max / 1000);
						} catch (Exception ex) {

						}
					}
				};
				mSaveSoundFileThread.start();
				try {
					// Joining makes the muxing below wait until the cut file has been written.
					mSaveSoundFileThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// At normal speed the extracted file is muxed as it is.
				orignalaudioFile = outputAudioFile;
			}
		}
		// prevTimestamp sums the microseconds of sound already written, and startOffset is where
		// the seek in the audio file stopped; both feed the stop test against videoLength.
		long startOffset = 0;
		long prevTimestamp = 0;
		long soundLength = 0;
		long videoLength = 0;
		boolean musicSetData = true;
		// For the own sound, the cut or extracted file replaces the audio source and is read from
		// its start.
		if (orignalaudioFile != null && isOrignalSound) {
			inputAudioFile = orignalaudioFile;
			musicPosition = 0;
		}
		if (inputAudioFile != null && isOrignalSound) {

			try {
				if (inputAudioFile != null) {
					try {
						// Closing and reopening puts the grabber back at the start of the file.
						if (soundGrabber != null) {
							soundGrabber.stop();
							soundGrabber.release();
							soundGrabber = null;
							System.gc();
						}
					} catch (FrameGrabber.Exception e) {
					}
					prepareSoundGrabber();
				}
				// Seeks by grabbing and dropping frames until the timestamp reaches musicPosition;
				// for example 3000 ms waits for 3,000,000 µs. More than ten nulls in a row give up
				// at the point already reached.
				if (musicPosition > 0) {
					long seekTimestamp = 0;
					int nullCount = 0;
					while (true) {
						if ((musicPosition * 1000) <= seekTimestamp) {
							break;
						}
						Frame frame = soundGrabber.grabFrame();
						seekTimestamp = soundGrabber.getTimestamp();
						if (frame == null) {
							nullCount++;

							if (nullCount > 10) {
								break;
							}
						} else {
							nullCount = 0;
						}
					}
					startOffset = seekTimestamp;
				}
				// Both lengths are taken once, in microseconds: soundLength of the audio file, and
				// videoLength as the recorder's timestamp after the last video frame.
				if (musicSetData) {
					soundLength = soundGrabber.getLengthInTime();
					videoLength = recorder.getTimestamp();
					musicSetData = false;
				}
				Frame aframe;
				int errorCount = 0;
				// Writes audio until the sound written, counted from startOffset, passes the video
				// length, the file ends or the export is cancelled; frames that carry an image are
				// skipped.
				while (((soundGrabber.getTimestamp() + prevTimestamp) - startOffset) <= videoLength ) {
					if(soundGrabber.getTimestamp() >= soundLength || AppFlags.isVideoDeleteConversionProgress){
						break;
					}
					try {

						aframe = soundGrabber.grabFrame();
						// At the end of the file grabFrame can return null; the
						// NullPointerException that follows is counted by the last catch, and the
						// third such error ends the loop.
						if(aframe.image == null){
						recorder.record(aframe);
						}

					} catch (FrameRecorder.Exception e2) {
						e2.printStackTrace();
						releaseResource();
						break;
					} catch (FrameGrabber.Exception e1) {
						e1.printStackTrace();
						releaseResource();
						break;
					} catch (Exception e) {
						errorCount++;
						if (errorCount > 2) {
							break;
						}
					}
					
				}
				prevTimestamp = prevTimestamp
						+ (soundGrabber.getTimestamp() - startOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (inputAudioFile != null) {
			// A separate audio file is replayed from musicPosition pass after pass. prevTimestamp
			// adds up what has been written until it covers the video length, or the export is
			// cancelled.
			while (true) {
				try {
					if (inputAudioFile != null) {
						try {
							if (soundGrabber != null) {
								soundGrabber.stop();
								soundGrabber.release();
								soundGrabber = null;
								System.gc();
							}
						} catch (FrameGrabber.Exception e) {
						}
						// Each pass reopens the file so that it replays from its beginning before
						// seeking to musicPosition.
						prepareSoundGrabber();
					}
					if (musicPosition > 0) {
						long seekTimestamp = 0;
						int nullCount = 0;
						while (true) {
							if ((musicPosition * 1000) <= seekTimestamp) {
								break;
							}
							Frame frame = soundGrabber.grabFrame();
							seekTimestamp = soundGrabber.getTimestamp();
							if (frame == null) {
								nullCount++;

								if (nullCount > 10) {
									break;
								}
							} else {
								nullCount = 0;
							}
						}
						startOffset = seekTimestamp;
					}
					if (musicSetData) {
						soundLength = soundGrabber.getLengthInTime();
						videoLength = recorder.getTimestamp();
						musicSetData = false;
					}
					Frame aframe;
					int errorCount = 0;
					while (((soundGrabber.getTimestamp() + prevTimestamp) - startOffset) <= videoLength ) {
						if(soundGrabber.getTimestamp() >= soundLength || AppFlags.isVideoDeleteConversionProgress){
							break;
						}
						try {

							aframe = soundGrabber.grabFrame();
							if(aframe.image == null){
								recorder.record(aframe);
							}
						} catch (FrameRecorder.Exception e2) {

							e2.printStackTrace();
							releaseResource();
							break;
						} catch (FrameGrabber.Exception e1) {

							e1.printStackTrace();
							releaseResource();
							break;
						} catch (Exception e) {
							errorCount++;
							if (errorCount > 2) {
								break;
							}
						}
						
					}
					// For example, a 20 s video with an 8 s file read from position 0 gives
					// 8,000,000 after pass one and 16,000,000 after pass two. Pass three stops
					// about 4 s in, once the total passes 20,000,000.
					prevTimestamp = prevTimestamp
							+ (soundGrabber.getTimestamp() - startOffset);
					if (prevTimestamp > videoLength || AppFlags.isVideoDeleteConversionProgress) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

		}
		try {

			// On cancel, the partly written output named in AppFlags.strname is removed from
			// MediaStore and from the disk.
			if (AppFlags.isVideoDeleteConversionProgress) {
				deleteFileFromSDCard(AppFlags.strname);
			}

		} catch (Exception e) {
		}

		if (AppFlags.isVideoDeleteConversionProgress) {
			// Frees the native images still waiting in the queue after a cancel.
			iplBuffer.releaseQueue();
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		AppFlags.isVideoConversionProgress = false;
		try {
			scanMediaCard();
		} catch (Exception ex) {

		}

		String msgCompleted = "Export Successful";
		if (AppFlags.isVideoDeleteConversionProgress) {
			msgCompleted = "Exporting video Cancel";
		}
		/*** final notification, the progress bar is removed** */
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Slow Fast Motion Video")
				.setContentText(msgCompleted);
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(1, mBuilder.build());
		mBuilder.setContentText(msgCompleted).setProgress(0, 0, false);
		// When the loop is finished, update the notification
		mBuilder.setAutoCancel(true);
		// Tapping opens ActivityMyCreations, on a back stack built from the manifest parents of
		// ActivityMainLauncher.
		Intent resultIntent = new Intent(this, ActivityMyCreations.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(ActivityMainLauncher.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(1, mBuilder.build());
		// The completion notification is removed right after its last update.
		mNotifyMgr.cancel(1);
		// Stopping the recorder here finishes the MP4 before the second media scan.
		releaseResource();
		try {
			scanMediaCard();
		} catch (Exception ex) {
		}
	}

	/********** Image Grebber Thread for convert frame to iplImages **********/
	private class ImageGrabber implements Runnable {

		IPLBuffer iplBuffer;

		public ImageGrabber(IPLBuffer iplBuffer) {
			this.iplBuffer = iplBuffer;
		}

		/**
		 * Producer side: decodes the range from min to max with its own grabber and turns each
		 * video frame into an upright, scaled IplImage with a speed-scaled timestamp. Each image
		 * is queued, and put blocks while the queue holds 12 entries.
		 */
		@Override
		public void run() {
			long prevTimeStamp = 0;
			long timeStampDiff = 0;
			IplImage image;
			IplImage resizeImage = null;
			final OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
			int nullCounter = 0;
			// imageGrabber is opened here on this thread and closed at the end of run.
			prepareImageGrabber();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				long starttime = min;
				// Seeks only for a positive start; a start of 0 reads from the first frame.
				if (starttime != 0 && starttime > 0) {
					imageGrabber.setTimestamp(starttime);
				}
			} catch (FrameGrabber.Exception e) {
			} catch (Exception ex) {
			}
			long startTime = min;
			long endTime = max;
			// Rounded the same way as in onHandleIntent, so the timestamps match the totalTime
			// estimate.
			double roundedSpeed = maxSpeed;
			try {
				roundedSpeed = Double.parseDouble(String.format(Locale.US, "%.1f",
						roundedSpeed));
			} catch (Exception e) {
				roundedSpeed = (int) roundedSpeed;
			}
			long i = startTime;
			// i changes only on video frames, so audio frames never end the loop.
			while (i < endTime && !AppFlags.isVideoDeleteConversionProgress) {
				try {
					Frame frame = null;

					// One retry after a grab error. A second error reaches the outer handler,
					// which queues an entry at the end position and ends the thread.
					try {
						frame = imageGrabber.grab();
					} catch (FrameGrabber.Exception e) {
						frame = imageGrabber.grab();
					}
					/*** handle the null Value -Sometime it return null **/
					if (frame != null) {

						// Video frames carry no audio channels; the audio frames of the same file
						// are skipped here.
						if (frame.audioChannels < 1) {
							image = converter.convert(frame);
							// Scaled into a new image when onHandleIntent chose a smaller size;
							// the converted image is left as it is.
							if (image != null
									&& (oldH != newH || oldW != newW)) {
								resizeImage = IplImage.create(newW, newH,
										image.depth(), image.nChannels());

								opencv_imgproc.cvResize(image, resizeImage);
								
								image = resizeImage;
							}
							// The offset from min is scaled by the speed. A frame 2,000,000 µs
							// after min lands at 4,000,000 at speed 0.5, at 1,000,000 at speed 2
							// and at 4,000,000 at speed -2; the compound assignments truncate to
							// long.
							timeStampDiff = imageGrabber.getTimestamp();
							i = timeStampDiff;
							if (roundedSpeed < 0) {
								timeStampDiff -= startTime;
								timeStampDiff *= (-1 * roundedSpeed);
							} else {
								timeStampDiff -= startTime;
								timeStampDiff /= roundedSpeed;
							}
							// Any frame before min gives a negative offset and is placed at 0.
							if (timeStampDiff < 0) {
								timeStampDiff = 0;
							}

							if (image != null) {
								nullCounter = 0;
								// Transpose then flip turns the frame a quarter turn. Flip code 1
								// (around the y axis) turns it clockwise, used for 90 and any
								// other angle; flip code 0 (around the x axis) turns it
								// counterclockwise, used for 270.
								IplImage transposeImg = IplImage.create(
										image.height(), image.width(),
										image.depth(), image.nChannels());
								opencv_core.cvTranspose(image, transposeImg);
								if (orientation == 270) {
									opencv_core.cvFlip(transposeImg, transposeImg, 0);
								} else {
									opencv_core.cvFlip(transposeImg, transposeImg, 1);
								}
								// For 0 and 180 a second transpose takes the quarter turn back:
								// flip code 0 then leaves the frame as decoded, and flip code 1
								// turns it half way round.
								if (orientation == 0 || orientation == 180) {
									IplImage nonTransposeImage = IplImage
											.create(transposeImg.height(),
													transposeImg.width(),
													transposeImg.depth(),
													transposeImg.nChannels());
									opencv_core.cvTranspose(transposeImg, nonTransposeImage);

									if (orientation == 180) {
										opencv_core.cvFlip(nonTransposeImage,
												nonTransposeImage, 1);
									} else {
										opencv_core.cvFlip(nonTransposeImage,
												nonTransposeImage, 0);
									}
									// Queued with the output timestamp and the source position;
									// the recorder loop releases the queued image, and the
									// intermediate transposed and scaled images are released here.
									iplBuffer.put(new IplImageWithInfo(
											nonTransposeImage, prevTimeStamp
													+ timeStampDiff, i));
									transposeImg.release();
									if (resizeImage != null) {
										try {
											resizeImage.release();
										} catch (Exception ex) {
										}
									}
								} else {
									// For quarter-turn angles the transposed image itself is
									// queued; prepareRecorder sized the recorder height by width
									// to match.
									iplBuffer.put(new IplImageWithInfo(
											transposeImg, prevTimeStamp
													+ timeStampDiff, i));
									if (resizeImage != null) {
										try {
											resizeImage.release();
										} catch (Exception ex) {
										}
									}
								}

							} else {
								// A frame that fails to convert queues a null entry at the current
								// position, so the recorder loop counts it as well.
								nullCounter++;
								iplBuffer
										.put(new IplImageWithInfo(null, 0, i));
								if (nullCounter >= 10) {
									break;
								}
							}

						}
					} else {
						// A null grab queues the same kind of entry; ten in a row end both loops.
						nullCounter++;
						iplBuffer.put(new IplImageWithInfo(null, 0, i));
						if (nullCounter >= 10) {
							break;
						}

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				catch (FrameGrabber.Exception e) {
					// The recorder loop takes this entry, stops, and releases the resources itself.
					try {
						iplBuffer.put(new IplImageWithInfo(null, 0, endTime));
					} catch (InterruptedException e1) {
					}
					e.printStackTrace();
					break;
				}

			}

			// Closing the grabber here, after the loop, keeps it on one thread from opening to
			// release.
			try {
				imageGrabber.stop();
				imageGrabber.release();
			} catch (FrameGrabber.Exception e) {
				e.printStackTrace();
			}
			System.gc();
		}
	}

	/********** IPL Buffer **********/

	private class IPLBuffer {
		/**
		 * Twelve slots cap how many native images are alive at once; put blocks the grabber thread
		 * when the queue is full, and get blocks the recorder loop when it is empty.
		 */
		private static final int BUFFER_SIZE = 12;
		private ArrayBlockingQueue<IplImageWithInfo> queue;

		public IPLBuffer() {
			queue = new ArrayBlockingQueue<IplImageWithInfo>(BUFFER_SIZE);
		}

		public void put(IplImageWithInfo iplImageInfo)
				throws InterruptedException {
			queue.put(iplImageInfo);
		}

		public IplImageWithInfo get() throws InterruptedException {
			return queue.take();

		}

		/**
		 * Drains only the entries present at the call, at most 12, and frees their native images;
		 * an entry put afterwards stays in the queue.
		 */
		public void releaseQueue() {
			for (short i = 0, n = (short) queue.size(); i < n; i++) {
				try {
					IplImageWithInfo img = queue.take();
					if (img.iplImage != null)
						img.iplImage.release();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** prepare the recorder that saves the extracted audio track* */
	private FFmpegFrameRecorder prepareRecorderAudio(FFmpegFrameGrabber grabber,
			int count, String name, double maxSpeed) {
		// Output goes to CE_AudioFile/<name>.mp3, a directory that releaseResource deletes at the
		// end.
		FFmpegFrameRecorder recorderaudio = null;
		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/CE_AudioFile";
		dirAudio = new File(file_path);
		if (!dirAudio.exists())
			dirAudio.mkdirs();
		outputAudioFile = dirAudio.getAbsolutePath() + "/" + name + ".mp3";
		extractedAudioFile = outputAudioFile;

		extractedAudioFile = extractedAudioFile.replaceFirst("file://", "")
				.replaceAll("%20", " ");
		try {

			// Uses the same channel count as the source video's sound.
			int ac = grabber.getAudioChannels();
			recorderaudio = new FFmpegFrameRecorder(outputAudioFile, ac);
			// Takes a quarter of the source rate when it lies between 11000 and 12000 Hz, 11025
			// when it is lower and 12000 when it is higher. So 44100 gives 11025, 48000 gives
			// 12000, 22050 (quarter 5512) gives 11025 and 96000 (quarter 24000) gives 12000.
			if ((grabber.getSampleRate() / 4) <= 12000) {
				if ((grabber.getSampleRate() / 4) >= 11000) {
					recorderaudio.setSampleRate(grabber.getSampleRate() / 4);
				} else {
					recorderaudio.setSampleRate(11025);
				}
			} else {
				recorderaudio.setSampleRate(12000);
			}
			recorderaudio.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			recorderaudio.setFormat("mp4");
			// A failure is only printed; the caller gets null if construction failed, or an
			// unstarted recorder if start failed.
			recorderaudio.start();
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recorderaudio;
	}

	/** extracts the audio track of the video between the given times on a background thread* */
	public void getAudio(long audStartTime, long audEndTime, int count,
			String name, final double maxSpeed) {
		Thread audioThread = new Thread() {
			public void run() {

				FFmpegFrameRecorder recorderaudio = null;
				// A separate grabber on inputVideoFile lets this thread run beside the video loop.
				FFmpegFrameGrabber audioGrabber = new FFmpegFrameGrabber(
						inputVideoFile);
				try {
					audioGrabber.start();
					// Seeks only for a nonzero start; audStartTime and audEndTime are in
					// microseconds.
					if (audStartTime != 0) {
						audioGrabber.setTimestamp(audStartTime);
					}
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				}

				int ac = audioGrabber.getAudioChannels();
				// With no audio channels nothing is recorded and no output file is created.
				if (ac > 0) {
					recorderaudio = prepareRecorderAudio(audioGrabber,
							count, name, maxSpeed);
					try {
						long value;
						// Copies frames until the grabber ends or its timestamp reaches
						// audEndTime; the frame that crosses the end is still written.
						do {
							Frame frame = audioGrabber.grabFrame();
							if (frame == null) {
								break;
							}
							if(frame.image == null){
							recorderaudio.record(frame);
							}
							value = audioGrabber.getTimestamp();
						} while (value < audEndTime);
					} catch (FrameGrabber.Exception e) {
						e.printStackTrace();
					} catch (FrameRecorder.Exception e) {
						e.printStackTrace();
					} catch (Exception exp) {
						exp.printStackTrace();
					}
				}
				if (recorderaudio != null) {
					try {
						recorderaudio.stop();
						recorderaudio.release();
					} catch (Exception ex) {

					}
				}
				// The grabber is freed even when the video had no sound to record.
				try {
					audioGrabber.stop();
					audioGrabber.release();
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				}
				System.gc();
			}
		};
		audioThread.start();
	}

	/** setup prepare recorder to save the file to video and audio* */
	private void prepareRecorder(double maxSpeed) {
		// The output folder follows the speed: below 1 SlowMotion, above 1 FastMotion, exactly 1
		// NormalMotion, all under CE_SlowFastMotion.
		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/CE_SlowFastMotion";
		dir = new File(file_path);
		if (!dir.exists())
			dir.mkdirs();
		if (maxSpeed < 1) {
			file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CE_SlowFastMotion/SlowMotion";
			dir = new File(file_path);
			if (!dir.exists())
				dir.mkdirs();
		} else if (maxSpeed > 1) {
			file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CE_SlowFastMotion/FastMotion";
			dir = new File(file_path);
			if (!dir.exists())
				dir.mkdirs();
		} else {
			file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CE_SlowFastMotion/NormalMotion";
			dir = new File(file_path);
			if (!dir.exists())
				dir.mkdirs();
		}
		// The millisecond time in the name keeps exports apart; AppFlags.strname carries the path
		// to the cancel cleanup in onHandleIntent.
		outputVideoFile = dir.getAbsolutePath() + "/CE_Video_"
				+ System.currentTimeMillis() + ".mp4";
		AppFlags.strname = outputVideoFile;
		FFmpegFrameGrabber currentGrabber = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(inputVideoFile);
				String rotation = mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				orientation = Short.parseShort(rotation);

			} catch (Exception e) {
			}
		}
		try {
			final OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
			currentGrabber = new FFmpegFrameGrabber(inputVideoFile);
			currentGrabber.start();
			IplImage ipl = null;
			Frame frame;
			// Grabs until a frame converts to an image or the source ends. Its size after scaling
			// sets the recorder size.
			do {
				ipl = converter.convert(frame = currentGrabber.grab());
			} while (ipl == null && frame != null);
			// The same scaling the frames get, so the recorder size matches what the grabber
			// thread queues.
			if ((ipl != null) && (oldH != newH || oldW != newW)) {
				IplImage resizeImage = IplImage.create(newW, newH,
						ipl.depth(), ipl.nChannels());
				opencv_imgproc.cvResize(ipl, resizeImage);
				ipl = resizeImage;
			}
			// If no frame converted, ipl is null here; the NullPointerException lands in the
			// generic catch and recorder stays unset.
			imageWidth = ipl.width();
			imageHeight = ipl.height();
			// For angles other than 0 and 180 the grabber thread queues transposed frames, so
			// width and height are swapped. The channel count comes from the separate audio file
			// when one is given, otherwise from the video.
			if (orientation != 0 && orientation != 180) {

				if (inputAudioFile == null) {
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageHeight, imageWidth,
							currentGrabber.getAudioChannels());
				} else {
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageHeight, imageWidth,
							soundGrabber.getAudioChannels());
				}
			} else {
				if (inputAudioFile == null) {

					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageWidth, imageHeight,
							currentGrabber.getAudioChannels());
				} else {
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageWidth, imageHeight,
							soundGrabber.getAudioChannels());
				}
			}

			// Forwards FFmpeg's native log output to JavaCV's logger.
			FFmpegLogCallback.set();
			recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			recorder.setFormat("mp4");
			recorder.setVideoBitrate(3000000);
			recorder.setFrameRate(30);
			recorder.start();
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The probe grabber is closed once the recorder has been set up or has failed.
			try {
				currentGrabber.stop();
				currentGrabber.release();

			} catch (FrameGrabber.Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/** setup prepare image grabber for the generate the image from video file* */
	private void prepareImageGrabber() {
		// A failure to open or start is only printed.
		try {
			imageGrabber = new FFmpegFrameGrabber(inputVideoFile);
			imageGrabber.start();

		} catch (FrameGrabber.Exception e) {
			e.printStackTrace();
		}
	}

	/** progress bookkeeping* */
	int progressTemp = 0;
	/**
	 * Highest percentage published to AppFlags.progressVal; progressTemp counts frames for the
	 * small early bumps.
	 */
	int prevProgress = 0;

	/**
	 * set up Sound Grebber used for generate the audio sample of choiced
	 * audioclip* or audio file
	 * */
	private void prepareSoundGrabber() {
		try {
			// On failure the exception is only printed and soundGrabber still refers to the
			// unstarted grabber.
			soundGrabber = new FFmpegFrameGrabber(inputAudioFile);

			soundGrabber.start();

		} catch (FrameGrabber.Exception e) {
			e.printStackTrace();
		}
	}

	/*** global Service reference from other than Service class* */
	public static void serviceClose() {
		// Relies on serviceInstance, which the constructor sets.
		serviceInstance.stopSelf();
	}

	/** deleteFileFromSDCard -delete the file from sdcard when recording Stop* */
	private void deleteFileFromSDCard(String filePath) {

		// Removes the MediaStore row whose DATA column equals the path, then the file itself.
		getContentResolver().delete(
				android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });
		File f = new File(filePath);
		if (f != null && f.exists()) {
			f.delete();
		}
		// A scan of the now missing path lets the media index drop any entry left behind.
		new Thread(new Runnable() {
			public void run() {
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { filePath }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			}
		}).start();
	}

	/**
	 * release the wake lock, grabbers and recorder, delete the temporary
	 * audio files and reset the conversion flags
	 * */
	private void releaseResource() {

		// Called from the audio loops on a recorder or grabber error and again at the end of
		// onHandleIntent.
		try {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			if (inputAudioFile != null && soundGrabber != null) {
				soundGrabber.stop();
				soundGrabber.release();
			}
			System.gc();

			try {
				// Stopping the recorder writes out the MP4 file.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
				}
			} catch (FrameRecorder.Exception e) {
			}

			// Deleting CE_AudioFile removes the extracted aud0.mp3 and the myfile0 cut that this
			// class writes there.
			String file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CE_AudioFile";
			File fileOrDirectory = new File(file_path);
			try {
				deleteRecursive(fileOrDirectory);
			} catch (Exception ee) {
			}

		} catch (FrameGrabber.Exception e) {
		}

		AppFlags.isVideoConversionProgress = false;
		AppFlags.isVideoDeleteConversionProgress = false;
		AppFlags.frameValue = 24;
		AppFlags.vidProcess = 0;
	}

	/**
	 * When video Converted this method is used for to call in media card to
	 * insert that video as a content
	 * */
	private void scanMediaCard() {
		try {
			// Adds the output file to the media index; the callback clears the progress flag once
			// the scan ends.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { outputVideoFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							AppFlags.isVideoConversionProgress = false;
						}
					});
		} catch (Exception ex) {

		}
	}

	/** this method is used to generate the audio file from soundGrabber* */
	private void saveRingtone(CharSequence title, long startTime, long endTime) {

		double startTimef = 0;
		// startTime and endTime are in milliseconds, and only the whole-second length counts: 2500
		// to 9800 ms gives 7 s, taken from frame 0 of the loaded file, whose extraction began at
		// min.
		double endTimef = (endTime - startTime) / 1000;
		int startFrame = secondsToFrames(startTimef);
		// For example, 7 s at 11025 Hz with 1024 samples per frame gives endFrame 75.
		int endFrame = secondsToFrames(endTimef);
		Boolean fallbackToWAV = false;
		// orignalaudioFile is set before writing, so the muxing step reads whichever path this
		// method set last.
		String outPath = makeRingtoneFilename(title, ".m4a");
		orignalaudioFile = outPath;
		if (outPath == null)
			return;
		File outFile = new File(outPath);
		try {
			// Write the new file
			mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
		} catch (Exception e) {
			// try to create a .wav file instead
			if (outFile.exists()) {
				outFile.delete();
			}
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			fallbackToWAV = true;
		}

		if (fallbackToWAV) {

			outPath = makeRingtoneFilename(title, ".wav");
			orignalaudioFile = outPath;
			if (outPath == null) {
				return;
			}

			outFile = new File(outPath);
			try {
				// create the .wav file
				mSoundFile.WriteWAVFile(outFile, startFrame, endFrame
						- startFrame);
			} catch (Exception e) {
				// Creating the .wav file also failed
				if (outFile.exists()) {
					outFile.delete();
				}
				return;
			}
		}
		// Try to load the new file to make sure it worked
		try {
			SoundFile.create(outPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** finds an unused file name in the CE_AudioFile directory* */
	private String makeRingtoneFilename(CharSequence title, String extension) {
		String subdir;
		String externalRootDir = Environment.getExternalStorageDirectory()
				.getPath();
		if (!externalRootDir.endsWith("/")) {
			externalRootDir += "/";
		}
		subdir = "CE_AudioFile/";
		String parentdir = externalRootDir + subdir;
		// Create the parent directory
		File parentDirFile = new File(parentdir);
		// Only the last directory level is created here.
		parentDirFile.mkdir();

		// Turn the title into a filename
		String filename = "";
		// Keeps letters and digits only, so myfile0 stays myfile0.
		for (int i = 0; i < title.length(); i++) {
			if (Character.isLetterOrDigit(title.charAt(i))) {
				filename += title.charAt(i);
			}
		}
		String path = null;
		// Try to make the filename unique
		int i = 0;
		// Tries myfile0, myfile01 and so on up to myfile099 with the extension. A path that cannot
		// be opened for reading counts as free, and null is returned if all 100 open.
		while (i < 100) {
			String testPath;
			if (i > 0) {
				testPath = parentdir + filename + i + extension;
			} else {
				testPath = parentdir + filename + extension;
			}

			try {
				RandomAccessFile f = new RandomAccessFile(new File(testPath),
						"r");
				f.close();
			} catch (Exception e) {
				// Good, the file didn't exist
				path = testPath;
				break;
			}
			i++;
		}
		return path;
	}

	/**
	 * converts seconds to a frame number of the loaded sound file:
	 * seconds * sampleRate / samplesPerFrame, rounded; falls back to
	 * 11025 Hz and 1024 samples per frame
	 * */
	public int secondsToFrames(double seconds) {
		double samplesPerFrame = 0;
		int frames = 0;
		try {
			samplesPerFrame = mSoundFile.getSamplesPerFrame();
		} catch (Exception e) {
			samplesPerFrame = 1024;

		}
		try {
			// For example, 7 s at 44100 Hz with 1024 samples per frame is 301.46; adding 0.5 and
			// truncating gives 301.
			frames = (int) (1.0 * seconds * mSoundFile.getSampleRate() / samplesPerFrame + 0.5);
		} catch (Exception e) {
			frames = (int) (1.0 * seconds * 11025.0 / samplesPerFrame + 0.5);
		}
		return frames;
	}

	/** loadFromFile- file has been loaded from file path name is given* */
	private void loadFromFile(String filename) {

		try {
			mFilename = filename;
			mFile = new File(mFilename);

			try {
				// SoundFile.create loads the file into mSoundFile, the source that saveRingtone
				// cuts from.
				mSoundFile = SoundFile.create(mFile.getAbsolutePath());

				mCaption = mSoundFile.getFiletype() + ", "
						+ mSoundFile.getSampleRate() + " Hz, "
						+ mSoundFile.getAvgBitrateKbps() + " kbps";

			} catch (Exception e) {
				// No stale sound from an earlier export is cut in its place.
				mSoundFile = null;
				e.printStackTrace();
			}
		} catch (Exception ee) {
		}

	}

	private String mCaption = "";

	/**** Delete Recursive deletes a file or a whole directory tree* */
	void deleteRecursive(File fileOrDirectory) {
		try {
			// Children go first because a directory must be empty before File.delete removes it; a
			// null from listFiles or any other failure is swallowed.
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					deleteRecursive(child);

			fileOrDirectory.delete();
		} catch (Exception ee) {
		}
	}

}
