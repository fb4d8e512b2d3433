/*
 * Shows job postings in two switchable views: a paged list with pull-to-refresh and load-more, and
 * a map with clustered count markers and a swipeable gallery. initData reads the list type, GPS
 * and keyword from the host activity's intent and starts the first load. One SearchParams instance
 * is given to the filter drop view, and both request builders read their query parameters from it.
 * The map view and the list view fade in and out of each other, and isMapSide records which one is
 * showing. The map markers, markerMap, positionMaps and the gallery adapter all come from the same
 * cluster response, and selecting a gallery item or clicking a marker highlights the same entry.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.MyApplication;
import com.norronix.app.UserInfoMng;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.PositionBrief;
import com.norronix.app.model.PositionMap;
import com.norronix.app.model.PositionOverlay;
import com.norronix.app.model.SearchParams;
import com.norronix.app.ui.MyResumeActivity;
import com.norronix.app.ui.NeiborPositionActivity;
import com.norronix.app.ui.PositionDetailActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.PtrUIRefreshCompleteHandler;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.app.widgets.DropDownTab;
import com.norronix.app.widgets.SearchDropView;
import com.norronix.app.widgets.SearchDropView.OnParamClickFinish;
import com.norronix.app.widgets.ZGallery;
import com.norronix.app.widgets.ZGallery.DragListener;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 岗位列表Fragment，可以从 @EXTRA_DATA_TYPE 获取查询条件所传入的参数，不传则默认
 */
