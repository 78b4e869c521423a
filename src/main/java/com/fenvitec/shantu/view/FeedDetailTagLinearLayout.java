/*
 * Tag row for the feed detail screen: it keeps TagLinearLayout's tag building and changes only
 * what a tap does, so a tap opens the topic's page instead of sending the post-screen broadcast.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.fenvitec.shantu.activity.LabelDetailActivity;
import com.fenvitec.shantu.data.Topic;

/**
 * The topic tags of a feed on its detail screen; a tap opens that topic's page.
 */
public class FeedDetailTagLinearLayout extends TagLinearLayout {

	public FeedDetailTagLinearLayout(Context context) {
		super(context);
	}

	public FeedDetailTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTagClick(Topic topic) {
		// The topic is passed as the extras "topicId" and "topicName", so these keys must match
		// the ones the opened screen reads.
		Intent intent = new Intent(getContext(), LabelDetailActivity.class);
		intent.putExtra("topicId", topic.topicId);
		intent.putExtra("topicName", topic.topicName);
		getContext().startActivity(intent);
	}
}
