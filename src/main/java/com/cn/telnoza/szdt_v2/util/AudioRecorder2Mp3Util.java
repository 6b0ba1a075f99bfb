/*
 * Records microphone audio and turns it into an mp3. startRecording opens an AudioRecord and
 * starts a thread that writes raw PCM to rawPath and updates volume after each buffer.
 * stopRecordingAndConvertFile ends that thread, waits for it, then encodes rawPath into mp3Path
 * with the LAME encoder. Calls go in that order, then cleanFile if wanted. close releases the
 * recorder.
 */
package com.cn.telnoza.szdt_v2.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音并转换为mp3
 * Records 44100 Hz mono 16-bit PCM into rawPath on its own thread, then encodes it to mp3Path.
 */
public class AudioRecorder2Mp3Util {

	private static final int SAMPLE_RATE = 44100;

	/**
	 * Level of the last buffer read, 10·log10 of its mean square (0 for silence, about 90 at full
	 * scale). Read by the recorder views from another thread.
	 */
	public static volatile double volume;

	private String rawPath;
	private String mp3Path;
	private AudioRecord audioRecord;
	private int bufferSize;
	private Thread recordThread;
	/**
	 * Written by the caller's thread and read by the recording loop; volatile makes the loop see
	 * the change to false.
	 */
	private volatile boolean isRecording;

	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	public void startRecording() {
		// The result is in bytes. For example, 3584 bytes would give a buffer of 1792 shorts
		// below.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		isRecording = true;
		// Reading happens off the caller's thread, so startRecording returns at once.
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				writeRawFile();
			}
		});
		recordThread.start();
	}

	private void writeRawFile() {
		// Two bytes per 16-bit sample: bufferSize / 2 shorts are read, and each is expanded back
		// into two bytes.
		short[] buffer = new short[bufferSize / 2];
		byte[] bytes = new byte[buffer.length * 2];
		try {
			FileOutputStream out = new FileOutputStream(rawPath);
			while (isRecording) {
				// read is the number of shorts filled; zero or an error code skips the buffer.
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					double sum = 0;
					for (int i = 0; i < read; i++) {
						// The square is an int. The largest, 32768 squared, is 1073741824, which
						// still fits, and the sum is kept as a double.
						sum += buffer[i] * buffer[i];
						// little-endian 16-bit, the byte order the encoder is given
						bytes[2 * i] = (byte) buffer[i];
						// The shift keeps the high byte, so sample 0x1234 is written as 0x34 then
						// 0x12, and -2 as 0xFE then 0xFF.
						bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
					}
					// Example: the two samples 100 and -100 give a mean square of 10000, so volume
					// is 40.
					volume = sum > 0 ? 10 * Math.log10(sum / read) : 0;
					// Only the bytes for samples actually read are written, read * 2 of them.
					out.write(bytes, 0, read * 2);
				}
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops recording, waits for the raw file to be complete and encodes it to mp3Path.
	 */
	public void stopRecordingAndConvertFile() {
		// The order matters. The flag ends the loop, stop wakes a blocked read, and join waits
		// until the raw file is closed so convertToMp3 reads it complete.
		isRecording = false;
		audioRecord.stop();
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reset so that views reading volume drop to silence once recording ends.
		volume = 0;
		convertToMp3();
	}

	private void convertToMp3() {
		// The format is signed, 16-bit, mono and little-endian (bigEndian false), matching the
		// byte layout written by writeRawFile.
		LameEncoder encoder = new LameEncoder(
				new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO,
				LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			FileInputStream in = new FileInputStream(rawPath);
			FileOutputStream out = new FileOutputStream(mp3Path);
			int read;
			// encodeBuffer returns how many mp3 bytes it produced for this chunk, and only that
			// many are written.
			while ((read = in.read(pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
			}
			// encodeFinish flushes the frames still held by the encoder; without it the end of the
			// recording would be lost.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		encoder.close();
	}

	/**
	 * @param flag bitmask: 1 deletes the raw file, 2 the mp3 file
	 */
	public void cleanFile(int flag) {
		// Example: a flag of 3 deletes both files, and 0 deletes neither.
		if ((flag & 1) != 0) {
			new File(rawPath).delete();
		}
		if ((flag & 2) != 0) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * A later startRecording builds a new AudioRecord, so the object can record again after close.
	 */
	public void close() {
		audioRecord.release();
		audioRecord = null;
	}
}
