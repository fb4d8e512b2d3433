package com.amap.api.services.poisearch;

/** Stand-in for AMap's search SDK: the detail of one POI; no detail search is made here. */
public class PoiItemDetail {
}
