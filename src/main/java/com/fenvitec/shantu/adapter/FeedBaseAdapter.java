/*
 * Adds no behaviour of its own; the constructor hands all four arguments unchanged to
 * StBaseAdapter.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;

import java.util.List;

/**
 * Base of the feed list adapters (square and dynamic feeds); the paging is StBaseAdapter's.
 */
public abstract class FeedBaseAdapter<T> extends StBaseAdapter<T> {

    public FeedBaseAdapter(Context context, List<T> iniData, int res, int loadingRes) {
        super(context, iniData, res, loadingRes);
    }
}
