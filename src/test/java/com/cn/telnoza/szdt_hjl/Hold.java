/*
 * Test helpers for a long press and for microphone input. press sends a down and an up touch on
 * one gesture, separated by Ui.settle. microphone makes every Robolectric AudioRecord read a 440
 * Hz sine at 44100 samples per second, paced like real recording.
 */
package com.cn.telnoza.szdt_hjl;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cn.telnoza.szdt_v3.Ui;

import org.robolectric.shadows.ShadowAudioRecord;

/** A finger held on a control for a while, and a microphone hearing a 440 Hz tone in real time. */
final class Hold {

	private Hold() {
	}

	static void microphone() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			// Counts samples across reads, so the wave continues unbroken from one buffer to the
			// next.
			long sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// Sleeps for as long as the samples would take to record. For example, 4410
					// samples sleep 100 ms, so code that times a recording sees real durations.
					Thread.sleep(size * 1000L / 44100);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++, sample++) {
					// An amplitude of 8000 keeps every value well inside the short range.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
				}
				return size;
			}
		});
	}

	static void press(View control, long millis) {
		long down = SystemClock.uptimeMillis();
		control.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Ui.settle(millis);
		long up = SystemClock.uptimeMillis();
		// Both events share the down time, so the view treats them as one gesture. The up event
		// time is at least millis later, which lets a long-press check measure the hold.
		control.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
