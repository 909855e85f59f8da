/*
 * Contract for a pluggable refresh header. createView builds the header's view, and onPull
 * receives the pull progress with that view. The remaining hooks report start, completion and
 * state changes.
 */
package com.calrifen.android.horizontalRefresh;

import android.view.View;
import android.view.ViewGroup;

public interface RefreshHeader {

    View createView(ViewGroup viewGroup);

    void onPull(float step, View view);

    void onStart(View originView);

    void onComplete(View originView);

    void onStateChanged(int state, View header);
}
