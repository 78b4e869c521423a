/*
 * Shows saved label search strings as rows, each with a delete icon. Taps on the icon are not
 * handled here: the adapter passes the row position to the hosting context through
 * DeleteHistoryInterface, which must remove the entry and refresh the list.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitec.shantu.R;

import java.util.ArrayList;

public class LabelHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> labelHistoryList;
	private DeleteHistoryInterface deleteHistoryInterface;

	public LabelHistoryAdapter(Context mContext, ArrayList<String> labelHistoryList) {
		super();
		this.mContext = mContext;
		this.labelHistoryList = labelHistoryList;
		// The context must implement DeleteHistoryInterface; otherwise this cast throws
		// ClassCastException when the adapter is built.
		this.deleteHistoryInterface = (DeleteHistoryInterface) mContext;
	}

	/**
	 * Swaps the backing list only; the caller must call notifyDataSetChanged for the list view to
	 * show it.
	 */
	public void setList(ArrayList<String> labelHistoryList) {

		this.labelHistoryList = labelHistoryList;
	}

	@Override
	public int getCount() {

		return labelHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_history_list_item, parent, false);
			viewHolder.tvLabelHistory = (TextView) convertView.findViewById(R.id.label_history_item_text);
			viewHolder.ivLabelDelete = (ImageView) convertView.findViewById(R.id.label_history_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ivLabelDelete.setVisibility(View.VISIBLE);
		viewHolder.tvLabelHistory.setText(labelHistoryList.get(position));
		// The listener is replaced on each bind, so a reused row reports its current position, not
		// the one it was first created for.
		viewHolder.ivLabelDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteHistoryInterface.setDeleteIndex(position);
			}
		});

		return convertView;
	}

	public static interface DeleteHistoryInterface {

		public void setDeleteIndex(int position);

	}

	class ViewHolder {
		private TextView tvLabelHistory;
		private ImageView ivLabelDelete;
	}

}
