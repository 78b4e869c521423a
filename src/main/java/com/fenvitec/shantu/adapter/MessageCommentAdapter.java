/*
 * Pages through the logged-in user's messages of type "COMMENT" and shows each as a row with the
 * commenter, time, numbered comment text and the feed it belongs to. nextPage fetches one page
 * from offset start and passes the comments, or null on a failing code or network error, to the
 * loader callback. getView first clears the reusable fields, then fills those the UserMsg carries.
 * The avatar opens the commenter's center, while the reply button and the row itself open the
 * feed's detail screen.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.UserMessages;
import com.fenvitec.shantu.data.UserMsg;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.FeedType;
import com.fenvitec.shantu.utils.ConstantValue.UserInfos;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageCommentAdapter extends StBaseAdapter<UserMsg> {

	public MessageCommentAdapter(Context context, List<UserMsg> iniData, int res, int loadingRes) {
		super(context, iniData, res, loadingRes);
	}

	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<UserMsg> iLoadNextPageData) {

		super.nextPage(start, size, iLoadNextPageData);

		// Only the "COMMENT" type is requested; a page counts as loaded only with code "1000", and
		// its comments list is passed on as is.
		StApplication.getStApi().getUserMessageList(UserInfos.getUserId(), "COMMENT",
				String.valueOf(start), new Response.Listener<UserMessages>() {
					@Override
					public void onResponse(UserMessages response) {
						if (response != null && "1000".equals(response.code)) {
							iLoadNextPageData.loadNextPageData(response.comments);
						} else {
							iLoadNextPageData.loadNextPageData(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iLoadNextPageData.loadNextPageData(null);
					}
				});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, final UserMsg value) {

		// convertView must be non-null; a missing tag marks a view that has not yet been given a
		// holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.iv_userface = (ImageView) convertView.findViewById(R.id.iv_userFace);
			holder.tv_username = (TextView) convertView.findViewById(R.id.user_name);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.iv_content_image = (ImageView) convertView.findViewById(R.id.feed_image);
			holder.tv_content = (TextView) convertView.findViewById(R.id.feed_content);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.commentContent);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		}

		if (value != null) {
			// Any exception while binding is printed and the row is returned as far as it was
			// filled.
			try {

				// Loading a null URI resets the avatar and feed image, and the texts are blanked,
				// so a reused row does not show the previous message when fields are missing.
				ImageLoader.getInstance().displayImage(null, holder.iv_userface,
						ImageLoaderDisPlay.getUserCenterFaceDisPlay());
				holder.tv_username.setText("");
				holder.tv_comment_time.setText("");
				holder.tv_content.setText("");
				ImageLoader.getInstance().displayImage(null, holder.iv_content_image);

				if (value.user != null) {
					if (value.user.profileUrl != null) {

						ImageLoader.getInstance().displayImage(value.user.profileUrl, holder.iv_userface,
								ImageLoaderDisPlay.getUserCenterFaceDisPlay());
					}

					if (value.user.nickName != null) {
						holder.tv_username.setText(value.user.nickName);
					}
				}

				if (value.createTime != null) {

					// The server's "yyyy-MM-dd HH:mm:ss" time is reformatted as "MM-dd HH:mm",
					// dropping the year and seconds.
					holder.tv_comment_time.setText(CommonUtils.getDateString(value.createTime, "yyyy-MM-dd HH:mm:ss",
							"MM-dd HH:mm"));
				}

				if (value.commentContent != null) {
					// The floor number and the marker "楼评论：" are colored with the theme color; for
					// floorNumber 3 and text "ok" the string is "3楼评论：ok", indexOf returns 1, and
					// the span runs from 0 to 5, covering the four marker characters.
					SpannableString ss = new SpannableString(value.floorNumber + "楼评论：" + value.commentContent);
					int end = ss.toString().indexOf("楼评论：");
					ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme)), 0, end + 4,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv_comment_content.setText(ss);
				}

				// Feed text and image are only set when present; recycled rows were cleared above.
				if (value.feed != null) {
					if (value.feed.content != null) {
						holder.tv_content.setText(value.feed.content);
					}
					if (value.feed.picKey != null) {

						// picKey is appended to ConstantValue.IMAGEURL to form the feed image's
						// URL.
						ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feed.picKey,
								holder.iv_content_image);
					}
				}

				// Listeners are set on every bind and capture this row's value, so a reused row
				// never acts on an earlier message.
				holder.iv_userface.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent;
						// value.user may be null here; the tap is then ignored.
						if (value.user == null) {
							return;
						}
						// Opens the user's own center when the commenter is the logged-in user,
						// otherwise the other-user center, passing the commenter's id as USERID.
						if (UserInfos.getUserId().equals(value.user.userId)) {

							intent = new Intent(mContext, MyCenterActivity.class);
						} else {

							intent = new Intent(mContext, HisCenterActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("USERID", value.user.userId);
						mContext.startActivity(intent);

					}
				});

				// The reply button and the whole row open the same feed detail screen with the
				// same extras, and both do nothing when the message has no feed.
				holder.tv_reply.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (value.feed == null) {
							return;
						}
						Intent intent = new Intent(mContext, FeedDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ConstantValue.Feed.FEEDID, value.feed.feedId);
						intent.putExtra(ConstantValue.Feed.JUMPTYPE, "OTHER");
						intent.putExtra(ConstantValue.FEEDTYPE, FeedType.OTHER.toString());
						intent.putExtra(ConstantValue.Feed.POSITION, "-1");
						mContext.startActivity(intent);
					}
				});

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (value.feed == null) {
							return;
						}
						Intent intent = new Intent(mContext, FeedDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ConstantValue.Feed.FEEDID, value.feed.feedId);
						intent.putExtra(ConstantValue.Feed.JUMPTYPE, "OTHER");
						intent.putExtra(ConstantValue.FEEDTYPE, FeedType.OTHER.toString());
						intent.putExtra(ConstantValue.Feed.POSITION, "-1");
						mContext.startActivity(intent);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_userface;
		private TextView tv_username;
		private TextView tv_comment_time;
		private TextView tv_content;
		private TextView tv_comment_content;
		private ImageView iv_content_image;
		private TextView tv_reply;
	}
}
