// Stand-in for the Baidu map SDK's reverse geocoding result: the places nearby and the address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    final List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    AddressComponent addressDetail;

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
