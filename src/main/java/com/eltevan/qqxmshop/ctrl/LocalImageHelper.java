/*
 * Holds one app-wide selection state for picking local images: the list of chosen files, a size
 * counter and a result flag, all reached through the eagerly created singleton. getCheckedItems
 * hands out the live list itself, so callers add to and clear it in place and every screen sees
 * the same contents.
 */
package com.eltevan.qqxmshop.ctrl;

import java.util.ArrayList;
import java.util.List;

// 本地相册选图的共享状态
public class LocalImageHelper
{
	private static final LocalImageHelper instance = new LocalImageHelper();

	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	private int currentSize;
	private boolean resultOk;

	private LocalImageHelper()
	{
	}

	public static LocalImageHelper getInstance()
	{
		return instance;
	}

	public boolean isResultOk()
	{
		return resultOk;
	}

	public void setResultOk(boolean ok)
	{
		resultOk = ok;
	}

	public List<LocalFile> getCheckedItems()
	{
		return checkedItems;
	}

	public int getCurrentSize()
	{
		return currentSize;
	}

	public void setCurrentSize(int size)
	{
		currentSize = size;
	}

	/**
	 * One picked image; AlbumViewPager shows originalUri and falls back to defaultUrl when that is
	 * empty.
	 */
	public static class LocalFile
	{
		private String defaultUrl;
		private String thumbnailUri;
		private String originalUri;

		public String getDefaultUrl()
		{
			return defaultUrl;
		}

		public void setDefaultUrl(String url)
		{
			defaultUrl = url;
		}

		public String getThumbnailUri()
		{
			return thumbnailUri;
		}

		public void setThumbnailUri(String uri)
		{
			thumbnailUri = uri;
		}

		public String getOriginalUri()
		{
			return originalUri;
		}

		public void setOriginalUri(String uri)
		{
			originalUri = uri;
		}
	}
}
