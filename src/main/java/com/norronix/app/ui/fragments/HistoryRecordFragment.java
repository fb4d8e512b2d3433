/*
 * Shows a paged list of the user's posted job positions, split into a published tab (status 1) and
 * an unpublished tab (status 0), and lets the user tick rows and delete them. Every load goes
 * through requestPositionHistoryRecord; its response either replaces the list (page 1) or appends
 * to it. loadMoreFinish then tells the load-more container whether more pages exist and redraws
 * the adapter. refersh clears the selection and reloads page 1, and it runs after tab switches,
 * returns from the detail screen and successful deletes. The selection lives in delMap, whose
 * meaning flips with isWholeSelMode, and RecordAdapter reads the shared list and flags on every
 * getView.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.norronix.app.model.RecruitPosition;
import com.norronix.app.ui.PositionDetailActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.HashMap;
import java.util.List;

/**
 * 发布记录列表
 */
public class HistoryRecordFragment extends BaseFragment {

	/**
	 * Intent extra read from the host activity, defaulting to 1 when absent; 0 makes every row
	 * show the expired-membership label, and any other value shows the audit status.
	 */
	public static final String EXTRA_MEMBER_STATUS = "EXTRA_MEMBER_STATUS";
	private RequestQueueManager mRequestQueueManager;
	private LayoutInflater mLayoutInflater;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ListView lvRecord;
	private RecordAdapter mRecordAdapter;
	private TextView tvEdit;
	private Button mBtnSelWhole;
	private Button mBtnDel;
	private LinearLayout llEditArea;
	/**
	 * Keys are position ids and only their presence matters. Normally they are the ticked rows; in
	 * select-all mode they are the unticked rows.
	 */
	private SparseArray<Boolean> delMap;
	private boolean isEditMode;
	private boolean isWholeSelMode;
	private List<RecruitPosition> mRecruitPositionList;
	private DialogUtil mDialogUtil;
	private DictionaryDao mDictionaryDao;
	
	private FrameLayout mNoDataHintLayout;


	/**
	 * Per-tab flags for whether more pages exist, each set only by responses for its own tab;
	 * loadMoreFinish picks the one for reportType.
	 */
	private boolean hasmoreReported = true;
	private boolean hasmoreNoReported = true;
	/**
	 * Page number last confirmed by the server; load-more asks for the page after it.
	 */
	private int mCurrentPage = 1;
	private int pageRecords = 20;
	/**
	 * Also sent as the "status" query parameter: 1 for published, 0 for unpublished.
	 */
	private int reportType = 1;// 默认查询已发布
	private TextView titleShow;
	private Button btnHaveReported;
	private Button btnNotHaveReported;
	private View lineLeft;
	private View lineRight;

