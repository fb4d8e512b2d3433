/*
 * Shows one job position fetched from the server and offers actions that depend on the mode read
 * from the hosting activity's intent. onCreateView binds the views, wires the manage and share
 * buttons, then initData reads the id and mode, toggles the header and dial layouts, and starts
 * the detail request. That response fills the shared positionDetail field, which refreshView then
 * draws. The collect, uncollect, delete, dial-record, share and account-check requests read
 * positionDetail or currentPositionId, carry the same head params and go through one request
 * queue. Coming back from the re-edit screen reloads the detail.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.norronix.app.MyApplication;
import com.norronix.app.UserInfoMng;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.AccountInfo;
import com.norronix.app.model.Position;
import com.norronix.app.model.PositionDetail;
import com.norronix.app.model.ShareContent;
import com.norronix.app.ui.FinancialMngActivity;
import com.norronix.app.ui.RecruitStepTwoActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.ShareUtil;
import com.norronix.app.utils.UnitsUtil;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;

public class PositionDetailFragment extends BaseFragment {

	/**
	 * Helpers obtained in onCreate, which runs before onCreateView, so they are ready when
	 * initData immediately calls requestPositionDetail.
	 */
	private RequestQueueManager mRequestQueueManager;
	private DialogUtil mDialogUtil;
	private DictionaryDao mDictionaryDao;

	/**
	 * Read from EXTRA_ID in initData, with -1 when the extra is absent; used for the detail URL
	 * and for the delete and uncollect query params.
	 */
	private int currentPositionId;
	private int currentType;
	/**
	 * Null until a detail response succeeds; a later failed status keeps the previous value, so a
	 * reload failure leaves the old data on screen.
	 */
	private PositionDetail positionDetail;

	/**
	 * Intent keys and the two mode values for EXTRA_TYPE. Any other value, including the -1
	 * default, takes the else branches: initData shows the top bar and dial layout, the public
	 * detail URL is used, but refreshView never binds the phone click.
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_ID = "EXTRA_ID";
	public static final int DETAIL_EDIT_REQUEST = 1;
	public static final int DETAIL_VIEW_REQUEST = 2;

	private TextView tvPositionName;
	private TextView tvEnterpriseName;
	private TextView tvAddress;
	private TextView tvSalary;
	private TextView tvDescription;
	private FrameLayout btnPhone;
	private ImageView btnFavor;
	private AutoLineFlowView alfvWelfare;
	private TextView btnManage;
	private FrameLayout flDialLayout;

	private NetworkImageView mIvPositionBg;

	private RelativeLayout rlTitle, rlPositionTop;

	private LinearLayout llVerifyNotPassed;

	private TextView tvLicence;

	private ImageView ivLicence;

	private ImageView btnShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
		mDialogUtil = DialogUtil.getInstance();
		mDictionaryDao = DictionaryDao.getInstance(getMyActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_position_detail, container, false);
		initView(v);
		initControl();
		initData();
		return v;
	}

	/**
	 * Records a dial made from this screen. A success status only shows a toast, and errors are
	 * silently ignored. It is called from the call confirmation just before the call intent
	 * starts.
	 */
	private void requestPhoneRecord() {
		CustomBaseRequest dialRequest = new CustomBaseRequest(Request.Method.POST, "https://api.jobsite.example:28080/JobHunting/mine/dial",
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							showShortToast("拨打已记录");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		dialRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		dialRequest.setTag(cancelTag);

		// With no detail loaded, the request is still queued, just without post params.
		if (positionDetail != null) {
			Position position = positionDetail.getPosition();
			HashMap<String, String> postParams = new HashMap<>();
			postParams.put("source", "0");
			postParams.put("enterpriseName", position.getEnterprisename());
			// A missing account id is sent as an empty string, so the eid key never maps to null.
			postParams.put("eid", position.getAccountid() == null ? "" : position.getAccountid());
			postParams.put("positionName", position.getName());
			// Appending "" turns the numeric id into text; for example 42 is sent as "42".
			postParams.put("positionId", position.getId() + "");
			dialRequest.setPostParams(postParams);
		}
		mRequestQueueManager.addToRequestQueue(dialRequest);
	}

	/**
	 * Deletes the position by currentPositionId, passed as an ids query parameter on a DELETE URL.
	 * The progress dialog is dismissed on every path: success, error status and network error.
	 */
	private void requestPositionDelete() {
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在执行删除操作...");
		HashMap<String, String> deleteParams = new HashMap<>();
		deleteParams.put("ids", currentPositionId + "");
		CustomBaseRequest delateRequest = new CustomBaseRequest(Request.Method.DELETE,
				HttpUtil.getUrlWithParamsAnd("https://api.jobsite.example:28080/JobHunting/mine/position", deleteParams),
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							showShortToast("删除成功");
							// RESULT_OK is set on the hosting activity before finishing, and that
							// is what the activity that started it receives.
							getMyActivity().setResult(Activity.RESULT_OK);
							finish();
						} else
							showShortToast(response.getMessage());
						mDialogUtil.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						mDialogUtil.dismiss();
					}
				});
		delateRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		delateRequest.setTag(cancelTag);
		mRequestQueueManager.addToRequestQueue(delateRequest);
	}

	/**
	 * The progress dialog opened here is closed by both listeners. Edit mode reads the owner's
	 * path; every other mode reads the public path.
	 */
	private void requestPositionDetail(int id) {
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在加载中...");
		String url;
		if (currentType == DETAIL_EDIT_REQUEST) {
			url = String.format("https://api.jobsite.example:28080/JobHunting/mine/position/%s", id);
		} else {
			url = String.format("https://api.jobsite.example:28080/JobHunting/position/%s", id);
		}
		CustomBaseRequest detailRequest = new CustomBaseRequest(url, new Response.Listener<CommonResponse>() {

			@Override
			public void onResponse(CommonResponse response) {
				// refreshView runs on both success and error status. On a first load that failed,
				// positionDetail is null and the dial, favorite and share controls get disabled.
				// Network errors skip refreshView, so the controls keep their state.
				if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
					Gson gson = new Gson();
					// The data object's toString must be JSON text matching PositionDetail's
					// fields.
					positionDetail = gson.fromJson(response.getData().toString(), PositionDetail.class);
				} else
					showShortToast(response.getMessage());
				refreshView();
				mDialogUtil.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		detailRequest.setTag(cancelTag);
		detailRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(detailRequest);
	}

	// 收藏岗位
	private void requestPositionCollect() {
		// Posts source, eid and positionId taken from positionDetail. On success the star switches
		// to collected through showCollected("1").
		CustomBaseRequest collectRequest = new CustomBaseRequest(Request.Method.POST, "https://api.jobsite.example:28080/JobHunting/mine/collect",
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							showCollected("1");
							showShortToast("职位收藏成功");
						} else
							showShortToast(response.getMessage());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
					}
				});
		collectRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		collectRequest.setTag(cancelTag);
		if (positionDetail != null) {
			Position position = positionDetail.getPosition();
			HashMap<String, String> postParams = new HashMap<>();
			postParams.put("source", "0");
			postParams.put("eid", position.getAccountid() == null ? "" : position.getAccountid());
			postParams.put("positionId", position.getId() + "");
			collectRequest.setPostParams(postParams);
		}
		mRequestQueueManager.addToRequestQueue(collectRequest);
	}

	// 取消收藏
	private void requestCollectDelete() {
		// Uses currentPositionId rather than the id inside positionDetail. On success the star
		// switches back through showCollected("0").
		HashMap<String, String> deleteParams = new HashMap<>();
		deleteParams.put("ids", currentPositionId + "");
		CustomBaseRequest delateCollectRequest = new CustomBaseRequest(Request.Method.DELETE,
				HttpUtil.getUrlWithParamsAnd("https://api.jobsite.example:28080/JobHunting/mine/collect", deleteParams), new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							showCollected("0");
							showShortToast("已取消职位收藏");
						} else
							showShortToast(response.getMessage());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
					}
				});
		delateCollectRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		delateCollectRequest.setTag(cancelTag);
		mRequestQueueManager.addToRequestQueue(delateCollectRequest);
	}

	// 保存并显示收藏状态
	private void showCollected(String isCollected) {
		// Storing the flag in positionDetail matters: the favorite click listener reads
		// getIsCollected at tap time, so the next tap sends the opposite request.
		positionDetail.setIsCollected(isCollected);
		// Only the exact text "1" lights the star; "0", null or any other value shows it off.
		btnFavor.setImageResource("1".equals(isCollected) ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
	}

	private void refreshView() {
		// No detail loaded, so the actions that need its data are hidden or disabled.
		if (positionDetail == null) {
			flDialLayout.setVisibility(View.GONE);
			btnFavor.setEnabled(false);
			btnShare.setEnabled(false);
		} else {
			final Position position = positionDetail.getPosition();
			// Each text view is only overwritten for a non-empty value, so empty fields keep
			// whatever the layout or an earlier load put there.
			if (position.getName() != null && position.getName().length() > 0) {
				tvPositionName.setText(position.getName());
			}
			if (position.getEnterprisename() != null && position.getEnterprisename().length() > 0) {
				tvEnterpriseName.setText(position.getEnterprisename());
			}
			if (position.getAddress() != null && position.getAddress().length() > 0) {
				tvAddress.setText(position.getAddress());
			}
			if (position.getPdescription() != null && position.getPdescription().length() > 0) {
				tvDescription.setText(position.getPdescription());
			}
			String auditStatus = positionDetail.getAuditStatus();
			if (auditStatus != null && auditStatus.length() > 0) {
				// Status 2 shows the not-passed banner and any other number hides it; an empty
				// status leaves the banner's visibility unchanged.
				int status = Integer.parseInt(auditStatus);
				if (status == 2) {
					llVerifyNotPassed.setVisibility(View.VISIBLE);
				} else {
					llVerifyNotPassed.setVisibility(View.GONE);
				}
			}
			if (position.getSalaryid() != null && position.getSalaryid().length() > 0) {
				// salaryid is a dictionary id, and the shown text is that dictionary entry's name.
				tvSalary.setText(mDictionaryDao.getDictionaryById(Integer.parseInt(position.getSalaryid())).getName());
			}
			if (positionDetail.getWeals() != null && positionDetail.getWeals().length() > 0) {
				// Weals is a comma-separated list of dictionary ids. For example "3,7" yields the
				// names of entries 3 and 7, in that order, as welfare tags.
				String[] wealStrs = positionDetail.getWeals().split(",");
				ArrayList<String> list = new ArrayList<>();
				for (String weal : wealStrs) {
					list.add(mDictionaryDao.getDictionaryById(Integer.parseInt(weal)).getName());
				}
				alfvWelfare.setVisibility(View.VISIBLE);
				alfvWelfare.refreshForData(list, AutoLineFlowView.FLAG_WELFARE);
			} else {
				alfvWelfare.setVisibility(View.GONE);
			}

			// Only view mode binds the phone button. The listener captures the final position, so
			// it dials the number from the load that bound it.
			if (currentType == DETAIL_VIEW_REQUEST) {
				flDialLayout.setVisibility(View.VISIBLE);
				btnPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (position.getTelphone() != null && position.getTelphone().length() > 0) {
							final String phone = position.getTelphone();
							mDialogUtil.showDialog(getMyActivity(), "提示", "您确定要拨打" + phone + "吗？", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialogUtil.dismiss();
									requestPhoneRecord();
									// ACTION_CALL places the call directly instead of opening the
									// dialer, and Android requires the CALL_PHONE permission for
									// it.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
									startActivity(intent);
								}
							}, null);
						} else
							mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "抱歉，该商家没有留电话。", null);
					}
				});

			}

			mIvPositionBg.setImageUrl(positionDetail.getImgUrl(), mRequestQueueManager.getImageLoader());

			// Logged-out users only get a prompt to log in, and the star image is not updated.
			if (!UserInfoMng.getInstance(getMyActivity()).isLogin()) {
				btnFavor.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShortToast("请先登录");
					}
				});
				
			} else {

				// Draws the stored state first, then the listener chooses uncollect or collect
				// from the state at tap time.
				showCollected(positionDetail.getIsCollected());
				btnFavor.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("1".equals(positionDetail.getIsCollected())) {
							requestCollectDelete();
						} else {
							requestPositionCollect();
						}
					}
				});
			}

			if (position.getAudited() != null && position.getAudited().length() > 0) {
				// 0 shows the unverified licence icon and text; any other number shows the
				// verified one.
				int audited = Integer.parseInt(position.getAudited());
				if (audited == 0) { // 未认证
					ivLicence.setBackgroundResource(R.drawable.icon_licence_n);
					tvLicence.setText("营业执照未认证");
				} else {
					ivLicence.setBackgroundResource(R.drawable.icon_licence_y);
					tvLicence.setText("营业执照已认证");
				}
			}
		}
	}

	private void initData() {
		// Must run after initView, because it changes the visibility of the views bound there.
		currentPositionId = getMyActivity().getIntent().getIntExtra(EXTRA_ID, -1);
		currentType = getMyActivity().getIntent().getIntExtra(EXTRA_TYPE, -1);
		// Edit mode shows the title bar, which also anchors the manage popup, and hides the top
		// detail bar and the dial layout.
		if (currentType == DETAIL_EDIT_REQUEST) {
			rlPositionTop.setVisibility(View.GONE);
			flDialLayout.setVisibility(View.GONE);
			rlTitle.setVisibility(View.VISIBLE);
		} else {
			rlPositionTop.setVisibility(View.VISIBLE);
			flDialLayout.setVisibility(View.VISIBLE);
			rlTitle.setVisibility(View.GONE);
		}
		requestPositionDetail(currentPositionId);
	}

	private void initView(View parent) {
		rlTitle = (RelativeLayout) parent.findViewById(R.id.rl_title);
		rlPositionTop = (RelativeLayout) parent.findViewById(R.id.rl_position_top_detail);
		btnManage = (TextView) parent.findViewById(R.id.btn_manage);
		flDialLayout = (FrameLayout) parent.findViewById(R.id.fl_dial_layout);
		tvPositionName = (TextView) parent.findViewById(R.id.tv_position_name);
		tvEnterpriseName = (TextView) parent.findViewById(R.id.tv_enterprise_name);
		tvAddress = (TextView) parent.findViewById(R.id.tv_address);
		tvSalary = (TextView) parent.findViewById(R.id.tv_salary);
		tvDescription = (TextView) parent.findViewById(R.id.tv_description);
		btnPhone = (FrameLayout) parent.findViewById(R.id.btn_phone);
		btnFavor = (ImageView) parent.findViewById(R.id.btn_favorite);
		alfvWelfare = (AutoLineFlowView) parent.findViewById(R.id.alfv_weals);
		llVerifyNotPassed = (LinearLayout) parent.findViewById(R.id.verify_not_passed);
		mIvPositionBg = (NetworkImageView) parent.findViewById(R.id.niv_position_bg);
		tvLicence = (TextView) parent.findViewById(R.id.tv_licence_status);
		ivLicence = (ImageView) parent.findViewById(R.id.iv_licence);
		btnShare = (ImageView) parent.findViewById(R.id.btn_share);
	}

	private void initControl() {
		// Manage opens the delete/re-edit popup below the title bar; share first fetches the share
		// template.
		btnManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActionWindow(rlTitle, getMyActivity());
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShareContent();
			}
		});
	}

	/**
	 * Reports a completed share for this position; both listeners ignore the outcome. It reads
	 * positionDetail directly and is only called after a successful share, which in turn needs a
	 * loaded detail.
	 */
	public void submitShareData() {
		CustomBaseRequest sharePositionDataSubmit = new CustomBaseRequest(Request.Method.POST, "https://api.jobsite.example:28080/JobHunting/position/share",
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		HashMap<String, String> postParams = new HashMap<>();
		postParams.put("positionId", positionDetail.getPosition().getId() + "");
		sharePositionDataSubmit.setPostParams(postParams);
		sharePositionDataSubmit.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(sharePositionDataSubmit);
	}

	// 获取分享信息
	public void getShareContent() {
		mDialogUtil.showProgressDialog(getMyActivity(), "", "");
		String url = "https://api.jobsite.example:28080/JobHunting/system/share?id=1";
		CustomBaseRequest shareContentRequest = new CustomBaseRequest(url, new Response.Listener<CommonResponse>() {

			@Override
			public void onResponse(CommonResponse response) {
				mDialogUtil.dismiss();
				if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
					Gson gson = new Gson();
					ShareContent shareContent = gson.fromJson(response.getData().toString(), ShareContent.class);
					if (shareContent != null && positionDetail != null) {
						Position position = positionDetail.getPosition();
						if (position.getSalaryid() != null && position.getSalaryid().length() > 0) {
							// The title is the position name plus the salary dictionary name, or
							// the fixed negotiable text when there is no salary id.
							shareContent.setTitle(position.getName() + " 待遇:"
									+ mDictionaryDao.getDictionaryById(Integer.parseInt(position.getSalaryid())).getName());
						} else {
							shareContent.setTitle(position.getName() + " 待遇:面议");
						}
						// The position id is appended to the template's redirect URL. For example,
						// a template URL ending in "id=" and position 42 becomes one ending in
						// "id=42". The content is then the title, a label and that URL.
						shareContent.setRedirectUrl(shareContent.getRedirectUrl() + position.getId());
						shareContent.setContent(shareContent.getTitle() + " " + "职位详情 " + shareContent.getRedirectUrl());

						ShareUtil.showShare(getMyActivity(), shareContent, new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
								// 200 counts as success and triggers submitShareData. -101 adds an
								// authorization message; any other code shows only the number.
								if (eCode == 200) {
									Toast.makeText(MyApplication.getInstance(), "分享成功.", Toast.LENGTH_SHORT).show();
									submitShareData();
								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									Toast.makeText(MyApplication.getInstance(), "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		shareContentRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		shareContentRequest.setCancelTag(cancelTag);
		mRequestQueueManager.addToRequestQueue(shareContentRequest);
	}

	/**
	 * Builds a popup with delete and re-edit buttons, sized by the popupWindow_width dimension and
	 * placed just under the anchor view.
	 */
	public void showActionWindow(View parent, Context context) {
		final int[] location = new int[2];
		int popWidth = context.getResources().getDimensionPixelOffset(R.dimen.popupWindow_width);
		parent.getLocationOnScreen(location);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_manage_layout, null);
		final PopupWindow popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable combined with outside-touchable lets a tap outside the popup close
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Places the popup's right edge 15dp from the screen's right edge. For example, a 1080px
		// screen, a 300px popup and 15dp = 45px at 3x density give x = 735. The y position is the
		// anchor's bottom on screen plus 8px.
		int xPos = windowManager.getDefaultDisplay().getWidth() - popupWindow.getWidth() - UnitsUtil.dip2px(context, 15);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, location[1] + parent.getHeight() + 8);
		Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
		Button btnReedit = (Button) view.findViewById(R.id.btn_reedit);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs confirmation. The popup closes at once while the confirmation
				// dialog stays open.
				mDialogUtil.showDialog(getMyActivity(), "信息确认", "您确定要删除吗？", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestPositionDelete();
						mDialogUtil.dismiss();
					}
				}, null);
				popupWindow.dismiss();
			}
		});
		btnReedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyAccount();
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Checks the account before re-editing. An expired membership (isExpire "2") offers renewal,
	 * which opens the finance screen and finishes this one. The other button, and every other
	 * isExpire value, opens the re-edit screen with the current detail.
	 */
	private void verifyAccount() {
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在验证账户信息");
		CustomBaseRequest verifyAccountRequest = new CustomBaseRequest("https://api.jobsite.example:28080/JobHunting/mine/account",
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							Gson gson = new Gson();
							AccountInfo accountInfo = gson.fromJson(response.getData().toString(), AccountInfo.class);
							if (accountInfo.getIsExpire().equals("2")) {// 会员过期
								mDialogUtil.dismiss();
								mDialogUtil.showDialog(getMyActivity(), "提示", "会员已到期,是否选择续费？", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getMyActivity(), FinancialMngActivity.class);
										startActivity(intent);
										finish();
										mDialogUtil.dismiss();

									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mDialogUtil.dismiss();
										if (positionDetail != null) {
											Intent intent = new Intent(getMyActivity(), RecruitStepTwoActivity.class);
											// Re-edit mode and the loaded detail go in as extras;
											// putting positionDetail in an intent requires it to
											// be Serializable or Parcelable.
											intent.putExtra("EXTRA_TYPE", RecruitStepTwoFragment.TYPE_REEDIT);
											intent.putExtra("EXTRA_DATA_POSITION", positionDetail);
											// Request code 0; onActivityResult reloads the detail
											// whatever result comes back.
											startActivityForResult(intent, 0);
										}
									}
								});
							} else {
								mDialogUtil.dismiss();
								if (positionDetail != null) {
									Intent intent = new Intent(getMyActivity(), RecruitStepTwoActivity.class);
									intent.putExtra("EXTRA_TYPE", RecruitStepTwoFragment.TYPE_REEDIT);
									intent.putExtra("EXTRA_DATA_POSITION", positionDetail);
									startActivityForResult(intent, 0);
								}
							}
						} else {
							showShortToast(response.getMessage());
							mDialogUtil.dismiss();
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads with the same id, ignoring requestCode and resultCode, so edits made on the
		// re-edit screen appear here.
		requestPositionDetail(currentPositionId);
	}

}
