package com.bravino.slowfastmotionvideo.soundfile;

import com.bravino.slowfastmotionvideo.ServiceVideoProcessing;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * A sound file decoded whole into 16-bit samples through JavaCV, counted in frames of
 * getSamplesPerFrame() samples per channel. Written parts are sped up or slowed down by the speed
 * that ServiceVideoProcessing leaves in val, so they last as long as the video made from them.
 */
public class SoundFile {
	private static final int SAMPLES_PER_FRAME = 1024;

	private String mFiletype;
	private int mSampleRate;
	private int mChannels;
	private long mFileSize;
	/** Interleaved samples of all channels. */
	private short[] mSamples;
	private int mSampleCount;

	public static SoundFile create(String path) throws Exception {
		File file = new File(path);
		SoundFile soundFile = new SoundFile();
		soundFile.mFiletype = path.substring(path.lastIndexOf('.') + 1).toUpperCase();
		soundFile.mFileSize = file.length();
		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file);
		grabber.setSampleMode(FrameGrabber.SampleMode.SHORT);
		grabber.start();
		try {
			soundFile.mChannels = grabber.getAudioChannels();
			soundFile.mSampleRate = grabber.getSampleRate();
			if (soundFile.mChannels < 1) {
				throw new Exception("No sound in " + path);
			}
			short[] samples = new short[soundFile.mSampleRate * soundFile.mChannels];
			int count = 0;
			Frame frame;
			while ((frame = grabber.grabSamples()) != null) {
				ShortBuffer buffer = (ShortBuffer) frame.samples[0];
				int n = buffer.remaining();
				if (count + n > samples.length) {
					samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + n));
				}
				buffer.get(samples, count, n);
				count += n;
			}
			soundFile.mSamples = samples;
			soundFile.mSampleCount = count;
		} finally {
			grabber.stop();
			grabber.release();
		}
		return soundFile;
	}

	public String getFiletype() {
		return mFiletype;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getSamplesPerFrame() {
		return SAMPLES_PER_FRAME;
	}

	public int getAvgBitrateKbps() {
		long seconds = Math.max(1, mSampleCount / mChannels / mSampleRate);
		return (int) (mFileSize * 8 / 1000 / seconds);
	}

	/** Writes frames startFrame to startFrame + numFrames, AAC in an .m4a file. */
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws Exception {
		write(outputFile, startFrame, numFrames);
	}

	/** Writes frames startFrame to startFrame + numFrames as 16-bit PCM in a .wav file. */
	public void WriteWAVFile(File outputFile, int startFrame, int numFrames) throws Exception {
		write(outputFile, startFrame, numFrames);
	}

	/**
	 * The container, and with it the codec, follows the file's extension. A speed s above 0 plays
	 * the part s times faster; a negative speed -n plays it n times slower.
	 */
	private void write(File outputFile, int startFrame, int numFrames) throws Exception {
		float speed = ServiceVideoProcessing.val;
		double rate = speed < 0 ? -1.0 / speed : speed;
		int first = Math.min(startFrame * SAMPLES_PER_FRAME, mSampleCount / mChannels);
		int last = Math.min((startFrame + numFrames) * SAMPLES_PER_FRAME, mSampleCount / mChannels);
		int outCount = (int) ((last - first) / rate);
		short[] out = new short[outCount * mChannels];
		// Each output sample is read from the source at rate times its position, between the two
		// nearest source samples.
		for (int i = 0; i < outCount; i++) {
			double position = first + i * rate;
			int index = (int) position;
			double fraction = position - index;
			int next = Math.min(index + 1, last - 1);
			for (int c = 0; c < mChannels; c++) {
				out[i * mChannels + c] = (short) Math.round(mSamples[index * mChannels + c] * (1 - fraction)
						+ mSamples[next * mChannels + c] * fraction);
			}
		}
		FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outputFile, mChannels);
		recorder.setSampleRate(mSampleRate);
		recorder.start();
		try {
			recorder.recordSamples(mSampleRate, mChannels, ShortBuffer.wrap(out));
		} finally {
			recorder.stop();
			recorder.release();
		}
	}
}
