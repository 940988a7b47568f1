/*
 * Screen for writing an evaluation of one order item. The user sets a score on a seek bar, types a
 * comment, and attaches up to nine local pictures. Pictures are chosen in LocalAlbum, come back
 * through onActivityResult, and appear as thumbnails in a horizontal strip. Tapping a thumbnail
 * opens a full-screen pager over the editor, and both back paths close that pager before leaving.
 * Sending requires a stored employeeno and posts the fields and picture paths through
 * HttpMultipartPost. The reply arrives in getResult, is parsed into nested maps by getObject and
 * getArray, and on success the attachments are cleared and the screen finishes.
 */
package com.eltevan.qqxmshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.ActLogin;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.LocalAlbum;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.ctrl.CustomProgressDialog;
import com.eltevan.qqxmshop.ctrl.FilterImageView;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.utils.AlbumViewPager;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;
import com.eltevan.qqxmshop.utils.Log;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ActAddEvaluate extends ActBase implements HttpMultipartPost.CalInterface{
	/**
	 * Upload task, created anew on each send; this activity is passed as its callback, so the
	 * reply reaches getResult.
	 */
	HttpMultipartPost httpmultipartpost=null;
	
	TextView tvPoint;
	EditText etComment;
	SeekBar sbSeek;
	FilterImageView fiView;
	Button btnSend;
	private TextView picRemain;
	TextView mCountView;
	View llSend;
	AlbumViewPager viewpager;
	View editContainer;
	View pagerContainer;
	private LinearLayout picContainer;
	HorizontalScrollView scrollView;

	/**
	 * Pictures attached so far, in the same order as the thumbnails added to picContainer; their
	 * count drives the "/9" counter, the add button's visibility and the pager's page count.
	 */
	private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();

	/**
	 * Parsed server reply, kept in a field so the UI-thread runnable in getResult can still read
	 * its msg after the method returns.
	 */
	protected Map<String,Object> responseData;
	DisplayImageOptions options;

	/**
	 * Identify the evaluated order item; copied from the launch intent extras and sent unchanged,
	 * and left null when no extras were passed.
	 */
	String saleno;
	String orderid;
	String itemid;
	
	/**
	 * Thumbnail edge length and right margin in pixels, read once in InitView and applied to every
	 * thumbnail added later.
	 */
	int size,padding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_comment);
		initTitle(true, false, getResources().getString(R.string.msg_product_evaluate), this);
		InitView();
		tvLeft.setOnClickListener(clickListener);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.saleno = bundle.getString("saleno");
			this.orderid = bundle.getString("orderid");;
			this.itemid = bundle.getString("itemid");
		}
		
		// Thumbnail loading options: cached in memory and on disk, with the same placeholder for
		// an empty URI, a failure and loading in progress; they are used only when pictures come
		// back in onActivityResult.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.showImageForEmptyUri(R.mipmap.pictures_no)
		.showImageOnFail(R.mipmap.pictures_no)
		.showImageOnLoading(R.mipmap.pictures_no)
		.displayer(new SimpleBitmapDisplayer())
		.build();

	}
	private void InitView(){
		tvPoint=(TextView)findViewById(R.id.tv_point);
		etComment=(EditText)findViewById(R.id.et_comment);
		sbSeek=(SeekBar)findViewById(R.id.progresss);
		fiView=(FilterImageView)findViewById(R.id.post_add_pic);
		btnSend=(Button)findViewById(R.id.btn_send);
		picRemain=(TextView)findViewById(R.id.post_pic_remain);
		mCountView=(TextView)findViewById(R.id.header_bar_photo_count);
		llSend=findViewById(R.id.ll_send);
		viewpager=(AlbumViewPager)findViewById(R.id.albumviewpager);
		editContainer = findViewById(R.id.post_edit_container);
		pagerContainer = findViewById(R.id.pagerview);
		picContainer=(LinearLayout)findViewById(R.id.post_pic_container);
		scrollView=(HorizontalScrollView)findViewById(R.id.post_scrollview);
		
		btnSend.setOnClickListener(clickListener);
		fiView.setOnClickListener(clickListener);
		
		// getDimension returns pixels as a float, and the int cast truncates it, so 100.5 becomes
		// 100.
		size = (int) getResources().getDimension(R.dimen.size_100);
		padding = (int) getResources().getDimension(R.dimen.padding_10);
		
		sbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The shown score is progress plus one, so progress 0 displays 1.0 and progress 4
				// displays 5.0; the score sent on btn_send applies the same +1.
				tvPoint.setText((progress+1)+".0"+"分");
				
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Title back button: with the picture pager open it restores the send bar and closes
			// the pager, otherwise it leaves the screen, matching onBackPressed.
			case R.id.tv_backup:
				if (pagerContainer.getVisibility() != View.VISIBLE) {
					finish();
				} else {
					llSend.setVisibility(View.VISIBLE);
					hideViewPager();
				}
				break;
			case R.id.btn_send:
				// Without a stored employeeno the user is sent to ActLogin with type "0" and
				// nothing is posted; the user has to tap send again after logging in.
				if(TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent intent = new Intent(getApplicationContext(),ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					if(TextUtils.isEmpty(etComment.getText().toString())){
						Utils.ShowToast(getApplicationContext(), "请输入内容");
					}else{
						new CustomProgressDialog();
						// Each attached picture contributes its default URL as a file to upload;
						// with no pictures the list stays empty and only the form fields are sent.
						List<String> uploadFilePahtList = new ArrayList<String>();
						if (pictures.size() > 0) {
							for (LocalImageHelper.LocalFile file : pictures) {
								uploadFilePahtList.add(file.getDefaultUrl());
							}
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("customerid", AppQqxmshop.getInstance().employeeno);
						params.put("commented","0");
						// The comment is Base64-encoded from the platform default charset; the
						// DEFAULT flag wraps long output with line breaks.
						params.put("commentdesc", Base64.encodeToString(etComment.getText().toString().getBytes(), Base64.DEFAULT));
						params.put("saleno",saleno);
						params.put("orderid",orderid);
						params.put("itemid", itemid);
						// Same progress-plus-one value that tvPoint displays.
						params.put("score", (sbSeek.getProgress()+1)+"");
						// The activity serves both as the context and as the CalInterface
						// callback; execute starts the upload, and its reply comes back in
						// getResult.
						httpmultipartpost = new HttpMultipartPost(
								ActAddEvaluate.this, params, uploadFilePahtList, 0, 1,ActAddEvaluate.this);
						httpmultipartpost.execute();
					}
				}
				break;
			case R.id.post_add_pic:
				Intent itent = new Intent(ActAddEvaluate.this, LocalAlbum.class);
				itent.putExtra("type", "1");
				startActivityForResult(itent, 2);
			default:
				// Any other tapped FilterImageView is matched by identity against picContainer's
				// children, and its child index becomes the pager page to open.
				if (v instanceof FilterImageView) {
					if (pictures.size() > 0) {
						for (int i = 0; i < picContainer.getChildCount(); i++) {
							if (v == picContainer.getChildAt(i)) {
								showViewPager(i);
							}
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * Back first closes an open picture pager and only leaves the screen when the pager is hidden.
	 */
	@Override
	public void onBackPressed() {
		if (pagerContainer.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			llSend.setVisibility(View.VISIBLE);
			hideViewPager();
		}
	}

	/**
	 * Hides the send bar and editor and shows the pager on the tapped picture with a counter, for
	 * example 3/5 for index 2 of five. The pager then scales up from 90% around its centre and
	 * fades in over 200 ms. A new adapter is built on each call so it reflects the current
	 * pictures list.
	 */
	private void showViewPager(int index) {
		llSend.setVisibility(View.GONE);
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(index);
		mCountView.setText((index+1) + "/" + pictures.size());
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	/**
	 * Reverse of showViewPager: the views switch at once, and the pager plays a 200 ms shrink to
	 * 90% and fade-out; callers restore llSend themselves.
	 */
	private void hideViewPager() {
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the LocalAlbum picker started from the add button.
		switch (requestCode) {
		case 2:
			// The picker reports through the LocalImageHelper singleton rather than the result
			// intent; the ok flag is reset at once so a later return without a selection is not
			// processed again.
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
				for (int i = 0; i < files.size(); i++) {
					// One square, centre-cropped thumbnail per selected file, loaded from its
					// thumbnail URI and wired to the shared click listener.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
					params.rightMargin = padding;
					FilterImageView imageView = new FilterImageView(this);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					 ImageLoader.getInstance().displayImage(files.get(i).getThumbnailUri(), new ImageViewAware(imageView), options, null, null);
					imageView.setOnClickListener(clickListener);
					pictures.add(files.get(i));

					
					// The add button is hidden once nine pictures are attached; for example, eight
					// already attached plus one selected gives nine and hides it.
					if (pictures.size() == 9) {
						fiView.setVisibility(View.GONE);
					} else {
						fiView.setVisibility(View.VISIBLE);
					}
					// Inserting at childCount - 1 puts each new thumbnail before the container's
					// last child, so that child stays at the end of the strip.
					picContainer.addView(imageView,picContainer.getChildCount()- 1);
					picRemain.setText(pictures.size() + "/9");
					// The helper's current size is kept equal to the number of attached pictures.
					LocalImageHelper.getInstance().setCurrentSize(pictures.size());
					
					String defaultUrl=files.get(i).getDefaultUrl();
					Log.d("DynamicPost", "onActivityResult-->defaultUrl=" + defaultUrl);
				}
				files.clear();
				LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				// The scroll is posted 50 ms later, after the new thumbnails have been laid out,
				// so the strip ends at the newest picture.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_RIGHT);
					}
				}, 50);
			}
			// Checked items are cleared whether or not the result was ok, so the next picker
			// session starts with no selection.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			break;
		default:
			break;
		}
	};
	/**
	 * Upload callback. The reply is stripped of the word "callback", of CRLF pairs and of every
	 * parenthesis, then parsed as JSON; these removals apply across the whole string, including
	 * message text.
	 */
	@Override
	public void getResult(String result) {
		// A null or empty reply, or one without a success field, only shows a failure toast.
		if (!TextUtils.isEmpty(result)) {
			result = result.replace("callback", "");
			result=result.replace("\r\n", "");
			result = result.replace("(", "");
			result = result.replace(")", "");
			JSONObject jsonmain = (JSONObject) JSONValue.parse(result);
			// The parsed object is converted into plain maps and lists by getObject.
			responseData= getObject(jsonmain);
			if (responseData.get("success") != null) {
				 // success is read through its string form, so only a value whose text equals
				 // "true", ignoring case, counts as success.
				 boolean success = new Boolean(responseData.get("success").toString());
				if (success) {
					// The UI changes run on the main thread through runOnUiThread, since this
					// callback can come from the upload task.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.ShowToast(ActAddEvaluate.this, responseData.get("msg").toString());
							if (pictures.size() > 0) {
								etComment.setText("");
							}
							for (int i = 0; i < pictures.size(); i++) {
								if (picContainer.getChildCount() - 1 != 0) {
									picContainer.removeView(picContainer.getChildAt(0));
									int size = LocalImageHelper.getInstance().getCurrentSize();
									LocalImageHelper.getInstance().setCurrentSize(size - 1);
									if (LocalImageHelper.getInstance().getCheckedItems().size() > 0) {
										LocalImageHelper.getInstance().getCheckedItems().remove(i);
									}
								}
							}
							// After clearing, the counter shows 0/9 and the screen finishes.
							pictures.clear();
							picRemain.setText(pictures.size() + "/9");
							finish();
						}
					});
				} else {
					Utils.ShowToast(this, responseData.get("msg").toString());
				}
			}else{
				Utils.ShowToast(this, "提交失败");
			}
		}else{
			Utils.ShowToast(this, "提交失败");
		}
		
	}
	/**
	 * Recursively copies a json-simple array into a plain list: nested objects and arrays are
	 * converted by their exact class, while nulls and other values are kept as they are.
	 */
	private List<Object> getArray(JSONArray jsonarr) {
		List<Object> ret = new ArrayList<Object>();
		for (Object obj : jsonarr) {
			if (obj == null)
				ret.add(null);
			else if (obj.getClass() == JSONObject.class) {
				ret.add(getObject((JSONObject) obj));
			} else if (obj.getClass() == JSONArray.class) {
				ret.add(getArray((JSONArray) obj));
			} else {
				ret.add(obj);
			}

		}
		return ret;
	}

	/**
	 * Object counterpart of getArray, recursing through the same cases; a null input yields an
	 * empty map, and keys are stored by their toString.
	 */
	private Map<String,Object> getObject(JSONObject obj) {
		Map<String,Object> hash = new HashMap<String,Object>();
		if(obj!=null)
		{
			Iterator it = obj.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object objval = obj.get(key);
				if (objval == null)
					hash.put(key.toString(), null);
				else if (objval.getClass() == JSONObject.class) {
					hash.put(key.toString(), getObject((JSONObject) objval));
				} else if (objval.getClass() == JSONArray.class) {
					hash.put(key.toString(), getArray((JSONArray) objval));
				} else {
					hash.put(key.toString(), objval);
				}
			}
		}

		return hash;
	}
}
