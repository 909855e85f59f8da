/*
 * Lists VoiceSelBean entries by name and shows each row's extra button only for selected entries.
 * A null or empty list given to the constructor is not stored, which leaves voices null so
 * getCount reports 0 and no row is ever bound. A non-empty list is kept by reference, so changing
 * a bean's flag from outside and notifying the adapter redraws the buttons.
 */
package com.calrifen.android.publish.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;

import java.util.ArrayList;

public class PublishVoiceAdapter extends BaseAdapter {
    private ArrayList<VoiceSelBean> voices;
    private Context context;

    public PublishVoiceAdapter(ArrayList<VoiceSelBean> voices, Context context) {
        // An empty list is handled like null, so getItem and getView are only reached when voices
        // holds at least one entry.
        if (voices != null && voices.size() != 0) {
            this.voices = voices;
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceHolder voiceHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_voice_class_item, null);
            voiceHolder = new VoiceHolder();
            voiceHolder.nameView = (TextView) convertView.findViewById(R.id.index_class_name);
            voiceHolder.extraButton = (Button) convertView.findViewById(R.id.index_class_extra);
            convertView.setTag(voiceHolder);
        } else {
            voiceHolder = (VoiceHolder) convertView.getTag();
        }

        Log.v("name", voices.get(position).getVoiceName());
        Log.v("boolean", voices.get(position).isSelected() + "");
        voiceHolder.nameView.setText(voices.get(position).getVoiceName());
        // Both branches set visibility because convertView may be a recycled row whose button an
        // earlier selected entry left visible.
        if (voices.get(position).isSelected()) {
            voiceHolder.extraButton.setVisibility(View.VISIBLE);
        } else {
            voiceHolder.extraButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    class VoiceHolder {
        private TextView nameView;
        private Button extraButton;
    }
}
