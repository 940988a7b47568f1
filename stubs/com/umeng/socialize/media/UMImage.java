// Stand-in for Umeng share UMImage (not served by any registry): only a parameter type.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}
}
