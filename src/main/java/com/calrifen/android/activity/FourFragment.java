/*
 * Fragment that only inflates R.layout.user_four_fragment into its container and keeps the root
 * view.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.calrifen.android.R;

public class FourFragment extends Fragment {

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot lets the fragment manager add the view itself.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_four_fragment, container, false);
		return rootView;
	}

}
