/*
 * Full-screen picture viewer driven by intent extras. Type "100" shows a single picture from the
 * "url" extra. Any other type shows every image path of a serialized OrderCommentItem together
 * with its comment text. The pictures are wrapped as LocalImageHelper.LocalFile entries and handed
 * to an AlbumViewPager adapter, which opens on the page named by the "index" extra and fades in.
 */
package com.eltevan.qqxmshop.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.OrderCommentItem;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.utils.AlbumViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActAlbumView extends ActBase {
	TextView tvTitle;
	
	AlbumViewPager viewpager;
	View pagerContainer;
	
	String type;
	OrderCommentItem item;
	/**
	 * Pages of the pager, filled once in onCreate from the extras.
	 */
	private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
	int index;
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type= bundle.getString("type");
			// index arrives as a string: a missing or empty value means the first page, and a
			// non-numeric value makes parseInt throw.
			String sId=bundle.getString("index");
			if(TextUtils.isEmpty(sId)){
				index=0;
			}else{
				this.index=Integer.parseInt(sId);
			}
			if("100".equals(type)){
				String url = bundle.getString("url");
				LocalImageHelper.LocalFile file=new LocalImageHelper.LocalFile();
				file.setDefaultUrl(url);
				file.setOriginalUri(url);
				pictures.add(file);
			}else{
				// For comment images the default URL keeps the raw path, while the original URI
				// prefixes the app-wide defaultImgUrl; for example, "a.jpg" with prefix P gives P
				// followed by "a.jpg".
				this.item = (OrderCommentItem) bundle.getSerializable("comment");
				for (int i=0;i<item.getList().length ; i++) {
					LocalImageHelper.LocalFile file=new LocalImageHelper.LocalFile();
					file.setDefaultUrl(item.getList()[i]);
					file.setOriginalUri(AppQqxmshop.getInstance().defaultImgUrl+item.getList()[i]);
					pictures.add(file);
				}
			}
		}
		if("1".equals(type)){
			 initTitle(true, false, "评论", this);
		}
		if("100".equals(type)){
			 initTitle(true, false, "头像", this);
		}else{
			 initTitle(true, false, getResources().getString(R.string.msg_products_comment_title), this);
		}
		
		tvTitle=(TextView)findViewById(R.id.tv_comment);
		// Comment views show the item's comment text; the single-picture view hides the text view
		// instead.
		if(!"100".equals(type)){
			tvTitle.setText(item.getcommentdesc());
		}else{
			tvTitle.setVisibility(View.GONE);
		}

		viewpager=(AlbumViewPager)findViewById(R.id.albumviewpager);
		pagerContainer=findViewById(R.id.pagerview);
		pagerContainer.setVisibility(View.VISIBLE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(index);
		AnimationSet set = new AnimationSet(true);
		// Scaling from 1.0 to 1.0 leaves the size unchanged, so the visible effect is the 200 ms
		// fade from 10% to full opacity.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

}
