// Stand-in for xUtils 2 BitmapDisplayConfig (not served by any registry): only a parameter type.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
