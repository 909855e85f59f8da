/* Stand-in for the JNI Speex encoder: no compression, encode() copies the 16-bit PCM samples to
 * little-endian bytes (the form YSFileSave writes into a WAV file). */
package com.gauss.speex.encode;

public class Speex {

	public void init() {
	}

	/** Writes n samples from in[offset..] to out as little-endian bytes; returns the byte count. */
	public int encode(short[] in, int offset, byte[] out, int n) {
		int count = Math.max(0, Math.min(n, Math.min(in.length - offset, out.length / 2)));
		for (int i = 0; i < count; i++) {
			short s = in[offset + i];
			out[2 * i] = (byte) s;
			out[2 * i + 1] = (byte) (s >> 8);
		}
		return count * 2;
	}
}
