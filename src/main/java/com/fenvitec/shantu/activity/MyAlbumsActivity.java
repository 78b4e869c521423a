/*
 * Shows a user's album pictures in two views that can be swapped: a pull-to-refresh list (picture
 * mode) and a grid (album mode), both filled from the same album request. initAlbums loads the
 * pictures for the current userId and refType filter, and the title popup changes refType and
 * reloads. When the album belongs to the logged-in user, the top-bar right button toggles a
 * selection mode. In that mode item taps mark pictures in selectedList and positons instead of
 * opening the full-screen viewer, and delPicture sends the marked keys for deletion. Selection
 * flags are mirrored on both adapters' results by index, so the two views rely on lists in
 * matching order.
 */
package com.fenvitec.shantu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.AlbumGridAdapter;
import com.fenvitec.shantu.adapter.AlbumListAdapter;
import com.fenvitec.shantu.data.AlbumsData;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.PicKeyInfo;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.MyPopDialog;
import com.fenvitec.shantu.view.ShantuAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看我的相册
 */
public class MyAlbumsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List used in picture mode (mode 1); the click handler subtracts one from its positions
     * before indexing the adapter.
     */
    private PullToRefreshListView lvAlbums;
    /**
     * Grid used in album mode (mode 2), hidden until the album tab is tapped; its positions index
     * the adapter directly.
     */
    private PullToRefreshGridView gvAlbums;
    /**
     * 显示模式：1 图片模式，2 相册模式
     */
    private int mode;
    /**
     * The mode checks below compare against both these constants and the literals 1 and 2, so
     * their values must stay 1 and 2.
     */
    private final int PIC_MODE = 1;
    private final int ALBUM_MODE = 2;
    private LinearLayout llytMode;//图片模式和相册模式切换的menu
    private TextView tvPicmode;
    private TextView tvAlbummode;
    private TextView tvNumber;
    private LinearLayout llytDelete;//显示选择删除的条数

    /**
     * 点击标题的弹出框
     */
    private String refType = "ALL";
    /**
     * Title popup with three filter entries; each sets refType to "ALL", "MINE" or "FRIENDS",
     * pushes it to the adapters and reloads.
     */
    private MyPopDialog myPopDialog;
    private TextView tvToptitle;
    private AlbumListAdapter lvAdapter;
    private AlbumGridAdapter gvAdapter;
    /**
     * Album owner's id from the USERID extra. Comparing it with the logged-in user decides the
     * popup labels, whether deletion is offered and which empty hint shows.
     */
    private String userId = "";
    private List<PicKeyInfo> selectedList;//选中的图片，可删除
    /**
     * Adapter indexes of the selected pictures, parallel to selectedList, so that cancelling can
     * clear the isStated flag on both adapters' items.
     */
    private List<Integer> positons;
    /**
     * True only after the last load returned at least one picture; the right button does nothing
     * while it is false, so selection mode can't start on an empty album.
     */
    private boolean dataStated;

    /**
     * Screen width in pixels, captured in initViews and handed to the grid adapter.
     */
    private int screenWidth;

    @Override
     protected int getContentViewResId() {
        return R.layout.activity_myalbums;
    }

    @Override
     protected int getTopBarTitleRes() {
        return R.string.myalbumstr;
    }

    @Override
     protected int getTopBarRightTextViewRes() {
        return R.string.choose;
    }

    @Override
     protected int getTopBarLeftImageViewRes() {
        return R.drawable.back_btn;
    }

    @Override
     protected View.OnClickListener getLeftViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
     protected void initViews() {
        super.initViews();
        // Start in picture mode, matching the list being visible and the grid hidden below.
        mode = 1;
        userId = getIntent().getStringExtra("USERID");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        selectedList = new ArrayList<>();
        positons = new ArrayList<>();
        tvToptitle = (TextView) findViewById(R.id.top_bar_title);
        lvAlbums = (PullToRefreshListView) findViewById(R.id.list_myalbums);
        gvAlbums = (PullToRefreshGridView) findViewById(R.id.gv_myalbums);
        gvAlbums.setVisibility(View.GONE);
        tvPicmode = (TextView) findViewById(R.id.tv_picmode);
        tvAlbummode = (TextView) findViewById(R.id.tv_albummode);
        tvPicmode.setTextColor(getResources().getColor(R.color.C3B83E1));
        tvAlbummode.setTextColor(getResources().getColor(R.color.white));
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvNumber.setText("删除(0)");
        llytMode = (LinearLayout) findViewById(R.id.llyt_mode);
        llytDelete = (LinearLayout) findViewById(R.id.llyt_delete);
        myPopDialog = new MyPopDialog(this);
        try {
            // If the USERID extra is absent, userId is null and equals throws; the catch keeps
            // setup from failing.
            if (userId.equals(ConstantValue.UserInfos.getUserId())) {
                myPopDialog.setTextViewStr("我的", "小伙伴的");
            } else {
                myPopDialog.setTextViewStr("Ta的", "Ta的小伙伴的");
                // Viewing someone else's album: hide the select button so their pictures can't
                // enter delete selection.
                getTopBarRightTextView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
     protected void initEvents() {
        super.initEvents();
        // Both pull-to-refresh handlers reload through initAlbums("1"), as does every other caller
        // in this class.
        lvAlbums.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initAlbums("1");
            }
        });
        gvAlbums.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                initAlbums("1");
            }
        });
        // One shared listener serves both views; it uses mode to pick the adapter and the position
        // offset.
        lvAlbums.setOnItemClickListener(itemClickListener);
        gvAlbums.setOnItemClickListener(itemClickListener);
        tvPicmode.setOnClickListener(this);
        tvAlbummode.setOnClickListener(this);
        llytDelete.setOnClickListener(this);
        tvToptitle.setOnClickListener(this);
        myPopDialog.getTextViewAll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refType = "ALL";
                setReftype();
                tvToptitle.setText("云相册");
                initAlbums("1");
            }
        });
        myPopDialog.getTextViewMine().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refType = "MINE";
                setReftype();
                tvToptitle.setText(myPopDialog.getTextViewMine().getText());
                initAlbums("1");
            }
        });
        myPopDialog.getTextViewHis().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refType = "FRIENDS";
                setReftype();
                tvToptitle.setText(myPopDialog.getTextViewHis().getText());
                initAlbums("1");
            }
        });

    }

    @Override
     protected void onLoadDatas() {
        super.onLoadDatas();
        // Loads the album with the "ALL" filter that refType starts with.
        initAlbums("1");
    }

    /**
     * Pushes the new filter to whichever adapters already exist and closes the popup; both
     * adapters are null before the first non-empty load. Callers reload afterwards.
     */
    private void setReftype() {
        if (lvAdapter != null) {
            lvAdapter.setRefType(refType);
        }
        if (gvAdapter != null) {
            gvAdapter.setRefType(refType);
        }
        myPopDialog.dismissPopupWindow();
    }
    /**
     * Toggles selection mode by comparing the button's current text with "选择" and "取消". Entering
     * disables pull-to-refresh on the visible view and makes the title unclickable, so the
     * pictures can't be reloaded or refiltered while items are selected. Leaving restores both and
     * clears the selection state.
     */
    @Override
     protected View.OnClickListener getRightViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataStated) {
                    // The delete counter restarts at zero on each toggle.
                    tvNumber.setText(String.format("删除(%s)", 0));
                    if ("选择".equals(getRightText())) {
                        setRightText("取消");
                        llytMode.setVisibility(View.GONE);
                        llytDelete.setVisibility(View.VISIBLE);
                        if (mode == PIC_MODE) {
                            lvAdapter.setStated(true);
                            lvAlbums.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else if (mode == ALBUM_MODE) {
                            gvAdapter.setStated(true);
                            gvAlbums.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        getTopBarTextView().setClickable(false);
                    } else if ("取消".equals(getRightText())) {
                        setRightText("选择");
                        llytMode.setVisibility(View.VISIBLE);
                        llytDelete.setVisibility(View.GONE);
                        // Clears the marks on both adapters through the recorded indexes, since a
                        // pick made in one view set the flag in both.
                        for (int i = 0; i < positons.size(); i++) {
                            lvAdapter.getResult().get(positons.get(i)).isStated = false;
                        }
                        for (int i = 0; i < positons.size(); i++) {
                            gvAdapter.getResult().get(positons.get(i)).isStated = false;
                        }
                        if (mode == PIC_MODE) {
                            lvAdapter.setStated(false);
                            lvAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (mode == ALBUM_MODE) {
                            gvAdapter.setStated(false);
                            gvAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        getTopBarTextView().setClickable(true);
                        // Emptied only after the loops above, which need the recorded indexes.
                        selectedList.clear();
                        positons.clear();
                    }
                }
            }
        };
    }

    /**
     * Checks connectivity, then requests pictures for userId and refType, passing count through
     * unchanged. Both views' refresh spinners are stopped on every outcome, because either view
     * may be the one refreshing.
     */
    private void initAlbums(String count) {
        if (!CommonUtils.checkNetState(mContext)) {
            onDataArrived(false, R.string.network_error);
            lvAlbums.onRefreshComplete();
            gvAlbums.onRefreshComplete();
        } else {
            mApi.obtainMyAlbums(userId, refType, count, new Response.Listener<AlbumsData>() {
                @Override
                public void onResponse(AlbumsData response) {
                    onDataArrived(true, "");
                    lvAlbums.onRefreshComplete();
                    gvAlbums.onRefreshComplete();
                    // Three outcomes follow. Non-empty pictures fill both adapters, an empty list
                    // shows an owner-specific empty hint, and a failed code or null response shows
                    // the loading-error text. dataStated is true only in the first.
                    if (response != null && SUCCESS_CODE.equals(response.code)) {
                        if (response.picKeys != null && response.picKeys.size() > 0) {
                            // A fresh result replaces the items, so any earlier selection no
                            // longer applies.
                            selectedList.clear();
                            dataStated = true;
                            // Adapters are created on the first non-empty result and are refilled
                            // through resetFirst afterwards.
                            if (lvAdapter == null) {
                                lvAdapter = new AlbumListAdapter(mContext, response.picKeys, R.layout.item_picture, R.layout.item_loading, refType, userId);
                                lvAlbums.setAdapter(lvAdapter);
                            } else {
                                lvAdapter.resetFirst(response.picKeys);
                            }
                            if (gvAdapter == null) {
                                gvAdapter = new AlbumGridAdapter(mContext, response.picKeys, R.layout.item_album, R.layout.item_loading, screenWidth, refType, userId);
                                gvAlbums.setAdapter(gvAdapter);
                            } else {
                                gvAdapter.resetFirst(response.picKeys);
                            }
                        } else {
                            dataStated = false;
                            // The user's own album gets myalbum_null_hint; someone else's gets
                            // null_hint.
                            if (ConstantValue.UserInfos.getUserId().equals(userId)) {
                                onDataArrived(false, R.string.myalbum_null_hint);
                            } else {
                                onDataArrived(false, R.string.null_hint);
                            }

                        }
                    } else {
                        dataStated = false;
                        onDataArrived(false, R.string.loading_error_text);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lvAlbums.onRefreshComplete();
                    // The network-error state shows only when the view has no items, so a failed
                    // refresh leaves already loaded pictures on screen.
                    if (lvAlbums.getRefreshableView().getAdapter() == null || lvAlbums.getRefreshableView().getAdapter().getCount() == 0) {
                        onDataArrived(false, R.string.network_error);
                    }
                    gvAlbums.onRefreshComplete();
                    if (gvAlbums.getRefreshableView().getAdapter() == null || gvAlbums.getRefreshableView().getAdapter().getCount() == 0) {
                        onDataArrived(false, R.string.network_error);
                    }
                }
            });
        }
    }

    /**
     * Handles the title (opens the filter popup), the two mode tabs and the delete bar. Switching
     * tabs only swaps visibility, highlight colours and mode, with no request, since both adapters
     * were filled from the same response.
     */
    @Override
     public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_title:
                myPopDialog.showPopupWindow(tvToptitle);
                break;
            case R.id.tv_picmode:
                lvAlbums.setVisibility(View.VISIBLE);
                gvAlbums.setVisibility(View.GONE);
                tvPicmode.setTextColor(getResources().getColor(R.color.C3B83E1));
                tvAlbummode.setTextColor(getResources().getColor(R.color.white));
                mode = 1;
                break;
            case R.id.tv_albummode:
                lvAlbums.setVisibility(View.GONE);
                gvAlbums.setVisibility(View.VISIBLE);
                tvPicmode.setTextColor(getResources().getColor(R.color.white));
                tvAlbummode.setTextColor(getResources().getColor(R.color.C3B83E1));
                mode = 2;
                break;
            case R.id.llyt_delete:
                // Deletion runs only after the user confirms in the alert.
                ShantuAlert.showAlert(mContext, "您确定要删除吗？", "提示", "确定", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delPicture();
                    }
                });
                break;
        }
    }

    /**
     * Joins the selected picKeys with commas: keys a, b, c are appended as "a,b,c," and the
     * trailing comma is removed to give "a,b,c". Nothing is sent without network, with an empty
     * selection or when no user is logged in. The request uses the logged-in user's id rather than
     * userId.
     */
    private void delPicture() {
        if (!CommonUtils.checkNetState(mContext)) {
            Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder builder = new StringBuilder();
            if (selectedList != null && selectedList.size()>0){
                for (int i = 0; i < selectedList.size(); i++) {
                    builder.append(selectedList.get(i).picKey).append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                if (ConstantValue.UserInfos.isLogined()) {
                    mApi.deletePicture(ConstantValue.UserInfos.getUserId(), builder.toString(), new Response.Listener<BaseEntity>() {
                        @Override
                        public void onResponse(BaseEntity response) {
                            // On success the deleted items are dropped from both adapters' results
                            // and selection mode is left as in the cancel path. The
                            // UserFragment.DATACHANGED broadcast is then sent, and an emptied
                            // album shows the empty hint.
                            if (SUCCESS_CODE.equals(response.code)) {
                                Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();
                                lvAdapter.getResult().removeAll(selectedList);
                                lvAdapter.setStated(false);
                                lvAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                gvAdapter.getResult().removeAll(selectedList);
                                gvAdapter.setStated(false);
                                gvAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                setRightText("选择");
                                tvNumber.setText(String.format("删除(%s)", 0));
                                llytMode.setVisibility(View.VISIBLE);
                                llytDelete.setVisibility(View.GONE);
                                //通知UserFragment数据已变更
                                sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
                                getTopBarTextView().setClickable(true);
                                selectedList.clear();
                                positons.clear();
                                if (lvAdapter.getResult().size()<=0){
                                    onDataArrived(false, R.string.myalbum_null_hint);
                                }
                                if (gvAdapter.getResult().size()<=0){
                                    onDataArrived(false, R.string.myalbum_null_hint);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
            }
        }
    }

    /**
     * In selection mode a tap toggles the tapped picture; otherwise it opens the full-screen
     * viewer. List positions are reduced by one before use: tapping the first list picture arrives
     * as position 1 and maps to index 0. Grid positions are used as they are.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mode == 1 && lvAdapter.getStated()) {
                PicKeyInfo info = (PicKeyInfo) lvAdapter.getItem(position - 1);
                setViewStated(view, info, position-1);
            } else if (mode == 2 && gvAdapter.getStated()) {
                PicKeyInfo info = (PicKeyInfo) gvAdapter.getItem(position);
                setViewStated(view, info, position);
            } else if (mode == 1) {
                seeBigpic(lvAdapter.getResult(), position-1);
            } else if (mode == 2) {
                seeBigpic(gvAdapter.getResult(), position);
            }
        }

        // Opens BigViewPageActivity at the tapped index with the list built by
        // PicKeyInfo.getPicList, plus the tapped item's feed id and content and the album owner's
        // id.
        private void seeBigpic(List<PicKeyInfo> pickeys , int position) {
            ArrayList<String> list = PicKeyInfo.getPicList(pickeys);
            Intent intent = new Intent(mContext, BigViewPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("current", position);
            intent.putStringArrayListExtra("list", list);
            intent.putExtra(ConstantValue.Feed.AUTHORID, userId);
            intent.putExtra(ConstantValue.Feed.FEEDID, pickeys.get(position).feedId);
            intent.putExtra(ConstantValue.Feed.CONTENT, pickeys.get(position).feedContent);
            startActivity(intent);
        }

        // Flips the tapped item's selection and mirrors the flag onto the same index in both
        // adapters, so switching views keeps it. It also updates selectedList, positons, the check
        // icon and the delete count.
        private void setViewStated(View view, PicKeyInfo info, int pos) {
            if (info.isStated) {
                info.isStated = !info.isStated;
                lvAdapter.getResult().get(pos).isStated = false;
                gvAdapter.getResult().get(pos).isStated = false;
                selectedList.remove(info);
                // The Integer cast makes remove match the value pos; an int argument would remove
                // by index instead. With positons [5, 3] and pos 3, an int argument would try
                // index 3.
                positons.remove((Integer) pos);
                view.findViewById(R.id.iv_stated).setBackgroundResource(R.drawable.pic_unselected);
            } else {
                info.isStated = !info.isStated;
                lvAdapter.getResult().get(pos).isStated = true;
                gvAdapter.getResult().get(pos).isStated = true;
                selectedList.add(info);
                positons.add(pos);
                view.findViewById(R.id.iv_stated).setBackgroundResource(R.drawable.pic_selected);
            }
            // Three picked pictures show 删除(3).
            tvNumber.setText(String.format("删除(%s)", selectedList.size()));
        }
    };
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private String TAG = "MyAlbumsActivity";

    /**
     * Starts page tracking and the analytics session before the base class resumes; onPause ends
     * them in the same order.
     */
    @Override
     protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
     protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
