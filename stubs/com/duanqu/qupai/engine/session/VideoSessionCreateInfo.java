/* Stand-in for Qupai's VideoSessionCreateInfo: watermark, camera, beauty and export settings of a
 * recording session, built by Builder. */
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
	public final String waterMarkPath;
	public final int waterMarkPosition;
	public final int cameraFacing;
	public final int beautyProgress;
	public final boolean beautySkinOn;
	public final MovieExportOptions movieExportOptions;
	public final ThumbnailExportOptions thumbnailExportOptions;

	private VideoSessionCreateInfo(Builder b) {
		waterMarkPath = b.waterMarkPath;
		waterMarkPosition = b.waterMarkPosition;
		cameraFacing = b.cameraFacing;
		beautyProgress = b.beautyProgress;
		beautySkinOn = b.beautySkinOn;
		movieExportOptions = b.movieExportOptions;
		thumbnailExportOptions = b.thumbnailExportOptions;
	}

	public static class Builder {
		private String waterMarkPath;
		private int waterMarkPosition;
		private int cameraFacing;
		private int beautyProgress;
		private boolean beautySkinOn;
		private MovieExportOptions movieExportOptions;
		private ThumbnailExportOptions thumbnailExportOptions;

		public Builder setWaterMarkPath(String path) {
			waterMarkPath = path;
			return this;
		}

		public Builder setWaterMarkPosition(int position) {
			waterMarkPosition = position;
			return this;
		}

		public Builder setCameraFacing(int facing) {
			cameraFacing = facing;
			return this;
		}

		public Builder setBeautyProgress(int progress) {
			beautyProgress = progress;
			return this;
		}

		public Builder setBeautySkinOn(boolean on) {
			beautySkinOn = on;
			return this;
		}

		public Builder setMovieExportOptions(MovieExportOptions options) {
			movieExportOptions = options;
			return this;
		}

		public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
			thumbnailExportOptions = options;
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo(this);
		}
	}
}
