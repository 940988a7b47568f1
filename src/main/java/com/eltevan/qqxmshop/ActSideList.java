/*
 * A map-based address picker: it centres an AMap 2D map on a starting point, runs a keyword POI
 * search within 5000 m of that point, and lists the results. Tapping a result puts its
 * coordinates, composed address and title into a result intent with code 1001 and finishes. The
 * starting point comes from a one-shot device location fix, the app's stored coordinates, the
 * lat/log extras, or a geocoded city name, depending on the "type" extra and the chosen city. The
 * async callbacks write the shared fields latitude, longitude, keyWord and city, and doSearchQuery
 * reads them, so they must be set before it runs. Typing in the search box runs a separate
 * city-limited keyword search instead, whose results fill a second list shown while the llOther
 * panel is visible.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.eltevan.qqxmshop.adapter.searchAddressAdapter;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;

/**
 * 周边搜索列表
 */

public class ActSideList extends Activity implements PoiSearch.OnPoiSearchListener,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * The map view's lifecycle is forwarded by hand from onCreate, onDestroy and
     * onSaveInstanceState.
     */
    MapView mMapView;
    /**
     * Fetched once from mMapView in onCreate; every marker, camera move and camera listener goes
     * through it.
     */
    private AMap aMap;


    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Its visibility decides which list onPoiSearched fills, and whether Back closes the panel or
     * the whole activity.
     */
    LinearLayout llOther;
    TextView tvBackup;//取消,
    TextView tvBackupTO;//返回
    TextView tvCity;
    TextView tvCity1;//上方和下方动态切换的
    EditText etSearch;
    EditText etSearchWord;

    /**
     * Region for both query kinds; the city pickers, the location fix and the text watcher all
     * overwrite it.
     */
    String city;
    /**
     * Starts as the app's Street. It is later replaced by the fix's street, a geocoded formatted
     * address, a reverse-geocoded street or the typed text.
     */
    String keyWord = "";
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Every query asks for at most 50 items of page 0 only, because currentPage is reset to 0
     * before each setPageNum.
     */
    private final int PAGE_SIZE = 50;
    int currentPage = 0;
    /**
     * Backs lvList, the top list of results around the map point; it is replaced wholesale on each
     * result.
     */
    ArrayList<PoiItem> searchList;
    /**
     * Backs lvSearch, the list of typed-keyword results shown inside llOther.
     */
    ArrayList<PoiItem> nearList;
    ListView lvSearch;
    ListView lvList;
    searchAddressAdapter adapter;
    searchAddressAdapter adapterSearch;
    /**
     * Decimal strings that doSearchQuery parses with Double.parseDouble, so both must hold numbers
     * before it runs.
     */
    String latitude, longitude;
    private GeocodeSearch geocoderSearch;
    /**
     * Coordinates passed in by the caller; together with sType they choose how onCreate finds its
     * starting point.
     */
    String lat,log;
    String address;
    /**
     * Any non-empty value other than "0" makes onCreate start a device fix instead of using stored
     * coordinates.
     */
    String sType;//type

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_side_list);
        // Default search word until a location or geocode result replaces it.
        keyWord = AppQqxmshop.getInstance().Street;
        // Without extras, sType, lat, log and address stay null, which the TextUtils checks treat
        // as empty, so onCreate takes the stored-coordinate path.
        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle){
            //先判断是否是从我的定位传过来的
            sType = mBundle.getString("type");
            lat = mBundle.getString("lat");
            log = mBundle.getString("log");
            address = mBundle.getString("address");

        }

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只执行一次
        locationOption.setOnceLocation(true);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        searchList = new ArrayList<>();
        nearList = new ArrayList<>();
        // One geocoder serves both directions; forward results arrive in onGeocodeSearched and
        // reverse results in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        tvBackup = (TextView) findViewById(R.id.tv_backup);
        tvBackupTO = (TextView) findViewById(R.id.tv_backup_to);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity1 = (TextView) findViewById(R.id.tv_city_1);
        etSearch = (EditText) findViewById(R.id.et_searchword);
        etSearchWord = (EditText) findViewById(R.id.et_search_word);
        // A saved "city" preference takes priority over the app's City. Both labels and the city
        // field get the same value so the two selectors start in agreement.
        if (TextUtils.isEmpty(AppQqxmshop.getInstance().getPrefString("city"))) {
            tvCity.setText(AppQqxmshop.getInstance().City);
            tvCity1.setText(AppQqxmshop.getInstance().City);
            city = AppQqxmshop.getInstance().City;
        } else {
            tvCity.setText(AppQqxmshop.getInstance().getPrefString("city"));
            tvCity1.setText(AppQqxmshop.getInstance().getPrefString("city"));
            city = AppQqxmshop.getInstance().getPrefString("city");
        }
        tvCity1.setOnClickListener(onClickListener);
        tvCity.setOnClickListener(onClickListener);
        etSearch.setOnClickListener(onClickListener);
        tvBackup.setOnClickListener(onClickListener);
        tvBackupTO.setOnClickListener(onClickListener);
        lvSearch = (ListView) findViewById(R.id.ll_list2);//搜索结果(底下)
        lvList = (ListView) findViewById(R.id.ll_list);//周边的(上面)
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        // Hidden at start, so the first POI results go to lvList rather than lvSearch.
        llOther.setVisibility(View.GONE);

        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Only onTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        etSearchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // Empty text sends no query. It only clears nearList and redraws adapterSearch,
                // which is still null if no keyword search has returned yet.
                if (cs.length() <= 0) {
                    nearList.clear();
                    if(adapterSearch != null){
                        adapterSearch.notifyDataSetChanged();
                    }
                    return;
                } else {
                    // Each keystroke starts a new query with the region read from the tvCity
                    // label. Typing "ab" sends one search for "a" and one for "ab", and each
                    // result replaces the list when it arrives.
                    city = tvCity.getText().toString();
                    keyWord = cs.toString();
                    currentPage = 0;
                    query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                    query.setPageSize(PAGE_SIZE);// 设置每页最多返回多少条poiitem
                    query.setPageNum(currentPage);// 设置查第一页
                    query.setCityLimit(true);//设置是否只检索指定区域
                    poiSearch = new PoiSearch(ActSideList.this, query);
                    poiSearch.setOnPoiSearchListener(ActSideList.this);
                    poiSearch.searchPOIAsyn();
                }

            }
        });
        // A caller-supplied non-"0" type always takes a fresh device fix; onLocationChanged then
        // places the marker and searches.
        if (!TextUtils.isEmpty(sType) && !TextUtils.equals("0",sType) ){

            //显示我的位置(看是否有经纬度)
            if (TextUtils.isEmpty(lat)||TextUtils.isEmpty(log)){
                locationClient.startLocation();
            }else {
                locationClient.startLocation();
            }
        }else {
            //不是从我的定位过来，搜索列表页面

            //我的不需要转经纬度，先获取经纬度，显示我的位置
            if (TextUtils.isEmpty(latitude) || "0".equals(longitude)) {
                latitude = AppQqxmshop.getInstance().Latitude + "";
                longitude = AppQqxmshop.getInstance().Longitude + "";
            }
            // This local variable shadows the city field for the rest of this branch.
            String city = tvCity.getText().toString();
            //不是本地
            if (!AppQqxmshop.getInstance().City.contains(city)){
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(log)) {
                    // With no coordinates, the city name is geocoded as both address and region,
                    // and onGeocodeSearched then centres the map and searches.
                    GeocodeQuery query = new GeocodeQuery(city, city);
                    geocoderSearch.getFromLocationNameAsyn(query);
                } else {
                    // The caller's coordinates get a marker and a zoom-15 camera. A reverse
                    // geocode within 200 m then supplies the street keyword and runs
                    // doSearchQuery.
                    LatLng latLng2 = new LatLng(Double.parseDouble(lat), Double.parseDouble(log));
                    BitmapDescriptorFactory
                            .fromResource(R.mipmap.my_location);
                    aMap.addMarker(new MarkerOptions().position(latLng2).title("我的位置"));
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng2, 15));
                    // 显示解析后的经纬度

                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(log));
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");//第一个参数表示一个Lating，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    geocoderSearch.getFromLocationAsyn(query);
                }

            }else {
                //本地区域
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    LatLng latLng2 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    BitmapDescriptorFactory
                            .fromResource(R.mipmap.my_location);
                    aMap.addMarker(new MarkerOptions().position(latLng2).title("我的位置").icon(null));
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng2, 15));
                    doSearchQuery();


                } else {

                    locationClient.startLocation();
                }
            }


        }
        // Each finished camera move, such as a user drag, makes the new map centre the search
        // point, through a reverse geocode.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                // The centre is stored at once and replaced by the street-number point when
                // onRegeocodeSearched succeeds.
                latitude = target.latitude + "";
                longitude = target.longitude + "";
                LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");//第一个参数表示一个Lating，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocoderSearch.getFromLocationAsyn(query);
            }
        });


    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Reads keyWord, city, latitude and longitude as they stand when called. Results arrive in
        // onPoiSearched, and with llOther hidden they fill lvList.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(PAGE_SIZE);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        // Double.parseDouble throws on null or non-numeric strings, which is why each caller
        // assigns latitude and longitude before calling.
        LatLonPoint lp = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
        if (lp != null) {
            poiSearch = new PoiSearch(ActSideList.this, query);
            poiSearch.setOnPoiSearchListener(this);
            // A circle of radius 5000 m around lp; the third argument asks for results sorted by
            // distance. Unlike the text-box search, no city limit is set.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
            // 设置搜索区域为以lp点为圆心，其周围5000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    private void searchNeayBy(final String searchword, String city) {
    }
    private void searchNeayBy(final String searchword) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in onCreate.
        locationClient.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle the activity saves.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // With the search panel open, Back only closes the panel; otherwise it finishes
                // the activity.
                if (View.VISIBLE == llOther.getVisibility()) {
                    llOther.setVisibility(View.GONE);
                } else {
                    ActSideList.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                 final Intent data) {
        try {
            // Code 1000 comes from tapping tv_city, which sends type "1"; code 1001 comes from
            // tv_city_1, which sends type "100".
            if (requestCode == 1000) {
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    tvCity.setText(mBundle.getString("city"));
                    tvCity1.setText(mBundle.getString("city"));
                    // The picked city counts as local when either name contains the other, so "X"
                    // and "X City" match in both orders.
                    if (AppQqxmshop.getInstance().City.contains(mBundle.getString("city")) ||
                            mBundle.getString("city").contains(AppQqxmshop.getInstance().City)
                            ) {

                        city = mBundle.getString("city");
                        keyWord = AppQqxmshop.getInstance().Street;
                        // Local: restore the street keyword and take a fresh fix, whose callback
                        // re-centres and searches.
                        locationClient.startLocation();
                    } else {
                        city = mBundle.getString("city");
                        // Another city is geocoded by name, and onGeocodeSearched moves the map
                        // and searches there.
                        GeocodeQuery query = new GeocodeQuery(mBundle.getString("city"), mBundle.getString("city"));
                        geocoderSearch.getFromLocationNameAsyn(query);

                    }
                }

            }else if (requestCode == 1001){
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    tvCity.setText(mBundle.getString("city"));
                    tvCity1.setText(mBundle.getString("city"));
                    // The keyword search reruns in the new city only if the box has text. With
                    // empty text only the labels change, and the next keystroke reads the region
                    // from tvCity.
                    if (etSearchWord.getText().toString().length() > 0){
                        //返回结果，直接搜索关键字列表
                        nearList.clear();
                        if(adapterSearch != null){
                            adapterSearch.notifyDataSetChanged();
                        }
                        city = tvCity.getText().toString();
                        keyWord = etSearchWord.getText().toString();
                        currentPage = 0;
                        query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                        query.setPageSize(PAGE_SIZE);// 设置每页最多返回多少条poiitem
                        query.setPageNum(currentPage);// 设置查第一页
                        query.setCityLimit(true);//设置是否只检索指定区域
                        poiSearch = new PoiSearch(ActSideList.this, query);
                        poiSearch.setOnPoiSearchListener(ActSideList.this);
                        poiSearch.searchPOIAsyn();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

        // The result code is not checked, only that a result exists. Each result replaces the
        // target list and builds a new adapter for it.
        if (poiResult != null) {
            if (View.VISIBLE == llOther.getVisibility()) {
                nearList = poiResult.getPois();
                adapterSearch = new searchAddressAdapter(ActSideList.this, nearList, 0);
                lvSearch.setAdapter(adapterSearch);
                lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The returned address joins province, city, district and snippet with no
                        // separator; "key" carries the POI title.
                        PoiItem info = nearList.get(i);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("log", info.getLatLonPoint().getLongitude() + "");
                        mBundle.putString("lat", info.getLatLonPoint().getLatitude() + "");
                        mBundle.putString("address", info.getProvinceName()+info.getCityName()+info.getAdName()+info.getSnippet());
                        mBundle.putString("key", info.getTitle());
                        Intent mIntent = new Intent(ActSideList.this, ActAddAddress.class);
                        mIntent.putExtras(mBundle);
                        ActSideList.this.setResult(1001, mIntent);
                        ActSideList.this.finish();
                    }
                });
            } else {

                // Nearby results around the map point, used while the keyword panel is closed.
                searchList = poiResult.getPois();
                adapter = new searchAddressAdapter(ActSideList.this, searchList, 0);
                lvList.setAdapter(adapter);
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same result bundle as the keyword list, taken from searchList instead.
                        PoiItem info = searchList.get(i);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("log", info.getLatLonPoint().getLongitude() + "");
                        mBundle.putString("lat", info.getLatLonPoint().getLatitude() + "");
                        mBundle.putString("address", info.getProvinceName()+info.getCityName()+info.getAdName()+info.getSnippet());
                        mBundle.putString("key", info.getTitle());
                        Intent mIntent = new Intent(ActSideList.this, ActAddAddress.class);
                        mIntent.putExtras(mBundle);
                        ActSideList.this.setResult(1001, mIntent);
                        ActSideList.this.finish();
                    }
                });
            }

        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Fixes with a non-zero error code are ignored silently, so the map stays where it was and
        // no search runs.
        if (null != loc && loc.getErrorCode() == 0 && mMapView != null) {
            latitude = Double.toString(loc.getLatitude());
            longitude = Double.toString(loc.getLongitude());
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // The fix sets both region and keyword, so doSearchQuery searches the current street
            // name within 5000 m of the device.
            city = loc.getCity();
            keyWord = loc.getStreet();
            aMap.addMarker(new MarkerOptions().position(latLng).title("我的位置").icon(null));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            doSearchQuery();
        }
    }

    /**
     * One listener serves five views, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_backup:
                    finish();
                    break;

                case R.id.et_searchword:
                    // Opens the keyword panel and forces focus onto its box; toggleSoftInput shows
                    // the keyboard when it is hidden.
                    llOther.setVisibility(View.VISIBLE);
                    etSearchWord.setFocusable(true);
                    etSearchWord.setFocusableInTouchMode(true);
                    etSearchWord.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.tv_city:
                    Bundle mBundle = new Bundle();
                    // The type value and request code here differ from tv_city_1's, and
                    // onActivityResult branches on the code.
                    mBundle.putString("type", "1");
                    Intent mIntent = new Intent(ActSideList.this, ActCityList.class);
                    mIntent.putExtras(mBundle);
                    ActSideList.this.startActivityForResult(mIntent, 1000);
                    break;
                case R.id.tv_backup_to:
                    // Closes the panel and toggles the keyboard away; the lists keep their
                    // contents.
                    llOther.setVisibility(View.GONE);
                    //关闭输入法
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    break;
                case R.id.tv_city_1:

                    Bundle mBundle1 = new Bundle();
                    mBundle1.putString("type", "100");
                    Intent mIntent1 = new Intent(ActSideList.this, ActCityList.class);
                    mIntent1.putExtras(mBundle1);
                    ActSideList.this.startActivityForResult(mIntent1, 1001);
                    break;
            }
        }
    };

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only the first geocode candidate is used; an empty list or a failure code leaves the map
        // and lists unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                LatLng latLng2 = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng2, 15));
                // The formatted address becomes the keyword, so the search that follows looks for
                // it within 5000 m of the geocoded point.
                keyWord = address.getFormatAddress();
                longitude = Double.toString(address.getLatLonPoint().getLongitude());
                latitude = Double.toString(address.getLatLonPoint().getLatitude());
                doSearchQuery();
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Success needs a street number with its own point. The search then moves to that
            // point rather than the camera centre, and anything less shows a "no result" toast.
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getStreetNumber() != null
                    && regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint() != null) {
                keyWord = regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet();
                longitude = Double.toString(regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLongitude());
                latitude = Double.toString(regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLatitude());
                doSearchQuery();
            } else {
                Utils.ShowToast(ActSideList.this, "无结果");
            }
        } else
            Utils.ShowToast(ActSideList.this, rCode + "");
    }
}
