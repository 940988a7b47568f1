/*
 * Shows the static "关于我们" page with ActBase's title bar and a back button.
 */
package com.eltevan.qqxmshop;

import android.os.Bundle;

public class ActCompanyAbout extends ActBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_about);
        initTitle(true, false, "关于我们", this);
    }
}
