package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's reverse geocoding, done over the places file (see Place): the address of the
 * nearest place within the query's radius (format address, street number, building) and the places
 * within that radius as POIs, nearest first; answered on the main thread with rCode 0.
 */
public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		List<Place> near = Place.near(query.point.getLatitude(), query.point.getLongitude(), query.radius);
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place p : near) {
			pois.add(new PoiItem(p));
		}
		final RegeocodeAddress address;
		if (near.isEmpty()) {
			address = new RegeocodeAddress("", "", null, pois);
		} else {
			Place p = near.get(0);
			address = new RegeocodeAddress(p.address(), p.building, new StreetNumber(p.street, p.number), pois);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
				}
			}
		});
	}
}
