package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvitec.shantu.R;

import java.util.ArrayList;

/**
 * Past searches, one text row each; the list is given newest first.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	class ViewHolder {
		private TextView tv_SearchHistory;
	}

	private Context context;

	private ArrayList<String> m_lstHistory;

	public SearchHistoryAdapter(Context c, ArrayList<String> historyList) {
		context = c;
		m_lstHistory = historyList;
	}

	@Override
	public int getCount() {
		return m_lstHistory.size();
	}

	@Override
	public Object getItem(int i) {
		return m_lstHistory.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.search_list_item, viewgroup, false);
			viewHolder.tv_SearchHistory = (TextView) view.findViewById(R.id.search_item_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_SearchHistory.setText(m_lstHistory.get(i));
		return view;
	}

}
