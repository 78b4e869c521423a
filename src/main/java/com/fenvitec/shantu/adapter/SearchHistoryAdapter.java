/*
 * Adds nothing of its own: the history list goes unchanged to SearchListviewAdapter, which draws
 * the rows.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Past searches, one text row each as the search hints show them; the list is given newest first.
 */
public class SearchHistoryAdapter extends SearchListviewAdapter {

	public SearchHistoryAdapter(Context c, ArrayList<String> historyList) {
		super(c, historyList);
	}

}
