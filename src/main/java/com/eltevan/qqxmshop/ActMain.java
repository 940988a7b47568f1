/*
 * Runs the app's main screen: a ViewPager of five tab fragments, a title bar, a search box, a city
 * label and a cart badge. The pager uses one of two fragment lists and one of two radio groups,
 * chosen by whether AppQqxmshop.usertype is "1001" or "1002". Data loads in a fixed loop: a GET_*
 * message on mHandler starts a worker thread, which stores an api.cs result in a field and posts a
 * SET_* message, and the main thread then copies that result into the AppQqxmshop singleton. The
 * cart badge shows AppQqxmshop.iMyCarCount, the sum of item quantities from one or two cart lists.
 * Other screens drive this activity through the HOME_CHECK broadcast and through setMyCarHandler.
 * Location callbacks fill in the city and coordinates.
 */
package com.eltevan.qqxmshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.eltevan.qqxmshop.api.cs.searchCouponrule;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.cs.searchDeliverInfo;
import com.eltevan.qqxmshop.api.cs.searchDeliveryModeList;
import com.eltevan.qqxmshop.api.cs.searchSrDeposit;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.ctrl.GradualRadioButton;
import com.eltevan.qqxmshop.ctrl.GradualRadioGroup;
import com.eltevan.qqxmshop.main.BaseActivity;
import com.eltevan.qqxmshop.main.GubunFragment;
import com.eltevan.qqxmshop.main.HomeFragment;
import com.eltevan.qqxmshop.main.MyFragment;
import com.eltevan.qqxmshop.main.RankFragment;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.main.ShopFragment;
import com.eltevan.qqxmshop.service.AMapLocationService;
import com.eltevan.qqxmshop.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActMain extends BaseActivity implements AMapLocationListener {
	/**
	 * Code of the selected tab, read by initTitle and by the title bar's right-button handler: 0
	 * home, 6 rank, 2 category, 3 cart, 4 mine, 7 shop. These are not pager positions; rank is
	 * code 6 but page 1.
	 */
	int mIndex=0;
	/**
	 * True until the first successful location fix, so the city-switch dialog is offered at most
	 * once per activity instance.
	 */
	boolean bChange=true;
	/**
	 * Cleared only when exitHandler receives APP_EXIT_CANCEL.
	 */
	boolean bExitReady = false;
	TextView tvCarCount;
	 private AMapLocationService locationService;
	 TextView tvLeft,tvRight,tvCity;
	 EditText etSearch;
	 TextView tvSearch;
	/**
	 * Handed to the AppQqxmshop singleton in onCreate, so any holder of it can send
	 * MAIN_MY_CAR_COUNT or SET_LOGIN_STATUS to this activity.
	 */
	setMyCarHandler myCarHandler;
	 /**
	  * Fields from here down to DeliveryModeList are written on a worker thread and read on the
	  * main thread, only after the matching SET_* message arrives through mHandler.
	  */
	 searchDeliverInfo DeliverInfo;
	 searchCouponrule Couponrule;
	 /**
	  * CustomerCardList holds the result fetched with code 33 and CustomerCardList2 the result
	  * fetched with code 28; the badge count adds the quantities of both.
	  */
	 searchCustomerCardList CustomerCardList,CustomerCardList2;
	 searchSrDeposit mazai;
	 searchDeliveryModeList DeliveryModeList;
	 ImageView ivSharp;
	 String Latitude;
	 String Longitude;
	FrameLayout flShopCar;
	 /**
	  * Broadcast action this activity listens for; the "home" extra of the intent names what to
	  * do.
	  */
	 public static String HOME_CHECK = "home_check";
	/**
	 * gradualRadioGroup serves ordinary users and gradualRadioGroup1 serves usertype
	 * "1001"/"1002"; onCreate and the "show" broadcast keep exactly one of them visible.
	 */
	private GradualRadioGroup gradualRadioGroup,gradualRadioGroup1;
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		//低于API 19时隐藏顶部占位视图
		if (Build.VERSION.SDK_INT < 19) {
	        View view = findViewById(R.id.view_top);  
	        view.setVisibility(View.GONE);
	     }
		// Created and registered with the app before any fetch starts, so cart-count refresh
		// requests from elsewhere can reach this activity.
		myCarHandler = new setMyCarHandler();
		AppQqxmshop.getInstance().setMyCarHandler(myCarHandler);
		IntentFilter filter = new IntentFilter();
        filter.addAction(HOME_CHECK);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(mSubKeyEventReceiver, filter);
		tvCity = (TextView)findViewById(R.id.tv_city);
		tvCarCount = (TextView)findViewById(R.id.tv_my_car_count);
		flShopCar = (FrameLayout)findViewById(R.id.fl_shop_car);
        tvSearch = (TextView)findViewById(R.id.tv_search);
        etSearch = (EditText)findViewById(R.id.et_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActMain.this, ActSearch.class));
			}
		});
        etSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActMain.this, ActSearch.class));
			}
		});
        tvCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle;
		    	Intent intent;
				bundle = new Bundle();
				bundle.putString("type", "0");
				intent = new Intent(ActMain.this, ActCityList.class);
				intent.putExtras(bundle);
				// Opens the city list with type "0". onResume redisplays the "city" preference
				// whenever this activity comes back to the foreground.
				ActMain.this.startActivityForResult(intent, 1000);
			}
		});
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
        // The badge starts hidden when there is no employee number or the count is not positive;
        // setGenerData or setShopData shows it later once a positive count arrives.
        if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			
        	flShopCar.setVisibility(View.GONE);
		}
        if (AppQqxmshop.getInstance().iMyCarCount <=0) {
        	
        	flShopCar.setVisibility(View.GONE);
		}
		// Starts the cart fetches (logged-in users only) and the delivery-mode fetch.
		intView();
	    //低于API 19时隐藏顶部占位视图
	    if (Build.VERSION.SDK_INT < 19) {
	        View view = findViewById(R.id.view_top);  
	        view.setVisibility(View.GONE);
	     }
		// 以apikey的方式登录
		if (AppQqxmshop.getInstance().bTest) {
	         PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_TEST_API_KEY");
		}else {
	        PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
		}
        // The coupon-rule fetch runs on every create, whether or not anyone is logged in.
        mHandler.sendEmptyMessage(HandlerMsg.GET_COUPONRULE_DATA);
        Bundle bundle = getIntent().getExtras();
        // A launch that carries both "orderId" and "msg" extras is forwarded to ActPushSubComment.
        // Bundle.getInt returns 0 when "index" is absent, so the forwarded "index" defaults to 0.
        if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("orderId")) && !TextUtils.isEmpty(bundle.getString("msg"))) {
	        	bundle.putString("orderId", bundle.getString("orderId"));
		        bundle.putString("msg", bundle.getString("msg"));
		        bundle.putInt("index", bundle.getInt("index"));
		        Intent intent = new Intent(ActMain.this, ActPushSubComment.class);
				intent.putExtras(bundle);
				ActMain.this.startActivity(intent);
			}
		}

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        gradualRadioGroup = (GradualRadioGroup) findViewById(R.id.gr_group);
        gradualRadioGroup1 = (GradualRadioGroup) findViewById(R.id.gr_group1);
        // The same usertype test recurs throughout this class and decides which radio group,
        // fragment list and cart fetches apply.
        if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
			gradualRadioGroup.setVisibility(View.GONE);
			gradualRadioGroup1.setVisibility(View.VISIBLE);
		}else {
			gradualRadioGroup.setVisibility(View.VISIBLE);
			gradualRadioGroup1.setVisibility(View.GONE);
		}
        // The loop and switch simply append in order, giving list = home, rank, category, cart,
        // mine at pages 0 to 4.
        for (int i = 0; i < 5; i++) {
			switch (i) {
			case 0:
				
				fragmentHome = new HomeFragment(ActMain.this);
				list.add(fragmentHome);
				break;
			case 1:
				
				fragmentRank = new RankFragment(ActMain.this);
				list.add(fragmentRank);
				break;
			case 2:
				
				fragmentGubun = new GubunFragment(ActMain.this);
				list.add(fragmentGubun);
				break;
			case 3:
				
				fragmentCar = new ShopCarFragment(ActMain.this);
				list.add(fragmentCar);
				break;
			case 4:
				
				fragmentMy = new MyFragment(ActMain.this);
				list.add(fragmentMy);
				break;
			default:
				break;
			}
		}
        // list1 reuses the same home, rank, cart and mine instances; only page 2 differs, a
        // ShopFragment in place of the GubunFragment.
        for (int i = 0; i < 5; i++) {
			switch (i) {
			case 0:
				
				list1.add(fragmentHome);
				break;
			case 1:
				
				list1.add(fragmentRank);
				break;
			case 2:
				
				fragmentShop = new ShopFragment(ActMain.this);
				list1.add(fragmentShop);
				break;
			case 3:
				
				list1.add(fragmentCar);
				break;
			case 4:
				
				list1.add(fragmentMy);
				break;
			default:
				break;
			}
		}
        // The adapter list must match the visible radio group, so both choices use the same
        // usertype test.
        if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
	        viewPager.setAdapter(new FtPagerAdapter(getSupportFragmentManager(), list1));
	        gradualRadioGroup1.setViewPager(viewPager);
		}else {
			 viewPager.setAdapter(new FtPagerAdapter(getSupportFragmentManager(), list));
		     gradualRadioGroup.setViewPager(viewPager);
		}
        // Maps the checked button to a tab code and title. rb_gubun and rb_shop1 ids are tested in
        // both listeners.
        gradualRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_home1) {
					mIndex = 0;
		    		initTitle(mIndex, false, false, "");
		    	} else if(checkedId == R.id.rb_rank1) {
		    	    mIndex = 6;
		        	initTitle(mIndex, false, false, "排行");
		    	} else if(checkedId == R.id.rb_shopping_car1) {
		    		mIndex = 3;
		        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_by_car_title));
		    	}else if(checkedId == R.id.rb_my1) {
		    		mIndex = 4;
		        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_mine_title));
		    	}else if(checkedId == R.id.rb_gubun) {
		    		mIndex = 2;
		    		initTitle(mIndex, false, false, "分类");
		    	}else if(checkedId == R.id.rb_shop1) {
		    		mIndex = 7;
		    		initTitle(mIndex, false, false, "商家");
		    	}
			}
		});
        // Same mapping as the listener above, for the ordinary user's button ids.
        gradualRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_home) {
					mIndex = 0;
		    		initTitle(mIndex, false, false, "");
		    	} else if(checkedId == R.id.rb_rank) {
		    	    mIndex = 6;
		        	initTitle(mIndex, false, false, "排行");
		    	} else if(checkedId == R.id.rb_shopping_car) {
		    		mIndex = 3;
		        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_by_car_title));
		    	}else if(checkedId == R.id.rb_my) {
		    		mIndex = 4;
		        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_mine_title));
		    	}else if(checkedId == R.id.rb_gubun) {
		    		mIndex = 2;
		    		initTitle(mIndex, false, false, "分类");
		    	}else if(checkedId == R.id.rb_shop1) {
		    		mIndex = 7;
		    		initTitle(mIndex, false, false, "商家");
		    	}
			}
		});
	}
	 /**
	  * Handles HOME_CHECK broadcasts. The "home" extra selects the action: "home", "myCar", "show"
	  * or "login". Any other value, or a missing extra, only resets and refreshes the cart count.
	  */
	 private BroadcastReceiver mSubKeyEventReceiver = new BroadcastReceiver() {
		    String HOME = "home";
		    String MY_CAR = "myCar";
		    @Override
		    public void onReceive(Context context, Intent intent) {
		      String reason = intent.getStringExtra(HOME);
		      // The fetches add to iMyCarCount rather than replacing it, so the count is zeroed
		      // before refetching; otherwise each broadcast would double-count.
		      AppQqxmshop.getInstance().iMyCarCount = 0;
		        if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					flShopCar.setVisibility(View.GONE);
				}else {
					// A "myCar" broadcast does not refetch, so the count stays at the 0 just set.
					if (TextUtils.equals(reason, MY_CAR)) {
						
					}else {
						
						// For "1001"/"1002" users the badge sums two lists, so both fetches are
						// queued.
						if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
							mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
							mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_MY_CAR);
						}else {
							mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
						}
					}
				}
		      // setCheck sets mIndex 0, resets the title and moves the pager to page 0. The
		      // visible group is then told page 0 is current.
		      if(TextUtils.equals(reason, HOME)) {
		    	  GradualRadioButton rbSer = (GradualRadioButton)findViewById(R.id.rb_home);
		    	  rbSer.setChecked(true);
		    	  setCheck(rbSer);
		    	  if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
					gradualRadioGroup1.setClickedViewPageChecked(0);
		    	  }else {
					gradualRadioGroup.setClickedViewPageChecked(0);
				}
		      }else if(TextUtils.equals(reason, MY_CAR)) {
		    	  if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
						gradualRadioGroup1.setClickedViewPageChecked(3);
			    	}else {
						gradualRadioGroup.setClickedViewPageChecked(3);
					}
		    	  GradualRadioButton rbSer = (GradualRadioButton)findViewById(R.id.rb_shopping_car);
		    	  // A "type" of "0" sets bWx true; any other value, including a missing extra,
		    	  // sets it false.
		    	  String strCar = intent.getStringExtra("type");
		    	  if (TextUtils.equals(strCar, "0")) {
					AppQqxmshop.getInstance().bWx = true;
				  }else {
					 AppQqxmshop.getInstance().bWx = false;
				}
		    	  rbSer.setChecked(true);
		    	  setCheck(rbSer);
		      }else if(TextUtils.equals(reason, "show")) {
		    	  if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
		    		  gradualRadioGroup.setVisibility(View.GONE);
						gradualRadioGroup1.setVisibility(View.VISIBLE);
				  }else {
					  gradualRadioGroup.setVisibility(View.VISIBLE);
						gradualRadioGroup1.setVisibility(View.GONE);
				}
		    	  if (TextUtils.equals(AppQqxmshop.getInstance().usertype, "1001") || "1002".equals(AppQqxmshop.getInstance().usertype)) {
		    		  int index = viewPager.getCurrentItem();
		    		  gradualRadioGroup1.setVisibility(View.VISIBLE);
						gradualRadioGroup.setVisibility(View.GONE);
			          // Existing child views are cleared before the new adapter is attached.
			          viewPager.removeAllViews();
				      viewPager.setAdapter(new FtPagerAdapter(getSupportFragmentManager(), list1));
				      gradualRadioGroup1.setViewPager(viewPager);
				      if (index<0) {
				    	  if (mIndex == 0) {
				    		  viewPager.setCurrentItem(0);  
				    	  }else if (mIndex == 6) {
				    		  viewPager.setCurrentItem(1);  
				    	  }else if (mIndex == 3) {
				    		  viewPager.setCurrentItem(3);  
				    	  }else if (mIndex == 4) {
				    		  viewPager.setCurrentItem(4);  
				    	  }else if (mIndex == 2) {
				    		  viewPager.setCurrentItem(2);  
				    	  }
					  }else {
						  viewPager.setCurrentItem(index);  
					  }
		    	  }else {
					gradualRadioGroup1.setVisibility(View.GONE);
					gradualRadioGroup.setVisibility(View.VISIBLE);
					int index = viewPager.getCurrentItem();
					viewPager.removeAllViews();
					viewPager.setAdapter(new FtPagerAdapter(getSupportFragmentManager(), list));
					gradualRadioGroup.setViewPager(viewPager);
					if (index<0) {
				    	  if (mIndex == 0) {
				    		  viewPager.setCurrentItem(0);  
				    	  }else if (mIndex == 6) {
				    		  viewPager.setCurrentItem(1);  
				    	  }else if (mIndex == 3) {
				    		  viewPager.setCurrentItem(3);  
				    	  }else if (mIndex == 4) {
				    		  viewPager.setCurrentItem(4);  
				    	  }else if (mIndex == 2) {
				    		  viewPager.setCurrentItem(2);  
				    	  }
					  }else {
						  viewPager.setCurrentItem(index);  
					  }
				}
		      }else if(TextUtils.equals(reason, "login")) {
				  try {
		                if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
		                	initTitle(mIndex, false, true, getResources().getString(R.string.msg_mine_title));
						}else {
							initTitle(mIndex, false, false, getResources().getString(R.string.msg_mine_title));
						}
				  }catch(Exception e) {
					  e.printStackTrace();
				  }
		      }
		      
		    }
		  };
		  Fragment fragmentHome = null;
		  Fragment fragmentRank = null;
		  Fragment fragmentGubun = null;
		  Fragment fragmentCar = null;
		  Fragment fragmentShop = null;
		  Fragment fragmentMy = null;
		  /**
		   * Page list for ordinary users; list1 below is the page list for usertype "1001"/"1002".
		   */
		  List<Fragment> list=new ArrayList<Fragment>();
		  List<Fragment> list1=new ArrayList<Fragment>();
	/**
	 * Pager adapter over a fixed list of already-built fragments. Only the two-argument
	 * constructor is used in this class.
	 */
	class FtPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> mData;
		public FtPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public FtPagerAdapter(FragmentManager fm, List<Fragment> data) {
			super(fm);
			mData = data;
		}

		@Override
		public Fragment getItem(int position) {
			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags and reuses fragments by item id. Using the fragment's
			// identity hash keeps GubunFragment and ShopFragment from sharing page 2's id when
			// "show" swaps adapters.
			return System.identityHashCode(mData.get(position));
		}
	}
	  /**
	   * Created on the main thread, so every SET_* step and the thread starts below run there.
	   * Codes not listed here, such as HIDE_LOADING, fall through the switch and are ignored.
	   */
	  private Handler mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case HandlerMsg.SET_DELIVERY_DATA:
					setDeliveryData();
					break;
				case HandlerMsg.GET_MY_CAR_LIST:
					ThreadGetGenerData myCar = new ThreadGetGenerData();
					myCar.start();
					break;
				case HandlerMsg.SET_MY_CAR_LIST:
					setGenerData();
					break;
					
				case HandlerMsg.GET_DELIVERY_DATA:
					ThreadGetDeliveryData getDeliveryData = new ThreadGetDeliveryData();
					getDeliveryData.start();
					break;
				case HandlerMsg.GET_DATA://配送员状态查询
					ThreadGetData getData = new ThreadGetData();
					getData.start();
					break;
				case HandlerMsg.SET_DATA://配送员状态查询结果
					setData();
					break;
				case HandlerMsg.SET_MAZAI_MENOY:
					setMazaiMenoy();
					break;
				case HandlerMsg.GET_COUPONRULE_DATA:
					ThreadGetCouponruleData couponruleData = new ThreadGetCouponruleData();
					couponruleData.start();
					break;
				case HandlerMsg.SET_COUPONRULE_DATA:
					setCouponruleData();
					break;
				case HandlerMsg.GET_SHOP_MY_CAR:
					ThreadShopGetData getShopData = new ThreadShopGetData();
					getShopData.start();
					break;
				case HandlerMsg.SET_SHOP_MY_CAR:
					setShopData();
					break;
				}
			}
		};
	/**
	 * Fetches cart lists only when an employee number is set. The first usertype test reads the
	 * "usertype" preference and the second reads the singleton field. The delivery-mode fetch runs
	 * in every case.
	 */
	private void intView() {
		if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			
			if ("1001".equals(AppQqxmshop.getInstance().getPrefString("usertype")) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
				mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
				mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_MY_CAR);
			}else {
				mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
			}
		}
		
		mHandler.sendEmptyMessage(HandlerMsg.GET_DELIVERY_DATA);
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means the fix succeeded; any other code goes to the log in the else
		// branch.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				amapLocation.getLocationType();//获取当前定位结果来源
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    Date date = new Date(amapLocation.getTime());
			    df.format(date);//定位时间
				amapLocation.getAddress();//地址
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getStreet();//街道信息
				amapLocation.getStreetNum();//街道门牌号信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码
				// Address parts and coordinates are published on the singleton for other screens
				// to read.
				AppQqxmshop.getInstance().Province = amapLocation.getProvince();
				AppQqxmshop.getInstance().City = amapLocation.getCity();
				AppQqxmshop.getInstance().District = amapLocation.getDistrict();
				AppQqxmshop.getInstance().Street = amapLocation.getStreet();
				AppQqxmshop.getInstance().StreetNumber = amapLocation.getStreetNum();
				// Coordinates become strings by concatenation, so a latitude of 31.2 is stored as
				// "31.2".
				Latitude = amapLocation.getLatitude()+"";
				Longitude = amapLocation.getLongitude()+"";
				AppQqxmshop.getInstance().Latitude = Latitude;
				AppQqxmshop.getInstance().Longitude = Longitude;
				// 仅首次定位时提示切换城市
				if (bChange) {
					bChange = false;
					 
					 if (!AppQqxmshop.getInstance().City.contains(AppQqxmshop.getInstance().getPrefString("city"))) {
						 bChange = false;
						 DialogBasic.Builder builder = new DialogBasic.Builder(this);
							builder.setTitle(R.string.msg_dialog_title);
							String msg;
							msg = "要切换为"+AppQqxmshop.getInstance().City +"吗?";
							builder.setMessage(msg);
							// 设置确认按钮
							builder.setPositiveButton(
									R.string.filed_dialog_queren,
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Confirming saves the located city as the "city"
											// preference and shows it in the label with a marquee.
											AppQqxmshop.getInstance().setPrefString("city", AppQqxmshop.getInstance().City);
											tvCity.setText(AppQqxmshop.getInstance().City);
											tvCity.setSelected(true);
											tvCity.setEllipsize(TextUtils.TruncateAt.MARQUEE);
											tvCity.setSingleLine(true);
											tvCity.setMarqueeRepeatLimit(6);
										}
									});
							builder.setNegativeButton(
									R.string.filed_dialog_cancel,
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							builder.show();
					}
				}
				if (!TextUtils.isEmpty(Longitude) && !TextUtils.isEmpty(Latitude) && !TextUtils.isEmpty(AppQqxmshop.getInstance().srid)) {

					new Thread() {
						public void run() {
						}
					}.start();
				}
				// The label shows the saved city when there is one and the located city otherwise.
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().getPrefString("city"))) {
					
					tvCity.setText(amapLocation.getCity());
					tvCity.setSelected(true);
					tvCity.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tvCity.setSingleLine(true);
					tvCity.setMarqueeRepeatLimit(6);
				}else {
					tvCity.setText(AppQqxmshop.getInstance().getPrefString("city"));
					tvCity.setSelected(true);
					tvCity.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tvCity.setSingleLine(true);
					tvCity.setMarqueeRepeatLimit(6);
				}
				
				AppQqxmshop.getInstance().Street = amapLocation.getStreet();
			} else {
				//显示错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
		
	}
	/**
	 * Copies the deposit of the first mazai entry. A null field or empty list throws, and the
	 * exception is caught and printed.
	 */
	private void setMazaiMenoy() {
		try {
			AppQqxmshop.getInstance().mazaiMenoy = mazai.get(0).getdeposite();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null Couponrule throws here; the catch leaves the previous couponrule value unchanged.
	 */
	private void setCouponruleData() {
		try {
			AppQqxmshop.getInstance().couponrule = Couponrule.getList();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null DeliveryModeList throws here; the catch leaves histories unchanged.
	 */
	private void setDeliveryData() {
		try {
			AppQqxmshop.getInstance().histories = DeliveryModeList.getList();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies courier fields into preferences first, then into the singleton. Each value is cast to
	 * String, so a non-string value throws and is caught, and the values written before it remain.
	 */
	private void setData() {
		try {
			Map<String, Object> obj = DeliverInfo.getmObject();
			if (obj != null) {
				AppQqxmshop.getInstance().setPrefString("user_srid", (String) obj.get("srid"));
				AppQqxmshop.getInstance().setPrefString("user_status", (String) obj.get("deliverstatus"));
				AppQqxmshop.getInstance().setPrefString("delivertype", (String) obj.get("delivertype"));
				AppQqxmshop.getInstance().setPrefString("warehouseid", (String) obj.get("warehouseid"));
				AppQqxmshop.getInstance().srid = (String) obj.get("srid");
				AppQqxmshop.getInstance().srStatus = (String) obj.get("deliverstatus");
				AppQqxmshop.getInstance().delivertype = (String) obj.get("delivertype");
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds each item's orderqty to the running count. For example, quantities "2" and "3" added to
	 * a count of 1 give 6. Each orderqty must parse as an int; parseInt throws otherwise, and this
	 * method has no catch.
	 */
	private void setShopData() {
		// 设置购物车商品数量显示
		ArrayList<CustomerCardItem> shopHistories = null;
		if (CustomerCardList2 != null) {
			shopHistories = CustomerCardList2.getArrayList();
		}
		if (shopHistories != null) {
			for (int i = 0; i < shopHistories.size(); i++) {
				CustomerCardItem item = shopHistories.get(i);
				AppQqxmshop.getInstance().iMyCarCount += Integer.parseInt(item.getOrderqty());
			}
		}
		// A count of zero or less does not hide the badge here; hiding happens in the fetch
		// threads.
		if (AppQqxmshop.getInstance().iMyCarCount > 0) {
			// This method already runs on the main thread through mHandler, so runOnUiThread runs
			// the update immediately.
			runOnUiThread(new Runnable() {
				public void run() {
					flShopCar.setVisibility(View.VISIBLE);
					tvCarCount.setText(Integer.toString(AppQqxmshop.getInstance().iMyCarCount));
				}
			});
			
		}
	}
	/**
	 * Same accumulation as setShopData, for the list fetched with code 33. It returns early when
	 * nothing was fetched, leaving the count and badge unchanged.
	 */
	private void setGenerData() {
		// 设置购物车商品数量显示
		ArrayList<CustomerCardItem> histories = null;
		if (CustomerCardList != null) {
			histories = CustomerCardList.getArrayList();
		}
		if (histories == null) {
			return;
		}
		for (int i = 0; i < histories.size(); i++) {
			CustomerCardItem item = histories.get(i);
			AppQqxmshop.getInstance().iMyCarCount += Integer.parseInt(item.getOrderqty());
		}
		if (AppQqxmshop.getInstance().iMyCarCount > 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					flShopCar.setVisibility(View.VISIBLE);
					tvCarCount.setText(Integer.toString(AppQqxmshop.getInstance().iMyCarCount));
				}
			});
			
		}
	}
	 private class MyUICheckUpdateCallback implements	
		 				UICheckUpdateCallback{
		 @Override
		 public void onCheckComplete() {
		 }
	 }
	/**
	 * A tab code above 0 shows the generic title bar and code 0 shows the home bar. left toggles
	 * the back button, right shows the share area, and title sets the caption; a null title hides
	 * the caption, while "" shows an empty one.
	 */
	public void initTitle(int index, boolean left, boolean right, String title) {
		if (Build.VERSION.SDK_INT < 19) {
	        View view = findViewById(R.id.view_top);  
	        view.setVisibility(View.GONE);
	     }
		View viewOther = findViewById(R.id.ll_other);
		View viewHome = findViewById(R.id.ll_home);
		if (index > 0) {
			viewHome.setVisibility(View.GONE);
			viewOther.setVisibility(View.VISIBLE);
			tvLeft = (TextView) findViewById(R.id.tv_backup);
			if (!left) {
				tvLeft.setVisibility(View.GONE);
			}else {
				
				tvLeft.setVisibility(View.VISIBLE);
			}

			tvRight = (TextView) findViewById(R.id.tv_comment_send);
			ivSharp = (ImageView) findViewById(R.id.iv_share);
			// On the rank tab the right button reads "明细" only when srStatus is "1003"; otherwise
			// its text is empty.
			if (index == 6) {
				if (!TextUtils.equals("1003", AppQqxmshop.getInstance().srStatus)) {
					
					tvRight.setText("");
				}else {
					tvRight.setText("明细");
				}
			}else {
				if (index == 4) {
					tvRight.setText(this.getResources().getString(R.string.filed_reg));
				}else {
					tvRight.setText(this.getResources().getString(R.string.filed_send_fatie));
				}
			}
			// The listener reads mIndex when clicked, not the index passed to this call, so it
			// follows whichever tab is current at that moment.
			tvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The mine tab opens login with type 3. Other tabs open login with type 0 only
					// when no employee number is set, and also set bNew except on the rank tab.
					if (mIndex == 4) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						Intent intent = new Intent(ActMain.this.getApplicationContext(),
								ActLogin.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						
						if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
							if (mIndex!=6) {
								AppQqxmshop.getInstance().bNew = true;
							}
							Bundle bundle = new Bundle();
							bundle.putInt("type", 0);
							Intent intent = new Intent(ActMain.this.getApplicationContext(),
									ActLogin.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else {
							if (mIndex == 6) {
							}
							
						}
					}

				}
			});
			View viewRight = findViewById(R.id.ll_share);
			// In the right-flag branch the back button becomes INVISIBLE rather than GONE, so it
			// keeps its space in the layout. In the other branch tvRight's visibility is left as
			// it was.
			if (right) {
				tvLeft.setVisibility(View.INVISIBLE);
				viewRight.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.VISIBLE);
			}else {
				
				if (tvLeft.getVisibility() == View.GONE) {
					ivSharp.setVisibility(View.GONE);
					viewRight.setVisibility(View.GONE);
				}else {
					ivSharp.setVisibility(View.INVISIBLE);
					viewRight.setVisibility(View.INVISIBLE);
				}
			}
			TextView actTitle = (TextView) findViewById(R.id.tv_title);
			if (title == null) {
				actTitle.setVisibility(View.GONE);
			} else {
				actTitle.setVisibility(View.VISIBLE);
				actTitle.setText(title);
			}

		} else {
			viewHome.setVisibility(View.VISIBLE);
			viewOther.setVisibility(View.GONE);
		}

	}
	/**
	 * Selects a tab for one of gradualRadioGroup's buttons by setting mIndex, the title and the
	 * pager page. Ids from the other group match no branch and change nothing.
	 */
	private void setCheck(View v) {
		int i = v.getId();
		if(i == R.id.rb_home) {
    		mIndex = 0;
    		initTitle(mIndex, false, false, "");
    		viewPager.setCurrentItem(0);
    	} else if(i == R.id.rb_rank) {
    		mIndex = 6;
        	initTitle(mIndex, false, false, "排行");
        	viewPager.setCurrentItem(1);
    	} else if(i == R.id.rb_shopping_car) {
    		viewPager.setCurrentItem(3);
    		mIndex = 3;
        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_by_car_title));
    	} else if(i == R.id.rb_my) {
    		mIndex = 4;
        	initTitle(mIndex, false, false, getResources().getString(R.string.msg_mine_title));
        	viewPager.setCurrentItem(4);
    	} else if(i == R.id.rb_gubun) {
    		mIndex = 2;
    		initTitle(mIndex, false, false, "分类");
    		viewPager.setCurrentItem(2);
    	}
	}
	@Override
	protected void onDestroy() {
	      // locationService is assigned only in onStart's first branch; when it is null the calls
	      // below throw, and the exception is caught and printed.
	      if (mSubKeyEventReceiver != null) {
	        unregisterReceiver(mSubKeyEventReceiver);
	      }
		try {
	    	 locationService.unregisterListener(this);
	         locationService.stop();
		}catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		try {
				// The saved "city" preference takes priority over the located city.
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().getPrefString("city"))) {
					tvCity.setText(AppQqxmshop.getInstance().City);
				}else {
					tvCity.setText(AppQqxmshop.getInstance().getPrefString("city"));
					
					
				}
			tvCity.setSelected(true);
			tvCity.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tvCity.setSingleLine(true);
			tvCity.setMarqueeRepeatLimit(6);
			// Umeng session tracking, paired with MobclickAgent.onPause in onPause.
			MobclickAgent.onResume(this);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
		  MobclickAgent.onPause(this);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	  @Override
	    protected void onStart() {
	    	super.onStart();
	    	 // bLocationFirst is app-wide, so only the first start registers for location. Storing
	    	 // registerListener's result back into the flag means a failed registration leaves it
	    	 // false, and the next onStart tries again.
	    	 if (!AppQqxmshop.getInstance().bLocationFirst) {
	    		 AppQqxmshop.getInstance().bLocationFirst = true;
	    		 // -----------location config ------------
		    	 locationService = ((AppQqxmshop)getApplication()).locationService;
		          //获取locationservice实例
		    	 AppQqxmshop.getInstance().bLocationFirst = locationService.registerListener(this);
		          locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		          locationService.start();
			}else {
				// Later starts reuse the city already found by the earlier registration.
				tvCity.setText(AppQqxmshop.getInstance().City);
			}
	      
	    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press shows the exit confirmation. Every key returns false without calling
		// super.
		if ((KeyEvent.KEYCODE_BACK == keyCode)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			try {
				exitApp();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Chooses a Holo dialog theme on API 11 and up and the older light theme below it. "Yes" calls
	 * the app's exit method.
	 */
	public void exitApp() {
		ContextThemeWrapper themedContext;
		if (Build.VERSION.SDK_INT >= 11)
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		else
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Light_NoTitleBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(R.string.dialog_title_app_exit);
		builder.setMessage(R.string.dialog_msg_app_exit);
		builder.setPositiveButton(R.string.btn_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						AppQqxmshop.getInstance().exit();
					}
				});
		builder.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private Handler exitHandler = new Handler() {


		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			case HandlerMsg.APP_EXIT_CANCEL:
				bExitReady = false;
			}
		}
	};
/**
 * Runs on the main thread, having been created in onCreate. MAIN_MY_CAR_COUNT zeroes the count and
 * queues both cart fetches whatever the usertype; ThreadShopGetData itself does nothing for other
 * usertypes.
 */
public class setMyCarHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				if (msg.what == HandlerMsg.MAIN_MY_CAR_COUNT) {
					AppQqxmshop.getInstance().iMyCarCount = 0;
					mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
					mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_MY_CAR);
				} else if (msg.what == HandlerMsg.SET_LOGIN_STATUS) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
									initTitle(mIndex, false, true, getResources().getString(R.string.msg_mine_title));
								}else {
									initTitle(mIndex, false, false, getResources().getString(R.string.msg_mine_title));
								}
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
				 	
				}
			
		
		}
	}
	/**
	 * Fetches the code-33 cart list for the employee number. An empty or null result returns
	 * before SET_MY_CAR_LIST is sent, hiding the badge except for "1001"/"1002" users, whose
	 * second list may still count.
	 */
	private class ThreadGetGenerData extends Thread {
		
		public ThreadGetGenerData() {
		}

		public void run() {
			try {
				CustomerCardList = searchCustomerCardList.getInstance(
							33,
							AppQqxmshop.getInstance().employeeno);
				if (CustomerCardList == null || CustomerCardList.size() == 0) {
					if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
						
					}else {
						runOnUiThread(new Runnable() {
							public void run() {
								flShopCar.setVisibility(View.GONE);
							}
						});
					}
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_MY_CAR_LIST);
		}
	}
	/**
	 * Fetches delivery modes with code 67. It returns without posting SET_DELIVERY_DATA when the
	 * result or its object is null.
	 */
	private class ThreadGetDeliveryData extends Thread {
		
		public ThreadGetDeliveryData() {
		}

		public void run() {
			try {
				DeliveryModeList = searchDeliveryModeList.getInstance(67);
				if (DeliveryModeList == null) {
					return;
				}
				if (DeliveryModeList.getObject() == null) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_DELIVERY_DATA);
		}
	}
	/**
	 * Acts only for "1001"/"1002" users and fetches the code-28 cart list. On an empty result the
	 * badge stays visible if the other list already made the count positive.
	 */
	private class ThreadShopGetData extends Thread {
		
		public ThreadShopGetData() {
		}

		public void run() {
			if ("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)) {
				
				try {
					CustomerCardList2 = searchCustomerCardList.getInstance(
							28,
							AppQqxmshop.getInstance().employeeno);
					if (CustomerCardList2 == null || CustomerCardList2.size() == 0) {
						if (AppQqxmshop.getInstance().iMyCarCount>0) {
							
						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									flShopCar.setVisibility(View.GONE);
								}
							});
						}
						return;
					}
				} catch (Exception ex) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					ex.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				}
				mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_MY_CAR);
			}
		}
	}
	/**
	 * Fetches courier info with code 65 for the employee number, answering the GET_DATA message.
	 * SET_DATA follows only when the result and its object are non-null, or after an exception.
	 */
	private class ThreadGetData extends Thread {

		public ThreadGetData() {
		}

		public void run() {
			
			try {
				DeliverInfo = searchDeliverInfo.getInstance(
						65, AppQqxmshop.getInstance().employeeno);

				if (DeliverInfo == null) {
					return;
				}
				if (DeliverInfo.getObject() == null) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	}
	/**
	 * Fetches coupon rules with code 82. An empty or null result returns before
	 * SET_COUPONRULE_DATA is posted.
	 */
	private class ThreadGetCouponruleData extends Thread {

		public ThreadGetCouponruleData() {
		}

		public void run() {
			try {
				Couponrule = searchCouponrule.getInstance(
						82);

				if (Couponrule == null) {
					return;
				}
				if (Couponrule.size() <= 0) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_COUPONRULE_DATA);
		}
	}
	/**
	 * Fetches deposits with code 84 for setMazaiMenoy. An empty or null result returns before
	 * SET_MAZAI_MENOY is posted.
	 */
	private class ThreadGetMazaiData extends Thread {

		public ThreadGetMazaiData() {
		}

		public void run() {
			try {
				mazai = searchSrDeposit.getInstance(
						84);

				if (mazai == null) {
					return;
				}
				if (mazai.size() <= 0) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_MAZAI_MENOY);
		}
	}
}
