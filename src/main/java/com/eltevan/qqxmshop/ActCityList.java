/*
 * Lets the user pick a city and sends it back to the calling screen as an activity result. The
 * default list is CityData's sample list, shown through CityListViewAdapter with a letter SideBar
 * that jumps to sections. Typing in the search box starts a SearchListTask that filters CityData's
 * full list into filterList, then swaps in a CityListAdapter over the matches and hides the
 * SideBar. Choosing a city from either list, or tapping the located city, finishes the screen with
 * that city, and the "type" extra decides whether it is also saved as the "city" preference.
 */
package com.eltevan.qqxmshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.Interface.CityClickEvent;
import com.eltevan.qqxmshop.adapter.CityListAdapter;
import com.eltevan.qqxmshop.adapter.CityListViewAdapter;
import com.eltevan.qqxmshop.api.vo.CityItem;
import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;
import com.eltevan.qqxmshop.ctrl.SideBar;
import com.eltevan.qqxmshop.utils.CityData;

import java.util.ArrayList;
import java.util.List;

public class ActCityList extends ActBase implements TextWatcher, SideBar.OnTouchingLetterChangedListener,
        CityClickEvent {

    private EditText etSearch;
    private TextView tvCurrentCity;
    private TextView tvDingwei;
    private ListView listview;
    private SideBar sideBar;


    /**
     * contactList is what the screen shows outside search and allList is what search scans;
     * filterList holds the matches the list shows; each search fills a list of its own, which
     * becomes filterList in onPostExecute, and the search item click listener reads it.
     */
    List<ContactItemInterface> contactList;
    List<ContactItemInterface> allList;
    List<ContactItemInterface> filterList;
    String searchString;
    private Object searchLock = new Object();
    /**
     * Written by the search task from the keyword length and read in onPostExecute to choose which
     * adapter to show.
     */
    boolean inSearchMode = false;
    CityListViewAdapter adapter;
    /**
     * Comes from the "type" extra and stays null when no extras arrive, in which case every
     * "0".equals(type) check fails and the non-"0" branches run.
     */
    String type;
    /**
     * 查询工作
     */
    private SearchListTask curSearchTask = null;

    /**
     * 查询任务
     *
     */
    private class SearchListTask extends
            AsyncTask<String, Void, String> {
        List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();

        /**
         * 后台查询工作
         *
         * @param params
         *            查询参数
         * @return 查询结果
         */
        @Override
        protected String doInBackground(String... params) {
            // Each search starts from no matches of its own; the list on screen is left alone.
            String keyWord = params[0];
            inSearchMode = (keyWord.length() > 0);

            if (inSearchMode) {
                // 查询模式
                for (ContactItemInterface contact : allList) {
                    CityItem recipient = (CityItem) contact;
                    // Plain case-sensitive substring test; the keyword was upper-cased in
                    // afterTextChanged, so typing "b" becomes "B" and only matches nicknames
                    // containing "B", while characters without case pass through unchanged.
                    boolean nameMatched = (recipient.getNickName().indexOf(
                            keyWord) > -1);

                    // 如果找到相关城市
                    if (nameMatched) {
                        found.add(contact);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            synchronized (searchLock) {
                if (inSearchMode) {
                    filterList = found;
                    CityListAdapter adapter = new CityListAdapter(
                            ActCityList.this, filterList, 0);
                    // The SideBar is hidden because section positions come from the
                    // CityListViewAdapter, not from this filtered adapter.
                    sideBar.setVisibility(View.GONE);
                    listview.setAdapter(adapter);

                    // A new listener is set after every search; pos indexes filterList, the same
                    // list the adapter was built on.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                                long arg3) {
                            ContactItemInterface item = filterList.get(pos);
                            final String city = item.getDisplayInfo();
                            Bundle bundle = new Bundle();
                            Intent intent = null;
                            // Only type "0" stores the choice as the "city" preference; every
                            // other type just returns it.
                            if ("0".equals(type)) {
                                AppQqxmshop.getInstance().setPrefString("city", city);
                                bundle.putString("city", city);
                                intent = new Intent(ActCityList.this, ActMain.class);
                                intent.putExtras(bundle);
                            } else {
                                bundle.putString("city", city);
                                intent = new Intent(ActCityList.this, ActSideList.class);
                                intent.putExtras(bundle);
                            }
                            // Both branches use result code 1000, so the caller tells them apart
                            // only by the intent's extras and target class.
                            setResult(1000, intent);
                            finish();
                        }
                    });
                } else {
                    // An empty keyword rebuilds the default view: a fresh CityListViewAdapter over
                    // contactList replaces the field, so letter lookups use it.
                    sideBar.setVisibility(View.VISIBLE);
                    adapter = new CityListViewAdapter(ActCityList.this, contactList,
                            ActCityList.this);
                    listview.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * filterList and both city lists are built before the text listener is attached at the end, so
     * the first search never sees them null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_city_list);
        Bundle recBundle = this.getIntent().getExtras();
        if (recBundle != null) {
            type = recBundle.getString("type");
        }
        initTitle(true,false,"城市列表", this);
        tvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        tvDingwei = (TextView) findViewById(R.id.tv_dingwei_city);
        // The current city shows the saved "city" preference and falls back to the app's City
        // field when none is saved.
        if (TextUtils.isEmpty(AppQqxmshop.getInstance().getPrefString("city"))) {
            tvCurrentCity.setText(AppQqxmshop.getInstance().City);
        } else {
            tvCurrentCity.setText(AppQqxmshop.getInstance().getPrefString("city"));
        }
        tvDingwei.setText(AppQqxmshop.getInstance().City);
        tvDingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the located city always saves it as the preference, whatever the type.
                AppQqxmshop.getInstance().setPrefString("city", AppQqxmshop.getInstance().City);
                tvCurrentCity.setText(AppQqxmshop.getInstance().City);
                Bundle bundle = new Bundle();
                if ("0".equals(type)) {
                    bundle.putString("city", AppQqxmshop.getInstance().City);
                    Intent intent = new Intent(ActCityList.this, ActMain.class);
                    intent.putExtras(bundle);
                    setResult(1000, intent);
                }
                // This if/else runs after the "0" block, and only the last setResult before finish
                // is delivered: "100" returns 1001, and any other type, "0" included, returns 1000
                // with an ActSideList intent.
                if ("100".equals(type)) {
                    bundle.putString("city", AppQqxmshop.getInstance().City);
                    Intent intent = new Intent(ActCityList.this, ActSideList.class);
                    intent.putExtras(bundle);
                    setResult(1001, intent);

                } else {
                    bundle.putString("city", AppQqxmshop.getInstance().City);
                    Intent intent = new Intent(ActCityList.this, ActSideList.class);
                    intent.putExtras(bundle);
                    setResult(1000, intent);
                }
                finish();
            }
        });
        etSearch = (EditText) findViewById(R.id.et_city_list);
        // 初始化联系人列表
        filterList = new ArrayList<ContactItemInterface>();
        //热门城市
        contactList = CityData.getSampleContactList(this);
        //所有城市
        allList = CityData.getContactList(this);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        adapter = new CityListViewAdapter(ActCityList.this, contactList, this);
        listview = (ListView) findViewById(R.id.lv_list);
        listview.setAdapter(adapter);
        etSearch.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * 查询关键字文本变化
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed, upper-cased text is the keyword handed to the task.
        searchString = etSearch.getText().toString().trim().toUpperCase();

        // An unfinished task is cancelled first; a cancelled AsyncTask skips onPostExecute, so
        // only the newest keyword's result is normally applied.
        if (curSearchTask != null
                && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                Log.i("TAG", "Fail to cancel running search task");
            }
        }
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Looks the letter up in the CityListViewAdapter; -1 means no city starts with it, and the
        // list stays where it is.
        int position = adapter.getPositionForSection(s);
        if (position != -1) {
            listview.setSelection(position);
        }
    }

    /**
     * 条目点击事件.
     */

    @Override
    public void eventClick(String city) {
        Bundle bundle = new Bundle();
        Intent intent = null;
        if ("0".equals(type)) {
            AppQqxmshop.getInstance().setPrefString("city", city);
            bundle.putString("city", city);
            intent = new Intent(ActCityList.this, ActMain.class);
            intent.putExtras(bundle);
        } else {
            bundle.putString("city", city);
            intent = new Intent(ActCityList.this, ActSideList.class);
            intent.putExtras(bundle);
        }
        setResult(1000, intent);
        finish();
    }

}
