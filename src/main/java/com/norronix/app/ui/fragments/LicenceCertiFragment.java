/*
 * Lets a user view and edit an enterprise's licence certification: a company name plus a licence
 * image and a shop image. When the view is created it fetches the stored record, fills the name
 * field and both image views, and keeps each stored image as an id and url pair. Either image can
 * be replaced from the camera or gallery. The tapped button's id is stored in currentMotifyImgId,
 * and the later upload result reads it back to decide which image slot it fills. Submitting
 * validates the name and the presence of a licence, then POSTs the name and image ids. isNeedSave
 * makes back navigation ask for confirmation after a licence upload that has not been submitted.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.ImageResponse;
import com.norronix.app.model.LicenceInfo;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.BitmapUtil;
import com.norronix.app.utils.CameraUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the TextWatcher of the name field so the clear icon can follow whether the
 * field holds text.
 */
public class LicenceCertiFragment extends BaseFragment implements TextWatcher{

    private RequestQueueManager mRequestQueueManager;

    private NetworkImageView mIvLicence;
    private NetworkImageView mIvShop;
    private Button mMofifyLicenceBtn;
    private Button mModifyShopBtn;
    private EditText mEnterpriseNameEdit;

    /**
     * Null until refreshUI finds a stored licence url or a licence upload succeeds. When set, its
     * id is what submit sends as licenseId.
     */
    private ImageResponse mLicenceImageResponse;
    /**
     * Same lifecycle as the licence slot, but optional: submit sends imageId only when this is
     * non-null.
     */
    private ImageResponse mShopImageResponse;

    private Button btnSubmit;

    private DialogUtil mDialogUtil;

    private CameraUtil mCameraUtil;

    private ImageView ivBack;

    /**
     * View id of the modify button tapped last. It is written before the picker opens and read
     * both inside the background upload and in onPostExecute.
     */
    int currentMotifyImgId;

    /**
     * Stays null until the fetch succeeds. requestSubmit falls back to its licence id when no new
     * licence image exists.
     */
    private LicenceInfo mLicenceInfo;

    private ImageView ivClearEdit;

