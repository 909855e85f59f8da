/*
 * A tab fragment with two buttons, each of which opens an activity: the museum button starts
 * MuseumActivity with isAbroad "0" and pageType "2", and the life-note button starts
 * LifeNoteActivity with isPhoto "Y".
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrifen.android.R;

public class OneFragment extends Fragment {
    View rootView;//缓存Fragment view 
	Button museumButton,lifeNoteButton;//时间博物馆
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 
		// The view is inflated anew on each onCreateView, and rootView must be set before
		// initButtons looks up the buttons through it.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_fragment_one, container, false);
	       initButtons();
		return rootView;
	}

	private void initButtons() {
		//时间博物馆
		museumButton=(Button) rootView.findViewById(R.id.tab_btn_museum);
		museumButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isAbroad", "0");
				intent.putExtra("pageType", "2");
				intent.setClass(getActivity(), MuseumActivity.class);
				startActivity(intent);
			}});
		
		lifeNoteButton=(Button) rootView.findViewById(R.id.tab_btn_lifenote);
		lifeNoteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isPhoto", "Y"); 
				intent.setClass(getActivity(), LifeNoteActivity.class);
				startActivity(intent);
			}
			
		});

	}

	 
    
	@Override
	public void onDestroy() {
		// The view and button references are cleared before super.onDestroy.
		rootView = null;
		museumButton=null;
		lifeNoteButton=null;
		super.onDestroy();
	}
}
