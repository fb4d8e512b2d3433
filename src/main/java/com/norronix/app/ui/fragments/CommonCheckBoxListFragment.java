/*
 * Shows the user's dial records or favorited positions in one list with pull-to-refresh and
 * load-more, picking endpoints, row content and title from a type read from the hosting activity's
 * intent. Creating the view wires the list, paging and edit controls and then starts an automatic
 * refresh, whose handler fetches page 1. Each list reply replaces or extends mPhoneRecordList or
 * mCollectPositionList, and refreshComplete then lets the UI handler redraw the adapter. In edit
 * mode each row shows a checkbox, and delMap together with isWholeSelMode records the picked ids;
 * requestDelByType turns that state into a comma-separated id list for a DELETE call and reloads
 * page 1 on success. Dial rows can also redial, which posts a new record before placing the call.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.CollectPositionRecord;
import com.norronix.app.model.PhoneRecord;
import com.norronix.app.ui.PositionDetailActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.PtrUIRefreshCompleteHandler;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance serves one record type for its whole life; the two lists, the paging fields and
 * the selection state are shared by the adapter, the click handlers and the request callbacks.
 */
public class CommonCheckBoxListFragment extends BaseFragment {
    public static final int TYPE_PHONE_RECORD = 0X21;// 拨打记录
    public static final int TYPE_FAVORITE_RECORD = 0X22;// 收藏记录
    public static final int TYPE_HISTORY_RECORD = 0X23;// 浏览历史记录

    /**
     * Intent key read from the hosting activity in onCreate; when it is absent, type becomes 0,
     * which matches none of the three constants.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private int type; // 决定着两个界面的ui处理方式
    /**
     * True while the last list reply reported a page beyond the current one; handed to the
     * load-more container when a refresh finishes.
     */
    private boolean hasmore = true;
    /**
     * Page number echoed by the server in the last successful list reply, not the page that was
     * asked for; load-more requests the one after it.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent on every list request, including reloads after deletes, redials and returns
     * from the detail screen.
     */
    private int pageRecords = 20;

    private TextView tvEdit;
    private LinearLayout llEditArea;
    private Button mBtnSelWhole;
    private Button mBtnDel;

    /**
     * Meaning depends on isWholeSelMode: normally the keys are the ids the user ticked, but in
     * whole-select mode they are the ids left unticked, so an empty map means every loaded row is
     * chosen. Keys are PhoneRecord ids or parsed favorite position ids, the same values getView
     * uses, and the Boolean value is never read.
     */
    private SparseArray<Boolean> delMap;// 勾选的

    private ListView lvRecord;
    private RecordAdapter mRecordAdapter;
    private FrameLayout mNoDataHintLayout;

    private RequestQueueManager mRequestQueueManager;
    private LayoutInflater mLayoutInflater;

    /**
     * Only the list matching type is ever filled; it stays null until the first successful reply,
     * is replaced on a page-1 load and is extended on later pages.
     */
    private List<PhoneRecord> mPhoneRecordList;
    private List<CollectPositionRecord> mCollectPositionList;

    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private DictionaryDao mDictionaryDao;
    private DialogUtil mDialogUtil;
    /**
     * Set by the select-all button; flips how delMap is read by getView, the checkbox listener and
     * requestDelByType.
     */
    private boolean isWholeSelMode;
    /**
     * When true, rows show checkboxes, the edit bar is visible and item taps no longer open the
     * position detail.
     */
    private boolean isEditMode;
    private TextView titleShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type comes from the activity's intent rather than from fragment arguments, so the
        // host must put EXTRA_TYPE on the intent that started it.
        type = getMyActivity().getIntent().getIntExtra(EXTRA_TYPE, 0);
        mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mLayoutInflater = LayoutInflater.from(getMyActivity());
        mRecordAdapter = new RecordAdapter();
        delMap = new SparseArray<>();