    /**
     * Set to true only by a successful licence upload and reset by a successful submit. Name edits
     * and shop uploads leave it unchanged.
     */
    private boolean isNeedSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so they already exist when onCreateView wires the listeners and
        // starts the fetch.
        mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mDialogUtil = DialogUtil.getInstance();
        mCameraUtil = CameraUtil.getInstance(getMyActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_licence_certification,container,false);
        // initView must run first, because initControl attaches listeners to the fields it
        // assigns. initData runs last because its response handler writes into those views.
        initView(v);
        initControl();
        initData();
        return v;
    }

    private void initData() {
        requestLicenceInfo();
    }

    /**
     * Turns the fetched LicenceInfo into the two image slots so a later submit can reuse the
     * stored ids. For example, licenseId "42" with a non-empty url gives mLicenceImageResponse id
     * 42. The id strings must parse as integers here.
     */
    private void refreshUI() {
        if(mLicenceInfo != null) {
            if(mLicenceInfo.getLicenseUrl() != null && mLicenceInfo.getLicenseUrl().length()>0) {
                mLicenceImageResponse  = new ImageResponse();
                mLicenceImageResponse.setId(Integer.parseInt(mLicenceInfo.getLicenseId()));
                mLicenceImageResponse.setUrl(mLicenceInfo.getLicenseUrl());
                // The button label and default drawable change only when an image already exists.
                // Otherwise the layout's defaults stay.
                mMofifyLicenceBtn.setText("修改照片");
                mIvLicence.setDefaultImageResId(R.drawable.certi_photo_load);
            }

            if(mLicenceInfo.getImageUrl() != null && mLicenceInfo.getImageUrl().length()>0) {
                mShopImageResponse  = new ImageResponse();
                mShopImageResponse.setId(Integer.parseInt(mLicenceInfo.getImageId()));
                mShopImageResponse.setUrl(mLicenceInfo.getImageUrl());
                mModifyShopBtn.setText("修改照片");
                mIvShop.setDefaultImageResId(R.drawable.certi_photo_load);
            }

            if(mLicenceInfo.getName() != null && mLicenceInfo.getName().length()>0) {
                mEnterpriseNameEdit.setText(mLicenceInfo.getName());
                // Puts the cursor after the last character of the restored name.
                mEnterpriseNameEdit.setSelection(mLicenceInfo.getName().length());
            }

            // Runs whether or not the urls were present, so both views are always pointed at
            // whatever urls the record holds.
            mIvLicence.setImageUrl(mLicenceInfo.getLicenseUrl(), mRequestQueueManager.getImageLoader());
            mIvShop.setImageUrl(mLicenceInfo.getImageUrl(), mRequestQueueManager.getImageLoader());
        }
    }

    private void requestLicenceInfo() {
        // The progress dialog opened here is dismissed on every path: success, server error status
        // and Volley error.
        mDialogUtil.showProgressDialog(getMyActivity(), "", "正在加载中...");
        CustomBaseRequest licenceRequest = new CustomBaseRequest("https://www.app-host.example:28080/JobHunting/mine/authentication/enterprise",new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                if(response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                    Gson gson = new Gson();
                    // The response data is turned back into a string and parsed as JSON into
                    // LicenceInfo. On a non-success status mLicenceInfo keeps its previous value
                    // and only the server message is shown.
                    mLicenceInfo = gson.fromJson(response.getData().toString(),LicenceInfo.class);
                    refreshUI();
                }else {
                    showShortToast(response.getMessage());
                }
                mDialogUtil.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtil.dealWithVolleyError(error, getMyActivity());
                mDialogUtil.dismiss();
            }
        });
        // Carries the same cancelTag as the submit request, and its header params come from
        // HttpUtil for the current activity.
        licenceRequest.setCancelTag(cancelTag);
        licenceRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mRequestQueueManager.addToRequestQueue(licenceRequest);
    }

    /**
     * Checks run in a fixed order, and each failure shows a dialog and returns before any request
     * is built. The order is: empty name, length outside 2 to 20 inclusive, then missing licence.
     * For example, "A" fails the length check and "AB" passes it. The length counts Java chars.
     */
    private void requestSubmit() {
        String enName = mEnterpriseNameEdit.getText().toString();
        if(enName == null || enName.length() == 0) {
            mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "单位名称不可以为空", null);
            return;
        }

        if(enName.length()<2 || enName.length()>20 ) {
            mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "单位名称长度必须是2-20个字符", null);
            return;
        }

        // The licence counts as present when a new upload exists or the fetched record has a
        // licence id. This ensures mLicenceInfo is non-null wherever the fallback below is used.
        if(mLicenceImageResponse == null && (mLicenceInfo == null || mLicenceInfo.getLicenseId() == null)) {
            mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "营业执照尚未上传", null);
            return;
        }

        CustomBaseRequest customBaseRequest = new CustomBaseRequest(Request.Method.POST,"https://www.app-host.example:28080/JobHunting/mine/authentication/enterprise",new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse commonResponse) {
                if(commonResponse.getStatus() == HttpUtil.STATUS_SUCCESS ) {
                    showShortToast("提交成功");
                    // After a successful submit, back navigation exits without the confirmation
                    // prompt. This request shows no progress dialog.
                    isNeedSave = false;
                }else {
                    showShortToast(commonResponse.getMessage());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpUtil.dealWithVolleyError(volleyError, getMyActivity());
            }
        });
        customBaseRequest.setCancelTag(cancelTag);
        customBaseRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        HashMap<String,String> postParams = new HashMap<String, String>();

        postParams.put("name",enName);
        // fall back to the already stored licence id when no new image was uploaded
        postParams.put("licenseId",mLicenceImageResponse != null ? ""+mLicenceImageResponse.getId() : mLicenceInfo.getLicenseId());
        // The shop image is optional: with no slot the imageId key is left out.
        if(mShopImageResponse != null) {
            postParams.put("imageId",""+mShopImageResponse.getId());
        }

        customBaseRequest.setPostParams(postParams);
        mRequestQueueManager.addToRequestQueue(customBaseRequest);

    }

    /**
     * Wires the UI actions: clear icon, text watcher, the two modify buttons, submit, and back.
     */
    private void initControl() {
        ivClearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged, which hides this icon again.
                mEnterpriseNameEdit.setText("");
            }
        });
        mEnterpriseNameEdit.addTextChangedListener(this);
        // Both modify buttons share this listener. The stored view id is the only thing that tells
        // the later upload which slot to fill.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMotifyImgId = v.getId();
                mCameraUtil.showSelectImageDialog(getMyActivity(),false);
            }
        };

        mMofifyLicenceBtn.setOnClickListener(onClickListener);
        mModifyShopBtn.setOnClickListener(onClickListener);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSubmit();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNeedSave();
            }
        });
    }

    /**
     * When a licence upload is unsubmitted, asks before leaving. The confirm callback dismisses
     * the dialog and then finishes, and no callback is given for the other button. Otherwise it
     * finishes at once.
     */
    private void checkNeedSave() {
        if(isNeedSave) {
            mDialogUtil.showDialog(getMyActivity(),"提示","营业执照未提交,您确定要退出？",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogUtil.dismiss();
                    finish();
                }
            },null);
        }else {
            finish();
        }
    }

    /**
     * Looks up every view field used elsewhere. It must run before initControl and refreshUI touch
     * them.
     */
    public void initView(View parent) {
        mIvLicence = (NetworkImageView)parent.findViewById(R.id.iv_licence);
        mIvShop = (NetworkImageView)parent.findViewById(R.id.iv_shop);
        mMofifyLicenceBtn = (Button)parent.findViewById(R.id.btn_modify_licence);
        mModifyShopBtn = (Button)parent.findViewById(R.id.btn_modify_shop);
        mEnterpriseNameEdit = (EditText)parent.findViewById(R.id.enterprise_name_edit);
        btnSubmit = (Button)parent.findViewById(R.id.btn_submit);
        ivBack = (ImageView)parent.findViewById(R.id.iv_nav_back);
        ivClearEdit = (ImageView)parent.findViewById(R.id.iv_clear_edit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, as are request codes other than the two
        // handled cases. Both cases follow the same flow and differ only in where the image file
        // comes from.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // image picked from the gallery
                case CameraUtil.PHOTO_PICKED_WITH_DATA:
                    Uri selectedImageUri = data.getData();
                    // Resolved on the UI thread before the task starts. The final local lets the
                    // anonymous task use the path both in the background and in onPostExecute.
                    final String selectedImagePath = mCameraUtil.getPath(selectedImageUri, getMyActivity());

                    // onPreExecute and onPostExecute run on the UI thread and doInBackground runs
                    // off it, so the progress dialog brackets the upload.
                    AsyncTask<String, Integer, CommonResponse> galleryUploadTask = new AsyncTask<String, Integer, CommonResponse>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mDialogUtil.showProgressDialog(getMyActivity(),"","正在上传照片...");
                        }

                        @Override
                        protected CommonResponse doInBackground(String... params) {
                            // The licence image is uploaded as the raw file. The shop image is
                            // decoded to a bitmap first and posted as that bitmap.
                            if (currentMotifyImgId == R.id.btn_modify_licence)
                                return HttpUtil.postFileToURL(new File(selectedImagePath), "https://www.app-host.example:28080/JobHunting/mine/upload", getMyActivity());
                            else
                                return HttpUtil.postBitmapToURL(BitmapUtil.decodeFile(selectedImagePath), "https://www.app-host.example:28080/JobHunting/mine/upload", getMyActivity());
                        }

                        @Override
                        protected void onPostExecute(CommonResponse result) {
                            super.onPostExecute(result);
                            mDialogUtil.dismiss();
                            if(result != null) {
                                if(result.getStatus() == HttpUtil.STATUS_SUCCESS) {
                                    Gson gson = new Gson();
                                    // The upload response data is parsed as a JSON list of
                                    // ImageResponse, and only its first element is used.
                                    List<ImageResponse> imgResponses = gson.fromJson(result.getData().toString(),new TypeToken<List<ImageResponse>>(){}.getType());
                                    if(currentMotifyImgId == R.id.btn_modify_licence) {
                                        mLicenceImageResponse = imgResponses.get(0);
                                        // After pointing the view at the server url, it
                                        // immediately shows the scaled local file as well.
                                        mIvLicence.setImageUrl(mLicenceImageResponse.getUrl(), mRequestQueueManager.getImageLoader());
                                        BitmapUtil.setScaledImageViewBitmap(mIvLicence,selectedImagePath);
                                        // Only a licence upload marks the page as needing
                                        // submission.
                                        isNeedSave = true;
                                    }else {
                                        mShopImageResponse = imgResponses.get(0);
                                        mIvShop.setImageUrl(mShopImageResponse.getUrl(), mRequestQueueManager.getImageLoader());
                                        BitmapUtil.setScaledImageViewBitmap(mIvShop,selectedImagePath);
                                    }
                                    showShortToast("上传成功");
                                } else {
                                    showShortToast(result.getMessage());
                                }
                            }else {
                                // A null result from the upload helper is reported as a network
                                // problem.
                                showShortToast("网络异常,请检查");
                            }
                        }
                    };
                    // The string argument is ignored, since doInBackground reads the path captured
                    // above.
                    galleryUploadTask.execute("");
                    break;
                // photo taken with the camera
                case CameraUtil.CAMERA_WITH_DATA:
                    // Same flow as the gallery case, except the image is the file CameraUtil holds
                    // as its current photo, read again each time it is needed.
                    AsyncTask<String, Integer, CommonResponse> cameraUploadTask= new AsyncTask<String, Integer, CommonResponse>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mDialogUtil.showProgressDialog(getMyActivity(),"","正在上传照片...");
                        }

                        @Override
                        protected CommonResponse doInBackground(String... params) {
                            if (currentMotifyImgId == R.id.btn_modify_licence)
                                return HttpUtil.postFileToURL(mCameraUtil.getCurrentPhotoFile(), "https://www.app-host.example:28080/JobHunting/mine/upload", getMyActivity());
                            else
                                return HttpUtil.postBitmapToURL(BitmapUtil.decodeFile(mCameraUtil.getCurrentPhotoFile().getAbsolutePath()), "https://www.app-host.example:28080/JobHunting/mine/upload", getMyActivity());
                        }

                        @Override
                        protected void onPostExecute(CommonResponse result) {
                            super.onPostExecute(result);
                            mDialogUtil.dismiss();
                            if(result != null) {
                                if(result.getStatus() == HttpUtil.STATUS_SUCCESS) {
                                    Gson gson = new Gson();
                                    List<ImageResponse> imgResponses = gson.fromJson(result.getData().toString(),new TypeToken<List<ImageResponse>>(){}.getType());
                                    if(currentMotifyImgId == R.id.btn_modify_licence) {
                                        mLicenceImageResponse = imgResponses.get(0);
                                        mIvLicence.setImageUrl(mLicenceImageResponse.getUrl(), mRequestQueueManager.getImageLoader());
                                        BitmapUtil.setScaledImageViewBitmap(mIvLicence,mCameraUtil.getCurrentPhotoFile().getAbsolutePath());
                                        isNeedSave = true;
                                    }else {
                                        mShopImageResponse = imgResponses.get(0);
                                        mIvShop.setImageUrl(mShopImageResponse.getUrl(), mRequestQueueManager.getImageLoader());
                                        BitmapUtil.setScaledImageViewBitmap(mIvShop,mCameraUtil.getCurrentPhotoFile().getAbsolutePath());
                                    }
                                    showShortToast("上传成功");
                                } else {
                                    showShortToast(result.getMessage());
                                }
                            }else {
                                showShortToast("网络异常,请检查");
                            }
                        }
                    };
                    cameraUploadTask.execute("");
                    break;
            }
        }
    }

    /**
     * Routes back presses through the same unsubmitted-licence check as the navigation back icon.
     */
    public void onBackPressed() {
        checkNeedSave();
    }

    /**
     * Left empty, because TextWatcher requires all three callbacks and only onTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while the name field has at least one character.
        if(s.toString().length()>0) {
            ivClearEdit.setVisibility(View.VISIBLE);
        }else {
            ivClearEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
