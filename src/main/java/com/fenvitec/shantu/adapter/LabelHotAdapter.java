/*
 * Shows the names of trending topics as plain text rows, one row per FeedTopic.Topic in the list
 * given at construction.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.FeedTopic;

import java.util.ArrayList;

public class LabelHotAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FeedTopic.Topic> labelHotList;

	public LabelHotAdapter(Context mContext, ArrayList<FeedTopic.Topic> labelHotList) {
		super();
		this.mContext = mContext;
		this.labelHotList = labelHotList;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; it is read directly and never
		// copied or replaced here.
		return labelHotList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelHotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// It reuses the history row layout but binds only the text; the delete icon in that
			// layout is left as the layout defines it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_history_list_item, parent, false);
			viewHolder.tvLabelHistory = (TextView) convertView.findViewById(R.id.label_history_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvLabelHistory.setText(labelHotList.get(position).topicName);
		return convertView;
	}

	class ViewHolder {
		private TextView tvLabelHistory;
	}
}
