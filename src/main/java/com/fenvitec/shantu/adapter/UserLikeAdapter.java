/*
 * Lists what the signed-in user liked, where each entry is either a comic book or a feed post, as
 * chosen by its opsType. Pages are requested for the current user id, and a successful but empty
 * page is reported as null, so the base class ends paging just as it does after an error. Binding
 * shows the book block or the feed block, sizes the shared cover image, and fills text, avatar and
 * badge. Tapping a row opens the comic detail screen or the feed detail screen, matching that
 * type.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.template.UserLikeBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserLikeAdapter extends StBaseAdapter<UserLikeBean.UserLike> {
    /**
     * Holds the same context as the base class's protected field of the same name, which it hides.
     */
    private Context mContext;
    public UserLikeAdapter(Context context, List<UserLikeBean.UserLike> iniData, int res, int loadingRes) {
        super(context, iniData, res, loadingRes);
        this.mContext = context;
    }

    @Override
    public void nextPage(int start,int size,final ILoadNextPageData<UserLikeBean.UserLike> iLoadNextPageData) {
        // The base method has an empty body; the request below does the work.
        super.nextPage(start,size,iLoadNextPageData);
        StApplication.getStApi().getOpsUserlikes(ConstantValue.UserInfos.getUserId(), start + "", new Response.Listener<UserLikeBean>() {
            @Override
            public void onResponse(UserLikeBean response) {
                if(response != null && "1000".equals(response.code)){
                    // An empty or missing list is reported as null, so the base class marks a
                    // failure, steps the page number back and removes the footer.
                    if(response.datas != null && response.datas.size() > 0){
                        iLoadNextPageData.loadNextPageData(response.datas);
                    }else{
                        iLoadNextPageData.loadNextPageData(null);
                    }
                }else{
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
    public View getView(int position, View convertView, ViewGroup parent, final UserLikeBean.UserLike value) {
       // Any exception while binding, such as a missing bookVO or feedVO or a non-numeric image
       // size, makes the method return null in place of the row.
       try {
           ViewHolder holder = (ViewHolder) convertView.getTag();
           if (holder == null) {
               holder = new ViewHolder();
               holder.coverPath = (ImageView) convertView.findViewById(R.id.coverPath);
               holder.rl_homebook = (RelativeLayout) convertView.findViewById(R.id.rl_homebook);
               holder.rl_homeFeed = (RelativeLayout) convertView.findViewById(R.id.rl_homeFeed);
               holder.tv_bookdesc = (TextView) convertView.findViewById(R.id.tv_bookdesc);
               holder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname);
               holder.tv_feedcontent = (TextView) convertView.findViewById(R.id.tv_feedcontent);
               holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
               holder.iv_userface = (CircleImageView) convertView.findViewById(R.id.iv_userface);
               holder.vMark = (ImageView)convertView.findViewById(R.id.iv_v_mark);
               convertView.setTag(holder);
           }
           // Cartoon items show the book block and hide the feed block, feed items do the reverse,
           // and any other type leaves both as they were.
           if (ConstantValue.JumpType.CARTOON.toString().equals(value.opsType)) {
               holder.rl_homebook.setVisibility(View.VISIBLE);
               holder.rl_homeFeed.setVisibility(View.GONE);
               // Math.random() * 100 truncates to 0–99; an odd value uses the vertical cover with
               // the taller layout, an even one uses the horizontal cover with the shorter layout,
               // and the choice can change each time the row is bound.
               if ((int) (Math.random() * 100) % 2 == 1) {
                   setLargeImageLayout(holder.coverPath);
                   // Both cover URLs get the same query suffix after the image key.
                   ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.bookVO.coverVertical+ "?imageView2/1/q/30", holder.coverPath, ImageLoaderDisPlay.getHomeDisplay());
               } else {
                   setSmallImageLayout(holder.coverPath);
                   ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL +value.bookVO.coverHorizon + "?imageView2/1/q/30", holder.coverPath, ImageLoaderDisPlay.getHomeDisplay());
               }
               holder.tv_bookdesc.setText(value.bookVO.brief);
               // For example bookName "X" and chapterNum 5 give "《X》 第5话".
               holder.tv_bookname.setText("《" + value.bookVO.bookName + "》 第" + value.bookVO.chapterNum + "话");
           } else if (ConstantValue.JumpType.FEED.toString().equals(value.opsType)) {
               holder.rl_homeFeed.setVisibility(View.VISIBLE);
               holder.rl_homebook.setVisibility(View.GONE);
               // The feed picture's width and height arrive as strings and are parsed to ints; a
               // non-numeric value throws and ends binding through the catch.
               setFeedFirstImage(holder.coverPath,Integer.valueOf(value.feedVO.imageInfo.w),Integer.valueOf(value.feedVO.imageInfo.h));
               ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feedVO.imageInfo.key, holder.coverPath, ImageLoaderDisPlay.getHomeDisplay());
               holder.tv_feedcontent.setText(value.feedVO.content);
               holder.tv_username.setText(value.user.nickName);
               ImageLoader.getInstance().displayImage(value.user.profileUrl, holder.iv_userface);
               // The badge is shown first, then hidden when signType matches none of the three
               // known types.
               holder.vMark.setVisibility(View.VISIBLE);
               if(ConstantValue.SignType.USER.toString().equals(value.user.signType)){
                   holder.vMark.setImageResource(R.drawable.icon_small_v);
               }else if(ConstantValue.SignType.EDITOR.toString().equals(value.user.signType)){
                   holder.vMark.setImageResource(R.drawable.icon_small_editv);
               }else if(ConstantValue.SignType.OFFICIAL.toString().equals(value.user.signType)){
                   holder.vMark.setImageResource(R.drawable.icon_small_officialv);
               }else{
                   holder.vMark.setVisibility(View.GONE);
               }
           }

           // The whole row is clickable, and opsType is checked again when clicked; other types do
           // nothing.
           convertView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   if (ConstantValue.JumpType.CARTOON.toString().equals(value.opsType)) {
                       Intent intent = new Intent(mContext, ComicDetailActivity.class);
                       intent.putExtra(ConstantValue.BookInfo.BID, value.bookVO.bookId);
                       intent.putExtra(ConstantValue.BookInfo.BOOKNAME, value.bookVO.bookName);
                       mContext.startActivity(intent);
                   } else if (ConstantValue.JumpType.FEED.toString().equals(value.opsType)) {
                       Intent intent = new Intent(mContext, FeedDetailActivity.class);
                       //先用Feed-->feedType
                       intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.FEED.toString());
                       intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.FEED.toString());
                       // −1 is passed as the position here, while UserFeedsAdapter passes the
                       // row's position.
                       intent.putExtra(ConstantValue.Feed.POSITION, -1);
                       intent.putExtra(ConstantValue.Feed.FEEDID, value.feedVO.feedId);
                       mContext.startActivity(intent);
                   }
               }
           });
       }catch (Exception e){
           return null;
       }

         return convertView;
    }

    class ViewHolder {
        ImageView coverPath;
        RelativeLayout rl_homeFeed;
        RelativeLayout rl_homebook;
        TextView tv_feedcontent;
        TextView tv_username;
        CircleImageView iv_userface;
        TextView tv_bookdesc;
        TextView tv_bookname;
        ImageView vMark;
    }

    private void setLargeImageLayout(ImageView imageView) {
        // Column width is half the screen minus half of 24dp, for example 540 − 36 = 504 px on a
        // 1080 px screen with 24dp = 72 px; the getWidth result from width, 336 and 404 sets the
        // height, and the width fills the parent.
        int width = ConstantValue.sScreenWidth / 2 - CommonUtils.dp2px(mContext, 24) / 2;
        RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) CommonUtils.getWidth(width, 336, 404));
        imageView.setLayoutParams(llLayoutParams);
    }
    private void setSmallImageLayout(ImageView imageView) {
        int width = ConstantValue.sScreenWidth / 2 - CommonUtils.dp2px(mContext, 24) / 2;
        // Same width as the large layout, with 264 in place of 404 as the last argument to
        // getWidth.
        RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) CommonUtils.getWidth(width, 336, 264));
        imageView.setLayoutParams(llLayoutParams);
    }

    private void setFeedFirstImage(ImageView imageView,int w,int h) {
        int width = ConstantValue.sScreenWidth / 2 - CommonUtils.dp2px(mContext, 24) / 2;
        // Uses the feed picture's own width and height as the two ratio arguments, so the cover
        // follows that picture's shape.
        RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) CommonUtils.getWidth(width, w, h));
        imageView.setLayoutParams(llLayoutParams);
    }
}
