/*
 * Builds the home-screen list, where each HotSaleNoInfo row's type string picks which section of a
 * shared row layout is shown. Type "1" shows a single panel image, "2" a hot image, and "4" and
 * "5" each show three block images taken from the item's block contents. getView hides every
 * section first, shows the matching one, and loads its images through AppQqxmshop.bitmapUtils with
 * CustomBitmapLoadCallBack, which fades each bitmap in. A panel-image click opens ActProductDetail
 * for a sale number when the view content type is "1001" or empty. Block-image clicks are passed
 * with the image's data to the HomeClickInterface supplied at construction. Each bind also
 * restarts a small scale-and-fade animation on the row.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.Interface.HomeClickInterface;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.api.vo.ScrollContentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class HomeHotListtAdapter extends BaseAdapter
{
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	HomeClickInterface clickInteface;
	
    private ArrayList<HotSaleNoInfo> items;
    LayoutInflater li;
    Context context;
    public HashMap<Integer, Boolean> isSelected;
    private DisplayImageOptions options;
	private DisplayImageOptions optionsNone;
	View mView;
    public void setList(Context context, ArrayList<HotSaleNoInfo> data)
    {
        items = data;
    }

    public HomeHotListtAdapter(Context context, int textViewResourceId, ArrayList<HotSaleNoInfo> data, List<String> tag,HomeClickInterface click)
    {
    	clickInteface = click;
        items = data;
    }

    /**
     * Context must be non-null for rows to be built, because the inflater used by getView is only
     * obtained inside this check.
     */
    public HomeHotListtAdapter(Context ctx, ArrayList<HotSaleNoInfo> data,HomeClickInterface click)
    {
        items = data;  
        context = ctx;
        clickInteface = click;
        if (context != null)
        {
	        li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        // The image loader is set up before the options are built. Both option sets show
	        // default_icon while loading and on an empty or failed URI, and cache on disc.
	        AppQqxmshop.initImageLoader(context);
	        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_icon)
	                .showImageForEmptyUri(R.mipmap.default_icon).showImageOnFail(R.mipmap.default_icon).cacheOnDisc(true)
	                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
	        optionsNone = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_icon)
	                .showImageForEmptyUri(R.mipmap.default_icon).showImageOnFail(R.mipmap.default_icon).cacheOnDisc(true)
	                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
        }
    }

    /**
     * 这个方法返回要显示对象的人当前的数组列表。
     * 
     * @return 当前数组列表
     */
    public ArrayList<HotSaleNoInfo> getArray()
    {
        return items;
    }
    

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Rows are recycled through the ViewHolder kept as the view's tag. Child lookups and the
     * animation are therefore created once per inflated view, and every bind resets visibility,
     * tags and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final HotSaleNoInfo item = items.get(position); 
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.view_home_list_item, null);
            mView = convertView;
            holder.ivHot = (ImageView)convertView.findViewById(R.id.iv_hot);
            holder.llHot = (LinearLayout)convertView.findViewById(R.id.ll_hot);
            holder.llDesc = (LinearLayout)convertView.findViewById(R.id.ll_hot_desc);
            holder.llBlock = (LinearLayout)convertView.findViewById(R.id.ll_block);
            holder.llSuper = (LinearLayout)convertView.findViewById(R.id.ll_super);
            holder.llPannel = (LinearLayout) convertView.findViewById(R.id.ll_pannel);
            
            
            holder.ivPannelHot= (ImageView)convertView.findViewById(R.id.iv_pannel_hot);
            
            holder.ivOne = (ImageView)convertView.findViewById(R.id.iv_one);
            holder.ivTwo = (ImageView)convertView.findViewById(R.id.iv_two);
            holder.ivThree = (ImageView)convertView.findViewById(R.id.iv_three);
            holder.ivSOne = (ImageView)convertView.findViewById(R.id.iv_sone);
            holder.ivSTwo = (ImageView)convertView.findViewById(R.id.iv_stwo);
            holder.ivSThree = (ImageView)convertView.findViewById(R.id.iv_sthree);
       
            // Each row grows from 80% to full size around a point at 80% of its width and half its
            // height over 200 ms, while fading from 0.6 to full opacity over 250 ms. Fill-after
            // keeps the end state.
            AnimationSet set = new AnimationSet(false);
		   	ScaleAnimation scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.8f,
		   		ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		   	scale.setDuration(200);
		   	scale.setFillAfter(true);
		   	AlphaAnimation alpha = new AlphaAnimation(0.6f, 1.0f);
		   	alpha.setDuration(250);
		   	alpha.setFillAfter(true);
		   	set.addAnimation(scale);
		   	set.addAnimation(alpha);
		   	holder.set = set;
            
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();
        
        // Every section is hidden first because a recycled view still shows the section of its
        // previous row. Types other than 1, 2, 4 and 5 therefore show nothing.
        holder.llHot.setVisibility(View.GONE);
        holder.llDesc.setVisibility(View.GONE);
        holder.llBlock.setVisibility(View.GONE);
        holder.llSuper.setVisibility(View.GONE);
        holder.llPannel.setVisibility(View.GONE);
        
        if(item.getType().equals("1"))
        {
        	holder.llPannel.setVisibility(View.VISIBLE);
			// The item is stored in the view's tag so the click reads the row currently bound, not
			// the one bound when the listener was first made.
			AppQqxmshop.bitmapUtils.display(holder.ivPannelHot, item.getImageurl(), new CustomBitmapLoadCallBack(holder));
	    	holder.ivPannelHot.setTag(item);
	    	
	        holder.ivPannelHot.setOnClickListener(new OnClickListener()
	        {
				@Override
				public void onClick(View v) 
				{
					HotSaleNoInfo item = (HotSaleNoInfo)v.getTag();
					// The panel image is only tagged with type "1" items, so here only a view
					// content type of "1004" makes the click do nothing.
					if (item.getType().equals("3") || item.getType().equals("4") || item.getType().equals("5") || "1004".equals(item.getViewcontenttype()))
					{
				
					}
					else
		            {
				      	Bundle bundle = new Bundle();
		        	  	Intent intent = null;
		        	  	
		        	  	if ("1001".equals(item.getViewcontenttype()) || 
		        	  		TextUtils.isEmpty(item.getViewcontenttype()))
		        	  	{
		                    bundle.putString("saleno", item.getSaleno());
		        	  		intent = new Intent(context, ActProductDetail.class);
		        	  	}
		        	  	else if (item.getViewcontenttype().equals("1003"))
								  {
		        	  		
								  }
		        	  	else if (item.getViewcontenttype().equals("1002"))
	        	  		{
		        	  		
	        	  		}
		        	  	else if (item.getViewcontenttype().equals("1005"))
		        	  	{
				  	
				  	}
				  
		        	  	if (intent != null)
		        	  	{
	                		intent.putExtras(bundle);
				  		context.startActivity(intent);
		        	  	}
		          }
				}
	        });
        }
        else if(item.getType().equals("2"))
        {
        	holder.llHot.setVisibility(View.VISIBLE);
			AppQqxmshop.bitmapUtils.display(holder.ivHot, item.getImageurl(), new CustomBitmapLoadCallBack(holder));
	    	// The whole hot layout is tagged and listens, so a tap anywhere in it is handled, not
	    	// only on the image.
	    	holder.llHot.setTag(item);
	    	
	        holder.llHot.setOnClickListener(new OnClickListener()
	        {
				@Override
				public void onClick(View v) 
				{
					HotSaleNoInfo item = (HotSaleNoInfo)v.getTag();
					if (item.getType().equals("3") || item.getType().equals("4") || item.getType().equals("5") || "1004".equals(item.getViewcontenttype()))
					{
				
					}
					else
		            {
				      	Bundle bundle = new Bundle();
		        	  	Intent intent = null;
		        	  	
		        	  	if ("1001".equals(item.getViewcontenttype()) || 
		        	  		TextUtils.isEmpty(item.getViewcontenttype()))
		        	  	{
		                    
		        	  	}
		        	  	else if (item.getViewcontenttype().equals("1003"))
							  {
		        	  		
							  }
		        	  	else if (item.getViewcontenttype().equals("1002"))
	        	  		{
		        	  		
	        	  		}
		        	  	else if (item.getViewcontenttype().equals("1005"))
		        	  	{
			  	
			  	}
			  
		        	  	if (intent != null)
		        	  	{
	                		intent.putExtras(bundle);
			  			context.startActivity(intent);
		        	  	}
	          }
				}
	        });
        }
        else if(item.getType().equals("3"))
        {
        	holder.llDesc.setVisibility(View.GONE);
        }
        else if(item.getType().equals("4"))
        {
        	holder.llBlock.setVisibility(View.VISIBLE);
        	
        	// The block must hold at least three entries; get(0) to get(2) throw
        	// IndexOutOfBoundsException otherwise.
        	ArrayList<ScrollContentItem> block = item.getblockContents();
        	ScrollContentItem temp = block.get(0);
        	holder.ivOne.setTag(temp);
        	holder.ivOne.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
					
                    // Navigation is left to the host through HomeClickInterface, with the entry's
                    // view content type, sale number, detail image URL and ordered value.
                    clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivOne, temp.getImageurl(), new CustomBitmapLoadCallBack(holder));
        	
        	ScrollContentItem temp2 = block.get(1);
        	holder.ivTwo.setTag(temp2);
        	holder.ivTwo.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
					
                    clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivTwo, temp2.getImageurl(), new CustomBitmapLoadCallBack(holder));
        	
        	ScrollContentItem temp3 = block.get(2);
        	holder.ivThree.setTag(temp3);
        	holder.ivThree.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
					
                    clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivThree, temp3.getImageurl(), new CustomBitmapLoadCallBack(holder));
        }
        else if(item.getType().equals("5"))
        {
        	// Same three-image binding as type "4", but into the separate llSuper views.
        	holder.llSuper.setVisibility(View.VISIBLE);
        	ArrayList<ScrollContentItem> block = item.getblockContents();
        	ScrollContentItem temp = block.get(0);
        	holder.ivSOne.setTag(temp);
        	holder.ivSOne.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
					clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivSOne, temp.getImageurl(), new CustomBitmapLoadCallBack(holder));
        	
        	ScrollContentItem temp2 = block.get(1);
        	holder.ivSTwo.setTag(temp2);
        	holder.ivSTwo.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
                    clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivSTwo, temp2.getImageurl(), new CustomBitmapLoadCallBack(holder));
        	
        	ScrollContentItem temp3 = block.get(2);
        	holder.ivSThree.setTag(temp3);
        	holder.ivSThree.setOnClickListener(new OnClickListener()
        	{
				@Override
				public void onClick(View v) 
				{
					ScrollContentItem temp = (ScrollContentItem)v.getTag();
                    clickInteface.pannelClick(v, temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
        	});
        	AppQqxmshop.bitmapUtils.display(holder.ivSThree, temp3.getImageurl(), new CustomBitmapLoadCallBack(holder));
        }
        
        // Restarted on every bind, recycled rows included, so each row scales and fades in again
        // as it scrolls into view.
        convertView.startAnimation(holder.set);
        return convertView;
    }
    
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(R.color.transparent);
	/**
	 * Replaces xUtils' default display with a fade-in. onLoading is left empty, so no progress is
	 * shown while a bitmap loads.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		private final ViewHolder holder;

		public CustomBitmapLoadCallBack(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			// Cross-fades from the first layer to the loaded bitmap over 300 ms; the drawable is
			// rebuilt for each completed load.
			final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
					new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300);
		}
	}
    
    /**
     * Caches the row's child views and its per-row animation so recycled rows skip findViewById
     * and rebuilding the animation.
     */
    class ViewHolder
    {
    	AnimationSet set;
    	ImageView ivHot;
    	
    	ImageView ivPannelHot;
    	LinearLayout llDesc;
    	
    	LinearLayout llHot;
    	
    	LinearLayout llBlock;
    	LinearLayout llSuper;
    	
    	LinearLayout llPannel;
    	
    	ImageView ivOne;
    	ImageView ivTwo;
    	ImageView ivThree;
    	ImageView ivSOne;
    	ImageView ivSTwo;
    	ImageView ivSThree;
        
    }
}
