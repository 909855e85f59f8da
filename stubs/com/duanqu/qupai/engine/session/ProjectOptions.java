/* Stand-in for Qupai's ProjectOptions: output video size, frame rate and duration range (seconds). */
package com.duanqu.qupai.engine.session;

public class ProjectOptions {
	public final int videoWidth;
	public final int videoHeight;
	public final int videoFrameRate;
	public final float durationMin;
	public final float durationMax;

	private ProjectOptions(Builder b) {
		videoWidth = b.width;
		videoHeight = b.height;
		videoFrameRate = b.frameRate;
		durationMin = b.min;
		durationMax = b.max;
	}

	public static class Builder {
		private int width;
		private int height;
		private int frameRate;
		private float min;
		private float max;

		public Builder setVideoSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder setVideoFrameRate(int frameRate) {
			this.frameRate = frameRate;
			return this;
		}

		public Builder setDurationRange(float min, float max) {
			this.min = min;
			this.max = max;
			return this;
		}

		public ProjectOptions get() {
			return new ProjectOptions(this);
		}
	}
}
