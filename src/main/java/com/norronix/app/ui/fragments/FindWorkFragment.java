/*
 * Lets the user search positions by a typed or tapped keyword near a chosen address. When the view
 * is created, the views are bound and the listeners attached. The starting address and coordinates
 * are then read from the host activity's intent, and the hot keyword list is fetched from the
 * server into the flow view. The address picker returns a new address through onActivityResult,
 * which overwrites selAddress, selLatitude and selLongitude. Both the search button and a keyword
 * tap open the position list with the keyword and those coordinates joined as
 * "latitude,longitude".
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.MyApplication;
import com.norronix.app.UserInfoMng;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.Keyword;
import com.norronix.app.ui.ChangeAddressActivity;
import com.norronix.app.ui.PositionListActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.VoiceHelper;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 * Shows the search bar, the hot keyword list and the chosen location, and opens the position
 * list for a typed or tapped keyword near that location.
 */
public class FindWorkFragment extends BaseFragment {
    public static final String TAG = "FindWorkFragment";
    public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
    /** 自定义请求约定码 */
    public static final int RUQEST_KEYWORD = 0x111;
    /**
     * Request code for the address picker; onActivityResult acts only on results carrying this
     * code together with RESULT_OK.
     */
    public static final int ACTION_GET_ADDRESS = 0x011;
    private Button mBtnSearch;

    private DialogUtil mDialogUtil;

