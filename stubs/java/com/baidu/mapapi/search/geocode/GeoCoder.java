// Stand-in for the Baidu map SDK's geocoding search (an online service, not rebuilt): reverse
// geocoding answered on the main looper from a small list of named places. The result lists the
// places within NEARBY metres, nearest first, and gives the address of the nearest place.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    static final double NEARBY = 1000;

    /** name, street address, latitude, longitude, province, city, district, street */
    static final String[][] PLACES = {
            {"苏州博物馆", "东北街204号", "31.3235", "120.6279", "江苏省", "苏州市", "姑苏区", "东北街"},
            {"拙政园", "东北街178号", "31.3244", "120.6293", "江苏省", "苏州市", "姑苏区", "东北街"},
            {"观前街", "观前街", "31.3107", "120.6265", "江苏省", "苏州市", "姑苏区", "观前街"},
            {"金鸡湖", "星港街", "31.3150", "120.6950", "江苏省", "苏州市", "苏州工业园区", "星港街"},
    };

    final Handler handler = new Handler(Looper.getMainLooper());
    OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(reverse(option.location));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    static ReverseGeoCodeResult reverse(final LatLng at) {
        List<String[]> places = new ArrayList<String[]>(java.util.Arrays.asList(PLACES));
        places.sort(Comparator.comparingDouble(place -> distance(at, place)));
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        for (String[] place : places) {
            if (distance(at, place) <= NEARBY) {
                PoiInfo poi = new PoiInfo();
                poi.name = place[0];
                poi.address = place[1];
                poi.location = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
                result.poiList.add(poi);
            }
        }
        String[] nearest = places.get(0);
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = nearest[4];
        result.addressDetail.city = nearest[5];
        result.addressDetail.district = nearest[6];
        result.addressDetail.street = nearest[7];
        return result;
    }

    /** Metres between a position and a place (flat-earth approximation, fine at city scale). */
    static double distance(LatLng at, String[] place) {
        double north = (Double.parseDouble(place[2]) - at.latitude) * 110540;
        double east = (Double.parseDouble(place[3]) - at.longitude) * 111320 * Math.cos(Math.toRadians(at.latitude));
        return Math.hypot(north, east);
    }
}
