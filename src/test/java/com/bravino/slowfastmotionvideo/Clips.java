package com.bravino.slowfastmotionvideo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import static org.robolectric.Shadows.shadowOf;

/** Makes tiny test clips with JavaCV and measures what the app wrote. */
public final class Clips {
	static final int FPS = 10;
	static final int RATE = 22050;

	static {
		avutil.av_log_set_level(avutil.AV_LOG_ERROR);
	}

	/** A clip of the given size and length whose picture changes each frame, with a tone if sound. */
	public static File video(File file, int width, int height, double seconds, boolean sound) throws Exception {
		file.getParentFile().mkdirs();
		FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height, sound ? 1 : 0);
		recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
		recorder.setFormat("mp4");
		recorder.setFrameRate(FPS);
		recorder.setSampleRate(RATE);
		recorder.start();
		Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
		for (int i = 0; i < seconds * FPS; i++) {
			ByteBuffer pixels = (ByteBuffer) frame.image[0];
			for (int p = 0; p < pixels.capacity(); p++)
				pixels.put(p, (byte) (i * 20 + p % 3 * 60));
			recorder.record(frame);
			if (sound)
				recorder.recordSamples(RATE, 1, tone(RATE / FPS, i * RATE / FPS));
		}
		recorder.stop();
		recorder.release();
		return file;
	}

	/** A 440 Hz tone of the given length. */
	public static File audio(File file, double seconds) throws Exception {
		file.getParentFile().mkdirs();
		FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1);
		recorder.setSampleRate(RATE);
		recorder.start();
		recorder.recordSamples(RATE, 1, tone((int) (seconds * RATE), 0));
		recorder.stop();
		recorder.release();
		return file;
	}

	private static ShortBuffer tone(int count, int from) {
		short[] samples = new short[count];
		for (int i = 0; i < count; i++)
			samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (from + i) / RATE));
		return ShortBuffer.wrap(samples);
	}

	/** Length in seconds, picture size and sound channels of a media file. */
	public static double[] probe(String path) throws Exception {
		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
		grabber.start();
		try {
			long audio = 0;
			if (grabber.getAudioChannels() > 0) {
				Frame frame;
				while ((frame = grabber.grabSamples()) != null)
					audio = grabber.getTimestamp();
			}
			return new double[] { grabber.getLengthInTime() / 1e6, grabber.getImageWidth(), grabber.getImageHeight(),
					grabber.getAudioChannels(), audio / 1e6 };
		} finally {
			grabber.stop();
			grabber.release();
		}
	}

	/** An empty file of the given length and time, as a stand-in for a video the app only lists. */
	public static File file(File dir, String name, long length, long modified) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(length);
		}
		file.setLastModified(modified);
		return file;
	}

	/** Lets background loads finish and their results reach the views. */
	public static Bitmap picture(ImageView view, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null)
				return ((BitmapDrawable) view.getDrawable()).getBitmap();
		}
		return null;
	}

	public static Bitmap frame(String path) {
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
		return frame;
	}
}
