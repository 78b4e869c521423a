/*
 * Binds book comments to list rows and loads further pages of comments from the server. getView
 * takes a row view and the comment for its position, finds the child views once and keeps them in
 * a ViewHolder tag, then picks a normal, reply or deleted look from replyFloorNumber and
 * publishStatus. Its click handlers put a reply prefix in the caller's EditText, show the quoted
 * floor in a dialog, or open a user center screen. nextPage asks the API for comments from a start
 * offset and passes the list to the caller's callback, or null on a non-"1000" code or a network
 * error.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BookComment;
import com.fenvitec.shantu.data.BookComments;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.DateTimeUtils;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class BookCommentListviewAdapter extends StBaseAdapter<BookComment> {

    /**
     * Same list object passed in as iniData, so getItem sees any changes the caller makes to that
     * list.
     */
    private List<BookComment> comments;
    private String bookId = "";
    /**
     * Comment input box owned by the screen; tapping a row writes a reply prefix into it.
     */
    private EditText etContent;
    /**
     * Page size sent with every comment request in nextPage, as a string.
     */
    private final int rows = 20;

    public BookCommentListviewAdapter(Context context, List<BookComment> iniData, int Recource, int LoadingRecource,
            EditText etContent, String bookId) {
        super(context, iniData, Recource, LoadingRecource, etContent, bookId);
        this.etContent = etContent;
        comments = iniData;
        this.bookId = bookId;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException if position is past the end of the shared list.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final BookComment value) {
        // A row view with no holder tag gets one built here once; later reuses of that view skip
        // the findViewById calls.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.iv_userface = (CircleImageView) convertView.findViewById(R.id.iv_userface);
            viewHolder.vMark = (ImageView) convertView.findViewById(R.id.iv_comment_vmark);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_replay = (TextView) convertView.findViewById(R.id.tv_replay);
            viewHolder.tv_re = (TextView) convertView.findViewById(R.id.tv_re);
            viewHolder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
            viewHolder.ll_re = (LinearLayout) convertView.findViewById(R.id.ll_re);
            viewHolder.rl_black = (RelativeLayout) convertView.findViewById(R.id.rl_black);
            viewHolder.rl_noblack = (RelativeLayout) convertView.findViewById(R.id.rl_noblack);
            viewHolder.ll_content = (RelativeLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.tv_black_number = (TextView) convertView.findViewById(R.id.tv_black_number);
            viewHolder.iv_black = (ImageView) convertView.findViewById(R.id.iv_black);
            convertView.setTag(viewHolder);
        }

        // A reply floor of "0" gets no reply label and unpadded content. With a publishStatus that
        // is neither published nor deleted, neither branch runs and the row keeps the visibility
        // left from its previous use.
        if ("0".equals(value.replyFloorNumber)) {
            viewHolder.ll_re.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(value.publishStatus)
                    && ConstantValue.CommentType.PUBLISHED.equals(value.publishStatus)) {
                viewHolder.rl_black.setVisibility(View.GONE);
                viewHolder.rl_noblack.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(value.content)) {
                    viewHolder.tv_content.setText(value.content);

                } else {
                    viewHolder.tv_content.setText("");
                }
                viewHolder.iv_black.setVisibility(View.GONE);
                viewHolder.iv_userface.setVisibility(View.VISIBLE);
                viewHolder.vMark.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(value.publishStatus)
                    && ConstantValue.CommentType.DELETED.equals(value.publishStatus)) {
                // Deleted comments switch to the black layout, which shows only the floor number
                // and a placeholder image, with avatar and V badge hidden.
                viewHolder.rl_black.setVisibility(View.VISIBLE);
                viewHolder.rl_noblack.setVisibility(View.GONE);

                // For example, floorNumber "12" is shown as "12楼".
                viewHolder.tv_black_number.setText(value.floorNumber + "楼");
                viewHolder.iv_userface.setVisibility(View.GONE);
                viewHolder.iv_black.setVisibility(View.VISIBLE);
                viewHolder.vMark.setVisibility(View.GONE);

            }
        } else {
            // Reached for any other floor value, including null or empty. When content is empty,
            // tv_content is not set and keeps the text from the row's last use.
            viewHolder.rl_black.setVisibility(View.GONE);
            viewHolder.rl_noblack.setVisibility(View.VISIBLE);

            viewHolder.iv_black.setVisibility(View.GONE);
            viewHolder.iv_userface.setVisibility(View.VISIBLE);
            viewHolder.vMark.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(value.content)) {
                // The long blank string gets one short blank per character of the reply floor
                // number; for floor "123", three short blanks are added.
                String ss = mContext.getResources().getString(R.string.kongge_long);

                if (!TextUtils.isEmpty(value.replyFloorNumber)) {
                    viewHolder.ll_re.setVisibility(View.VISIBLE);
                    // Pad the content so it starts after the reply-floor label
                    for (int i = 0; i < value.replyFloorNumber.length(); i++) {
                        ss = ss + mContext.getResources().getString(R.string.kongge_short);
                    }

                    // For example, replyFloorNumber "7" gives the label "7楼:".
                    viewHolder.tv_replay.setText(value.replyFloorNumber + "楼:");

                    if (!TextUtils.isEmpty(value.publishStatus)
                            && ConstantValue.CommentType.PUBLISHED.equals(value.publishStatus)) {
                        viewHolder.rl_black.setVisibility(View.GONE);
                        viewHolder.rl_noblack.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(value.content)) {
                            viewHolder.tv_content.setText(ss + value.content);
                        } else {
                            viewHolder.tv_content.setText("");
                        }
                        viewHolder.iv_black.setVisibility(View.GONE);
                        viewHolder.iv_userface.setVisibility(View.VISIBLE);
                        viewHolder.vMark.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(value.publishStatus)
                            && ConstantValue.CommentType.DELETED.equals(value.publishStatus)) {
                        // Same deleted-comment look as the top-level branch, so a deleted reply
                        // hides its quoted floor text too.
                        viewHolder.rl_black.setVisibility(View.VISIBLE);
                        viewHolder.rl_noblack.setVisibility(View.GONE);

                        viewHolder.tv_black_number.setText(value.floorNumber + "楼");
                        viewHolder.iv_userface.setVisibility(View.GONE);
                        viewHolder.iv_black.setVisibility(View.VISIBLE);
                        viewHolder.vMark.setVisibility(View.GONE);

                    }
                } else {
                    // Without a reply floor the content is shown as is, with no padding or label,
                    // whatever the publish status.
                    viewHolder.ll_re.setVisibility(View.GONE);
                    viewHolder.tv_content.setText(value.content);
                }

            }
        }

        // Set in every branch, so the floor number is always refreshed on reuse.
        viewHolder.tv_number.setText(value.floorNumber + "楼");

        if (!TextUtils.isEmpty(value.createTime)) {
            try {
                // Shows the time relative to createTime. A ParseException only logs, leaving the
                // previous text in tv_time.
                viewHolder.tv_time.setText(DateTimeUtils.getOffPostTime(value.createTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(value.nickName)) {
            // An empty nickname leaves whatever name the recycled row showed before.
            viewHolder.tv_name.setText(value.nickName);
        }

        // Loads the avatar asynchronously into the circle view, using the shared user-face display
        // options.
        ImageLoader.getInstance()
                .displayImage(value.profileUrl, viewHolder.iv_userface,
                        ImageLoaderDisPlay.getUserCenterFaceDisPlay());

        // Matches signType against the string form of each SignType constant to pick a badge
        // drawable; an empty or unknown value hides the badge.
        if (!TextUtils.isEmpty(value.signType)) {
            String signType = value.signType;
            if (ConstantValue.SignType.USER.toString().equals(signType)) {
                viewHolder.vMark.setImageResource(R.drawable.icon_small_v);
            } else if (ConstantValue.SignType.EDITOR.toString().equals(signType)) {
                viewHolder.vMark.setImageResource(R.drawable.icon_small_editv);
            } else if (ConstantValue.SignType.OFFICIAL.toString().equals(signType)) {
                viewHolder.vMark.setImageResource(R.drawable.icon_small_officialv);
            } else {
                viewHolder.vMark.setVisibility(View.GONE);
            }
        } else {
            viewHolder.vMark.setVisibility(View.GONE);
        }

        // Tapping the row starts a reply to its floor: it focuses the input, opens the soft
        // keyboard and replaces any typed text with "回复<floor>楼:".
        viewHolder.ll_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                etContent.requestFocus();

                InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);

                String textString = "回复" + value.floorNumber + "楼:";
                etContent.setText(textString);
                // Puts the cursor after the prefix so the user types straight after it.
                etContent.setSelection(textString.length());
            }
        });

        // Tapping the reply label opens a dialog with the content of the quoted floor.
        viewHolder.ll_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.show_floor_comment_dialog, null, false);
                TextView floorNum = (TextView) view.findViewById(R.id.floor_num);
                floorNum.setText(value.replyFloorNumber + "楼的内容");
                TextView floorContent = (TextView) view.findViewById(R.id.floor_content);
                // A published reply shows its content and a deleted one a placeholder; any other
                // replyStatus leaves the layout's default text.
                if (!TextUtils.isEmpty(value.replyStatus)
                        && value.replyStatus.equals(ConstantValue.CommentType.PUBLISHED)) {
                    floorContent.setText(value.replyContent);
                } else if (!TextUtils.isEmpty(value.replyStatus)
                        && value.replyStatus.equals(ConstantValue.CommentType.DELETED)) {
                    floorContent.setText("***已被拉【小黑屋】 ");
                }
                TextView floorSure = (TextView) view.findViewById(R.id.floor_sure);
                builder.setView(view);
                final AlertDialog create = builder.create();
                // Lets a tap outside the dialog cancel it, which runs the cancel listener below.
                create.setCanceledOnTouchOutside(true);
                create.show();
                // The confirm button closes the dialog only while it is still showing, so repeated
                // taps do nothing more.
                floorSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (create.isShowing()) {
                            create.dismiss();
                        }
                    }
                });
                create.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        if (create.isShowing()) {

                            create.dismiss();
                        }
                    }
                });

            }
        });

        viewHolder.iv_userface.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // authorId must be non-null here, since equals is called on it. Matching the
                // logged-in user's id opens the own-profile screen; any other id opens the
                // other-user screen.
                if (value.authorId.equals(ConstantValue.UserInfos.getUserId())) {
                    intent = new Intent(mContext, MyCenterActivity.class);
                } else {

                    intent = new Intent(mContext, HisCenterActivity.class);
                }
                // Needed so startActivity works even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both target screens receive the author's id under the "USERID" key.
                intent.putExtra("USERID", value.authorId);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData iLoadNextPageData) {
        // The base class handles its part first; then the request is sent with start and rows as
        // strings.
        super.nextPage(start, size, iLoadNextPageData);

        StApplication.getStApi().getBookComments(ConstantValue.appId, bookId, start + "", rows + "",
                new Response.Listener<BookComments>() {

                    @Override
                    public void onResponse(BookComments response) {
                        // Only code "1000" counts as success; any other code passes null, as a
                        // network error does, so the callback must handle null.
                        if ("1000".equals(response.code)) {

                            iLoadNextPageData.loadNextPageData(response.comments);
                        } else {
                            iLoadNextPageData.loadNextPageData(null);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        iLoadNextPageData.loadNextPageData(null);
                    }
                });

    }

    /**
     * Holds the child views found for one row view, stored as that view's tag so getView can reuse
     * them.
     */
    class ViewHolder {
        CircleImageView iv_userface;
        ImageView vMark;
        TextView tv_name;
        TextView tv_number;
        TextView tv_time;
        TextView tv_content;
        TextView tv_replay;
        TextView tv_re;
        LinearLayout ll_re;
        LinearLayout ll_click;
        RelativeLayout ll_content;
        RelativeLayout rl_black;
        RelativeLayout rl_noblack;
        TextView tv_black_number;
        ImageView iv_black;

    }
}
