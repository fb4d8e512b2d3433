package com.amap.api.services.geocoder;

/** Stand-in for AMap's search SDK: a forward geocoding result; no forward geocoding is made here. */
public class GeocodeResult {
}
