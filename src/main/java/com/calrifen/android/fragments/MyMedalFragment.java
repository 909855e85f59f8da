/*
 * Shows the user's owned medals in a three-column grid, reading them from static lists held by
 * AllMedalFragment. Tapping a medal opens MedalRuleActivity with that medal's description and
 * image. The image, name and description lists are read by the same position, so they must stay
 * index-aligned.
 */
package com.calrifen.android.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.MedalRuleActivity;

public class MyMedalFragment extends Fragment {
    View rootView;
    RecyclerView medalRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_medal, container, false);
        medalRecycler = (RecyclerView) rootView.findViewById(R.id.medal_recycler);
        // Three columns: seven owned medals fill rows of 3, 3 and 1.
        medalRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        medalRecycler.setAdapter(new MedalAdapter());
        return rootView;
    }

    /**
     * Holds no data of its own; every bind reads AllMedalFragment's static owned lists, which must
     * be filled before the grid binds.
     */
    class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.MedalViewHolder>{

        public MedalAdapter() {
        }

        public MedalViewHolder inflateHolder(ViewGroup parent, int viewType){
            View itemView = View.inflate(parent.getContext(), R.layout.medal_recycler_item, null);
            return new MedalViewHolder(itemView);
        }
        /**
         * position is final because the click listener captures it to send that medal's
         * description and image.
         */
        public void bindHolder(MedalViewHolder holder, final int position){
            e_2.a(getActivity())
                    .a(AllMedalFragment.ownedImages.get(position)).a(holder.medalImage);
            holder.medalName.setText(AllMedalFragment.ownedNames.get(position));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toRule = new Intent(getActivity(), MedalRuleActivity.class);
                    toRule.putExtra("desc", AllMedalFragment.ownedDescs.get(position));
                    toRule.putExtra("image", AllMedalFragment.ownedImages.get(position));
                    startActivity(toRule);
                }
            });
        }
        @Override
        public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MedalViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // The count comes from ownedImages only, so ownedNames and ownedDescs need at least as
            // many entries.
            return AllMedalFragment.ownedImages.size();
        }

        class MedalViewHolder extends RecyclerView.ViewHolder{
            ImageView medalImage;
            TextView medalName;
            RelativeLayout itemLayout;

            public MedalViewHolder(View itemView) {
                super(itemView);
                medalImage = (ImageView) itemView.findViewById(R.id.medal_img);
                medalName = (TextView) itemView.findViewById(R.id.medal_name);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            }
        }
    }

}
