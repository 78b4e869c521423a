/*
 * Edit screen for the user's signature. It loads the current text from the stored person detail,
 * shows a live length counter and opens the keyboard. On save it sends the trimmed text to the
 * server. The TextWatcher refreshes the counter on each change. The save listener sends two
 * requests in a row: editSignature, whose "1000" reply broadcasts the new text and closes the
 * screen, and editUserDetail, whose reply is ignored. initEvents relies on content and the views
 * found in initViews.
 */
package com.fenvitec.shantu.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.PersonInfo;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

public class SignatureActivity extends BaseActivity {

    private TextView tvLimited;
    private EditText etEdit;
    private String type;
    private String maxSize;
    private String content;
    private PersonInfo userInfo;
    /**
     * These values are passed unchanged to editUserDetail on save.
     */
    private String profileKey = "";
    private String nickName, signature, sex, birthday, qq, weixin, userId;
    /**
     * Counter text is the current length over maxSize, e.g. 12 typed characters gives "12/"
     * followed by maxSize. Only onTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int number = s.toString().length();
            tvLimited.setText(String.format("%s/%s", number, maxSize));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private String TAG = "SignatureActivity";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_signature;
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.signature;
    }

    @Override
    protected int getTopBarRightTextViewRes() {
        return R.string.save;
    }

    @Override
    protected int getTopBarLeftImageViewRes() {
        return R.drawable.back_btn;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // With no stored detail, content stays null.
        userInfo = ConstantValue.PersonInfos.getDetail();
        if (userInfo != null) {
            content = userInfo.signature;
        }
        etEdit = (EditText) findViewById(R.id.et_edititem);
        tvLimited = (TextView) findViewById(R.id.tv_limited);
        // The watcher is attached before initEvents calls setText, so loading the old signature
        // also fires onTextChanged.
        etEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // content is the loaded user's current signature; without one the counter starts at 0.
        if (!TextUtils.isEmpty(content)) {
            etEdit.setText(content);
            // Puts the cursor after the loaded text so typing continues at the end.
            etEdit.setSelection(content.length());
            tvLimited.setText(String.format("%s/%s", content.length(), maxSize));
        } else {
            tvLimited.setText(String.format("%s/%s", 0, maxSize));
        }
        showKeyboard();
    }

    @Override
    protected View.OnClickListener getLeftViewClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideKeyBoard();
                finish();

            }
        };
    }

    @Override
    protected View.OnClickListener getRightViewClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is sent to the server, but the "result_signature" extra below
                // reads the field again untrimmed.
                final String signStr = etEdit.getText().toString().trim();
                mApi.editSignature(ConstantValue.UserInfos.getUserId(), signStr, new Response.Listener<BaseEntity>() {

                    @Override
                    public void onResponse(BaseEntity edit) {
                        // The screen closes and the broadcast goes out only when the code is
                        // "1000"; another code or a network error leaves the screen open.
                        if ("1000".equals(edit.code)) {
                            Toast.makeText(mContext, "审批成功ʅ(‾◡◝)ʃ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.fenvitec.shantu.action.DETAILMODIFY");
                            intent.putExtra("result_signature", etEdit.getText().toString());
                            sendBroadcast(intent);
                            hideKeyBoard();
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // Sent right after editSignature without waiting for its reply; both this
                // request's reply and its error are ignored.
                mApi.editUserDetail(profileKey, nickName, signature, sex, birthday, qq, weixin, userId, new Response.Listener<BaseEntity>() {

                    @Override
                    public void onResponse(BaseEntity edit) {

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        };
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focusable and focusable-in-touch-mode are set before requestFocus, so the field can take
        // focus and receive the forced soft input.
        etEdit.setFocusable(true);
        etEdit.setFocusableInTouchMode(true);
        etEdit.requestFocus();
        imm.showSoftInput(etEdit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onResume() {
        // Analytics page tracking under TAG, started before the base resume and ended in onPause.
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
