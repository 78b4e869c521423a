/*
 * Turns a list of topics into clickable framed labels in one horizontal row and replaces any tags
 * shown before. Every tag calls onTagClick with its own topic. Subclasses override onTagClick to
 * change what a tap does, and the base version only broadcasts.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitec.shantu.data.Topic;
import com.fenvitec.shantu.utils.CommonUtils;

import java.util.List;

/**
 * One row of topic tags, each a framed label. On the post screen a tap on a tag sends
 * "add_tag_post_feed", which PostFeedActivity answers by opening the tag screen.
 */
public class TagLinearLayout extends LinearLayout {

	private static final int TAG_COLOR = 0xff3b83e1;

	public TagLinearLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTagList(List<Topic> topics) {
		// Old tags are removed first, so a new list replaces the row instead of adding to it. An
		// empty list clears the row.
		removeAllViews();
		int padding = CommonUtils.dp2px(getContext(), 6);
		// topic is final so each click listener captures its own topic.
		for (final Topic topic : topics) {
			TextView tag = new TextView(getContext());
			tag.setText(topic.topicName);
			tag.setTextColor(TAG_COLOR);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tag.setSingleLine();
			// Single-line and ellipsized, because a long name would otherwise wrap inside its
			// frame in this one-row layout.
			tag.setEllipsize(TextUtils.TruncateAt.END);
			// Vertical padding is a third of the 6dp pixel value (integer division), and the same
			// 6dp is the gap to the next tag.
			tag.setPadding(padding, padding / 3, padding, padding / 3);
			GradientDrawable frame = new GradientDrawable();
			frame.setStroke(CommonUtils.dp2px(getContext(), 1), TAG_COLOR);
			frame.setCornerRadius(CommonUtils.dp2px(getContext(), 10));
			tag.setBackgroundDrawable(frame);
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(topic);
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = padding;
			addView(tag, params);
		}
	}

	protected void onTagClick(Topic topic) {
		// The broadcast carries no topic extras, so receivers learn only that some tag was tapped.
		getContext().sendBroadcast(new Intent("add_tag_post_feed"));
	}
}
