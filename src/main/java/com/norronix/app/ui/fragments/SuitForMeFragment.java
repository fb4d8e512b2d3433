/*
 * Shows a paged list of job positions, with a server check of the user's resume deciding whether
 * the list or a prompt layout with a button to the resume screen is visible. onCreate prepares
 * shared helpers, then onCreateView binds views, wires listeners and starts the completeness
 * request. Pull-to-refresh reloads page 1 and load-more fetches the next page, both through
 * requestPositionDatas, which stores results in postionBriefList. That list is shared by the
 * adapter and the item click handler, and the adapter is redrawn only when the refresh frame
 * reports completion.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.MyApplication;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.PositionBrief;
import com.norronix.app.ui.MyResumeActivity;
import com.norronix.app.ui.PositionDetailActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.PtrUIRefreshCompleteHandler;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 描述：适合我job
 */
public class SuitForMeFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private Button mSetBtn;
    private LayoutInflater mLayoutInflater;
    private DialogUtil mDialogUtil;
    private RequestQueueManager mRequestQueueManager;
    private DictionaryDao mDictionaryDao;
    private FrameLayout flSfmSetting;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PtrFrameLayout mPtrFrameLayout;
    private ListView lvPosition;
    private PositionAdapter mPositionAdapter;
    /**
     * Holds the parsed completeness result; it is only set on a successful response and stays
     * false before that.
     */
    private boolean isIntegrity;
    private FrameLayout mNoDataHintLayout;

    /**
     * Page number last reported by the server, not the last page requested; load-more asks for
     * this plus one.
     */
    private int mCurrentPage = 1;
    /**
     * Records per page, sent with every position request on both refresh and load-more.
     */
    private int pageRecords = 20;
    /**
     * Whether the server has pages beyond mCurrentPage; handed to the load-more container after
     * each refresh completes so it can stop offering more.
     */
    private boolean hasmore = true;

    /**
     * Backing data for the adapter and for onItemClick, which both index it by list position; it
     * stays null until the first successful response, and the adapter reports 0 items while it is
     * null.
     */
    private List<PositionBrief> postionBriefList;

    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Creates the helpers before any view exists, because the adapter and the request code reached
     * from onCreateView use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogUtil = DialogUtil.getInstance();
        mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mLayoutInflater = LayoutInflater.from(getMyActivity());
        mPositionAdapter = new PositionAdapter();
        mDictionaryDao = DictionaryDao.getInstance(getMyActivity());
    }

    /**
     * Order matters: views must be bound before initControl attaches listeners to them, and
     * initData's request callbacks touch those same views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suit_for_me, container, false);
        initView(v);
        initControl();
        initData();
        return v;
    }

    private void initView(View v) {
        flSfmSetting = (FrameLayout) v.findViewById(R.id.fl_sfm_setting); //简历不完善
        mSetBtn = (Button) v.findViewById(R.id.btn_setting); //设置简历
        lvPosition = (ListView) v.findViewById(R.id.lv_posistion);
        mNoDataHintLayout = (FrameLayout) v.findViewById(R.id.no_data_fl);
        mPtrFrameLayout = (PtrFrameLayout) v.findViewById(R.id.load_more_list_view_ptr_frame);

        // Keeps the refresh header showing for at least 1000 ms even when a response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
    }

    private void initControl() {
        mSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMyActivity(), MyResumeActivity.class);
                intent.putExtra(EXTRA_DATA, "suit");
                startActivity(intent);
            }
        });
        lvPosition.setOnItemClickListener(this);
        lvPosition.setFooterDividersEnabled(false);
        lvPosition.setAdapter(mPositionAdapter);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is scrolled to its top, so an ordinary
                // downward scroll inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvPosition, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // pull-to-refresh always reloads the first page
                requestPositionDatas(1, pageRecords);
            }
        });

        // load more container
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // A non-empty adapter means at least one page is loaded, so the next page is
                // mCurrentPage + 1; for example, after page 2 came back, load-more asks for page
                // 3.
                if (mPositionAdapter.getCount() > 0) {
                    requestPositionDatas(mCurrentPage + 1, pageRecords);
                } else {
                    // For first time enter, list view does not has data.
                    requestPositionDatas(1, pageRecords);
                }
            }
        });

        mPtrFrameLayout.addPtrUIHandler(new PtrUIRefreshCompleteHandler(){
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                // Runs after every refreshComplete call from either request callback: the first
                // argument tells the container whether the list is empty and the second whether
                // more pages exist. The adapter is notified here rather than in the response
                // handler, so new rows appear only once the frame finishes.
                loadMoreListViewContainer.loadMoreFinish(postionBriefList == null || postionBriefList.isEmpty() ? true : false, hasmore);
                mPositionAdapter.notifyDataSetChanged();
            }
        });

        // Starts the first page load right away, independent of the resume completeness result.
        autoRefresh();
    }

    private void autoRefresh() {
        // Posted with a 150 ms delay instead of being called directly, so the refresh starts on a
        // later pass of the UI thread after the current setup code returns.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    private void initData() {
        requestResumeIntegrity();
    }

    private void requestResumeIntegrity() {
        // The progress dialog is dismissed in both the success and error listeners, whatever the
        // status.
        mDialogUtil.showProgressDialog(getMyActivity(), "", "");
        CustomBaseRequest resumeIntegrityRequest = new CustomBaseRequest("https://jobs.example:28080/JobHunting/mine/resume/completeness",
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        if(response.getStatus() == HttpUtil.STATUS_SUCCESS){
                            // Boolean.parseBoolean yields true only for the text "true" in any
                            // case; any other data, such as "1", counts as incomplete and shows
                            // the prompt.
                            isIntegrity = Boolean.parseBoolean(response.getData().toString());
                            if(!isIntegrity){
                                flSfmSetting.setVisibility(View.VISIBLE);
                                lvPosition.setVisibility(View.GONE);
                            }else{
                                flSfmSetting.setVisibility(View.GONE);
                                lvPosition.setVisibility(View.VISIBLE);
                                // A complete resume triggers another refresh, so the now visible
                                // list is reloaded from page 1.
                                autoRefresh();
                            }
                        }else{
                            // On a non-success status, neither layout's visibility is changed.
                            showShortToast(response.getMessage());
                        }
                        mDialogUtil.dismiss();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HttpUtil.dealWithVolleyError(error, getMyActivity());
                        mDialogUtil.dismiss();
                    }
                });

        resumeIntegrityRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        // Tagging with the fragment's cancelTag lets this request be cancelled together with the
        // position requests, which use the same tag.
        resumeIntegrityRequest.setCancelTag(cancelTag);
        mRequestQueueManager.addToRequestQueue(resumeIntegrityRequest);
    }

    /**
     * Requests one page and merges it into postionBriefList; page is the page asked for, while the
     * pageRecords parameter shadows the field of the same name.
     */
    private void requestPositionDatas(final int page, int pageRecords){

        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("currentPage", page + "");
        getParams.put("pageRecords", pageRecords + "");
        // Location is sent as "latitude,longitude", read from the application object at request
        // time.
        getParams.put("gps", MyApplication.getInstance().getLatitude() + "," + MyApplication.getInstance().getLongitude());
        String url = HttpUtil.getUrlWithParamsAnd("https://jobs.example:28080/JobHunting/mine/position/search", getParams);
        CustomBaseRequest postionRequest = new CustomBaseRequest(url,
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        if(response.getStatus() == HttpUtil.STATUS_SUCCESS){
                            Gson gson = new Gson();

                            // The data payload is a JSON array of positions, converted by Gson
                            // into a typed list via TypeToken.
                            List<PositionBrief> postionBrfs = gson.fromJson(response.getData().toString(), new TypeToken<List<PositionBrief>>(){}.getType());

                            int cPage = response.getPage().getCurrentPage();
                            // The server's page number wins over the requested one, and hasmore
                            // turns false once it reaches totalPages: with totalPages 3, a
                            // response for page 3 stops further load-more.
                            mCurrentPage = cPage;
                            if (mCurrentPage >= response.getPage().getTotalPages()) {
                                hasmore = false;
                            } else {
                                hasmore = true;
                            }

                            // Both the requested and the returned page must be 1 to replace the
                            // list, so a pull-to-refresh discards earlier pages.
                            if (cPage == 1 && page == 1) {
                                postionBriefList = postionBrfs;
                            } else {
                                // Appends only while the server total exceeds what is held, which
                                // keeps a repeated page from being added twice: with totalRecords
                                // 45 and 40 held, page 3's five records are appended, but a later
                                // repeat with 45 held is dropped.
                                if (response.getPage().getTotalRecords() > postionBriefList.size() && mCurrentPage != 1) {
                                    postionBriefList.addAll(postionBrfs);
                                }
                            }

                            // The empty hint follows the merged list, not just this response.
                            if(postionBriefList!= null && postionBriefList.size() > 0){
                                mNoDataHintLayout.setVisibility(View.GONE);
                            } else {
                                mNoDataHintLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            showShortToast(response.getMessage());
                        }
                        // Ending the refresh lets the UI handler registered in initControl update
                        // the load-more state and redraw the list.
                        mPtrFrameLayout.refreshComplete();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HttpUtil.dealWithVolleyError(error, getMyActivity());
                        mPtrFrameLayout.refreshComplete();
                        // On failure the held list is kept as it was, and the hint reflects
                        // whatever it already contains.
                        if(postionBriefList!= null && postionBriefList.size() > 0){
                            mNoDataHintLayout.setVisibility(View.GONE);
                        } else {
                            mNoDataHintLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        postionRequest.setCancelTag(cancelTag);
        postionRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mRequestQueueManager.addToRequestQueue(postionRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes postionBriefList directly, the same index getView uses to
        // fill that row.
        PositionBrief positionBrief = postionBriefList.get(position);

        Intent intent = new Intent(getMyActivity(), PositionDetailActivity.class);
        intent.putExtra("EXTRA_ID", positionBrief.getId());
        intent.putExtra("EXTRA_TYPE", PositionDetailFragment.DETAIL_VIEW_REQUEST);
        startActivity(intent);
    }

    /**
     * Reads straight from the fragment's postionBriefList and holds no copy, so the rows reflect
     * that list only after notifyDataSetChanged.
     */
    private class PositionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return postionBriefList == null ? 0 :postionBriefList.size();
        }

        @Override
        public Object getItem(int position) {
            return postionBriefList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not tied to the position records
            // and shift when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null == convertView){
                // Rows are inflated only when no recycled view is offered; child views are looked
                // up again on every call because no holder is kept.
                convertView = mLayoutInflater.inflate(R.layout.lv_item_position, null);
            }

            TextView tvPositionName = (TextView) convertView.findViewById(R.id.tv_position_name);
            TextView tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            TextView tvSalary = (TextView) convertView.findViewById(R.id.tv_salary);
            TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            AutoLineFlowView alfvWeals = (AutoLineFlowView) convertView.findViewById(R.id.alfv_weals);
            PositionBrief positionBrief = postionBriefList.get(position);

            tvPositionName.setText(positionBrief.getName());
            tvCompanyName.setText(positionBrief.getEnterpriseName());
            tvDistance.setText("离我" + positionBrief.getDistance());

            //薪资
            if(positionBrief.getSalary() != null && positionBrief.getSalary().length() > 0){
                // Salary holds a dictionary id as text; it is parsed and looked up in
                // DictionaryDao for a display name, while a null or empty value shows "面议".
                tvSalary.setText(mDictionaryDao.getDictionaryById(Integer.parseInt(positionBrief.getSalary())).getName());
            }else{
                tvSalary.setText("面议");
            }

            //福利标签
            if(positionBrief.getWeals()!=null &&
                    positionBrief.getWeals().length() > 0){
                alfvWeals.setVisibility(View.VISIBLE);
                // Weals is a comma-separated list of dictionary ids such as "3,7,9,12,15"; only
                // the first four are shown, because count reaches 4 right after the fourth name is
                // added and the loop breaks.
                String[] wealStrs = positionBrief.getWeals().split(",");
                List<String> wealList = new ArrayList<>();
                int count = 0;
                for(String weal : wealStrs){
                    count++;
                    wealList.add(mDictionaryDao.getDictionaryById(Integer.parseInt(weal)).getName());
                    if(count >= 4){
                        break;
                    }
                }
                alfvWeals.refreshForData(wealList, AutoLineFlowView.FLAG_WELFARE);
            }else{
                // Hidden when there are no welfare ids, since a recycled row could otherwise still
                // show another position's tags.
                alfvWeals.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
