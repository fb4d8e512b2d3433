/*
 * Lets the user send a text suggestion to the server and confirms before leaving the page.
 * onCreateView wires the submit and back buttons. Submit rejects blank text, then POSTs it with a
 * progress dialog open. Success toasts and closes the page. A server error shows its message and
 * leaves the page open so the user can retry. The back icon asks for confirmation through
 * DialogUtil before finishing.
 */
package com.norronix.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;

import java.util.HashMap;

public class FeedbackFragment extends BaseFragment {

    private Button btnSubmit;
    private EditText mFeedBackEdit;
    private RequestQueueManager mQueueManager;
    private DialogUtil mDialogUtil;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the submit handler can queue requests as soon as the view exists.
        mQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mDialogUtil = DialogUtil.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        mFeedBackEdit = (EditText) v.findViewById(R.id.feed_back_edit);
        btnSubmit = (Button) v.findViewById(R.id.btn_submit);
        ivBack = (ImageView) v.findViewById(R.id.iv_nav_back);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommitFeedback();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whenBack();
            }
        });
        return v;
    }


    /**
     * Same confirm-then-leave dialog as the voice input page; cancelling, via the null listener,
     * keeps the page.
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


    private void requestCommitFeedback() {
        String feedbackStr = mFeedBackEdit.getText().toString();
        // Text of only spaces or newlines counts as empty and blocks the request.
        if (feedbackStr.trim().length() <= 0) {
            mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "意见内容不可以为空", null);
        } else {
            // Stays on screen until one of the listeners below dismisses it.
            mDialogUtil.showProgressDialog(getMyActivity(), "", "正在提交...");
            CustomBaseRequest feedbackRequest = new CustomBaseRequest(Request.Method.POST, "https://www.jobserver.example:28080/JobHunting/suggest",
                    new Response.Listener<CommonResponse>() {
                        @Override
                        public void onResponse(CommonResponse response) {
                            // Only a success status closes the page; any other status keeps the
                            // typed text so the user can retry.
                            if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                                showShortToast("提交成功");
                                finish();
                            } else {
                                showShortToast(response.getMessage());
                            }
                            // Dismissed after the status is handled, in both branches.
                            mDialogUtil.dismiss();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or parse failures go to the shared Volley error handler, then the
                    // dialog closes.
                    HttpUtil.dealWithVolleyError(error, getMyActivity());
                    mDialogUtil.dismiss();
                }
            });
            feedbackRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
            HashMap<String, String> postParams = new HashMap<String, String>();
            // Sends the text as typed, untrimmed, even though the check above used the trimmed
            // length.
            postParams.put("content", mFeedBackEdit.getText().toString());
            // Sent as the fixed value "0" on every submission.
            postParams.put("source", "0");
            feedbackRequest.setPostParams(postParams);
            // Uses cancelTag, a field not declared in this class.
            feedbackRequest.setCancelTag(cancelTag);
            mQueueManager.addToRequestQueue(feedbackRequest);
        }
    }

}
