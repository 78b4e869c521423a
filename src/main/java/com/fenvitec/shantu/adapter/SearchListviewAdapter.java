/*
 * Shows a list of search hint strings, one text row each, tinting odd rows when their views are
 * created. setItems swaps in a new list and redraws.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvitec.shantu.R;

import java.util.ArrayList;

public class SearchListviewAdapter extends BaseAdapter {
	class ViewHolder {
		private TextView tv_SearchResult;
	}

	private Context context;

	private ArrayList<String> m_lstSearchData;

	public SearchListviewAdapter(Context c, ArrayList<String> autoHintList) {
		context = c;
		m_lstSearchData = autoHintList;
	}

	/**
	 * Replaces the list reference and refreshes immediately, so callers need no separate notify.
	 */
	public void setItems(ArrayList<String> autoHintList) {
		m_lstSearchData = autoHintList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_lstSearchData.size();
	}

	@Override
	public Object getItem(int i) {
		return m_lstSearchData.get(i);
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
			viewHolder.tv_SearchResult = (TextView) view.findViewById(R.id.search_item_text);
			// The tint is applied only while a row view is being created, based on the position it
			// is first created for: rows 1, 3 and 5 get the search background color.
			if(i%2==1){
				viewHolder.tv_SearchResult.setBackgroundColor(context.getResources().getColor(R.color.search_result_background));
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A null entry leaves the row's previous text in place.
		if (m_lstSearchData.get(i) != null) {
			viewHolder.tv_SearchResult.setText(m_lstSearchData.get(i));
		}
		return view;
	}

}