public class PositionListFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener, OnMarkerClickListener,
		OnParamClickFinish, OnCameraChangeListener {

	/**
	 * Binds postionBriefList to lvPosition. It is set again as the adapter on every page-1
	 * refresh, and notified of changes after later pages.
	 */
	private PositionAdapter mPositionAdapter;

	private UserInfoMng mUserInfoMng;

	/**
	 * Panel shown instead of the list when the resume-completeness check returns false in the
	 * TYPE_SUITFORME mode.
	 */
	private FrameLayout flSfmSetting;

	/**
	 * 设置按钮
	 */
	private Button mSetBtn;

	/**
	 * 当前视角
	 */
	private boolean isMapSide = false;
	/**
	 * 附近工作-不切换方式查看
	 */
	public final static int TYPE_NEIBORHOOD = 0x21;

	/**
	 * 适合我的
	 */
	public final static int TYPE_SUITFORME = 0x22;

	public final static int TYPE_FINDWORK = 0x23;

	/**
	 * Static, so it is shared by every instance of this fragment. initData writes it for the
	 * nearby mode, and for the suit-for-me mode when a GPS extra was passed. A later suit-for-me
	 * screen opened without GPS falls back to this value.
	 */
	public static String GPS_CURRENT = "";

	/**
	 * Key used to pass "suit" to MyResumeActivity from the settings button.
	 */
	public final static String EXTRA_DATA = "EXTRA_DATA";
	public final static String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	public final static String EXTRA_DATA_GPS = "EXTRA_DATA_GPS";
	public final static String EXTRA_DATA_ZOOM = "EXTRA_DATA_ZOOM";

	/**
	 * The key's string value is "EXTRA_KEYWORD", not the constant's name, so senders must use this
	 * constant rather than the literal name.
	 */
	public final static String EXTRA_DATA_KEYWORD = "EXTRA_KEYWORD";

	/**
	 * TabBar
	 */
	private DropDownTab tabSalary, tabBenefit, tabIdentity;

	/**
	 * Filter panel shared by the three tabs. onClick sets its type to salary, benefit or identity
	 * before showing it.
	 */
	private SearchDropView dropView;

	/**
	 * Query state read by requestPositionDatas and requestPositionMap. initData fills gps and
	 * keyword, and the drop view receives the same instance.
	 */
	private SearchParams mSearchParams;

	/**
	 * ZGalleryGroup
	 */
	private ZGallery mGalleryLocGroup;

	/**
	 * 地图
	 */
	private ViewGroup containerMap, containerList;

	private GalleryAdapter mGalleryAdapter;

	/**
	 * Obtained once from mMapView in initAMap, so mMapView.onCreate must run before any code
	 * touches it.
	 */
	private AMap mAMap;

	private MapView mMapView;

	/**
	 * Marker currently drawn with the selected background. It is kept so the next selection can
	 * redraw it with the plain icon.
	 */
	private Marker currentMarker;

	private ImageButton ibPlus, ibSubtract;

	/**
	 * Last successful cluster response. The gallery's "look" button reads its zoom and keyword.
	 */
	private PositionOverlay mPositionOverlay;

	private TextView tvTitle;

	/**
	 * 列表
	 */
	private ListView lvPosition;

	/*
	 * 列表加载更多容器
	 */
	private LoadMoreListViewContainer loadMoreListViewContainer;

	/**
	 * 下拉刷新
	 */
	private PtrFrameLayout mPtrFrameLayout;

	private DialogUtil mDialogUtil;

	private RequestQueueManager mRequestQueueManager;

	/**
	 * 列表类型
	 */
	private int listType = -1;

	private LayoutInflater mLayoutInflater;

	private DictionaryDao mDictionaryDao;

	/**
	 * Derived from the last list response: false once the server's current page is at or past its
	 * total pages.
	 */
	private boolean hasmore = true;

	/**
	 * Page number the server reported in the last successful list response. Load-more asks for
	 * this value plus one.
	 */
	private int mCurrentPage = 1;

	/**
	 * Page size sent as pageRecords on every list request.
	 */
	private int pageRecords = 20;

	/**
	 * Null until the first successful list response. Page 1 replaces it and later pages append to
	 * it.
	 */
	private List<PositionBrief> postionBriefList;

	private FrameLayout mNoDataHintLayout;

	/**
	 * Cluster GPS string to its marker, so the gallery can find the marker for a selected item. It
	 * is cleared and rebuilt in refreshMarkers.
	 */
	private HashMap<String, Marker> markerMap = new HashMap<String, Marker>();

	private HashMap<String, String> gpsMapping = new HashMap<String, String>();

	/**
	 * Zoom used by moveTo and adjusted by the plus and minus buttons. onCameraChangeFinish
	 * overwrites it with the camera's real zoom.
	 */
	private float currentZoomLevel = 16.0f;

	private ImageView ivList, ivMoveGuide;

	/**
	 * Clusters from the last map response. They back both the map markers and the gallery items,
	 * in the same order.
	 */
	private List<PositionMap> positionMaps;

	private String keyword;

	private boolean isIntegrity;

	/**
	 * 从附近查看进来
	 */
	private String gps;

	private Animation moveGuideAnim, fadeIn, fadeOut;

	/**
	 * Map size in pixels, recorded after the first layout pass and sent with the map request. Both
	 * stay 0 if the request runs before layout.
	 */
	private int mapViewHeight;

	private int mapViewWidth;

	private boolean isFirstMapLoaded = true;

	/**
	 * Creates the helpers, the two adapters and the looping guide animation before any view
	 * exists. The views themselves are looked up later, in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogUtil = DialogUtil.getInstance();
		mRequestQueueManager = RequestQueueManager
				.getInstance(getMyActivity());
		mLayoutInflater = LayoutInflater.from(getMyActivity());
		mPositionAdapter = new PositionAdapter();
		mDictionaryDao = DictionaryDao.getInstance(getMyActivity());
		mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
		mGalleryAdapter = new GalleryAdapter();
		moveGuideAnim = AnimationUtils.loadAnimation(getMyActivity(),
				R.anim.move_guide_anim);
		// Loops the guide animation by restarting it each time it ends while ivMoveGuide is
		// visible. guideOrNot(false) sets the view to GONE, and that stops the loop at the next
		// end.
		moveGuideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (ivMoveGuide.getVisibility() == View.GONE) {
					ivMoveGuide.clearAnimation();
				} else {
					ivMoveGuide.startAnimation(moveGuideAnim);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters here: initView finds the views, initControl wires listeners onto them, and
		// initMap creates the map. initData must come last, because it can start requests that use
		// mAMap and mSearchParams.
		View v = inflater.inflate(R.layout.fragment_position_list, container,
				false);
		initView(v);
		initControl();
		initMap(savedInstanceState);
		initData();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each host lifecycle call forwarded to it. This call and the three that
		// follow keep the map in step with the fragment.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Passes the saved state to the MapView before asking it for the AMap, because getMap needs
	 * the view created.
	 */
	public void initMap(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		initAMap();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initAMap() {
		// The null check ensures the map is set up only once, even if initMap runs again.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		/*
		 * 不显示地图的放大缩小按钮
		 */
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		/*
		 * 设置定位的类型为定位模式
		 */
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		/*
		 * Marker监听
		 */
		mAMap.setOnMarkerClickListener(this);

		// Lets onCameraChangeFinish sync currentZoomLevel and the enabled state of the zoom
		// buttons after pinches and animated moves.
		mAMap.setOnCameraChangeListener(this);

	}

	private void initView(View v) {
		ibPlus = (ImageButton) v.findViewById(R.id.iv_map_plus);
		ibSubtract = (ImageButton) v.findViewById(R.id.iv_map_sub);
		flSfmSetting = (FrameLayout) v.findViewById(R.id.fl_sfm_setting);
		mSetBtn = (Button) v.findViewById(R.id.btn_setting);
		tvTitle = (TextView) v.findViewById(R.id.tv_position_s_title);
		lvPosition = (ListView) v.findViewById(R.id.lv_posistion);
		mPtrFrameLayout = (PtrFrameLayout) v
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// 下拉刷新最短时间
		mPtrFrameLayout.setLoadingMinTime(1000);
		// 自定义行为
		loadMoreListViewContainer = (LoadMoreListViewContainer) v
				.findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		mNoDataHintLayout = (FrameLayout) v.findViewById(R.id.no_data_fl);
		ivList = (ImageView) v.findViewById(R.id.iv_list);
		mMapView = (MapView) v.findViewById(R.id.map);
		containerMap = (ViewGroup) v.findViewById(R.id.container_map);
		containerList = (ViewGroup) v.findViewById(R.id.container_list);
		ivMoveGuide = (ImageView) v.findViewById(R.id.iv_move_guide);

		// A one-shot layout listener records the map's size after the first layout, then removes
		// itself so later layouts do not overwrite it.
		ViewTreeObserver vto = v.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mapViewHeight = mMapView.getHeight();
				mapViewWidth = mMapView.getWidth();
				ViewTreeObserver obs = v.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}

		});

		tabSalary = (DropDownTab) v.findViewById(R.id.tab_salary);
		tabBenefit = (DropDownTab) v.findViewById(R.id.tab_benefit);
		tabIdentity = (DropDownTab) v.findViewById(R.id.tab_identity);
		dropView = (SearchDropView) v.findViewById(R.id.DropView);
		// All tabs start unselected with the panel hidden. The panel then gets the shared
		// SearchParams and reports each finished choice to OnParamClickFinish.
		allUnSelected();
		dropView.hide();
		mSearchParams = new SearchParams();
		dropView.setParams(mSearchParams);
		dropView.setOnItemClickFinish(this);
		mGalleryLocGroup = (ZGallery) v.findViewById(R.id.gallery_group_location);
		// The gallery adapter is also its selection listener, so swiping to an item moves the map
		// and highlights that item's marker.
		mGalleryLocGroup.setOnItemSelectedListener(mGalleryAdapter);
		fadeIn = AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_out);
	}

	/**
	 * Shows the drag guide only when asked and while mUserInfoMng.isFirstMapMoveGuide() returns
	 * true. Every other case stops the animation and hides the image.
	 */
	private void guideOrNot(boolean isGuide) {
		if (isGuide && mUserInfoMng.isFirstMapMoveGuide()) {
			ivMoveGuide.setVisibility(View.VISIBLE);
			ivMoveGuide.startAnimation(moveGuideAnim);
		} else {
			ivMoveGuide.clearAnimation();
			ivMoveGuide.setVisibility(View.GONE);
		}
	}

	private void initControl() {
		ibPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds 1 to the field first and then caps the value passed to the map at 20. At
				// 20, for example, the field becomes 21 while the map gets 20;
				// onCameraChangeFinish later resets the field to the real zoom.
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(
						(currentZoomLevel += 1) >= 20 ? 20
								: currentZoomLevel));
			}
		});
		ibSubtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the plus button, with a floor of 3. At 3 the field becomes 2 and
				// the map receives 3.
				mAMap.moveCamera(CameraUpdateFactory.zoomTo((currentZoomLevel -= 1) <= 3 ? 3
						: currentZoomLevel));
			}
		});

		// A successful drag on the gallery records the flag through setFirstMapMoveGuide and hides
		// the guide at once.
		mGalleryLocGroup.setOnDragSuccessListener(new DragListener() {
			@Override
			public void onDragSuccess() {
				mUserInfoMng.setFirstMapMoveGuide();
				guideOrNot(false);
			}
		});
		mSetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getMyActivity(),
						MyResumeActivity.class);
				intent.putExtra(EXTRA_DATA, "suit");
				startActivity(intent);
			}
		});
		lvPosition.setOnItemClickListener(this);
		// 无分割线
		lvPosition.setFooterDividersEnabled(false);
		lvPosition.setAdapter(mPositionAdapter);

		// Pull-to-refresh is allowed only when the list is scrolled to the top. A pull always
		// reloads page 1.
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// 默认实现，根据实际情况做改动
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lvPosition, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestPositionDatas(1, pageRecords);
			}
		});

		// 上拉加载
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// An empty adapter means nothing has loaded yet, so load-more starts from page 1.
				// Otherwise it asks for the page after mCurrentPage; after page 2, for example, it
				// requests page 3.
				if (mPositionAdapter.getCount() > 0) {
					requestPositionDatas(mCurrentPage + 1, pageRecords);
				} else {
					requestPositionDatas(1, pageRecords);
				}
			}
		});

		// 处理刷新小纽
		mPtrFrameLayout.addPtrUIHandler(new PtrUIRefreshCompleteHandler() {
			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				// Runs after the pull header finishes. It reports empty or non-empty and hasmore
				// to the load-more footer, then shows the list: page 1 re-attaches the adapter and
				// later pages only notify it.
				loadMoreListViewContainer.loadMoreFinish(
						postionBriefList == null || postionBriefList.isEmpty(),
						hasmore);
				if (mCurrentPage == 1) {
					lvPosition.setAdapter(mPositionAdapter);
				} else {
					mPositionAdapter.notifyDataSetChanged();
				}

			}
		});
		ivList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPerspective();
			}
		});

		tabSalary.setWidgetClickListenner(this);
		tabBenefit.setWidgetClickListenner(this);
		tabIdentity.setWidgetClickListenner(this);

		// fadeIn needs no end action. fadeOut's end handler below does the actual swap.
		fadeIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		fadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// isMapSide still holds the view that just faded out. Leaving the map shows the
				// list and hides the guide. Leaving the list shows the map and requests clusters
				// for gps, then flips the flag.
				if (isMapSide) {
					containerList.setVisibility(View.VISIBLE);
					containerList.startAnimation(fadeIn);
					containerMap.setVisibility(View.GONE);
					isMapSide = false;
					ivList.setBackgroundResource(R.drawable.switch_map_selector);
					guideOrNot(false);
				} else {
					containerMap.setVisibility(View.VISIBLE);
					containerMap.startAnimation(fadeIn);
					containerList.setVisibility(View.GONE);
					isMapSide = true;
					ivList.setBackgroundResource(R.drawable.main_neibor_list_selector);
					requestPositionMap(gps);
				}
			}
		});
	}

	/**
	 * Each tab toggles: tapping the open tab closes the panel. Tapping another tab first unselects
	 * all three, so only one tab is ever selected, then retypes and shows the shared panel.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tab_salary:
			if (tabSalary.isSelected()) {
				tabSalary.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				dropView.setType(SearchDropView.ParamType.SALARY);
				tabSalary.selected();
				dropView.show();
			}
			break;
		case R.id.tab_benefit:
			if (tabBenefit.isSelected()) {
				tabBenefit.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				dropView.setType(SearchDropView.ParamType.BENEFIT);
				tabBenefit.selected();
				dropView.show();
			}
			break;
		case R.id.tab_identity:
			if (tabIdentity.isSelected()) {
				tabIdentity.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabIdentity.selected();
				dropView.setType(SearchDropView.ParamType.IDENTITY);
				dropView.show();
			}
			break;
		default:
			break;
		}
	}

	private void allUnSelected() {
		tabSalary.unselected();
		tabBenefit.unselected();
		tabIdentity.unselected();
	}

	/**
	 * 切换视图“地图/列表”
	 */
	private void switchPerspective() {
		// Only fades out the currently visible container. The swap to the other container happens
		// in fadeOut's end listener.
		if (isMapSide) {
			containerMap.setVisibility(View.VISIBLE);
			containerMap.startAnimation(fadeOut);
		} else {
			containerList.setVisibility(View.VISIBLE);
			containerList.startAnimation(fadeOut);
		}
	}

	/**
	 * Expects "latitude,longitude", for example "31.2,121.5", which becomes LatLng(31.2, 121.5) at
	 * currentZoomLevel. A string without a comma throws when index 1 is read, and a non-numeric
	 * part throws NumberFormatException.
	 */
	private void moveTo(String gps) {
		String[] location = gps.split(",");
		double latitude = Double.parseDouble(location[0]);
		double longitude = Double.parseDouble(location[1]);
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				latitude, longitude), currentZoomLevel));
	}

	/**
	 * Mode comes from the EXTRA_DATA_TYPE intent extra and defaults to -1. The nearby and
	 * suit-for-me modes hide the map/list switch; every other value keeps it and uses the keyword,
	 * if any, as the title.
	 */
	private void initData() {
		gps = getMyActivity().getIntent().getStringExtra(EXTRA_DATA_GPS);
		keyword = getMyActivity().getIntent()
				.getStringExtra(EXTRA_DATA_KEYWORD);
		listType = getMyActivity().getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);

		if (listType == TYPE_NEIBORHOOD || listType == TYPE_SUITFORME) {
			ivList.setVisibility(View.GONE);
		}
		if (listType == TYPE_NEIBORHOOD) {
			GPS_CURRENT = gps;
		}
		if (listType == TYPE_SUITFORME && gps != null && gps.length() > 0) {
			GPS_CURRENT = gps;
		}
		// Null extras become empty strings so the request parameters are never null. The
		// suit-for-me branch below then replaces a null gps with GPS_CURRENT.
		mSearchParams.setGps(gps == null ? "" : gps);
		mSearchParams.setKeyword(keyword == null ? "" : keyword);

		if (listType == TYPE_SUITFORME) {
			tvTitle.setText("适合我的");
			mSearchParams.setGps(gps == null ? GPS_CURRENT : gps);
			// Suit-for-me does not load straight away: it first checks resume completeness, and
			// only a complete resume triggers autoRefresh.
			requestResumeIntegrity();
		} else if (listType == TYPE_NEIBORHOOD) {
			tvTitle.setText("附近工作");
			autoRefresh();
		} else {
			if (keyword != null && keyword.length() > 0) {
				tvTitle.setText(keyword);
			} else {
				tvTitle.setText("易快聘");
			}
			// 自动刷新
			autoRefresh();
		}
	}

	/**
	 * 获取简历完整度
	 */
	private void requestResumeIntegrity() {
		// The progress dialog is dismissed on the success, failure and error paths alike.
		mDialogUtil.showProgressDialog(getMyActivity(), "", "");
		CustomBaseRequest resumeIntegrityRequest = new CustomBaseRequest(
				"https://www.jobs.example:28080/JobHunting/mine/resume/completeness",
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							// The payload's string form is parsed, so any value other than "true"
							// (case-insensitive) counts as incomplete. An incomplete resume shows
							// the settings panel in place of the list.
							isIntegrity = Boolean.parseBoolean(response.getData().toString());
							if (!isIntegrity) {
								flSfmSetting.setVisibility(View.VISIBLE);
								lvPosition.setVisibility(View.GONE);
							} else {
								flSfmSetting.setVisibility(View.GONE);
								lvPosition.setVisibility(View.VISIBLE);
								autoRefresh();
							}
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
		resumeIntegrityRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		resumeIntegrityRequest.setCancelTag(cancelTag);
		mRequestQueueManager.addToRequestQueue(resumeIntegrityRequest);
	}

	/**
	 * 执行自动刷新，延时以使得界面效果好
	 */
	private void autoRefresh() {
		// Starts a pull-to-refresh programmatically after 150 ms. This runs onRefreshBegin, which
		// loads page 1.
		mPtrFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}

	/**
	 * 获取地图上工作聚合信息
	 * 
	 * @param gps
	 */
	private void requestPositionMap(String gps) {
		// zoom is always sent as "16", whatever currentZoomLevel is. The map's pixel size and its
		// scale per pixel let the server size the clusters to the visible area.
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("gps", gps);
		getParams.put("zoom", "16");
		getParams.put("heightOfDevice", mapViewHeight + "");

		getParams.put("widthOfDevice", mapViewWidth + "");

		getParams.put("resolution", mAMap.getScalePerPixel() + "");

		// The keyword is URL-encoded before the URL is built. The three filter codes come from the
		// shared SearchParams.
		getParams.put("keyword", URLEncoder.encode(mSearchParams.getKeyword()));

		getParams.put("wealId", mSearchParams.getRBenefitCode());

		getParams.put("authentication", mSearchParams.getRIdentityCode());

		getParams.put("salaryId", mSearchParams.getRSalaryCode());

		String url = HttpUtil.getUrlWithParamsAnd(
				"https://www.jobs.example:28080/JobHunting/position/search/map/distance",
				getParams);

		CustomBaseRequest positionMapRequest = new CustomBaseRequest(url,
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						// On success the payload is parsed as a PositionOverlay. A non-empty
						// cluster list redraws the markers, rebinds the gallery and may show the
						// drag guide. An empty list only shows a toast, which names the keyword
						// when there is one.
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							Gson gson = new Gson();
							mPositionOverlay = gson.fromJson(response.getData()
									.toString(), PositionOverlay.class);
							positionMaps = mPositionOverlay.getData();
							if (positionMaps != null && positionMaps.size() > 0) {
								refreshMarkers();
								mGalleryLocGroup.setAdapter(mGalleryAdapter);
								guideOrNot(true);
							} else {
								if (keyword != null && keyword.length() > 0) {
									showShortToast("抱歉，目标的附近没有'" + keyword
											+ "'相关职位");
								} else {
									showShortToast("抱歉，目标的附近没有相关职位");
								}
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
		// The cancel tag groups this request with the fragment's other requests, so they can be
		// cancelled together.
		positionMapRequest.setCancelTag(cancelTag);
		positionMapRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(positionMapRequest);
	}

	/**
	 * 地图上标注点
	 */
	private void refreshMarkers() {
		// Removes every overlay and the marker lookup before drawing. It then adds the user's own
		// location marker, which carries no object, so onMarkerClick ignores it.
		mAMap.clear();
		markerMap.clear();
		mAMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(
						new LatLng(MyApplication.getInstance().getLatitude(),
								MyApplication.getInstance().getLongitude()))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_home_loaction))
				.perspective(true).draggable(false));
		// 如果聚合工作信息list 大于 0 开始构造MarkerOption
		if (positionMaps != null && positionMaps.size() > 0) {
			for (PositionMap pMap : positionMaps) {
				addOneMarkersToMap(pMap);
			}
		}
	}

	private void addOneMarkersToMap(PositionMap pMap) {
		// Skipped while the fragment has no activity, because the icon is inflated from the
		// activity's inflater.
		if (getMyActivity() != null) {
			View view = getMyActivity().getLayoutInflater().inflate(
					R.layout.overlay_item, null);
			TextView tvCountShow = (TextView) view
					.findViewById(R.id.tv_item_text);
			// The marker icon is a rendered view that shows the cluster count, for example "5条".
			tvCountShow.setText(pMap.getNumber() + "条");
			String[] gpsStrs = pMap.getGps().split(",");
			LatLng latLng = new LatLng(Double.parseDouble(gpsStrs[0]),
					Double.parseDouble(gpsStrs[1]));
			Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromView(view))
					.perspective(true).draggable(false));
			// 建立marker和pMap的关联,这将是重要的.
			marker.setObject(pMap);
			// Attaching the PositionMap to the marker lets onMarkerClick read it back. Keying by
			// GPS string means a second cluster with the same string replaces the first in
			// markerMap.
			markerMap.put(pMap.getGps(), marker);
		}
	}

	/**
	 * 获取工作列表数据
	 */
	private void requestPositionDatas(int page, int pageRecords) {
		// Builds the list query from the requested page, the page size, the shared filters and the
		// device's own location from MyApplication.
		HashMap<String, String> getParams = new HashMap<String, String>();

		getParams.put("currentPage", page + "");

		getParams.put("pageRecords", pageRecords + "");

		getParams.put("gps", mSearchParams.getGps());

		getParams
				.put("keyword", URLEncoder.encode(mSearchParams.getKeyword()));

		getParams.put("wealId", mSearchParams.getRBenefitCode());

		getParams.put("authentication", mSearchParams.getRIdentityCode());

		getParams.put("salaryId", mSearchParams.getRSalaryCode());

		getParams.put(
				"gps_self",
				MyApplication.getInstance().getLatitude() + ","
						+ MyApplication.getInstance().getLongitude());
		String url;
		// Suit-for-me searches a different endpoint, with the same parameters.
		if (listType == TYPE_SUITFORME) {
			url = HttpUtil.getUrlWithParamsAnd(
					"https://www.jobs.example:28080/JobHunting/mine/position/search",
					getParams);
		} else {
			url = HttpUtil.getUrlWithParamsAnd(
					"https://www.jobs.example:28080/JobHunting/position/search/keyword",
					getParams);
		}

		CustomBaseRequest postionRequest = new CustomBaseRequest(url,
				new Response.Listener<CommonResponse>() {
					@Override
					public void onResponse(CommonResponse response) {
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							Gson gson = new Gson();
							List<PositionBrief> postionBrfs = gson.fromJson(
									response.getData().toString(),
									new TypeToken<List<PositionBrief>>() {
									}.getType());
							// The page number and hasmore both come from the server. With 3 total
							// pages, for example, page 3 sets hasmore false and page 2 leaves it
							// true.
							int cPage = response.getPage().getCurrentPage();
							mCurrentPage = cPage;
							if (mCurrentPage >= response.getPage()
									.getTotalPages()) {
								hasmore = false;
							} else {
								hasmore = true;
							}
							// 刷新
							if (cPage == 1 && page == 1) {
								postionBriefList = postionBrfs;
							} else {
								// 加载
								if (response.getPage().getTotalRecords() > postionBriefList
										.size() && mCurrentPage != 1) {
									// Appends only while the server reports more records than are
									// held and the page is not 1. This guards against appending
									// the same rows twice.
									postionBriefList.addAll(postionBrfs);
								}
							}
							// Shows the no-data hint when the list is empty or still null, and
							// enables the view switch only when there are rows.
							if (postionBriefList != null
									&& postionBriefList.size() > 0) {
								mNoDataHintLayout.setVisibility(View.GONE);
								openSwitcherToggle(true);
							} else {
								mNoDataHintLayout.setVisibility(View.VISIBLE);
								openSwitcherToggle(false);
							}
						} else {
							showShortToast(response.getMessage());
						}
						// Called on every success path so the pull header is released and the
						// completion handler above updates the footer and the list.
						mPtrFrameLayout.refreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						mPtrFrameLayout.refreshComplete();
						// After a network error the previously loaded rows stay on screen, and the
						// hint and switch reflect whatever is already held.
						if (postionBriefList != null
								&& postionBriefList.size() > 0) {
							mNoDataHintLayout.setVisibility(View.GONE);
							openSwitcherToggle(true);
						} else {
							mNoDataHintLayout.setVisibility(View.VISIBLE);
							openSwitcherToggle(false);
						}
					}
				});
		postionRequest.setCancelTag(cancelTag);
		postionRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(postionRequest);
	}

	/**
	 * 控制切换开关
	 * 
	 * @param isOpen
	 */
	private void openSwitcherToggle(boolean isOpen) {
		// Nearby and suit-for-me always keep the switch hidden. Other modes show it only when
		// isOpen is true.
		if (listType == TYPE_NEIBORHOOD || listType == TYPE_SUITFORME) {
			ivList.setVisibility(View.GONE);
		} else {
			if (isOpen) {
				ivList.setVisibility(View.VISIBLE);
			} else {
				ivList.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 职位列表项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's index is used directly as an index into postionBriefList.
		PositionBrief positionBrief = postionBriefList.get(position);
		Intent intent = new Intent(getMyActivity(),
				PositionDetailActivity.class);
		intent.putExtra("EXTRA_ID", positionBrief.getId());
		// The detail screen gets the posting id and the view-request type as extras.
		intent.putExtra("EXTRA_TYPE", PositionDetailFragment.DETAIL_VIEW_REQUEST);
		startActivity(intent);
	}

	/**
	 * Feeds the location gallery from positionMaps and keeps the map in step with the gallery
	 * selection.
	 */
	private class GalleryAdapter extends BaseAdapter implements
			OnItemSelectedListener {

		@Override
		public int getCount() {
			return positionMaps == null ? 0 : positionMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return positionMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.gallery_location_list_item, null);
			}
			TextView tvDetail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			TextView tvLook = (TextView) convertView.findViewById(R.id.tv_look);
			TextView tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			final PositionMap positionMap = positionMaps.get(position);

			tvAddress.setText(positionMap.getAddress());

			// The number starts after the three-character prefix "这里有". The span runs from 3 to
			// number length + 4, so for 12 it covers indexes 3 to 5, "12个", coloring the count and
			// the following character.
			String mark = "这里有" + positionMap.getNumber() + "个岗位适合你，";
			String number = positionMap.getNumber() + "";
			tvDetail.setText(mark);
			SpannableStringBuilder style = new SpannableStringBuilder(
					tvDetail.getText());
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#f77622")),
					3, (number.length() + 3) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvDetail.setText(style);
			tvLook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到此附近岗位
					Intent intent = new Intent(getMyActivity(),
							NeiborPositionActivity.class);
					// Opens the nearby list for this cluster, passing its GPS and address plus the
					// zoom and keyword from the last overlay response.
					intent.putExtra(EXTRA_DATA_GPS, positionMap.getGps());
					intent.putExtra(
							EXTRA_DATA_ZOOM,
							Float.parseFloat(mPositionOverlay
									.getZoom()));
					intent.putExtra("EXTRA_DATA_ADDRESS",
							positionMap.getAddress());
					intent.putExtra(EXTRA_DATA_KEYWORD,
							mPositionOverlay.getKeyWord());
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Tags the address view with the GPS string and centers the map on it, then highlights
			// that item's marker.
			TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
			final PositionMap positionMap = positionMaps.get(position);
			tvAddress.setTag(positionMap.getGps());
			moveTo(positionMap.getGps());
			// Restores the previously selected marker to the plain count icon before highlighting
			// the new one, so at most one marker looks selected.
			if (currentMarker != null) {
				// 应该还原上一个对象
				View iconPrevious = mLayoutInflater.inflate(
						R.layout.overlay_item, null);
				PositionMap prePM = (PositionMap) currentMarker.getObject();
				TextView tvCountShow = (TextView) iconPrevious
						.findViewById(R.id.tv_item_text);
				tvCountShow.setText(prePM.getNumber() + "条");
				currentMarker.setIcon(BitmapDescriptorFactory
						.fromView(iconPrevious));
			}
			// The marker is found by GPS string through markerMap, which refreshMarkers fills in
			// the same pass as positionMaps.
			Marker marker = markerMap.get(positionMap.getGps());
			View icon = mLayoutInflater.inflate(R.layout.overlay_item, null);
			icon.setBackgroundResource(R.drawable.icon_position_loc_selected);
			TextView tvCountShow = (TextView) icon
					.findViewById(R.id.tv_item_text);
			tvCountShow.setText(positionMap.getNumber() + "条");
			marker.setIcon(BitmapDescriptorFactory.fromView(icon));
			// Brings the selected marker to the top so overlapping markers do not hide it.
			marker.setToTop();
			currentMarker = marker;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Only cluster markers carry a PositionMap, so a click on the user's own location marker does
	 * nothing. Returning true tells the map that the click was handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getObject() != null) {
			PositionMap positionMap = (PositionMap) marker.getObject();
			if (currentMarker != null) {
				// 应该还原上一个对象
				View iconPrevious = mLayoutInflater.inflate(
						R.layout.overlay_item, null);
				PositionMap prePM = (PositionMap) currentMarker.getObject();
				TextView tvCountShow = (TextView) iconPrevious
						.findViewById(R.id.tv_item_text);
				tvCountShow.setText(prePM.getNumber() + "条");
				currentMarker.setIcon(BitmapDescriptorFactory
						.fromView(iconPrevious));
			}
			View icon = mLayoutInflater.inflate(R.layout.overlay_item, null);
			icon.setBackgroundResource(R.drawable.icon_position_loc_selected);
			TextView tvCountShow = (TextView) icon
					.findViewById(R.id.tv_item_text);
			tvCountShow.setText(positionMap.getNumber() + "条");
			marker.setIcon(BitmapDescriptorFactory.fromView(icon));
			marker.setToTop();
			// Syncs the gallery to the clicked marker by the cluster's position in positionMaps.
			mGalleryLocGroup.setSelection(positionMaps.indexOf(positionMap));
			currentMarker = marker;
		}
		return true;
	}

	/**
	 * 自定义列表Adapter
	 */
	private class PositionAdapter extends BaseAdapter {
		/**
		 * Rows come from postionBriefList. getCount returns 0 until the first response arrives.
		 */
		@Override
		public int getCount() {
			return postionBriefList == null ? 0 : postionBriefList.size();
		}

		@Override
		public Object getItem(int position) {
			return postionBriefList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.lv_item_position, null);
			}

			TextView tvPositionName = (TextView) convertView
					.findViewById(R.id.tv_position_name);
			TextView tvCompanyName = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			TextView tvSalary = (TextView) convertView
					.findViewById(R.id.tv_salary);
			TextView tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			AutoLineFlowView alfvWeals = (AutoLineFlowView) convertView
					.findViewById(R.id.alfv_weals);

			PositionBrief positionBrief = postionBriefList.get(position);

			tvPositionName.setText(positionBrief.getName());
			tvCompanyName.setText(positionBrief.getEnterpriseName());
			tvDistance.setText("离我" + positionBrief.getDistance());

			// Salary holds a dictionary id as a string and is shown by its dictionary name. A null
			// or empty value shows "面议".
			if (positionBrief.getSalary() != null
					&& positionBrief.getSalary().length() > 0) {
				tvSalary.setText(mDictionaryDao.getDictionaryById(
						Integer.parseInt(positionBrief.getSalary())).getName());
			} else {
				tvSalary.setText("面议");
			}

			// Weals is a comma-separated list of dictionary ids. The counter stops after four, so
			// "1,2,3,4,5,6" shows the names for ids 1 to 4 only.
			if (positionBrief.getWeals() != null
					&& positionBrief.getWeals().length() > 0) {
				alfvWeals.setVisibility(View.VISIBLE);
				String[] wealStrs = positionBrief.getWeals().split(",");
				List<String> wealList = new ArrayList<String>();
				int count = 0;
				for (String weal : wealStrs) {
					count += 1;
					wealList.add(mDictionaryDao.getDictionaryById(
							Integer.parseInt(weal)).getName());
					if (count >= 4) {
						break;
					}
				}
				alfvWeals.refreshForData(wealList, AutoLineFlowView.FLAG_WELFARE);
			} else {
				alfvWeals.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Called when a filter choice is finished. It hides the no-data hint and reloads page 1 with
	 * the updated params, then closes the tabs and the panel.
	 */
	@Override
	public void OnParamClickFinish() {
		mNoDataHintLayout.setVisibility(View.GONE);
		autoRefresh();
		allUnSelected();
		dropView.hide();

	}

	@Override
	public void onCameraChange(CameraPosition postion) {
	}

	/**
	 * Takes the real zoom after any camera move and disables minus at 3 or below and plus at 20 or
	 * above. These are the same bounds the two buttons clamp to.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition postion) {
		currentZoomLevel = postion.zoom;
		if (currentZoomLevel <= 3) {
			ibSubtract.setEnabled(false);
		} else {
			ibSubtract.setEnabled(true);
		}
		if (currentZoomLevel >= 20) {
			ibPlus.setEnabled(false);
		} else {
			ibPlus.setEnabled(true);
		}
	}
}