    private RequestQueueManager mQueueManager;
    /**
     * Last keyword handed to the position list, taken either from the trimmed edit text or from a
     * tapped keyword.
     */
    private String searchKeyword = "";
    private EditText mWorkEdit;
    private UserInfoMng mUserInfoMng;
    private ImageView mVoiceBtn;
    private VoiceHelper mVoiceHelper;
    private AutoLineFlowView mALFVKeywords;
    private TextView tvModifyAdd;
    private TextView tvAddress;
    /**
     * Address and coordinates used by every search, set first from the activity intent and then
     * replaced by each accepted picker result.
     */
    private String selAddress;
    private double selLatitude;
    private double selLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers are fetched here, before onCreateView runs, so requestKeyWord can queue its
        // request as soon as initData calls it.
        mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
        mQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mDialogUtil = DialogUtil.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_work, container, false);
        // Order matters: initView binds the views that initControl attaches listeners to, and that
        // initData later writes the address into and hands to the voice helper.
        initView(v);
        initControl();
        initData();
        return v;
    }

    /**
     * 请求关键字列表
     */
    private void requestKeyWord() {
        // Sends a keyword list request tagged with cancelTag. On success the list is drawn;
        // on any other status the server message is shown.
        CustomBaseRequest request = new CustomBaseRequest("https://jobs.example:28080/JobHunting/system/keyword/",
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                            Gson gson = new Gson();
                            // The data payload is turned back into a string and parsed by Gson as
                            // a JSON array of Keyword objects.
                            List<Keyword> keywordList = gson.fromJson(response.getData().toString(),
                                    new TypeToken<List<Keyword>>() {
                                    }.getType());
                            // A null or empty list leaves the flow view showing whatever it
                            // already had.
                            if (keywordList != null && keywordList.size() > 0) {
                                List<String> keywordStrs = new ArrayList<>();
                                for (Keyword keyword : keywordList) {
                                    keywordStrs.add(keyword.getName());
                                }
                                // Only the keyword names reach the flow view; each one becomes a
                                // tappable item handled by the listener set in initControl.
                                mALFVKeywords.refreshForData(keywordStrs, AutoLineFlowView.FLAG_ALL_SEARCH);
                            }
                        } else {
                            showShortToast(response.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtil.dealWithVolleyError(error, getMyActivity());
            }
        });
        request.setCancelTag(cancelTag);
        // Header parameters are built from the activity on each request rather than cached.
        request.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mQueueManager.addToRequestQueue(request);
    }

    private void initData() {
        mVoiceHelper = VoiceHelper.getInstance();
        // The helper receives the search edit text; the voice button later calls beginListen on
        // this same instance.
        mVoiceHelper.init(getMyActivity(), mWorkEdit);
        Intent i = getMyActivity().getIntent();
        selAddress = i.getStringExtra("EXTRA_ADDRESS");
        // Missing coordinate extras fall back to -1, so an intent without them later produces the
        // GPS string "-1.0,-1.0".
        selLatitude = i.getDoubleExtra("EXTRA_LATITUDE", -1);
        selLongitude = i.getDoubleExtra("EXTRA_LONGITUDE", -1);
        // A null address is shown as empty text instead of being passed to setText.
        tvAddress.setText(selAddress== null?"":selAddress);
        requestKeyWord();
    }

    private void initView(View parent) {
        // 热点控件
        mALFVKeywords = (AutoLineFlowView) parent.findViewById(R.id.alfv_keywords);
        mVoiceBtn = (ImageView) parent.findViewById(R.id.voice_btn);
        tvAddress = (TextView) parent.findViewById(R.id.tv_address);
        mWorkEdit = (EditText) parent.findViewById(R.id.work_edit);
        tvModifyAdd = (TextView) parent.findViewById(R.id.tv_modify_add);
        mBtnSearch = (Button) parent.findViewById(R.id.btn_search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the current address and coordinates
        // unchanged.
        if (requestCode == ACTION_GET_ADDRESS && resultCode == Activity.RESULT_OK) {
            selAddress = data.getStringExtra("EXTRA_ADDRESS");
            selLatitude = data.getDoubleExtra("EXTRA_LATITUDE", -1);
            selLongitude = data.getDoubleExtra("EXTRA_LONGITUDE", -1);
            tvAddress.setText(selAddress == null ? "" : selAddress);
        }
    }

    private void initControl() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so "  cook " searches "cook"; an empty keyword is still
                // sent as long as an address is held.
                searchKeyword = mWorkEdit.getText().toString().trim();
                // Search is blocked with a prompt until an address is held; null and empty are
                // treated alike.
                if (selAddress!=null&&!selAddress.equals("")) {
                    Intent intent = new Intent(getMyActivity(), PositionListActivity.class);
                    intent.putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_FINDWORK);
                    intent.putExtra(EXTRA_KEYWORD, searchKeyword);
                    // Double concatenation gives the GPS extra, e.g. latitude 31.2 and longitude
                    // 121.5 become "31.2,121.5".
                    intent.putExtra("EXTRA_DATA_GPS", selLatitude + "," + selLongitude);
                    startActivity(intent);
                } else {
                    DialogUtil.getInstance().showConfirmDialog(getMyActivity(), "提示", "未选择位置", null);
                }
            }
        });
        tvModifyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMyActivity(), ChangeAddressActivity.class);
                intent.putExtra("EXTRA_ADDRESS", selAddress);
                // The picker receives the currently selected address but the application's current
                // location, not selLatitude and selLongitude.
                intent.putExtra("EXTRA_LATITUDE", MyApplication.getInstance().getLatitude());
                intent.putExtra("EXTRA_LONGITUDE", MyApplication.getInstance().getLongitude());
                startActivityForResult(intent, ACTION_GET_ADDRESS);
            }
        });
        // Tapping the address text opens the same picker, with the same extras, as the modify
        // link.
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMyActivity(), ChangeAddressActivity.class);
                intent.putExtra("EXTRA_ADDRESS", selAddress);
                intent.putExtra("EXTRA_LATITUDE", MyApplication.getInstance().getLatitude());
                intent.putExtra("EXTRA_LONGITUDE", MyApplication.getInstance().getLongitude());
                startActivityForResult(intent, ACTION_GET_ADDRESS);
            }
        });
        mVoiceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVoiceHelper.beginListen();
            }
        });
        mALFVKeywords.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) view;
                // The tapped view's text becomes the keyword exactly as shown, without trimming.
                searchKeyword = tv.getText().toString();
                // 传递关键字搜索招聘求职
                Intent intent = new Intent(getMyActivity(), PositionListActivity.class);
                intent.putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_FINDWORK);
                intent.putExtra(EXTRA_KEYWORD, searchKeyword);
                intent.putExtra("EXTRA_DATA_GPS", selLatitude + "," + selLongitude);
                startActivity(intent);
            }
        });
    }
}
