// Stand-in for the QQ SDK UiError (not served by any registry): only a parameter type.
package com.tencent.tauth;

public class UiError {
}
