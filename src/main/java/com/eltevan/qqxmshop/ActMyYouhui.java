/*
 * Shows the user's discount page: onCreate configures the Universal Image Loader singleton, sets
 * the title and calls initView, which shows the user's avatar and wires the two entry rows. One
 * click listener switches on the view id; each row sends a user without an employeeno to ActLogin
 * and a logged-in user to the voucher list or the points list.
 */
package com.eltevan.qqxmshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActMyYouhui extends ActBase {
	LinearLayout llJuan, llPoint;
	EditText etName;
	TextView tvSex, tvVersion, tvBirthday;
	String sex = "", birthday = "";
	ImageView ivSave, ivIcon, ivIconBg;
	PopupWindow PopMenu;
	View view;
	LinearLayout llAddress, llXinbbie, llVerstion, llBirthday, llPassword;

	public ImageLoader loader;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private DisplayImageOptions optionsIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_youhui);
		// Lowered thread priority, one cached size per image, MD5-named disk files and
		// last-in-first-out task order; the singleton is initialised on every onCreate.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		loader = ImageLoader.getInstance();
		initTitle(true, false, getResources().getString(R.string.filed_user_discount), this);
		initView();
	}
	private void initView() {
		llJuan = (LinearLayout) findViewById(R.id.ll_guowujuan);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		llJuan.setOnClickListener(clickListener);
		llPoint.setOnClickListener(clickListener);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		ivIconBg = (ImageView) findViewById(R.id.iv_icon_bg);
		// The icon background's visibility follows whether the singleton has an avatar path.
		if (TextUtils.isEmpty(AppQqxmshop.getInstance().sIconFileName)) {
			ivIconBg.setVisibility(View.GONE);
		} else {
			ivIconBg.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(appS.sIconFileName)) {
			String fileUri;
			// Avatar values starting with http are loaded as given; anything else is treated as a
			// local file path and prefixed with file:/.
			if(appS.sIconFileName.startsWith("http")){
				fileUri = appS.sIconFileName;
			}else{
				fileUri = "file:/" + appS.sIconFileName;
			}
			ivIconBg.setVisibility(View.VISIBLE);
			ivIcon.setImageDrawable(null);
			loader.displayImage(fileUri, ivIcon, options, animateFirstListener);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_guowujuan:
				// Without an employeeno the voucher row opens ActLogin for result with request
				// code 1000 and an int type of 0; the list instead receives type as the string
				// "0".
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					Intent mIntent = new Intent(ActMyYouhui.this, ActLogin.class);
					mIntent.putExtras(bundle);
					startActivityForResult(mIntent, 1000);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent mIntent = new Intent(ActMyYouhui.this, ActDiscountList.class);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
				break;
			case R.id.ll_point:
				// The points row opens ActLogin with a plain startActivity, passing type as a
				// string, not for a result.
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent mIntent = new Intent(ActMyYouhui.this, ActLogin.class);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				} else {
					// Normalises bonusbalance before the points list opens: empty or non-positive
					// values become "0", so "-3.5" becomes "0" and "12" stays "12"; a non-numeric
					// value makes parseFloat throw NumberFormatException.
					if (!TextUtils.isEmpty(AppQqxmshop.getInstance().bonusbalance)) {
						if (Float.parseFloat(AppQqxmshop.getInstance().bonusbalance) <= 0) {
							AppQqxmshop.getInstance().bonusbalance = "0";
						}
					} else {
						AppQqxmshop.getInstance().bonusbalance = "0";
					}
					startActivity(new Intent(ActMyYouhui.this, ActPointList.class));
				}
				break;
			}
		}
	};
}
