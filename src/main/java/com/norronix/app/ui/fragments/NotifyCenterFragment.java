/*
 * Shows the signed-in user's notifications, which are cached in the local database through
 * NotificationDao, and merges newer ones fetched from the server on each pull-down refresh. The
 * refresh sends the highest message id saved for the user, adds the returned messages to the front
 * of mNotifyMsgList, and trims the list and the database to a fixed cap. Tapping a row expands or
 * collapses it and marks it read, with the expanded state kept in mExpandedIds so recycled rows
 * redraw correctly. A confirmed "clear" sends a DELETE request and, on success, wipes both the
 * database and the list.
 */
package com.norronix.app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.UserInfoMng;
import com.norronix.app.biz.NotificationDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.NotifyMessage;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.PtrUIRefreshCompleteHandler;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotifyCenterFragment extends BaseFragment {

	public final static String NOTIFICATION_PREF = "NOTIFICATION_PREF";
	public final static String LATEST_ID = "LATEST_ID";

	/**
	 * Cap shared by the in-memory list and the database, since trimming deletes from both. For
	 * example, 30 cached plus 20 fetched gives 50, so the 10 oldest are dropped.
	 */
	private static final int TOTAL_RECORDS_LIMIT = 40;// 本地数据最多存储条数
	private int mCurrentPage = 1;
	private int pageRecords = 20; // 一次请求返回多少条数据

	private TextView clearNotifys;
	private PtrFrameLayout mPtrFrameLayout;
	private FrameLayout mNoDataHintLayout;
	private ListView lvMessage;// 内容列表

	private RequestQueueManager mRequestQueueManager;
	private UserInfoMng mUserInfoMng;
	private LayoutInflater mLayoutInflater;
	private NotifyAdapter mNotifyAdapter;
	private NotificationDao mNotificationDao;

	private SharedPreferences mNtfPreference;
	/**
	 * Holds only message ids whose content is expanded, mapped to true. A missing key means
	 * collapsed, so entries are removed on collapse rather than set to false.
	 */
	private SparseArray<Boolean> mExpandedIds = new SparseArray<Boolean>();
	private List<NotifyMessage> mNotifyMsgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
		mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
		mLayoutInflater = LayoutInflater.from(getMyActivity());
		mNotifyAdapter = new NotifyAdapter();
		mNotificationDao = NotificationDao.getInstance(getMyActivity());
		mNtfPreference = getMyActivity().getSharedPreferences(NOTIFICATION_PREF,
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notify_center, container,
				false);
		initView(v);
		initData();
		return v;
	}

	private void initView(View v) {
		clearNotifys = (TextView) v.findViewById(R.id.clear_notifys);
		mNoDataHintLayout = (FrameLayout) v.findViewById(R.id.no_data_fl);
		lvMessage = (ListView) v.findViewById(R.id.lv_message);
		mPtrFrameLayout = (PtrFrameLayout) v
				.findViewById(R.id.load_more_list_view_ptr_frame);
		mPtrFrameLayout.setLoadingMinTime(1000);
	}

	/**
	 * 存入当前登录用户的最大的消息ID
	 */
	private void saveLatestId(int id) {
		SharedPreferences.Editor editor = mNtfPreference.edit();
		// The preference key is the per-user value from getSecretKey(), so each login keeps its
		// own latest id; commit() writes synchronously before the refresh goes on.
		editor.putInt(mUserInfoMng.getSecretKey(), id);
		editor.commit();
	}

	/**
	 * 获取当前登录用户的最大的消息ID，如果没有记录，则默认为0，表示第一次加载
	 */
	private int getLatestId() {
		// A return of 0 means nothing has been fetched yet for this user, so the server request
		// starts from the beginning.
		return mNtfPreference.getInt(mUserInfoMng.getSecretKey(), 0);
	}

	private void initData() {
		// The list can be null here; getCount and requestMessage both allow for that and create or
		// skip as needed.
		mNotifyMsgList = mNotificationDao.getNotificationList();
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into mNotifyMsgList because the list view has no
				// header rows added.
				NotifyMessage notifyMessage = mNotifyMsgList.get(position);
				// The tapped row's views are changed directly so the toggle shows at once, while
				// mExpandedIds records the state so getView restores it when the row is rebound.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (mExpandedIds.get(notifyMessage.getId()) != null) {
					viewHolder.contentShow.setVisibility(View.GONE);
					viewHolder.ivExpand.setImageResource(R.drawable.btn_down_selector);
					mExpandedIds.remove(notifyMessage.getId());
				} else {
					viewHolder.contentShow.setVisibility(View.VISIBLE);
					viewHolder.ivExpand.setImageResource(R.drawable.btn_up_selector);
					mExpandedIds.put(notifyMessage.getId(), true);// 加入缓存
					// Only unread messages (flag 0 or below) are saved and redrawn, so repeated
					// taps on a read message cause no database writes; the redraw hides the "new"
					// badge.
					if (notifyMessage.getReadFlag() <= 0) {// 未阅读才更新
						notifyMessage.setReadFlag(1);// 已阅读，标志置为1
						mNotificationDao.createOrUpdate(notifyMessage);
						mNotifyAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		lvMessage.setAdapter(mNotifyAdapter);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 初始化加载
				requestMessage(1, pageRecords);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Tests lvMessage rather than the content view, so a pull starts only when the
				// list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lvMessage, header);
			}
		});

		mPtrFrameLayout.addPtrUIHandler(new PtrUIRefreshCompleteHandler() {

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				// requestMessage changes the list without notifying the adapter itself, so the new
				// rows appear only here, once refreshComplete() has ended the refresh.
				mNotifyAdapter.notifyDataSetChanged();
			}
		});

		// first auto refresh
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posting with a short delay lets the layout be measured first, so the automatic
				// first refresh can show its header.
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);

		// 清空所有通知
		clearNotifys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showDialog(getMyActivity(), "提示",
						"确认清空所有通知信息？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The progress dialog shown next is closed by requestClear's
								// success or error handler.
								requestClear();
								DialogUtil.getInstance().dismiss();
								DialogUtil.getInstance().showProgressDialog(
										getMyActivity(), null,
										"正在执行清空操作...");
							}
						}, null);

			}
		});
	}

	/**
	 * 发送删除当前登录用户所有消息请求
	 */
	public void requestClear() {
		CustomBaseRequest clearReqeust = new CustomBaseRequest(
				Request.Method.DELETE,
				"https://www.jobsite.example:28080/JobHunting/mine/message/clear",
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						switch (response.getStatus()) {
						case HttpUtil.STATUS_SUCCESS:
							showShortToast("删除成功");
							// Both the database and the shown list are emptied, so the screen and
							// cache stay in step.
							mNotificationDao.clearAllNotify();// 删除本地记录
							if (mNotifyMsgList != null
									&& mNotifyMsgList.size() > 0) {
								mNotifyMsgList.clear();// 删除列表显示
							}
							mNotifyAdapter.notifyDataSetChanged();
							break;
						default:
							showShortToast(response.getMessage());
							break;
						}
						DialogUtil.getInstance().dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						DialogUtil.getInstance().dismiss();
					}
				});
		// Tagged with the fragment's cancelTag so it can be cancelled as a group.
		clearReqeust.setTag(cancelTag);
		clearReqeust.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(clearReqeust);
	}

	public void requestMessage(final int page, final int pageRecords) {
		HashMap<String, String> getParams = new HashMap<>();
		// The server is sent the highest id stored so far (0 on first load) as the id parameter.
		getParams.put("id", getLatestId() + "");
		final String url = HttpUtil.getUrlWithParamsAnd(
				"https://www.jobsite.example:28080/JobHunting/mine/message/list",
				getParams);
		CustomBaseRequest messageRequset = new CustomBaseRequest(url,
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						switch (response.getStatus()) {
						case HttpUtil.STATUS_SUCCESS:
							Gson gson = new Gson();
							List<NotifyMessage> messages = gson.fromJson(
									response.getData().toString(),
									new TypeToken<List<NotifyMessage>>() {
									}.getType());
							if (messages != null && messages.size() > 0) {
								// 缓存消息列表中最大的ID
								saveLatestId(messages.get(0).getId());
								// createOrUpdate stores each message, so a message the server
								// sends twice is updated rather than duplicated in the database.
								for (NotifyMessage notifyMessage : messages) {
									mNotificationDao
											.createOrUpdate(notifyMessage);
								}
								if (mNotifyMsgList == null) {// 首次初始化
									mNotifyMsgList = new ArrayList<>();
									mNotifyMsgList.addAll(messages);
								} else {
									// 根据条数限制删除记录
									int differ = mNotifyMsgList.size()
											+ messages.size()
											- TOTAL_RECORDS_LIMIT;// 获取差异记录
									// New messages go to the front, so the oldest sit at the tail
									// and trimming removes from the end.
									mNotifyMsgList.addAll(0, messages);
									if (differ > 0) {// 需要删除的记录
										for (int i = 1; i <= differ; i++) {
											NotifyMessage notifyMessage = mNotifyMsgList
													.get(mNotifyMsgList.size() - 1);
											// Each trimmed message is also deleted from the
											// database, which keeps the stored count at the cap.
											mNotificationDao
													.deleteNotify(notifyMessage
															.getId());
											mNotifyMsgList.remove(mNotifyMsgList
													.size() - 1);
										}
									}
								}
							}
							// The empty hint follows the list whether or not anything new arrived,
							// including when the cache already held messages.
							if (mNotifyMsgList != null
									&& mNotifyMsgList.size() > 0) {
								mNoDataHintLayout.setVisibility(View.GONE);
							} else {
								mNoDataHintLayout.setVisibility(View.VISIBLE);
							}
							break;
						default:
							showShortToast(response.getMessage());
							break;
						}
						DialogUtil.getInstance().dismiss();
						// Ends the pull state, which triggers onUIRefreshComplete and with it the
						// adapter redraw.
						mPtrFrameLayout.refreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						DialogUtil.getInstance().dismiss();
						mPtrFrameLayout.refreshComplete();
						// On a network error the cached list stays, and the hint reflects whether
						// anything is cached.
						if (mNotifyMsgList != null && mNotifyMsgList.size() > 0) {
							mNoDataHintLayout.setVisibility(View.GONE);
						} else {
							mNoDataHintLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		messageRequset.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(messageRequset);
	}

	/**
	 * 消息列表适配器
	 */
	private class NotifyAdapter extends BaseAdapter {

		private SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		@Override
		public int getCount() {
			// Guards against the list still being null before the first load or fetch fills it.
			return mNotifyMsgList == null ? 0 : mNotifyMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotifyMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.lv_item_notify_center, null);
				viewHolder = new ViewHolder();
				viewHolder.contentShow = (TextView) convertView
						.findViewById(R.id.content_show);
				viewHolder.titleShow = (TextView) convertView
						.findViewById(R.id.notify_title_show);
				viewHolder.sendTimeShow = (TextView) convertView
						.findViewById(R.id.notify_sendtime_show);
				viewHolder.ivExpand = (ImageView) convertView
						.findViewById(R.id.iv_expand);
				viewHolder.ivNew = (ImageView) convertView
						.findViewById(R.id.iv_new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every field and visibility is set on each bind because a recycled convertView
			// carries the state of whatever row it showed before.
			NotifyMessage notifyMessage = mNotifyMsgList.get(position);
			viewHolder.titleShow.setText(notifyMessage.getTitle());
			// sendtime is parsed as epoch milliseconds; a non-numeric string makes Long.parseLong
			// throw NumberFormatException.
			viewHolder.sendTimeShow.setText(dateFormat.format(new Date(Long
					.parseLong(notifyMessage.getSendtime()))));
			viewHolder.contentShow.setText(notifyMessage.getContent());
			if (mExpandedIds.get(notifyMessage.getId()) != null) {
				viewHolder.contentShow.setVisibility(View.VISIBLE);
				viewHolder.ivExpand.setImageResource(R.drawable.btn_up_selector);
			} else {
				viewHolder.contentShow.setVisibility(View.GONE);
				viewHolder.ivExpand.setImageResource(R.drawable.btn_down_selector);
			}
			if (notifyMessage.getReadFlag() > 0) {// 已阅读
				viewHolder.ivNew.setVisibility(View.GONE);
			} else {
				viewHolder.ivNew.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views on the row's tag so getView and onItemClick avoid repeated
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView contentShow;
		TextView titleShow;
		TextView sendTimeShow;
		ImageView ivExpand;
		ImageView ivNew;
	}
}