        mDictionaryDao = DictionaryDao.getInstance(getMyActivity());
        mDialogUtil = DialogUtil.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_checkbox_list,
                container, false);
        // initView must run first because initControl and initDataByType use the views it looks
        // up.
        initView(v);
        initControl();
        initDataByType();
        return v;
    }

    private void initDataByType() {
        // Only the title differs here; the history type leaves the title unchanged.
        switch (type) {
            case TYPE_PHONE_RECORD:
                titleShow.setText("拨打记录");
                break;
            case TYPE_FAVORITE_RECORD:
                titleShow.setText("收藏记录");
                break;
            case TYPE_HISTORY_RECORD:
                break;
        }
        // The first load goes through the pull-to-refresh path: autoRefresh triggers the
        // PtrHandler set in initControl, whose onRefreshBegin requests page 1, so the header shows
        // progress and refreshComplete later leads to the redraw.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    public void initView(View parent) {
        mNoDataHintLayout = (FrameLayout) parent.findViewById(R.id.no_data_fl);
        tvEdit = (TextView) parent.findViewById(R.id.tv_edit);
        llEditArea = (LinearLayout) parent.findViewById(R.id.ll_edit_area);
        mBtnSelWhole = (Button) parent.findViewById(R.id.btn_select_all);
        mBtnDel = (Button) parent.findViewById(R.id.btn_delete);
        lvRecord = (ListView) parent.findViewById(R.id.lv_record);
        mPtrFrameLayout = (PtrFrameLayout) parent.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header showing for at least 1000 ms even when the reply arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        loadMoreListViewContainer = (LoadMoreListViewContainer) parent.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
        titleShow = (TextView) parent.findViewById(R.id.title_show);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request or result code, so coming back from the
        // position detail opened by an item tap reloads page 1 under a progress dialog that the
        // list callback dismisses.
        mDialogUtil.showProgressDialog(getMyActivity(), null, "正在加载数据...");
        requestRecordByType(1, pageRecords);
    }

    /**
     * Wires item taps, pull-to-refresh, load-more, the refresh-complete redraw and the three
     * edit-bar buttons; the adapter is attached before any data exists, which getCount handles by
     * returning 0.
     */
    public void initControl() {
        lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open the detail only for favorites and only outside edit mode, where taps
                // are left to the checkboxes; dial rows act through their redial cell instead.
                if (!isEditMode && type == TYPE_FAVORITE_RECORD) {
                    CollectPositionRecord collectPositionRecord = mCollectPositionList.get(position);
                    Intent intent = new Intent(getMyActivity(), PositionDetailActivity.class);
                    intent.putExtra("EXTRA_ID", Integer.parseInt(collectPositionRecord.getPositionid()));
                    intent.putExtra("EXTRA_TYPE", PositionDetailFragment.DETAIL_VIEW_REQUEST);
                    // Started for a result so that onActivityResult reloads the list on return.
                    startActivityForResult(intent, 0);
                }
            }
        });
        lvRecord.setFooterDividersEnabled(false);

        lvRecord.setAdapter(mRecordAdapter);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvRecord, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRecordByType(1, pageRecords);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With rows already shown, the page after the server's last reported page is
                // requested, so after page 2 this asks for page 3; an empty list falls back to
                // page 1.
                if (mRecordAdapter.getCount() > 0) {
                    requestRecordByType(mCurrentPage + 1, pageRecords);
                } else {
                    requestRecordByType(1, pageRecords);

                }
            }
        });

        mPtrFrameLayout.addPtrUIHandler(new PtrUIRefreshCompleteHandler() {
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                // Both request callbacks call refreshComplete only after the list field has been
                // updated, and this handler is the only place a list load leads to
                // notifyDataSetChanged. loadMoreFinish is told whether the list is empty and
                // whether the server reported more pages.
                switch (type) {
                    case TYPE_PHONE_RECORD:
                        loadMoreListViewContainer.loadMoreFinish(mPhoneRecordList == null || mPhoneRecordList.isEmpty(), hasmore);
                        break;
                    case TYPE_FAVORITE_RECORD:
                        loadMoreListViewContainer.loadMoreFinish(mCollectPositionList == null || mCollectPositionList.isEmpty(), hasmore);
                        break;
                    case TYPE_HISTORY_RECORD:
                        break;
                }
                mRecordAdapter.notifyDataSetChanged();
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {//显示编辑区域
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });
        mBtnSelWhole.setOnClickListener(new View.OnClickListener() {// 全选/取消变化
            @Override
            public void onClick(View v) {
                switchWholeSelMode();
            }
        });

        mBtnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete starts only after the user confirms. The progress dialog opened then
                // is closed by requestDelByType when nothing is chosen or the call fails, and by
                // the reload's callback after a successful delete.
                mDialogUtil.showDialog(getMyActivity(), "提示", "您确定要删除这些记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogUtil.dismiss();
                        mDialogUtil.showProgressDialog(getMyActivity(), null, "正在执行删除操作...");
                        requestDelByType();
                    }
                }, null);
            }
        });
    }

    private void switchWholeSelMode() {
        // Both directions clear delMap: entering whole-select with an empty map means every row
        // counts as chosen, and leaving it with an empty map means none do, which is why the
        // delete button is disabled. The redraw then ticks or unticks the visible checkboxes to
        // match.
        if (isWholeSelMode) {
            mBtnSelWhole.setText("全选");
            isWholeSelMode = false;
            mBtnDel.setEnabled(false);
            delMap.clear();
        } else {
            mBtnSelWhole.setText("取消");
            isWholeSelMode = true;
            delMap.clear();
        }
        mRecordAdapter.notifyDataSetChanged();
    }

    private void switchMode() {
        // Leaving edit mode only hides the checkboxes and the bar; delMap and isWholeSelMode are
        // kept, so reopening edit shows the same choices.
        if (isEditMode) {
            isEditMode = false;
            tvEdit.setText("编辑");
            llEditArea.setVisibility(View.GONE);
        } else {
            isEditMode = true;
            tvEdit.setText("取消");
            llEditArea.setVisibility(View.VISIBLE);
        }
        mRecordAdapter.notifyDataSetChanged();
    }

    private void requestDelByType() {
        String url = "";
        StringBuilder ids = new StringBuilder();
        // Each branch uses the same id that getView stores in delMap: the record id for dial rows
        // and the parsed position id for favorites.
        switch (type) {
            case TYPE_PHONE_RECORD:
                url = "https://www.recruit.example:28080/JobHunting/mine/dial";
                // In whole-select mode every loaded record not excluded in delMap is sent, so rows
                // on pages not yet fetched are not part of the delete. Example: rows 5, 7 and 9
                // loaded with 7 unticked gives 5,9, before the trailing comma is dropped.
                if (isWholeSelMode) {
                    for (PhoneRecord record : mPhoneRecordList
                            ) {
                        if (delMap.get(record.getId()) == null) {//不包括在map中的id集合
                            ids.append(record.getId() + ",");
                        }
                    }
                } else {//map中的id集合
                    // Otherwise the map's keys are the ticked ids themselves, taken in
                    // SparseArray's ascending key order.
                    for (int i = 0; i < delMap.size(); i++)
                        ids.append(delMap.keyAt(i) + ",");
                }
                break;
            case TYPE_FAVORITE_RECORD:
                url = "https://www.recruit.example:28080/JobHunting/mine/collect";
                if (isWholeSelMode) {
                    for (CollectPositionRecord record : mCollectPositionList
                            ) {
                        int positionId = Integer.parseInt(record.getPositionid());
                        if (delMap.get(positionId) == null) {
                            ids.append(positionId + ",");
                        }
                    }
                } else {
                    for (int i = 0; i < delMap.size(); i++)
                        ids.append(delMap.keyAt(i) + ",");
                }
                break;
            case TYPE_HISTORY_RECORD:
                break;
        }
        // Nothing is sent then; only the progress dialog opened by the confirm tap is closed.
        if (ids.length() == 0) {// 没有勾选的记录
            mDialogUtil.dismiss();
            return;
        }
        // Drops the trailing comma left by the loops, so 5,9, becomes 5,9; the length check above
        // guarantees there is one to drop.
        ids.deleteCharAt(ids.length() - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids.toString());
        // The ids travel in the query string of a DELETE request, built by the same helper the
        // list request uses.
        CustomBaseRequest deleteRequest = new CustomBaseRequest(Request.Method.DELETE,
                HttpUtil.getUrlWithParamsAnd(url, params), new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {

                if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                    showShortToast("删除成功");
                    isWholeSelMode = true;// 同"取消"全选：清空勾选，删除按钮不可用
                    switchWholeSelMode();
                    // Reloading from page 1 removes the deleted rows and restarts paging; the
                    // progress dialog stays open until that load's callback dismisses it, and edit
                    // mode stays on.
                    requestRecordByType(1, pageRecords);
                } else {
                    mDialogUtil.dismiss();
                    showShortToast(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtil.dealWithVolleyError(error, getMyActivity());
                mDialogUtil.dismiss();
            }
        });
        // Tagged with the same cancelTag as every other request in this fragment.
        deleteRequest.setTag(cancelTag);
        deleteRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mRequestQueueManager.addToRequestQueue(deleteRequest);
    }

    private void requestRecordByType(int page, int pageRecords) {
        String url = "";
        switch (type) {
            case TYPE_PHONE_RECORD:
                url = "https://www.recruit.example:28080/JobHunting/mine/dial/list";
                break;
            case TYPE_FAVORITE_RECORD:
                url = "https://www.recruit.example:28080/JobHunting/mine/collect/list";
                break;
            case TYPE_HISTORY_RECORD:
                break;
        }
        HashMap<String, String> getParams = new HashMap<>();
        // Both values go as query parameters; the page object in the reply, not the page asked
        // for, decides the paging state.
        getParams.put("currentPage", page + "");
        getParams.put("pageRecords", pageRecords + "");
        url = HttpUtil.getUrlWithParamsAnd(url, getParams);
        CustomBaseRequest recordRequest = new CustomBaseRequest(url, new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                    // hasmore turns false once the reported page reaches the total page count;
                    // with 3 total pages, a reply for page 3 ends load-more.
                    int cPage = response.getPage().getCurrentPage();
                    mCurrentPage = cPage;
                    if (mCurrentPage >= response.getPage().getTotalPages()) {
                        hasmore = false;
                    } else {
                        hasmore = true;
                    }
                    Gson gson = new Gson();
                    if (type == TYPE_PHONE_RECORD) {
                        List<PhoneRecord> pRecords = gson.fromJson(response.getData().toString(),
                                new TypeToken<List<PhoneRecord>>() {
                                }.getType());
                        // A fresh load is one where both the request and the reply are page 1; the
                        // list is then replaced outright, which drops rows deleted since the last
                        // load.
                        if (cPage == 1 && page == 1) {
                            mPhoneRecordList = pRecords;
                        } else {
                            // Later pages are appended only while fewer rows are held than the
                            // server's total and the reply is not page 1, so a repeated reply for
                            // the last page is not added twice. Example: total 45 with 40 held
                            // takes page 3's five rows, and a second page-3 reply sees 45 held and
                            // is ignored.
                            if (response.getPage().getTotalRecords() > mPhoneRecordList.size() && mCurrentPage != 1) {
                                mPhoneRecordList.addAll(pRecords);
                            }
                        }
                        // The empty hint follows the list contents after every successful load.
                        if (mPhoneRecordList != null && mPhoneRecordList.size() > 0) {
                            mNoDataHintLayout.setVisibility(View.GONE);
                        } else {
                            mNoDataHintLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (type == TYPE_FAVORITE_RECORD) {
                        // Same merge rules as the dial list, applied to mCollectPositionList.
                        List<CollectPositionRecord> cRecords = gson.fromJson(response.getData().toString(),
                                new TypeToken<List<CollectPositionRecord>>() {
                                }.getType());
                        if (cPage == 1 && page == 1) {
                            mCollectPositionList = cRecords;
                        } else {
                            if (response.getPage().getTotalRecords() > mCollectPositionList.size() && mCurrentPage != 1) {
                                mCollectPositionList.addAll(cRecords);
                            }
                        }
                        if (mCollectPositionList != null && mCollectPositionList.size() > 0) {
                            mNoDataHintLayout.setVisibility(View.GONE);
                        } else {
                            mNoDataHintLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    showShortToast(response.getMessage());
                }
                // Both outcomes close any progress dialog and end the refresh state, letting the
                // UI handler in initControl update the footer and redraw.
                mDialogUtil.dismiss();
                mPtrFrameLayout.refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtil.dealWithVolleyError(error, getMyActivity());
                mDialogUtil.dismiss();
                mPtrFrameLayout.refreshComplete();
                // After a network error the list keeps what it had, and the empty hint only
                // reflects whether rows were loaded before.
                if (type == TYPE_PHONE_RECORD) {
                    if (mPhoneRecordList != null
                            && mPhoneRecordList.size() > 0) {
                        mNoDataHintLayout.setVisibility(View.GONE);
                    } else {
                        mNoDataHintLayout.setVisibility(View.VISIBLE);
                    }
                } else if (type == TYPE_FAVORITE_RECORD) {
                    if (mCollectPositionList != null
                            && mCollectPositionList.size() > 0) {
                        mNoDataHintLayout.setVisibility(View.GONE);
                    } else {
                        mNoDataHintLayout.setVisibility(View.VISIBLE);
                    }

                }


            }
        });
        recordRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        recordRequest.setTag(cancelTag);
        mRequestQueueManager.addToRequestQueue(recordRequest);
    }

    /**
     * 再次拨打
     */
    private void requestPhoneRecord(final PhoneRecord phoneRecord) {
        // A null record is ignored and no request is made.
        if (phoneRecord != null) {
            CustomBaseRequest dialRequest = new CustomBaseRequest(Request.Method.POST, "https://www.recruit.example:28080/JobHunting/mine/dial", new Response.Listener<CommonResponse>() {
                @Override
                public void onResponse(CommonResponse response) {
                    // A successful post reloads page 1 under a progress dialog so that the new
                    // dial entry appears in the list.
                    if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                        mDialogUtil.showProgressDialog(getMyActivity(), null, "正在刷新数据...");
                        requestRecordByType(1, pageRecords);

                    } else {
                        showShortToast(response.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            dialRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
            dialRequest.setTag(cancelTag);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("source", "0");
            postParams.put("enterpriseName", phoneRecord.getEnterprisename());
            postParams.put("eid", phoneRecord.getEnterpriseid() == null ? "" : phoneRecord.getEnterpriseid());//可能为空
            postParams.put("positionName", phoneRecord.getPositionname());
            postParams.put("positionId", phoneRecord.getPositionid());
            // The parameters are attached before the request is queued, so they are in place
            // whenever the queue sends it.
            dialRequest.setPostParams(postParams);
            mRequestQueueManager.addToRequestQueue(dialRequest);
        }
    }

    private class RecordAdapter extends BaseAdapter {
        /**
         * Formats dial and favorite times as month-day; the record times are strings that getView
         * parses as milliseconds since the epoch.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

        @Override
        public int getCount() {
            // Counts 0 while the matching list is still null, so the adapter can be attached and
            // drawn before any data arrives.
            int count = 0;
            switch (type) {
                case TYPE_PHONE_RECORD:
                    count = mPhoneRecordList!=null ? mPhoneRecordList.size() : 0;
                    break;
                case TYPE_FAVORITE_RECORD:
                    count = mCollectPositionList!=null ? mCollectPositionList.size() : 0;
                    break;
                case TYPE_HISTORY_RECORD:
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            switch (type) {
                case TYPE_PHONE_RECORD:
                    item = mPhoneRecordList.get(position);
                    break;
                case TYPE_FAVORITE_RECORD:
                    item = mCollectPositionList.get(position);
                    break;
                case TYPE_HISTORY_RECORD:
                    item = null;
                    break;
            }

            return item;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; record identity for selection lives in the delMap keys
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text, listener and check state set below is reset for
            // the new position.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lv_item_common_record, null);
            }

            CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_record_check);

            TextView tvPosName = (TextView) convertView.findViewById(R.id.tv_position_name);
            TextView tvEnterpriseName = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
            TextView tv_top_right = (TextView) convertView.findViewById(R.id.tv_top_right);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            int id = 0;
            if (type == TYPE_PHONE_RECORD) {
                final PhoneRecord phoneRecord = mPhoneRecordList.get(position);
                tvPosName.setText(phoneRecord.getPositionname());
                tvEnterpriseName.setText(phoneRecord.getEnterprisename());
                tv_top_right.setText("再次拨打");
                tv_top_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redial is offered only for a position whose status is 1 and whose online
                        // flag is 0; any other record shows the deleted-or-offline notice instead.
                        if (phoneRecord.getPositionStatus().equals("1") && phoneRecord.getIsOnline() != null && phoneRecord.getIsOnline().equals("0")) {
                            mDialogUtil.showDialog(getMyActivity(), "提示", "您确定要拨打" + phoneRecord.getTelphone() + "吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialogUtil.dismiss();

                                    requestPhoneRecord(phoneRecord);//上传拨打本次记录
                                    //调用系统拨打电话
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneRecord.getTelphone()));
                                    // ACTION_CALL places the call directly without the dialer
                                    // screen, which needs the CALL_PHONE permission; the dial
                                    // record was queued just before.
                                    startActivity(intent);
                                }
                            }, null);
                        } else {
                            mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "该职位已被删除或下线", null);
                        }
                    }
                });
                Date date = new Date(Long.parseLong(phoneRecord.getDialtime()));
                tv_time.setText("拨打时间:" + dateFormat.format(date));
                id = phoneRecord.getId();
            } else if (type == TYPE_FAVORITE_RECORD) {
                CollectPositionRecord collectPositionRecord = mCollectPositionList.get(position);
                tvPosName.setText(collectPositionRecord.getPositionname());
                tvEnterpriseName.setText(collectPositionRecord.getEnterprisename());
                // The raw salary id is shown first and then replaced just below by its dictionary
                // name, or by the negotiable label when the id is empty.
                tv_top_right.setText(collectPositionRecord.getSalaryid());
                Date date = new Date(Long.parseLong(collectPositionRecord.getCollecttime()));
                tv_time.setText("收藏时间:" + dateFormat.format(date));
                // Favorite rows give that cell no click action.
                tv_top_right.setOnClickListener(null);
                if (collectPositionRecord.getSalaryid() != null && collectPositionRecord.getSalaryid().length() > 0) {
                    tv_top_right.setText(mDictionaryDao.getDictionaryById(Integer.parseInt(collectPositionRecord.getSalaryid())).getName());
                } else {
                    tv_top_right.setText("面议");
                }

                // Favorites are keyed by their numeric position id, matching the ids
                // requestDelByType collects for them.
                id = Integer.parseInt(collectPositionRecord.getPositionid());
            }
            // Checkboxes show only in edit mode; hidden ones still keep their checked state in
            // step with delMap.
            if (isEditMode) {
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
            final int cId = id;
            // The listener is replaced before setChecked below, so syncing a recycled checkbox
            // fires this row's listener with this row's id; because the state set below already
            // agrees with delMap, that callback leaves the selection as it was.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // In whole-select mode ticking removes the id from the exclusions and
                    // unticking adds it; otherwise ticking adds it and unticking removes it.
                    if (isChecked) {
                        mBtnDel.setEnabled(true);
                        if (isWholeSelMode) {
                            delMap.remove(cId);
                        } else {
                            delMap.put(cId, true);
                        }
                    } else {
                        mBtnDel.setEnabled(false);
                        if (isWholeSelMode)
                            delMap.put(cId, true);
                        else {
                            delMap.remove(cId);
                        }
                    }
                    // The delete button's final state is settled here from the whole map: in
                    // whole-select mode it stays enabled while fewer ids are excluded than rows
                    // are loaded, so 3 of 20 unticked keeps it on and all 20 turns it off;
                    // otherwise it is on while any id is ticked.
                    if (isWholeSelMode) {
                        if (delMap.size() == getCount()) {
                            mBtnDel.setEnabled(false);
                        } else {
                            mBtnDel.setEnabled(true);
                        }
                    } else {
                        if (delMap.size() > 0) {
                            mBtnDel.setEnabled(true);
                        } else {
                            mBtnDel.setEnabled(false);
                        }
                    }

                }
            });
            // An id absent from delMap is ticked in whole-select mode and unticked otherwise.
            if (isWholeSelMode) {
                if (delMap.get(id) == null) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }
            } else {
                if (delMap.get(id) == null) {
                    mCheckBox.setChecked(false);
                } else {
                    mCheckBox.setChecked(true);
                }
            }

            return convertView;
        }
    }
}
