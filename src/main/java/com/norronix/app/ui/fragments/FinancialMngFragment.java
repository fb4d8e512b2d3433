/*
 * Shows the user's membership account, its paged charge history and a renewal flow that ends in an
 * in-app payment. When the view is created, the account is fetched. A successful fetch fills the
 * phone and expiry labels and then loads page one of the records. The load-more container asks for
 * later pages, which are appended to the list the inner adapter reads. Renewal fetches fee
 * settings, shows a dialog, posts an order and passes the returned order string to the payment SDK
 * on a worker thread; after a success message it refetches the account one second later, which
 * reloads the history.
 */
package com.norronix.app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.AccountInfo;
import com.norronix.app.model.FeeInfo;
import com.norronix.app.model.PayHistoryRecord;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.CustomToastUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.LogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FinancialMngFragment extends BaseFragment {

    /**
     * Backing list for the adapter: null until the first page arrives, replaced by each page-one
     * answer to a page-one request, and extended by later pages.
     */
    private List<PayHistoryRecord> mPayHistoryRecords;

    private AccountInfo mAccountInfo;

    private RequestQueueManager mRequestQueueManager;

    private LayoutInflater mInflater;

    private DialogUtil mDialogUtil;

    private FrameLayout mNoDataHintLayout;

    private TextView mBtnMemberRenevals;

    private TextView tvAccount;

    private TextView tvDate;

    private ListView lvCosume;

    private LoadMoreListViewContainer loadMoreListViewContainer;

    private PayRecordAdapter mPayRecordAdapter;

    /**
     * Shared by the header label and every list row; both feed it epoch-millisecond values parsed
     * from strings.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * Recomputed from each successful page response and passed to the load-more container, which
     * uses it to decide whether to offer another load; error responses leave it unchanged.
     */
    private boolean hasmore = true;

    /**
     * Last page number the server reported, so the next load-more requests this value plus one.
     */
    private int mCurrentPage = 1;

    /**
     * Page size sent as the pageRecords query parameter on every history request.
     */
    private int pageRecords = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because initControl binds the adapter and every network
        // callback uses the queue and the dialog helper.
        mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
        mDialogUtil = DialogUtil.getInstance();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mInflater = LayoutInflater.from(getMyActivity());
        mPayRecordAdapter = new PayRecordAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_financial_manage, container, false);
        // Order matters: views must be found before initControl wires listeners onto them, and
        // initData starts a request whose callbacks write into those views.
        initView(v);
        initControl();
        initData();
        return v;
    }

    private void initView(View v) {
        mNoDataHintLayout = (FrameLayout) v.findViewById(R.id.no_data_fl);
        mBtnMemberRenevals = (TextView) v.findViewById(R.id.btn_membership_renewals);
        tvAccount = (TextView) v.findViewById(R.id.tv_account);
        tvDate = (TextView) v.findViewById(R.id.tv_date);
        lvCosume = (ListView) v.findViewById(R.id.lv_consume);
        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
    }

    private void initControl() {
        lvCosume.setFooterDividersEnabled(false);
        lvCosume.setAdapter(mPayRecordAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // While nothing is loaded, a load-more request restarts at page 1 instead of
                // asking for page 2.
                if (mPayRecordAdapter.getCount() > 0)
                    getPayRecord(mCurrentPage + 1, pageRecords);
                else
                    getPayRecord(1, pageRecords);

            }
        });

        mBtnMemberRenevals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFeeInfo();
            }
        });
    }

    private void initData() {
        getAccountInfo();
    }

    private void getPayRecord(final int page, int pageRecords) {

        HashMap<String, String> getParams = new HashMap<>();
        // Sent as query-string parameters on a GET URL, so the numbers are converted to strings.
        getParams.put("currentPage", page + "");
        getParams.put("pageRecords", pageRecords + "");

        String url = HttpUtil.getUrlWithParamsAnd("https://www.jobsite.example:28080/JobHunting/mine/charge/list", getParams);
        CustomBaseRequest payRecordRequest = new CustomBaseRequest(url, new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {


                    //获取当前页
                    int cPage = response.getPage().getCurrentPage();
                    // The page number comes from the server's reply, not from the requested page,
                    // so later requests follow what the server actually returned.
                    mCurrentPage = cPage;

                    //判断是否还有更多数据
                    hasmore = !(mCurrentPage >= response.getPage().getTotalPages());

                    Gson gson = new Gson();
                    // The data field is turned back into JSON text and read through a TypeToken so
                    // Gson yields PayHistoryRecord elements rather than generic maps.
                    List<PayHistoryRecord> payRecords = gson.fromJson(response.getData().toString(), new TypeToken<List<PayHistoryRecord>>() {
                    }.getType());

                    // Only a page-one request answered as page one replaces the list. This is the
                    // path taken after every account fetch, so older rows are dropped on refresh.
                    if (cPage == 1 && page == 1) {
                        mPayHistoryRecords = payRecords;
                    } else if (response.getPage().getTotalRecords() > mPayHistoryRecords.size()) {
                        if (mCurrentPage != 1)
                            mPayHistoryRecords.addAll(payRecords);

                    }

                    // The empty-state hint is shown when the list is null or holds no rows, and
                    // hidden otherwise.
                    if (mPayHistoryRecords != null && mPayHistoryRecords.size() > 0) {
                        mNoDataHintLayout.setVisibility(View.GONE);
                    } else {
                        mNoDataHintLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showShortToast(response.getMessage());
                }

                // Closes the progress dialog that getAccountInfo opened and left open on success,
                // because the history load is chained to that fetch.
                mDialogUtil.dismiss();
                mPayRecordAdapter.notifyDataSetChanged();
                // The first argument tells the container whether the loaded data is empty; the
                // second tells it whether more pages exist.
                loadMoreListViewContainer.loadMoreFinish(mPayHistoryRecords == null || mPayHistoryRecords.isEmpty(), hasmore);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page keeps the current list and the last hasmore value, so the
                // container can still ask for the same page again.
                HttpUtil.dealWithVolleyError(error, getMyActivity());
                mDialogUtil.dismiss();
                mPayRecordAdapter.notifyDataSetChanged();
                loadMoreListViewContainer.loadMoreFinish(mPayHistoryRecords == null || mPayHistoryRecords.isEmpty(), hasmore);

                if (mPayHistoryRecords != null && mPayHistoryRecords.size() > 0) {
                    mNoDataHintLayout.setVisibility(View.GONE);
                } else {
                    mNoDataHintLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        payRecordRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        // Uses the cancel tag inherited from the base fragment, grouping this request with the
        // others the fragment sends.
        payRecordRequest.setTag(cancelTag);
        mRequestQueueManager.addToRequestQueue(payRecordRequest);
    }

    private void dealOrder(String orderStr) {
        final String orderInfo = orderStr;
        try {
            // The payment call blocks until the payment screen finishes, so it runs on its own
            // thread instead of the main thread.
            Thread payThread = new Thread() {
                @Override
                public void run() {

                    // Bound to the main looper, so the result handling and toasts run on the UI
                    // thread even though the handler is created on the worker thread.
                    Handler handler = new Handler(getMyActivity().getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // Wraps the raw string that pay() returned and parses it into a status
                            // text.
                            Result result = new Result((String) msg.obj);
                            result.parseResult();
                            LogUtil.d("PAY", "result_ = " + msg.obj.toString());
                            // Success is detected by a substring match on the parsed status text;
                            // any other status is shown as a plain toast.
                            if (result.getResultStatus().contains("支付成功")) {
                                CustomToastUtil.showToast(getMyActivity(), result.getResultStatus());
                                // After a one-second delay the account is fetched again, which
                                // refreshes the expiry label and reloads history from page one.
                                new Handler(getMyActivity().getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getAccountInfo();
                                    }
                                }, 1000);
                            } else {
                                showShortToast(result.getResultStatus());
                            }
                        }
                    };
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(getMyActivity());
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo);

                    // The raw result string is carried to the main-thread handler in msg.obj.
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            payThread.start();

        } catch (Exception ex) {
            // Reached only if creating or starting the thread throws; exceptions raised later
            // inside run() on the worker thread never reach this block.
            ex.printStackTrace();
            showShortToast("远程调用失败");
        }
    }

    private void requestOrder(final FeeInfo feeInfo, final String fee) {
        // The progress dialog opened here is dismissed in both the success and the error listener.
        mDialogUtil.showProgressDialog(getMyActivity(), "", "正在生成订单");
        CustomBaseRequest getOrderRequest = new CustomBaseRequest(Request.Method.POST,
                "https://www.jobsite.example:28080/JobHunting/mine/charge/order",
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {

                        if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {

                            // The string form of the data field is the order string, passed
                            // unchanged to dealOrder for payment.
                            String orderInfo = response.getData().toString();
                            LogUtil.d("PAY", "orderInfo = " + orderInfo);
                            dealOrder(orderInfo);
                        } else {
                            showShortToast(response.getMessage());
                        }
                        mDialogUtil.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtil.dealWithVolleyError(error, getMyActivity());
                mDialogUtil.dismiss();
            }
        });


        // Unlike the history request, this one is tagged through setCancelTag.
        getOrderRequest.setCancelTag(cancelTag);
        getOrderRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        HashMap<String, String> postParams = new HashMap<>();
        // Posts the chosen fee plan's id and the charge amount taken from the renewal dialog.
        postParams.put("id", feeInfo.getId() + "");
        postParams.put("charge", fee);
        getOrderRequest.setPostParams(postParams);

        mRequestQueueManager.addToRequestQueue(getOrderRequest);
    }

    private void requestFeeInfo() {
        mDialogUtil.showProgressDialog(getMyActivity(), "", "正在获取费用信息");

        CustomBaseRequest getFeeInfoRequest = new CustomBaseRequest("https://www.jobsite.example:28080/JobHunting/mine/set",
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {

                        // The progress dialog is closed before the renewal dialog is shown through
                        // the same helper.
                        mDialogUtil.dismiss();
                        if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                            Gson gson = new Gson();
                            final FeeInfo feeInfo = gson.fromJson(response.getData().toString(), FeeInfo.class);


                            mDialogUtil.showRenevalDialog(getMyActivity(), feeInfo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The generated fee is read from the dialog before it is
                                    // dismissed, then passed on to the order request.
                                    String feeStr = mDialogUtil.getGenerateFee();
                                    LogUtil.d("PAY", "Fee:" + String.valueOf(feeInfo));
                                    mDialogUtil.dismiss();
                                    requestOrder(feeInfo, feeStr);
                                }
                            });

                        } else {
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
        getFeeInfoRequest.setCancelTag(cancelTag);
        getFeeInfoRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
        mRequestQueueManager.addToRequestQueue(getFeeInfoRequest);
    }

    private void initAccountInfo() {
        if (mAccountInfo != null) {
            tvAccount.setText(mAccountInfo.getPhone());
            // isExpire is parsed as an integer, and a non-numeric value throws. A value of 2 shows
            // the expired text; any other value shows the end date built from the
            // epoch-millisecond string.
            if (Integer.parseInt(mAccountInfo.getIsExpire()) == 2) {
                tvDate.setText("会员已到期");
            } else {
                tvDate.setText("会员截止至" + mDateFormat.format(new Date(Long.parseLong(mAccountInfo.getEndDate()))));
            }

            // Loading history here ties it to every successful account fetch, including the one
            // that follows a payment.
            getPayRecord(1, pageRecords);
        }
    }

    private void getAccountInfo() {
        mDialogUtil.showProgressDialog(getMyActivity(), "", "正在获取账户信息");
        CustomBaseRequest verifyAccountRequest = new CustomBaseRequest("https://www.jobsite.example:28080/JobHunting/mine/account",
                new Response.Listener<CommonResponse>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        // On success the progress dialog stays open; the chained history request's
                        // callbacks close it.
                        if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
                            Gson gson = new Gson();
                            mAccountInfo = gson.fromJson(response.getData().toString(), AccountInfo.class);
                            initAccountInfo();
                        } else {
                            // Only a failed status closes the dialog here, since no history
                            // request follows.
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
        verifyAccountRequest.setCancelTag(cancelTag);
        verifyAccountRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));

        mRequestQueueManager.addToRequestQueue(verifyAccountRequest);

    }

    /**
     * Reads the fragment's list directly, so notifyDataSetChanged after each page response is what
     * updates the rows.
     */
    private class PayRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while the list is still null, so the ListView can be bound before
            // any data arrives.
            return mPayHistoryRecords == null ? 0 : mPayHistoryRecords.size();
        }

        @Override
        public PayHistoryRecord getItem(int position) {
            return mPayHistoryRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles a row view when the ListView supplies one and inflates a new row only when
            // none is given.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lv_item_pay_record, null);
            }

            // Row views are looked up again on every call rather than cached on the row.
            TextView tvCost = (TextView) convertView.findViewById(R.id.tv_cost);
            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tvConsumeStatus = (TextView) convertView.findViewById(R.id.tv_consume_status);
            TextView tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);

            PayHistoryRecord mPayHistoryRecord = getItem(position);
            tvCost.setText(mPayHistoryRecord.getCharge());
            // chargetime is an epoch-millisecond string; a non-numeric value throws when parsed.
            tvDate.setText(mDateFormat.format(new Date(Long.parseLong(mPayHistoryRecord.getChargetime()))));
            tvRemark.setText(mPayHistoryRecord.getRemarks());
            // A status of 1 shows the success text; any other number shows the failure text, and a
            // non-numeric status throws.
            if (Integer.parseInt(mPayHistoryRecord.getStatus()) == 1) {
                tvConsumeStatus.setText("交易成功");
            } else {
                tvConsumeStatus.setText("交易失败");
            }

            return convertView;
        }
    }

}
