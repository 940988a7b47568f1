/*
 * Opens the buy-member-card screen: onCreate only sets its layout and title bar text.
 */
package com.eltevan.qqxmshop.membercard;

import android.os.Bundle;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.R;

/**
 * 买会员卡
 */

public class ActBuyCard extends ActBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_card);
        initTitle(true,false,getResources().getString(R.string.msg_buy_member_card_title),this);
    }
}
