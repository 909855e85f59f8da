/* Stand-in for the Speex file writer: writes the packets from the stand-in Speex encoder (16-bit
 * little-endian mono PCM) as a WAV file; the header is filled in on close. */
package com.gauss.audio.writer;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class YSFileSave {
	private static final String TAG = "YSFileSave";
	private static final int HEADER = 44;
	private int sampleRate = 8000;
	private RandomAccessFile file;
	private long dataBytes;

	public void setSampleRate(int rate) {
		sampleRate = rate;
	}

	public void open(String path) {
		try {
			file = new RandomAccessFile(path, "rw");
			file.setLength(0);
			file.write(new byte[HEADER]); // placeholder, written on close
			dataBytes = 0;
		} catch (IOException e) {
			Log.e(TAG, "open " + path, e);
			file = null;
		}
	}

	public void writePacket(byte[] data, int len) {
		if (file == null || len <= 0) {
			return;
		}
		try {
			file.write(data, 0, len);
			dataBytes += len;
		} catch (IOException e) {
			Log.e(TAG, "write", e);
		}
	}

	public void close() {
		if (file == null) {
			return;
		}
		try {
			file.seek(0);
			file.write(header());
			file.close();
		} catch (IOException e) {
			Log.e(TAG, "close", e);
		}
		file = null;
	}

	// RIFF/WAVE header for 16-bit mono PCM
	private byte[] header() {
		int channels = 1;
		int bits = 16;
		int byteRate = sampleRate * channels * bits / 8;
		byte[] h = new byte[HEADER];
		put(h, 0, "RIFF");
		putInt(h, 4, (int) (dataBytes + 36));
		put(h, 8, "WAVE");
		put(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1); // PCM
		putShort(h, 22, channels);
		putInt(h, 24, sampleRate);
		putInt(h, 28, byteRate);
		putShort(h, 32, channels * bits / 8);
		putShort(h, 34, bits);
		put(h, 36, "data");
		putInt(h, 40, (int) dataBytes);
		return h;
	}

	private static void put(byte[] h, int at, String s) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] h, int at, int v) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) (v >> (8 * i));
		}
	}

	private static void putShort(byte[] h, int at, int v) {
		h[at] = (byte) v;
		h[at + 1] = (byte) (v >> 8);
	}
}
