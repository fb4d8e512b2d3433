/*
 * Fetches the disclaimer's address from the server with an authenticated GET and shows that page
 * in a WebView. requestAndInitData shows a progress dialog, builds the request with header params
 * and queues it. Volley later calls one of two listeners. On success the JSON data is parsed into
 * a Disclaimer, the URL is kept only if it is https, and the WebView is set up so links within
 * that same host stay inside it. Other links go to other apps. Both paths close the progress
 * dialog.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.Disclaimer;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;

public class DisclaimFragment extends BaseFragment {

    private RequestQueueManager mRequestQueueManager;
    private DialogUtil mDialogUtil;
    private WebView wvDisclaim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogUtil = DialogUtil.getInstance();
        // Both helpers are obtained in onCreate so they exist before onCreateView starts the
        // request.
        mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_disclaim, container, false);
        wvDisclaim = (WebView) v.findViewById(R.id.wv_disclaim);
        requestAndInitData();
        return v;
    }

    private void requestAndInitData() {
        // Stays on screen until either listener calls dismiss.
        mDialogUtil.showProgressDialog(getMyActivity(), "", "");
        CustomBaseRequest disclaimerRequest = new CustomBaseRequest(Request.Method.GET,
                "https://www.jobserver.example:28080/JobHunting/system/disclaimer", new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                    Gson gson = new Gson();
                    // The data payload is turned back into a string and parsed as JSON into a
                    // Disclaimer.
                    Disclaimer disclaimer = gson.fromJson(response.getData().toString(), Disclaimer.class);
                    String url = disclaimer.getUrl();
                    // A null or non-https URL becomes empty, so Uri.parse gives a null host and
                    // the WebView loads nothing useful.
                    if (url == null || !url.startsWith("https://")) {
                        url = "";
                    }
                    // Captured as final so the WebViewClient below can compare every clicked link
                    // against it.
                    final String host = Uri.parse(url).getHost();

                    wvDisclaim.getSettings().setJavaScriptEnabled(true);
                    wvDisclaim.setWebChromeClient(new WebChromeClient());
                    wvDisclaim.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // tel: and every link off the disclaimer's own https site go to the system's apps
                            if (!url.startsWith("https://") || !TextUtils.equals(host, Uri.parse(url).getHost())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(url));
                                startActivity(intent);
                            } else {
                                view.loadUrl(url);
                            }
                            // Returning true in both branches means the WebView never navigates on
                            // its own; in-site links are reloaded explicitly through loadUrl.
                            return true;
                        }
                    });
                    wvDisclaim.loadUrl(url);
                } else {
                    // On a non-success status the server's message is shown and the WebView is
                    // left empty.
                    showShortToast(response.getMessage());
                }
                mDialogUtil.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog before handing the error to the shared handler.
                mDialogUtil.dismiss();
                HttpUtil.dealWithVolleyError(error, getMyActivity());
            }
        });
        // Headers must be set before queuing, since the queue may send the request right away.
        disclaimerRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mRequestQueueManager.addToRequestQueue(disclaimerRequest);
    }


}
