/*
 * Edits a text field that can be typed or filled by voice recognition, and returns the trimmed
 * text to the host activity. The intent's EXTRA_TYPE picks the title and hint, and EXTRA_INIT_DATA
 * prefills the field. initData binds the shared VoiceHelper to the edit box before wiring the
 * three click listeners: voice start, complete and back. Complete returns the text only when it is
 * 200 characters or fewer. Back asks for confirmation before closing.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.VoiceHelper;
import com.norronix.jobhunting.quick.R;

public class CommonVoiceInputFragment extends BaseFragment {

    public final static int TYPE_POSITION_DEMAND = 18;
    public final static int TYPE_SELF_INTRODUCE = 19;
    public final static String EXTRA_TYPE = "EXTRA_TYPE";
    public final static String EXTRA_INIT_DATA = "EXTRA_INIT_DATA";
    public final static String RESULT_EXTRA = "RESULT_EXTRA";
    private LinearLayout llVoiceInput;
    private VoiceHelper mVoiceHelper;
    private TextView mTitleShow;
    private EditText mInputEdit;
    private TextView mTVComplete;
    private DialogUtil mDialogUtil;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before onCreateView, so the listeners set up later can use it.
        mDialogUtil = DialogUtil.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_voice_input, container, false);
        mTitleShow = (TextView) v.findViewById(R.id.title_show);
        llVoiceInput = (LinearLayout) v.findViewById(R.id.ll_voice_input);
        mInputEdit = (EditText) v.findViewById(R.id.input_edit);
        mTVComplete = (TextView) v.findViewById(R.id.tv_complete);
        ivBack = (ImageView) v.findViewById(R.id.iv_nav_back);
        initData();
        return v;
    }

    private void initData() {
        // The default 0 matches no case, so the title and hint keep whatever the layout declares.
        int type = getMyActivity().getIntent().getIntExtra(EXTRA_TYPE, 0);
        switch (type) {
            case TYPE_POSITION_DEMAND:
                mTitleShow.setText("岗位要求");
                mInputEdit.setHint(R.string.demo_input_position_demand);
                break;
            case TYPE_SELF_INTRODUCE:
                mTitleShow.setText("自我评价");
                mInputEdit.setHint(R.string.demo_input_self_introduce);
                break;
        }
        String initString = getMyActivity().getIntent().getStringExtra(EXTRA_INIT_DATA);
        // Null or empty initial text leaves the field untouched.
        if (initString != null && initString.length() > 0) {
            mInputEdit.setText(initString);
            // Places the cursor after the prefilled text so typing continues at the end.
            mInputEdit.setSelection(initString.length());
        }
        mVoiceHelper = VoiceHelper.getInstance();
        // VoiceHelper is obtained as a shared instance and bound to this activity and edit box
        // here, before the voice button can be tapped.
        mVoiceHelper.init(getMyActivity(),mInputEdit);
        llVoiceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始语音识别
                mVoiceHelper.beginListen();
            }
        });
        mTVComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Length is measured after trimming, so surrounding spaces do not count: 198
                // letters plus 5 trailing spaces passes, 201 letters shows the dialog and the page
                // stays open.
                String words = mInputEdit.getText().toString().trim();
                if (words.length() > 200) {
                    mDialogUtil.showConfirmDialog(getMyActivity(),"提示","字数不可以超过200",null);
                }else {
                    // The trimmed text is returned, and it may be empty.
                    intent.putExtra(RESULT_EXTRA, words);
                    getMyActivity().setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whenBack();
            }
        });
    }


    /**
     * Asks before leaving; only the dialog's confirm listener dismisses it and closes the
     * fragment, the second listener is null.
     */
    public void whenBack() {
        mDialogUtil.showDialog(getMyActivity(), "提示", "您确定要离开当前页吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogUtil.dismiss();
                        finish();
                    }
                }
                , null);
    }
}
