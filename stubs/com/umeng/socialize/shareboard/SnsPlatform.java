// Stand-in for Umeng share SnsPlatform (not served by any registry): only a parameter type.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
