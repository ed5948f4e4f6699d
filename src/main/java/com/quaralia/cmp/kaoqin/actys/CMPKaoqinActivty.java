/*
 * Shows the device's position on a map, turns each position fix into a list of nearby places, and
 * lets the user record attendance at a tapped place. The LocationClient sends a fix about every 15
 * seconds to MyLocationListenner, which moves the map marker and starts a reverse geocode.
 * MyOnGetGeoCoderResultListener then rebuilds plist and refreshes the adapter. ListAdapter and
 * onItemClick both read plist by row position. A tap opens a confirm dialog that runs
 * AttendanceInsertTask.
 */
package com.quaralia.cmp.kaoqin.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quaralia.cmp.kaoqin.model.PoiModel;
import com.quaralia.cmp.kaoqin.request.AttendanceInsertTask;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmCaseContentActivity;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机考勤
 * 
 */
public class CMPKaoqinActivty extends MOABaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Reads plist directly, so it shows new rows only after notifyDataSetChanged is called at the
     * end of each reverse-geocode result.
     */
    ListAdapter adapter = new ListAdapter();
    BaiduMap mBaiduMap;
    BitmapDescriptor mCurrentMarker;
    // 定位相关
    LocationClient mLocClient;
    GeoCoder mSearch;

    @InjectView(R.id.poiList)
    ListView poiList;
    /**
     * Only the reverse-geocode listener writes this list; the adapter and onItemClick read it by
     * the same row index.
     */
    List<PoiModel> plist = new ArrayList<PoiModel>();

    private MyLocationConfiguration.LocationMode mCurrentMode;
    MyLocationListenner myLocationListenner = new MyLocationListenner();
    MyOnGetGeoCoderResultListener myOnGetGeoCoderResultListener = new MyOnGetGeoCoderResultListener();
    // UI相关
    MapView mMapView = null;

    // 是否首次定位
    boolean isFirstLoc = true;

    /**
     * 隐藏掉放大缩小按钮
     */
    public void hideZoomControl(){
        // Finds the first ZoomControls child of the map view and hides it. It needs mMapView to be
        // assigned, which is why onCreate calls it after findViewById.
        View child = null;
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mMapView.getChildAt(i);
            if (view instanceof ZoomControls) {
                //缩放控件
                child = view;
                break;
            }
        }
        child.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setLayout because the inflated layout contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setLayout(R.layout.cmp_kaoqin_activity);
        getNbBar().nbRightText.setText("今日记录");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        poiList.setOnItemClickListener(this);

        poiList.setAdapter(adapter);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        hideZoomControl();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(myOnGetGeoCoderResultListener);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myLocationListenner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 * 15 = 15000 ms between fixes. Each fix also starts a reverse geocode and a list
        // refresh.
        option.setScanSpan(1000 * 15);
        mLocClient.setLocOption(option);
        // Started only after the listener is registered and the options are set, so no fix arrives
        // unhandled.
        mLocClient.start();

        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Nulling mMapView makes onReceiveLocation drop fixes that arrive after destruction.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        mSearch.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
        // pos is the tapped row, and it indexes the same plist the adapter counted.
        final PoiModel model = plist.get(pos);
        // The label joins street and place name, e.g. street "North Rd" and name "Library" give
        // "North RdLibrary" followed by the suffix. Fallback rows have an empty street, so only
        // the name shows.
        final String positionName = model.street + model.poiName + "附近";
        new AlertDialog.Builder(getContext()).setTitle("位置").setMessage(positionName)
                .setPositiveButton("签到", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading indicator shown here is hidden in refresh, whichever way the
                        // task ends.
                        showLoading();
                        AttendanceInsertTask task = new AttendanceInsertTask();
                        task.location = positionName;
                        task.listener = new BackgroundTask.ResultListener() {

                            @Override
                            public void refresh(Object result) {
                                hideLoading();
                                // The task returns a Boolean that is true only when the service
                                // reply contains a Record element.
                                boolean suc = (Boolean) result;
                                if (suc) {
                                    ToastUtil.show(getContext(), "签到成功");
                                } else {
                                    ToastUtil.show(getContext(), "签到失败");
                                }
                            }
                        };
                        task.execute();
                    }
                }).setNegativeButton("取消", null).create().show();

    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        // Opens a generic container activity and names the fragment class and title it should show
        // through extras.
        Intent i = new Intent(getActivity(), FrmCaseContentActivity.class);
        i.putExtra("fragment", "com.quaralia.cmp.kaoqin.frags.CMPKaoqinRecordFragment");
        i.putExtra("viewtitle", "今日记录");
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
    }

    /**
     * Each row shows a place name and its street, taken from plist at the row position.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // holder is kept in the view tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.cmp_carquery_adapter, null);
                holder.tvDispName = (TextView) view.findViewById(R.id.tvDispName);
                holder.tvCarNumber = (TextView) view.findViewById(R.id.tvCarNumber);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // tvDispName holds the place name and tvCarNumber holds the street.
            holder.tvDispName.setText(plist.get(pos).poiName);
            holder.tvCarNumber.setText(plist.get(pos).street);

            return view;
        }

        class ViewHolder {
            public TextView tvDispName;
            public TextView tvCarNumber;
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;
            // Sets the marker's accuracy circle from the fix radius and places it at the fix
            // coordinates.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // ll centers the map on the first fix and is also sent as the reverse-geocode request,
            // whose answer arrives in MyOnGetGeoCoderResultListener.
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // Only the first fix zooms to level 16 and animates the map to the position. Later
            // fixes only move the marker.
            if (isFirstLoc) {
                isFirstLoc = false;
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            }
            // 主动联动
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result leaves the current list and display unchanged.
            if (result == null) return;
            // Clearing first makes each result replace the list rather than add to it.
            plist.clear();
            // There are three cases. Nearby places give one row each. Otherwise the address detail
            // gives a single row. Failing both, the list stays empty and is redrawn.
            if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                for (PoiInfo poi : result.getPoiList()) {
                    PoiModel model = new PoiModel();
                    model.street = poi.address;
                    // A null name becomes "" so the dialog label never contains the text "null".
                    model.poiName = (poi.name == null ? "" : poi.name);
                    plist.add(model);
                }
            } else if (result.getAddressDetail() != null) {
                PoiModel model = new PoiModel();
                model.street = "";
                // Joins the non-null parts in order. For example, province "A", city "B", district
                // null and street "D" give "ABD".
                model.poiName = (getNotNull(result.getAddressDetail().province)
                        + getNotNull(result.getAddressDetail().city) + getNotNull(result.getAddressDetail().district) + getNotNull(result
                            .getAddressDetail().street));
                plist.add(model);
            } else {
                // Refreshes here so the emptied list is shown before the early return.
                adapter.notifyDataSetChanged();
                return;
            }

            for (PoiModel p : plist) {
                Log.i("Poi", p.poiName + ":" + p.street);
            }

            adapter.notifyDataSetChanged();

        }

        /**
         * Maps null to the empty string so that concatenation skips missing address parts.
         */
        public String getNotNull(String str) {
            return str == null ? "" : str;
        }

    }
}
