/*
 * Reads duration, path and thumbnail list from the bundle stored under "qupai.edit.result" in a
 * result intent; each getter throws if that bundle was absent.
 */
package com.calrifen.android.qupai;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {
    private final Bundle bundle;

    public RecordResult(Intent data) {
        bundle = data.getBundleExtra("qupai.edit.result");
    }

    public long getDuration() {
        return bundle.getLong("duration");
    }

    public String getPath() {
        return bundle.getString("path");
    }

    public String[] getThumbnail() {
        return bundle.getStringArray("thumbnail");
    }

}
