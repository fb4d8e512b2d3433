package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the data behind AMap's search and location services: one place of the places file
 * (/places.txt on the class path, stubs/resources; tab-separated: name, type, lat, lng, city code,
 * province, city, district, street, number, building; lines starting with # are comments).
 */
public class Place {
	public final String name, type, cityCode, province, city, district, street, number, building;
	public final double latitude, longitude;

	private static List<Place> places;

	private Place(String[] f) {
		name = f[0];
		type = f[1];
		latitude = Double.parseDouble(f[2]);
		longitude = Double.parseDouble(f[3]);
		cityCode = f[4];
		province = f[5];
		city = f[6];
		district = f[7];
		street = f[8];
		number = f[9];
		building = f[10];
	}

	/** The places in file order. */
	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Place.class.getResourceAsStream("/places.txt"), "UTF-8"))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(new Place(line.split("\t", -1)));
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	public double distanceTo(double lat, double lng) {
		return distance(latitude, longitude, lat, lng);
	}

	/** The places within radius metres of the point (all with a negative radius), nearest first. */
	public static List<Place> near(final double lat, final double lng, double radius) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (radius < 0 || p.distanceTo(lat, lng) <= radius) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
			}
		});
		return list;
	}

	/** Province, city, district, street and number, then the building. */
	public String address() {
		return province + city + district + street + number + "号" + building;
	}
}
