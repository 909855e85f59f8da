/* Stand-in for Qupai's MovieExportOptions: video bitrate and muxer options, built by Builder. */
package com.duanqu.qupai.engine.session;

import java.util.LinkedHashMap;
import java.util.Map;

public class MovieExportOptions {
	public final int videoBitrate;
	public final Map<String, String> muxerOptions;

	private MovieExportOptions(Builder b) {
		videoBitrate = b.videoBitrate;
		muxerOptions = new LinkedHashMap<String, String>(b.muxerOptions);
	}

	public static class Builder {
		private int videoBitrate;
		private final Map<String, String> muxerOptions = new LinkedHashMap<String, String>();

		public Builder setVideoBitrate(int bitrate) {
			videoBitrate = bitrate;
			return this;
		}

		public Builder configureMuxer(String key, String value) {
			muxerOptions.put(key, value);
			return this;
		}

		public MovieExportOptions build() {
			return new MovieExportOptions(this);
		}
	}
}