	private int memberStatus = 1;// 默认会员在期限内

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		View v = inflater.inflate(R.layout.fragment_history_record, container, false);
		initView(v);
		initControl();
		// Runs after initView and initControl because refersh touches the buttons, and the
		// response touches the adapter already set on the list.
		initDataByType();
		return v;
	}

	private void initDataByType() {
		memberStatus = getMyActivity().getIntent().getIntExtra(EXTRA_MEMBER_STATUS, 1);
		refersh();
	}

	public void initView(View parent) {
		mNoDataHintLayout = (FrameLayout) parent.findViewById(R.id.no_data_fl);
		tvEdit = (TextView) parent.findViewById(R.id.tv_edit);
		llEditArea = (LinearLayout) parent.findViewById(R.id.ll_edit_area);
		mBtnSelWhole = (Button) parent.findViewById(R.id.btn_select_all);
		mBtnDel = (Button) parent.findViewById(R.id.btn_delete);
		lvRecord = (ListView) parent.findViewById(R.id.lv_record);

		loadMoreListViewContainer = (LoadMoreListViewContainer) parent
				.findViewById(R.id.load_more_list_view_container);

		loadMoreListViewContainer.useDefaultHeader();

		titleShow = (TextView) parent.findViewById(R.id.title_show);
		lineLeft = parent.findViewById(R.id.split_left);
		lineRight = parent.findViewById(R.id.split_right);
		btnHaveReported = (Button) parent.findViewById(R.id.btn_have_reported);
		btnNotHaveReported = (Button) parent.findViewById(R.id.btn_not_have_reported);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail activity reloads page 1, whatever the request or result code,
		// and this drops the current selection.
		refersh();
	}

	public void initControl() {
		lvRecord.setFooterDividersEnabled(false);
		lvRecord.setAdapter(mRecordAdapter);
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// An empty adapter has nothing to continue from, so page 1 is requested.
				// Otherwise, with page 2 loaded, mCurrentPage is 2 and this asks for page 3.
				if (mRecordAdapter.getCount() > 0) {
					requestPositionHistoryRecord(mCurrentPage + 1 ,pageRecords,reportType);
				} else {
					requestPositionHistoryRecord(1,pageRecords,reportType);
				}

			}
		});
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a row tap does nothing; rows are selected only through their
				// checkbox.
				if (!isEditMode) {
					RecruitPosition recruitPosition = mRecruitPositionList
							.get(position);
					Intent intent = new Intent(getMyActivity(),
							PositionDetailActivity.class);
					intent.putExtra("EXTRA_ID", recruitPosition.getId());
					intent.putExtra("EXTRA_TYPE", PositionDetailFragment.DETAIL_EDIT_REQUEST);
					startActivityForResult(intent, 1);
				}

			}
		});
		tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMode();
			}
		});

		mBtnSelWhole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchWholeSelMode();
			}
		});

		mBtnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion waits for confirmation. The confirm handler swaps the dialog for a
				// progress dialog, which requestDelByType or its callbacks dismiss.
				DialogUtil.getInstance().showDialog(getMyActivity(), "提示",
						"您确定要删除这些记录吗？", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismiss();
								DialogUtil.getInstance().showProgressDialog(
										getMyActivity(), null, "正在执行删除操作...");
								requestDelByType();

							}
						}, null);

			}
		});
		
		btnHaveReported.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already shown is ignored, so no reload happens.
				if(reportType != 1){
					switchReportType(true);
				}
			}
		});
		
		btnNotHaveReported.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(reportType != 0){
					switchReportType(false);
				}
			}
		});
	}

	/**
	 * 切换已发布、未发布
	 */
	private void switchReportType(boolean isReported) {
		// reportType is set before refersh, so the reload and the stale-response check in
		// requestPositionHistoryRecord both see the new tab; the underline views mark the active
		// tab.
		if (isReported) {
			reportType = 1;
			lineLeft.setVisibility(View.VISIBLE);
			lineRight.setVisibility(View.INVISIBLE);
		} else {
			reportType = 0;
			lineRight.setVisibility(View.VISIBLE);
			lineLeft.setVisibility(View.INVISIBLE);
		}
		refersh();
	}

	/**
	 * 连网查询
	 */
	private void refersh() {
		// Leaves select-all and clears every selection, so ids from the old list cannot be deleted
		// after reload. Delete stays disabled until a checkbox changes.
		mBtnSelWhole.setText("全选");
		isWholeSelMode = false;
		delMap.clear();
		mBtnDel.setEnabled(false);
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在加载中...");
		requestPositionHistoryRecord(1, pageRecords, reportType);
	}

	/**
	 * 切换全选和取消全选模式
	 */
	private void switchWholeSelMode() {
		// Both branches clear delMap because its meaning flips: an empty map means every row is
		// selected in select-all mode and none outside it. The redraw rebinds each checkbox to the
		// new state.
		if (isWholeSelMode) {
			mBtnSelWhole.setText("全选");
			isWholeSelMode = false;
			delMap.clear();
		} else {
			mBtnSelWhole.setText("取消");
			isWholeSelMode = true;
			delMap.clear();
		}
		mRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换编辑状态
	 */
	private void switchMode() {
		// Only shows or hides the checkboxes and the action bar; delMap and isWholeSelMode are
		// kept across toggles.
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

	/**
	 * 连网 根据状态和选中的id执行删除操作
	 */
	private void requestDelByType() {
		// In select-all mode this takes every loaded row not in delMap; otherwise it takes
		// delMap's keys. For example, loaded ids 5, 7 and 9 with 7 unticked in select-all mode
		// give "5,9". Only rows already loaded count.
		StringBuilder ids = new StringBuilder();
		if (isWholeSelMode) {
			for (RecruitPosition recruitPosition : mRecruitPositionList) {
				if (delMap.get(recruitPosition.getId()) == null) {
					ids.append(recruitPosition.getId() + ",");
				}
			}
		} else {
			for (int i = 0; i < delMap.size(); i++) {
				ids.append(delMap.keyAt(i) + ",");
			}
		}
		// With nothing selected, the progress dialog is closed and no request is sent.
		if (ids.length() == 0) {// 没有勾选的记录
			DialogUtil.getInstance().dismiss();
			return;
		}
		// Drops the trailing comma left by the loop.
		ids.deleteCharAt(ids.length() - 1);
		HashMap<String, String> params = new HashMap<>();
		params.put("ids", ids.toString());
		CustomBaseRequest deleteRequest = new CustomBaseRequest(
				Request.Method.DELETE, HttpUtil.getUrlWithParamsAnd(
						"https://www.jobsite.example:28080/JobHunting/mine/position", params),
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						DialogUtil.getInstance().dismiss();
						// On success refersh reloads from page 1 and shows its own progress
						// dialog.
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							showShortToast("删除成功");
							// 删完以后清空勾选，重新加载第1页数据
							refersh();
						} else {
							showShortToast(response.getMessage());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						DialogUtil.getInstance().dismiss();
					}
				});
		// cancelTag comes from BaseFragment; a Volley tag lets queued requests be cancelled as a
		// group.
		deleteRequest.setTag(cancelTag);
		deleteRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(deleteRequest);

	}

	/**
	 * 请求发布信息记录
	 */
	private void requestPositionHistoryRecord(final int page, int pageRecords,
			final int isReported) {
		HashMap<String, String> getParams = new HashMap<>();
		getParams.put("currentPage", page + "");
		getParams.put("pageRecords", pageRecords + "");
		getParams.put("status", isReported + "");
		String url = HttpUtil.getUrlWithParamsAnd(
				"https://www.jobsite.example:28080/JobHunting/mine/position/list", getParams);
		CustomBaseRequest recordRequest = new CustomBaseRequest(url,
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						// isReported is the tab captured when the request was sent. A response for
						// a tab no longer shown is dropped without closing the dialog or the
						// load-more state, leaving both to the newer request.
						if (isReported != reportType) {// 已切换到另一页签，丢弃旧页签的结果
							return;
						}
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							int cPage = response.getPage().getCurrentPage();
							// The server's page, not the requested one, becomes the base for the
							// next load-more.
							mCurrentPage = cPage;
							boolean hasNoMore = false;
							// The last page is reached when current >= total. If the server
							// reports 3 total pages, page 3 sets this tab's flag to false.
							if (mCurrentPage >= response.getPage().getTotalPages()) {
								hasNoMore = true;
							}
							if (isReported == 1) {
								hasmoreReported = !hasNoMore;
							} else {
								hasmoreNoReported = !hasNoMore;
							}
							Gson gson = new Gson();
							List<RecruitPosition> historyPositions = gson
									.fromJson(
											response.getData().toString(),
											new TypeToken<List<RecruitPosition>>() {
											}.getType());
							// Only a page-1 request answered with page 1 replaces the list; any
							// other response is a candidate for appending.
							if(cPage==1&&page==1){
								mRecruitPositionList = historyPositions;
							}else{
								// Appends only while the server's total exceeds the rows already
								// held and the returned page is not 1. A page-1 answer to a
								// load-more request is therefore not added again.
								if (response.getPage().getTotalRecords() > mRecruitPositionList
										.size()
										&& mCurrentPage != 1) {
									mRecruitPositionList
											.addAll(historyPositions);
								}
							}
							// The empty-state layout shows whenever no rows are held.
							if(mRecruitPositionList!=null&&mRecruitPositionList.size()>0){
								mNoDataHintLayout.setVisibility(View.GONE);
							}else{
								mNoDataHintLayout.setVisibility(View.VISIBLE);
							}
						} else {
							showShortToast(response.getMessage());
						}
						// Closes the progress dialog and ends the load-more spinner whether or not
						// the server reported success.
						mDialogUtil.dismiss();
						loadMoreFinish();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						mDialogUtil.dismiss();
						loadMoreFinish();
						// A network error keeps the existing list, so the empty hint depends only
						// on rows already loaded.
						if(mRecruitPositionList!=null&&mRecruitPositionList.size()>0){
							mNoDataHintLayout.setVisibility(View.GONE);
						}else{
							mNoDataHintLayout.setVisibility(View.VISIBLE);
						}
					}
				});

		recordRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		recordRequest.setTag(cancelTag);
		mRequestQueueManager.addToRequestQueue(recordRequest);
	}

	/**
	 * 加载数据后，调用该方法供刷新
	 */
	private void loadMoreFinish() {
		// The first argument tells the container whether the list is empty, the second whether the
		// active tab has more pages. The redraw then shows any new rows.
		if (reportType == 1) {
			loadMoreListViewContainer.loadMoreFinish(mRecruitPositionList == null
					|| mRecruitPositionList.isEmpty(), hasmoreReported);
		} else {
			loadMoreListViewContainer.loadMoreFinish(mRecruitPositionList == null
					|| mRecruitPositionList.isEmpty(), hasmoreNoReported);
		}

		mRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * 没Holder操作
	 * 
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as before the first successful load, counts as zero rows.
			return mRecruitPositionList == null ? 0 : mRecruitPositionList
					.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecruitPositionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; the position's own id is read from the
			// model where it is needed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.lv_item_recruit_history, null);
			}
			TextView tvPositionName = (TextView) convertView
					.findViewById(R.id.tv_position_name);
			TextView tvRecruitStatus = (TextView) convertView
					.findViewById(R.id.tv_recruit_status);
			CheckBox mCheckBox = (CheckBox) convertView
					.findViewById(R.id.history_record_cb);
			final RecruitPosition recruitPosition = mRecruitPositionList
					.get(position);
			// The audit status arrives as a string and is parsed for the switch. Codes 0, 1 and 2
			// each pick a color and a label; other codes set no text and leave the color at 0.
			int status = Integer.parseInt(recruitPosition.getAuditStatus());

			int color = 0;

			if(memberStatus==0){//会员到期，显示不可再发招聘信息的状态和颜色
				color = getResources().getColor(R.color.v_status_offline);
				tvRecruitStatus.setText("会员到期");
			}else{// 按审核状态显示
				switch (status) {
					case 0:
						color = getResources().getColor(R.color.v_status_wait);
						tvRecruitStatus.setText("待审核");
						break;
					case 1:
						color = getResources().getColor(R.color.v_status_reported);
						tvRecruitStatus.setText("已发布");
						break;
					case 2:
						color = getResources()
								.getColor(R.color.v_status_not_passed);
						tvRecruitStatus.setText("未通过");
						break;
					default:
						break;
				}
			}

			tvPositionName.setText(recruitPosition.getName());
			// Masks the color to its RGB part and formats it as "#RRGGBB", so parseColor gives an
			// opaque version for the 1-pixel border. For example, 0x80FF0000 becomes "#FF0000".
			String colorStr = String.format("#%06X", (0xFFFFFF & color));
			tvRecruitStatus.setTextColor(color);
			// The row layout's label background must be a shape drawable, or this cast throws
			// ClassCastException.
			GradientDrawable gradientDrawable = (GradientDrawable) tvRecruitStatus
					.getBackground();
			gradientDrawable.setStroke(1, Color.parseColor(colorStr));
			// 是否在编辑状态
			if (isEditMode) {
				mCheckBox.setVisibility(View.VISIBLE);
			} else {
				mCheckBox.setVisibility(View.GONE);
			}
			// The listener is set before the setChecked calls below, replacing any listener left
			// from a recycled row. When restoring the state flips the box, the put or remove
			// simply repeats delMap's current content, but the delete button is still recomputed.
			final int id = recruitPosition.getId();
			mCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Ticking adds the id normally but removes it in select-all mode,
							// where the map lists unticked rows; unticking does the reverse.
							if (isChecked) {
								mBtnDel.setEnabled(true);
								if (isWholeSelMode) {
									delMap.remove(id);
								} else {
									delMap.put(id, true);
								}
							} else {
								mBtnDel.setEnabled(false);
								if (isWholeSelMode) {
									delMap.put(id, true);
								} else {
									delMap.remove(id);
								}
							}
							// 是否是全选模式，是否全部都是选中状态
							if (isWholeSelMode) {
								// 这个需要注意，用size和count比，进行动态控制
								// 全选模式下用的是delMap来记录未选择状态的
								if (delMap.size() == getCount()) {
									// Reached when every loaded row is unticked, for example 3
									// rows with all 3 ids in delMap, which leaves nothing to
									// delete.
									mBtnDel.setEnabled(false);
								} else {
									mBtnDel.setEnabled(true);
								}
							} else {
								// In normal mode delete stays enabled while at least one row is
								// ticked.
								if (delMap.size() > 0) {
									mBtnDel.setEnabled(true);
								} else {
									mBtnDel.setEnabled(false);
								}
							}

						}
					});

			// Restores the tick from delMap on a recycled view: an absent id means ticked in
			// select-all mode and unticked otherwise.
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
