/*
 * Lets the user pick an address by typing: each text change runs an AMap POI search in the app's
 * city code, the results fill a list, and tapping one returns its coordinates and title to the
 * caller as RESULT_OK. The starting address and coordinates come from the host intent. When the
 * text equals that address or the app's stored address, the search becomes a keyword-free one
 * bounded to 2000 metres around the starting point. A hidden header row appears only when a search
 * returns nothing, and stale responses are dropped by comparing queries.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norronix.app.MyApplication;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.LogUtil;
import com.norronix.jobhunting.quick.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入地址
 */
public class ChangeAddressFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener,
        TextWatcher, AdapterView.OnItemClickListener {

    public static final String TAG = "ChangeAddressFragment";

    private ImageView mIVCleanText;
    private ListView mPoiSearchListView;
    private EditText mMineLocEdit;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;

    private SearchAdapter mSearchAdapter;

    private double currentLatitude, currentLongitude;
    private String currentAddress;

    /**
     * Centre of the nearby search, built from the intent extras, so missing extras give (-1, -1).
     */
    private LatLonPoint lp;

    private LinearLayout llHeadView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_change_address,
                container,
                false);
        // initView must run first, because initData uses the list and the edit text it binds.
        initView(v);
        initData();
        return v;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        currentAddress = getMyActivity().getIntent().getStringExtra("EXTRA_ADDRESS");
        currentLatitude = getMyActivity().getIntent().getDoubleExtra("EXTRA_LATITUDE", -1);
        currentLongitude = getMyActivity().getIntent().getDoubleExtra("EXTRA_LONGITUDE", -1);
        currentAddress = (currentAddress == null) ? "" : currentAddress;
        // The adapter and list are created before setText below, because setText fires
        // onTextChanged, which starts a search whose callback refreshes the adapter.
        mSearchAdapter = new SearchAdapter();
        poiItems = new ArrayList<PoiItem>();

        ViewGroup headGroupView = (ViewGroup) LayoutInflater.from(getMyActivity()).inflate(R.layout.address_head_view, null);

        llHeadView = (LinearLayout) headGroupView.findViewById(R.id.ll_head_view);
        llHeadView.setVisibility(View.GONE);

        // Added as non-selectable, so the header takes list position 0 and item positions are
        // shifted by one.
        mPoiSearchListView.addHeaderView(headGroupView, null, false);
        mPoiSearchListView.setAdapter(mSearchAdapter);

        mPoiSearchListView.setHeaderDividersEnabled(false);
        lp = new LatLonPoint(currentLatitude, currentLongitude);

        LogUtil.d(TAG, "currentLatitude:" + currentLatitude + ",currentLongitude" + currentLongitude);

        // The listener from initView fires here, so the screen opens with a nearby search around
        // lp; setSelection puts the cursor at the end.
        mMineLocEdit.setText(currentAddress);
        mMineLocEdit.setSelection(currentAddress.length());
    }

    /**
     * 初始化视图
     */
    private void initView(View parent) {
        mMineLocEdit = (EditText) parent.findViewById(R.id.mine_location_edit);
        mIVCleanText = (ImageView) parent.findViewById(R.id.iv_clean_text);
        mPoiSearchListView = (ListView) parent.findViewById(R.id.lv_poisearch);

        mMineLocEdit.addTextChangedListener(this);
        mPoiSearchListView.setOnItemClickListener(this);
        mIVCleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMineLocEdit.setText("");
                mIVCleanText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据输入内容搜索POI
     */
    protected void doSearchQuery(String keyword) {

        // Pre-filled text counts as no keyword: opening with the address in EXTRA_ADDRESS searches
        // "" and gets the bounded nearby search instead of a text match.
        if (keyword.equals(MyApplication.getInstance().getAddress()) || keyword.equals(currentAddress)) {
            keyword = "";
            query = new PoiSearch.Query(keyword, "", MyApplication.getInstance().getCityCode());
        } else {
            query = new PoiSearch.Query(keyword, "", MyApplication.getInstance().getCityCode());
        }

        // 设置每页最多返回多少条poiitem
        query.setPageSize(10);
        // 设置查第一页
        query.setPageNum(0);

        if (lp != null) {
            poiSearch = new PoiSearch(getMyActivity(), query);
            poiSearch.setOnPoiSearchListener(this);

            // Only keyword-free searches are limited to the circle; a typed keyword searches the
            // whole city code.
            if (keyword.equals("") || keyword.equals(currentAddress)) {
                // 设置搜索区域为以lp点为圆心，其周围2000米范围
                poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
            }

            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        LogUtil.d(TAG, "onPoiSearched");
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Responses to an earlier query are ignored, since each keystroke replaces query
                // and results can arrive out of order.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    if (result.getPois() != null) {
                        // Replaces the list the adapter reads from; the adapter keeps no copy, so
                        // notifyDataSetChanged shows the new items.
                        poiItems = result.getPois();// 取得搜索到的poiitems

                        if (poiItems.size() <= 0) {
                            llHeadView.setVisibility(View.VISIBLE);
                        } else llHeadView.setVisibility(View.GONE);
                        mSearchAdapter.notifyDataSetChanged();
                    } else {
                        // Null POIs empty the current list so old results don't stay on screen
                        // beside the empty-state header.
                        poiItems.clear();
                        llHeadView.setVisibility(View.VISIBLE);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showLongToast("无查询结果");
            }
        } else if (rCode == 27) {
            handleNetworkError();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke starts a new search, including clearing the text, which gives the nearby
        // search; the clear icon shows only while there is text.
        doSearchQuery(s.toString());
        if (s.toString().equals("")) {
            mIVCleanText.setVisibility(View.GONE);
        } else {
            mIVCleanText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部视图，位置需减一
        PoiItem poiItem = poiItems.get(position - 1);
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        Intent intent = new Intent();
        // The result extras use the same keys this screen reads on entry, so the caller can pass
        // them back in next time.
        intent.putExtra("EXTRA_LATITUDE", latLonPoint.getLatitude());
        intent.putExtra("EXTRA_LONGITUDE", latLonPoint.getLongitude());
        intent.putExtra("EXTRA_ADDRESS", poiItem.getTitle());
        getMyActivity().setResult(Activity.RESULT_OK, intent);
        // Closes through the host's back handling after setResult, so the result is delivered with
        // the exit.
        finish();
    }

    /**
     * 搜索返回的结果适配器
     */
    private class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only POIs; the header belongs to the ListView, not the adapter.
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through convertView; only the title text is reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(getMyActivity())
                        .inflate(R.layout.lv_item_poisearch, null);
            }
            TextView tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            tvResult.setText(poiItems.get(position).getTitle());

            return convertView;
        }
    }

}
