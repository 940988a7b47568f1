/*
 * Shows the device's images in a grid, newest first, and lets the user tick up to 9 images minus
 * those already chosen. Ticks go straight into the checked list held by LocalImageHelper, which
 * the opening screen also reads. The done button sets that helper's result flag and closes.
 * maxCount is fixed in onCreate, and after each tap showCount and the adapter redraw keep the
 * counter and the check boxes in step with the list.
 */
package com.eltevan.qqxmshop;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper.LocalFile;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/*
 * 本地相册选图，最多 9 - 已选张数
 */
public class LocalAlbum extends ActBase
{
	List<LocalFile> files = new ArrayList<LocalFile>();
	/**
	 * The same list object as LocalImageHelper's, so adding or removing here changes the selection
	 * seen elsewhere.
	 */
	List<LocalFile> checked = LocalImageHelper.getInstance().getCheckedItems();
	int maxCount;
	AlbumAdapter adapter = new AlbumAdapter();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.ic_launcher)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_local_album);
		initTitle(true, false, "相册", this);
		initAdd(this, "");
		// Example: with 3 images already added, maxCount is 6 and the counter starts at "完成(0/6)"
		// when nothing is ticked.
		maxCount = 9 - LocalImageHelper.getInstance().getCurrentSize();
		showCount();
		tvAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only this button marks the result ok before closing.
				LocalImageHelper.getInstance().setResultOk(true);
				finish();
			}
		});

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		// Only _ID and DATA are read, sorted by DATE_ADDED descending; a null cursor leaves the
		// grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// The content URI built from the row id serves as both thumbnail and original,
				// while DATA, the file path, becomes the default url.
				String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
				LocalFile file = new LocalFile();
				file.setDefaultUrl(cursor.getString(1));
				file.setThumbnailUri(uri);
				file.setOriginalUri(uri);
				files.add(file);
			}
			cursor.close();
		}

		GridView gvAlbum = (GridView) findViewById(R.id.gv_album);
		gvAlbum.setAdapter(adapter);
		gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LocalFile file = files.get(position);
				// Membership is decided by LocalFile equality through List.contains.
				if (checked.contains(file))
				{
					checked.remove(file);
				}
				else if (checked.size() >= maxCount)
				{
					// Adding past maxCount is refused with a toast; unticking is allowed at any
					// count.
					Utils.ShowToast(LocalAlbum.this, "最多选择" + maxCount + "张图片");
					return;
				}
				else
				{
					checked.add(file);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showCount()
	{
		tvAdd.setText("完成(" + checked.size() + "/" + maxCount + ")");
	}

	private class AlbumAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return files.size();
		}

		@Override
		public Object getItem(int position)
		{
			return files.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(LocalAlbum.this).inflate(R.layout.view_local_album_item, parent, false);
			}
			LocalFile file = files.get(position);
			ImageLoader.getInstance().displayImage(file.getThumbnailUri(), (ImageView) convertView.findViewById(R.id.iv_thumb), options);
			((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(checked.contains(file));
			return convertView;
		}
	}
}
