/* Stand-in for Qupai's ThumbnailExportOptions: how many thumbnails to export. */
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {
	public final int count;

	private ThumbnailExportOptions(Builder b) {
		count = b.count;
	}

	public static class Builder {
		private int count;

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}

		public ThumbnailExportOptions get() {
			return new ThumbnailExportOptions(this);
		}
	}
}
