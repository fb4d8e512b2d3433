package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's POI search, done over the places file (see Place). A keyword query matches
 * the names that contain the keyword (and types that contain the query's type) in the query's city
 * code (any city when it is empty); with a SearchBound only the places within its radius, nearest
 * its centre first (the bound's sort flag is not kept), else in file order. Pages count from 0.
 * The page goes to the listener on the main thread with rCode 0.
 */
public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword, type, city;
		int pageSize = 20;
		int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			radius = radiusInMeters;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<Place> candidates = bound == null ? Place.all()
				: Place.near(bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
		List<Place> matches = new ArrayList<Place>();
		for (Place p : candidates) {
			if (p.name.contains(query.keyword) && (query.type == null || p.type.contains(query.type))
					&& (query.city == null || query.city.isEmpty() || query.city.equals(p.cityCode))) {
				matches.add(p);
			}
		}
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i < matches.size() && page.size() < query.pageSize; i++) {
			page.add(new PoiItem(matches.get(i)));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, page), 0);
				}
			}
		});
	}
}
