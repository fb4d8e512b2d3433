/*
 * Shows a map home screen that finds the device's location, centers the map there and asks a
 * server for groups of nearby job postings, which it draws as count markers. A location fix flows
 * through doLocationChanged into the application singleton and the current* fields, moves the
 * camera and calls requestPositionMap. The response fills positionMaps; the hide animation started
 * by hideTopHint then calls refreshMarkers to redraw the map. Dragging the map is tracked by
 * onCameraChange and onCameraChangeFinish, which offer an overlay button whose tap
 * reverse-geocodes the new point and searches again. cameraFinishCount is shared by every
 * code-driven camera move, so that its matching finish callback does not offer that button.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.norronix.app.MyApplication;
import com.norronix.app.UserInfoMng;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.NetWorkHelper;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.PositionMap;
import com.norronix.app.model.PositionOverlay;
import com.norronix.app.ui.FindWorkActivity;
import com.norronix.app.ui.LoginActivity;
import com.norronix.app.ui.MainActivity;
import com.norronix.app.ui.NeiborPositionActivity;
import com.norronix.app.ui.PositionListActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.GpsHelper;
import com.norronix.app.utils.LogUtil;
import com.norronix.app.widgets.LocMineOverlay;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the location, camera, geocode and marker listener in setUpMap,
 * doRegeocodeSearch and the relocate button, so all those results arrive in this one object.
 */
