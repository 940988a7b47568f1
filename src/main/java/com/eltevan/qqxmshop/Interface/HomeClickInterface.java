/*
 * Callback for a panel tap, given the tapped view and four string identifiers.
 */
package com.eltevan.qqxmshop.Interface;

import android.view.View;

public interface HomeClickInterface {

	void pannelClick(View view, String catId, String href, String id, String cmsId);
	
}