public class MainFragment extends BaseFragment implements AMapLocationListener, OnCameraChangeListener,
		OnGeocodeSearchListener, OnMarkerClickListener {
	public static final String TAG = "MainFragment";
	/**
	 * These keys are written by goToFindWork and read back by onActivityResult, so both sides must
	 * keep the same names.
	 */
	public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
	public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

	private FrameLayout mFLIndexHelper;// 首页介绍状态

	private LocationManagerProxy mLocationManagerProxy;
	private LocMineOverlay mLocMineOverlay;
	private MapView mMapView;
	private AMap mAMap;
	private Button ivList;
	private Button mFindWork;
	private TextView btnChangeAddress;
	private ImageButton ibPlus, ibSubtract;
	private ImageView btnRelocate;// 重新定位
	/**
	 * The confirmed search point; the list, suit-for-me and find-work intents all send these
	 * values.
	 */
	private double currentLatitude;
	private double currentLongitude;
	private String currentAddress;
	/**
	 * The last settled camera target, stored by onCameraChangeFinish; it is compared against new
	 * targets to detect user drags and is committed to current* by onRegeocodeSearched.
	 */
	private double temoLatitude;
	private double tempLongitude;
	/**
	 * zoomLevel stays fixed and is used for every code-driven move and for the request's zoom
	 * parameter; curZoomLevel follows the real camera zoom and drives the plus and minus buttons.
	 */
	private float zoomLevel = 17f;
	private float curZoomLevel = 17f;
	/**
	 * Both stay 0 until the first global layout pass measures the map.
	 */
	private int mapViewWidth;// 地图View得宽高
	private int mapViewHeight;
	private Button mSuitForMeBtn;
	private LinearLayout llTopHint;// 顶部搜索提示
	private TextView tvTopHint;
	private ProgressBar mPbHint;// 搜索时动画
	private Animation mHintShow;
	private Animation mHintHide;
	/**
	 * Example: doLocationChanged raises this to 1 and moves the camera; the resulting
	 * onCameraChangeFinish sees 1, hides the button and lowers it back to 0.
	 */
	private int cameraFinishCount = 0;// 程序移动地图的次数，对应的onCameraChangeFinish不显示定位按钮
	private UserInfoMng mUserInfoMng;
	private DialogUtil mDialogUtil;
	private String tempAddressFormat;
	private TextView mTvWhereAmI;
	private TextView mTvTitle;
	/**
	 * Lets onCameraChange update the title only once per gesture; onCameraChangeFinish resets it.
	 */
	private boolean isOnCameraChange = false;
	/**
	 * Comes from the last successful response; onMarkerClick and the list button read its zoom and
	 * keyword.
	 */
	private PositionOverlay mPositionOverlay;// 职位列表data
	RequestQueueManager mRequestQueueManager;
	private List<PositionMap> positionMaps;
	/**
	 * An empty keyword means no filter; once set by onActivityResult it stays in use for every
	 * later search.
	 */
	private String keyword = "";// 关键字
	/**
	 * The marker shown with the selected background; its icon is rebuilt plain on the next marker
	 * click.
	 */
	private Marker currentMarker = null;

	private ImageView ivMessageNew;// 消息提醒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Animations are loaded here, before any view exists; their listener touches views only
		// once an animation runs, by which time onCreateView has set them.
		mRequestQueueManager = RequestQueueManager.getInstance(getMyActivity());
		mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
		mDialogUtil = DialogUtil.getInstance();
		mHintShow = AnimationUtils.loadAnimation(getMyActivity(),
				R.anim.homepage_hint_show);
		mHintHide = AnimationUtils.loadAnimation(getMyActivity(),
				R.anim.homepage_hint_hide);
		// The end of the hide animation is the single place where markers are redrawn, so every
		// search, whether it succeeds or fails, ends in refreshMarkers through hideTopHint.
		mHintHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mPbHint.setVisibility(View.GONE);
				tvTopHint.setText("搜索完毕");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llTopHint.setVisibility(View.GONE);
				refreshMarkers();// 刷新图标加载
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		// The order matters: initViews finds the views that initControls attaches listeners to,
		// and initMap needs mMapView; initViews also reads mUserInfoMng from onCreate.
		initViews(v);
		initControls();
		initMap(savedInstanceState);
		return v;
	}
	
	/**
	 * The GPS string is split on a comma into latitude and longitude, for example "30.1,120.2"
	 * gives LatLng(30.1, 120.2). The icon is rendered from an inflated overlay_item showing the
	 * count plus "条". The PositionMap is attached with setObject so that onMarkerClick can read it
	 * back. Nothing is drawn while the fragment has no activity.
	 */
	private void addOneMarkersToMap(PositionMap pMap) {
		if (getMyActivity() != null) {
			String[] gpsStrs = pMap.getGps().split(",");
			View view = getMyActivity().getLayoutInflater().inflate(
					R.layout.overlay_item, null);
			TextView tvCountShow = (TextView) view
					.findViewById(R.id.tv_item_text);
			tvCountShow.setText(pMap.getNumber() + "条");
			tvCountShow.setTag(gpsStrs);
			LatLng latLng = new LatLng(Double.parseDouble(gpsStrs[0]),
					Double.parseDouble(gpsStrs[1]));
			Marker marker = mAMap.addMarker(new MarkerOptions()
					.position(latLng).icon(
							BitmapDescriptorFactory.fromView(view))
					.perspective(true).draggable(false));
			marker.setObject(pMap);
		}
	}

	private void requestPositionMap(String gps) {
		// 显示搜索动画
		showTopHint(keyword);
		LogUtil.d("onGlobalLayout", "Height = " + mapViewHeight + " Width = "
				+ mapViewWidth);
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("gps", gps);
		// The float zoom is truncated, for example 17.0f becomes "17".
		getParams.put("zoom", "" + (int) zoomLevel);
		getParams.put("heightOfDevice", "" + mapViewHeight);
		getParams.put("widthOfDevice", "" + mapViewWidth);
		getParams.put("resolution", "" + mAMap.getScalePerPixel());
		getParams.put("keyword", URLEncoder.encode(keyword));

		String url = HttpUtil.getUrlWithParamsAnd("https://www.jobsite.example:28080/JobHunting/position/search/map/distance",
				getParams);
		LogUtil.d(TAG, url);
		CustomBaseRequest positionMapRequest = new CustomBaseRequest(url,
				new Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						// When the status is not a success, positionMaps keeps its previous list,
						// so the redraw shows the old markers again. An empty result draws only
						// the location marker.
						if (response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							Gson gson = new Gson();
							mPositionOverlay = gson.fromJson(response
									.getData().toString(),
									PositionOverlay.class);
							positionMaps = mPositionOverlay.getData();
							if (positionMaps == null
									|| positionMaps.size() <= 0) {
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
						hideTopHint();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						HttpUtil.dealWithVolleyError(error, getMyActivity());
						hideTopHint();
					}
				});
		positionMapRequest.setCancelTag(cancelTag);
		positionMapRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(positionMapRequest);
	}

	/**
	 * clear removes every marker, including the location marker, so that marker is added back
	 * before one marker per PositionMap.
	 */
	private void refreshMarkers() {
		mAMap.clear();// 清楚图标重新计算
		addLocMarker();
		if (positionMaps != null && positionMaps.size() > 0) {
			for (PositionMap pMap : positionMaps) {
				addOneMarkersToMap(pMap);
			}
		}
	}

	public void initControls() {
		ibPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is incremented before it is clamped, for example 19.5 becomes 20.5 and
				// the camera zooms to 20; onCameraChangeFinish then overwrites the field with the
				// real zoom.
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(++curZoomLevel >= 20 ? 20
						: curZoomLevel));
			}
		});
		ibSubtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the plus button with a floor of 3.
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(--curZoomLevel <= 3 ? 3
						: curZoomLevel));
			}
		});
		btnRelocate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重新定位
				if (mLocationManagerProxy == null) {
					// The proxy is created lazily; the fix it requests comes back through
					// onLocationChanged into doLocationChanged.
					mLocationManagerProxy = LocationManagerProxy
							.getInstance(getMyActivity());
				}
				mLocationManagerProxy.requestLocationData("lbs", -1,  15, MainFragment.this);

			}
		});
		ivList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getMyActivity(),
						PositionListActivity.class);
				intent.putExtra("EXTRA_DATA_GPS", currentLatitude + ","
						+ currentLongitude);
				intent.putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_NEIBORHOOD);
				// Uses the keyword echoed by the last response, or an empty string when there has
				// been no response or it had no keyword.
				String keyWord = "";
				if (mPositionOverlay != null
						&& mPositionOverlay.getKeyWord() != null) {
					keyWord = mPositionOverlay.getKeyWord();
				}
				intent.putExtra("EXTRA_KEYWORD", keyWord);
				((MainActivity) getMyActivity()).startActivityCustom(intent);
			}
		});

		mLocMineOverlay.setOnclick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverse-geocodes the settled drag target and, after a 250 ms delay, searches it.
				// doRegeocodeSearch also moves the camera and counts that move.
				mLocMineOverlay.setBtnVisibility(false);
				doRegeocodeSearch(temoLatitude, tempLongitude);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						requestPositionMap(temoLatitude + "," + tempLongitude);
					}
				}, 250);
			}
		});
		btnChangeAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFindWork();
			}
		});

		mSuitForMeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to the login screen instead of the
				// suit-for-me list.
				if (mUserInfoMng.isLogin()) {
					Intent intent = new Intent(getMyActivity(),
							PositionListActivity.class);
					intent.putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_SUITFORME);
					intent.putExtra("EXTRA_DATA_GPS", currentLatitude + ","
							+ currentLongitude);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getMyActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		mFindWork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFindWork();
			}
		});

		// Any touch dismisses the first-run helper, consumes the event and records the state, so
		// isFirstIndexShow hides the helper next time.
		mFLIndexHelper.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFLIndexHelper.setVisibility(View.GONE);
				mUserInfoMng.setFirstIndexShowState();
				return true;
			}
		});
	}

	public void goToFindWork() {
		Intent intent = new Intent(getMyActivity(), FindWorkActivity.class);
		intent.putExtra(EXTRA_ADDRESS, currentAddress);
		intent.putExtra(EXTRA_LATITUDE, currentLatitude);
		intent.putExtra(EXTRA_LONGITUDE, currentLongitude);
		startActivity(intent);
	}

	
	public void initViews(final View parent) {
		ViewTreeObserver vto = parent.getViewTreeObserver();
		ivMessageNew = (ImageView) parent.findViewById(R.id.iv_msg_new);
		btnRelocate = (ImageView) parent.findViewById(R.id.btn_relocate);
		mTvWhereAmI = (TextView) parent.findViewById(R.id.tv_where_am_i);
		mTvTitle = (TextView) parent.findViewById(R.id.tv_title);
		mLocMineOverlay = (LocMineOverlay) parent
				.findViewById(R.id.lock_mine_ovl_btn);
		btnChangeAddress = (TextView) parent.findViewById(R.id.btn_change_address);
		ivList = (Button) parent.findViewById(R.id.iv_list);
		ibPlus = (ImageButton) parent.findViewById(R.id.iv_map_plus);
		ibSubtract = (ImageButton) parent.findViewById(R.id.iv_map_sub);
		mMapView = (MapView) parent.findViewById(R.id.map);
		// The map size is known only after layout; the listener removes itself after the first
		// pass, so the size is measured once.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mapViewHeight = mMapView.getHeight();
				mapViewWidth = mMapView.getWidth();
				ViewTreeObserver obs = parent.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		mSuitForMeBtn = (Button) parent.findViewById(R.id.btn_suit_for_me);
		mFindWork = (Button) parent.findViewById(R.id.btn_find_work);
		mFLIndexHelper = (FrameLayout) parent.findViewById(R.id.fl_index_help);
		if (mUserInfoMng.isFirstIndexShow()) {
			mFLIndexHelper.setVisibility(View.VISIBLE);
		} else {
			mFLIndexHelper.setVisibility(View.GONE);
		}

		tvTopHint = (TextView) parent.findViewById(R.id.tv_top_hint);
		llTopHint = (LinearLayout) parent.findViewById(R.id.ll_top_hint);
		mPbHint = (ProgressBar) parent.findViewById(R.id.pb_hint);

	}

	/**
	 * 设置是否有新消息
	 */
	public void setMsgNewVisibility(boolean isVisible) {
		if (isVisible) {
			ivMessageNew.setVisibility(View.VISIBLE);
		} else {
			ivMessageNew.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据关键字提供搜索提示
	 */
	public void showTopHint(String msg) {
		// A keyword that is null or only whitespace gets the generic message, for example "  "
		// falls to the else branch.
		if (msg != null && msg.trim().length() > 0) {
			tvTopHint.setText("正在搜索'" + msg + "'相关职位...");
		} else {
			tvTopHint.setText("正在搜索目标点相关职位...");
		}
		llTopHint.setVisibility(View.VISIBLE);
		mPbHint.setVisibility(View.VISIBLE);
		llTopHint.startAnimation(mHintShow);
	}

	/**
	 * 提供数据源后1s关闭动画
	 */
	public void hideTopHint() {
		// Waits a fixed 1000 ms before starting the hide animation, whose listener then hides the
		// panel and redraws the markers.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				llTopHint.startAnimation(mHintHide);
			}
		}, 1000);
	}

	public void initMap(Bundle savedInstanceState) {
		// MapView must receive onCreate with the saved state before getMap is called; the
		// lifecycle overrides below forward the other events.
		mMapView.onCreate(savedInstanceState);
		initAMap();
	}

	private void initAMap() {
		// setUpMap runs only when no map has been obtained yet, so the listeners and the location
		// request are registered once.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		mAMap.setMyLocationEnabled(true);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMarkerClickListener(this);
		// The GPS dialog appears only when GPS is off, but the location request below is made
		// either way.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy
					.getInstance(getMyActivity());
			// 判断GPS是否开启
			boolean gpsEnabled = GpsHelper.isGpsEnable(getMyActivity());
			if (!gpsEnabled) {
				LogUtil.d("MainFragment", "activate--showDialog--GPS");
				DialogUtil.getInstance().showDialog(getMyActivity(),
						"系统提示",
						"请打开GPS，以便获得准确的目标地定位", new OnClickListener() {

							@Override
							public void onClick(View v) {
								GpsHelper.openGpsSettingPage(getMyActivity());// 跳转到GPS设备界面手动打开GPS
								DialogUtil.getInstance().dismiss();
							}
						}, null);
			}

			mLocationManagerProxy.requestLocationData("lbs", -1,  10, this);

		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void moveToHome() {
		cameraFinishCount++;
		// A latitude above 0 counts as a stored location; otherwise the camera moves to fixed
		// fallback coordinates. Both paths count as code-driven moves.
		if (MyApplication.getInstance().getLatitude() > 0) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					MyApplication.getInstance().getLatitude(), MyApplication
							.getInstance().getLongitude()), zoomLevel));

		} else {
			// 初始化为杭州
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.300534, 120.100924), zoomLevel));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		doLocationChanged(amapLocation);
		LogUtil.d("MainFragment", "onLocationChanged");
	}

	private void doLocationChanged(AMapLocation amapLocation) {
		// The null check comes before getAMapException, so a null location goes to moveToHome
		// without being dereferenced.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			MyApplication.getInstance().setMyLocation(
					amapLocation.getLatitude(), amapLocation.getLongitude());
			MyApplication.getInstance().setCityCode(amapLocation.getCityCode());
			MyApplication.getInstance().setCity(
					amapLocation.getCity() == null ? "" : amapLocation
							.getCity());
			MyApplication.getInstance().setDistrict(
					amapLocation.getDistrict() == null ? "" : amapLocation
							.getDistrict());
			MyApplication.getInstance().setProvince(
					amapLocation.getProvince() == null ? "" : amapLocation
							.getProvince());
			// Street and POI name are joined, for example "A路" and "B大厦" give "A路B大厦附近". When both
			// are null, the full address is used before "附近" is appended.
			String formatAddress = (amapLocation.getStreet() == null ? ""
					: amapLocation.getStreet())
					+ (amapLocation.getPoiName() == null ? ""
							: amapLocation.getPoiName());
			if (formatAddress.equals("")) {
				formatAddress = amapLocation.getAddress();
			}
			formatAddress = formatAddress + "附近";
			MyApplication.getInstance().setAddress(formatAddress);

			mTvWhereAmI.setText("我在" + formatAddress);
			currentLatitude = amapLocation.getLatitude();
			currentLongitude = amapLocation.getLongitude();
			currentAddress = formatAddress;
			LogUtil.d("MainFragment", "画蓝点");
			// Counted before moveCamera, so the finish callback hides the overlay button instead
			// of offering it.
			cameraFinishCount++;
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					amapLocation.getLatitude(), amapLocation.getLongitude()),
					zoomLevel));
			// Searches at the fresh fix rather than the temp camera target.
			requestPositionMap(amapLocation.getLatitude() + ","
					+ amapLocation.getLongitude());// 这儿只是附近的职位点
		} else {
			moveToHome();
		}
	}

	/**
	 * Placed at the location stored in the application singleton, centered on the point. It
	 * carries no object, so onMarkerClick ignores taps on it.
	 */
	private void addLocMarker() {
		mAMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(
						new LatLng(MyApplication.getInstance().getLatitude(),
								MyApplication.getInstance().getLongitude()))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_home_loaction))
				.perspective(true).draggable(false));
	}

	/**
	 * The lookup is asynchronous and its answer arrives in onRegeocodeSearched. Without a network
	 * it only shows a toast, yet the overlay tap still runs its delayed search.
	 */
	public void doRegeocodeSearch(double latitude, double longitude) {
		if (getMyActivity() != null) {
			if (!NetWorkHelper.isNetworkAvailable(getMyActivity())) {
				showLongToast("网络异常，请检查");
			} else {
				mTvWhereAmI.setText("正在解析地理位置...");
				GeocodeSearch geocoderSearch = new GeocodeSearch(getMyActivity());
				geocoderSearch.setOnGeocodeSearchListener(this);
				RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
						longitude), 1000, "autonavi");
				geocoderSearch.getFromLocationAsyn(query);

				// The camera moves only for a latitude above 0, and that move is counted.
				if (latitude > 0) {
					cameraFinishCount++;
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							latitude, longitude), zoomLevel));
				}
			}
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onCameraChange(CameraPosition postion) {
		// Only a target that differs from the last settled one counts as movement.
		if (temoLatitude != postion.target.latitude
				|| tempLongitude != postion.target.longitude) {
			if (!isOnCameraChange) {
				mLocMineOverlay.setBtnVisibility(false);
				mTvTitle.setText("拖动至新地点");
				isOnCameraChange = true;
			}
		}

	}

	@Override
	public void onCameraChangeFinish(CameraPosition postion) {
		LogUtil.d("MainFragment", "Position zomLevel:" + postion.zoom);
		curZoomLevel = postion.zoom;
		// These bounds match the 3 and 20 clamps used by the zoom buttons.
		if(curZoomLevel <= 3) {
			ibSubtract.setEnabled(false);
		}else {
			ibSubtract.setEnabled(true);
		}
		if (curZoomLevel >= 20) {
			ibPlus.setEnabled(false);
		}else {
			ibPlus.setEnabled(true);
		}
		isOnCameraChange = false;
		LogUtil.d("MainFragment", "onCameraChangeFinish cameraFinishCount:"
				+ cameraFinishCount);
		mTvTitle.setText("易快聘");
		// A counted code-driven move consumes one count and still records its target. An uncounted
		// move to a new point shows the overlay button, for example a drag from (30.1, 120.1) to
		// (30.2, 120.1). An unchanged target returns early without storing anything.
		if (cameraFinishCount > 0) {
			mLocMineOverlay.setBtnVisibility(false);
			cameraFinishCount--;
		} else {
			if (temoLatitude != postion.target.latitude
					|| tempLongitude != postion.target.longitude) {
				mLocMineOverlay.show();
			} else {
				return;
			}
		}
		temoLatitude = postion.target.latitude;
		tempLongitude = postion.target.longitude;
	}

	/**
	 * 地址位置点解析回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	/**
	 * 发送页面放回结束
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A keyword result searches again at the current point; a null extra is ignored.
		if (requestCode == FindWorkFragment.RUQEST_KEYWORD
				&& resultCode == Activity.RESULT_OK) {
			String keywordExtra = data
					.getStringExtra("EXTRA_KEYWORD");
			if (keywordExtra != null) {
				keyword = keywordExtra;
				requestPositionMap(currentLatitude + "," + currentLongitude);
			}
		} else {
			LogUtil.d(TAG, "onActivityResult");
			if (resultCode == Activity.RESULT_OK) {
				// A missing coordinate defaults to -1, which fails the latitude > 0 test, so
				// nothing changes.
				double latitude = data.getDoubleExtra(EXTRA_LATITUDE, -1);
				double longitude = data.getDoubleExtra(EXTRA_LONGITUDE, -1);
				String address = data.getStringExtra(EXTRA_ADDRESS);
				if (latitude > 0) {
					cameraFinishCount++;
					currentLatitude = latitude;
					currentLongitude = longitude;
					currentAddress = address;
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							currentLatitude, currentLongitude), zoomLevel));
					mTvWhereAmI.setText("我在" + currentAddress);
					requestPositionMap(currentLatitude + "," + currentLongitude);// 同上，附近的职位点
				}
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// An rCode of 0 is treated as success. The address is built as street plus number plus
		// "号", then the building, or else the first POI plus "附近". Example: "A路", "5" and POI "B店"
		// with no building give "A路5号B店附近". When all of these are empty it falls back to the
		// formatted address, and it commits the temp coordinates to current* either way.
		if (rCode == 0) {
			LogUtil.d(TAG, "onRegeocodeSearched");
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String formattAddress = null;
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				formattAddress = regeocodeAddress.getFormatAddress(); // 省市区
				String building = regeocodeAddress.getBuilding();
				String tempStreetNumber = "";
				StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
				if (streetNumber != null && streetNumber.getStreet() != null
						&& streetNumber.getNumber() != null) {
					tempStreetNumber = streetNumber.getStreet()
							+ streetNumber.getNumber();
				}

				if (!tempStreetNumber.equals("")) {
					tempAddressFormat = streetNumber.getStreet()
							+ streetNumber.getNumber() + "号";
				} else {
					tempAddressFormat = "";
				}

				if (building != null && building.length() > 0) {
					tempAddressFormat = tempAddressFormat + building;
				} else {
					List<PoiItem> poiItems = regeocodeAddress.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						tempAddressFormat = tempAddressFormat
								+ poiItems.get(0).getTitle() + "附近";
						LogUtil.d("MainFragment", "POI类型:"
								+ poiItems.get(0).getTypeDes());
					}
				}

				if (tempAddressFormat.equals("") && formattAddress != null
						&& formattAddress.length() > 0) {
					tempAddressFormat = formattAddress;
				}
				// An empty result shows a prompt to search for a starting point, yet an empty
				// currentAddress is still stored below.
				if (tempAddressFormat.equals("")) {
					mTvWhereAmI.setText("请搜索起点");
				} else {
					mTvWhereAmI.setText("我在" + tempAddressFormat);
				}

				currentAddress = tempAddressFormat;
				currentLatitude = temoLatitude;
				currentLongitude = tempLongitude;
			}
		}
	}

	/**
	 * 点击定位图标自定位消息
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only job markers carry a PositionMap, so taps on the location marker do nothing. The
		// zoom string from the last response is parsed as a float for the detail screen.
		if (null != marker.getObject()) {
			PositionMap positionMap = (PositionMap) marker.getObject();
			LayoutInflater lf = LayoutInflater.from(getMyActivity());
			if (currentMarker != null) {// 恢复原样
				View iconPrevious = lf.inflate(R.layout.overlay_item, null);
				PositionMap prePM = (PositionMap) currentMarker.getObject();
				TextView tvCountShow = (TextView) iconPrevious
						.findViewById(R.id.tv_item_text);
				tvCountShow.setText(prePM.getNumber() + "条");
				currentMarker.setIcon(BitmapDescriptorFactory
						.fromView(iconPrevious));
			}

			// The newly tapped marker is rebuilt with the selected background and remembered so
			// that the next tap can restore it.
			View icon = lf.inflate(R.layout.overlay_item, null);
			icon.setBackgroundResource(R.drawable.icon_position_loc_selected);
			TextView tvCountShow = (TextView) icon
					.findViewById(R.id.tv_item_text);
			tvCountShow.setText(positionMap.getNumber() + "条");
			marker.setIcon(BitmapDescriptorFactory.fromView(icon));
			currentMarker = marker;
			LogUtil.d("MainFragment", "onMarkerClick");
			Intent intent = new Intent(getMyActivity(),
					NeiborPositionActivity.class);
			intent.putExtra("EXTRA_DATA_GPS", positionMap.getGps());
			intent.putExtra("EXTRA_DATA_ZOOM",
					Float.parseFloat(mPositionOverlay.getZoom()));
			intent.putExtra("EXTRA_KEYWORD", mPositionOverlay.getKeyWord());
			intent.putExtra("EXTRA_DATA_ADDRESS", positionMap.getAddress());
			startActivity(intent);
		}
		// 如果要呈现自己定制的弹窗效果（比如显示信息窗口），请return true
		return true;
	}
}
