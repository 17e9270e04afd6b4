/*
 * Lets the user pick a city from a list read from the cities.json asset, from up to three recently
 * chosen cities, or from the current location. The full list is kept in cityList and copied into
 * the adapter's root TreeNode, where it is sorted and indexed by first letter so the side letter
 * bar can jump to each group. Typing in the search box replaces those rows with prefix matches.
 * Recent picks are stored in the "nearlycity" preferences under item0 to item2. Every pick goes
 * through saveNearbyCity and then selectCity, which either returns the city to the caller or opens
 * the main screen, and then finishes.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.ui.city.CityListAdapter;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.common.tree.TreeNode;
import com.talrarel.kalman.ui.common.view.MyGridView;
import com.talrarel.kalman.ui.common.view.MyLetterListView;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.location.LocationTool;
import com.misavan.sdk.ui.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择界面
 */

public class CityChoiceActivity extends BaseActivity implements View.OnClickListener {

    private View headerView;
    private ListView listView;
    private MyGridView nearbyGrid;
    private Button locationButton;// 定位按钮
    private TextView positionTip;
    private MyLetterListView letterList;
    private EditText searchEdit;// 搜索文本框
    private CityListAdapter nearbyAdapter;
    private LocationTool locationTool;
    private CityInfo locatedCity;// 当前定位城市
    /**
     * Maps an upper-case letter to the index of the first sorted row with that pxChar. It is
     * rebuilt by buildLetterIndex each time the full list is refreshed.
     */
    private HashMap<String, Integer> letterPositions; // A-Z的侧边字母导航
    /**
     * Has one slot per row, but only the first row of each letter group gets an entry; the other
     * slots stay null.
     */
    private String[] letterTitles;
    private WindowManager windowManager;
    /**
     * Created on the main thread, so posted tasks such as adding and hiding the overlay run there.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a single instance so each new letter touch can cancel the pending hide before
     * posting it again.
     */
    private HideOverlayTask hideTask = new HideOverlayTask();
    private boolean isFirst;
    private int type;//1 返回选择结果，否则进入主页

    /**
     * 最近访问栏目
     */
    private List<CityInfo.CityInfoBo> nearbyCities = new ArrayList<CityInfo.CityInfoBo>();
    //城市列表
    private List<CityInfo> cityList = new ArrayList<CityInfo>();

    /**
     * Runnable for the delayed hide of the letter overlay, posted 2 seconds after a letter touch.
     */
    private final class HideOverlayTask implements Runnable {
        public void run() {
            hideOverlay();
        }
    }

    private CityBill cityBill = new CityBill();

    // 搜索框的监听器
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当搜索框内容改变时
            String str = searchEdit.getText().toString();
            // A non-empty query rebuilds the rows from prefix matches and removes the header that
            // holds the location button and recent cities. Clearing the box puts the header back
            // and shows the full list again. The rows are cleared first in both branches because
            // filterCities and refreshCityList only append.
            if (str.length() != 0) {
                // 清空
                adapter.getSections().clearChildren();
                filterCities(str);

                listView.removeHeaderView(headerView);
            } else {
                adapter.getSections().clearChildren();
                listView.addHeaderView(headerView);
                refreshCityList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.city_choice_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择社区", R.drawable.img_back, R.id.tv_title);
        // Without extras, type stays 0, so a pick opens the main screen instead of returning a
        // result.
        if (getIntent().getExtras() != null) {
            isFirst = getIntent().getExtras().getBoolean("isFirst", true);
            type=getIntent().getIntExtra("type",0);
        }

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.hot_city_lay, null);

        nearbyGrid = (MyGridView) headerView.findViewById(R.id.gv_nearly);
        SharedPreferences sharedPreferences = getSharedPreferences("nearlycity", Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getString("item0", null) == null) {
            editor.putString("item0", null);
            editor.putString("item1", null);
            editor.putString("item2", null);
            editor.apply();
        }
        // Loads up to three saved names in slot order and skips empty slots, so the grid shows 0
        // to 3 entries. Only the name is set on each entry.
        for (int i = 0; i < 3; i++) {
            CityInfo cityInfo = new CityInfo();
            CityInfo.CityInfoBo cityInfoBo = cityInfo.getCityInfoBo();
            if (sharedPreferences.getString("item" + i, null) != null) {
                cityInfoBo.setName(sharedPreferences.getString("item" + i, ""));
                nearbyCities.add(cityInfoBo);
            }
        }
        nearbyAdapter = new CityListAdapter(this, nearbyCities);
        nearbyGrid.setAdapter(nearbyAdapter);
        listView = (ListView) findViewById(R.id.lv_city);
        // The header is added before setupListView sets the adapter, which ListView required
        // before Android 4.4.
        listView.addHeaderView(headerView);

        // The adapter field has to be set here because refreshCityList and the search watcher both
        // use it.
        adapter = setupListView(listView);
        locationButton = (Button) headerView.findViewById(R.id.btn_locationCity);

        // The button text is the "locating" label, the located city, or the failure label. onClick
        // retries only when the text equals the failure label.
        locationButton.setText("正在定位...");

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        positionTip = (TextView) inflater.inflate(R.layout.list_position, null);
        positionTip.setVisibility(View.INVISIBLE);

        // 添加字母提示浮层
        handler.post(new Runnable() {
            public void run() {

                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                windowManager.addView(positionTip, lp);
            }
        });

        letterList = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterList
                .setOnTouchingLetterChangedListener(new LetterListViewListener());

        searchEdit = (EditText) findViewById(R.id.et_search);
    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            case R.id.btn_locationCity:
                // locatedCity is set only after a successful fix with a non-empty city name. While
                // locating, a tap does nothing; after a failure, a tap stops the old tool and
                // starts a new one.
                if (locatedCity != null) {
                    selectCity(locatedCity);
                    saveNearbyCity(locatedCity.getCityName());
                } else {
                    if (locationButton == null
                            || locationButton.getText() == null) {
                        return;
                    } else if ("定位失败".equals(locationButton.getText().toString())) {
                        locationButton.setText("正在定位...");
                        locationTool.stopLocating();
                        startLocation();
                    }
                }
                break;
        }
    }

    private void hideOverlay() {
        positionTip.setVisibility(View.INVISIBLE);
    }

    /**
     * 搜索城市
     */
    private void filterCities(String str) {
        if (cityList != null) {
            for (CityInfo city : cityList) {
                if (city.getCityName().startsWith(str)) {
                    TreeNode treeNode = new TreeNode(city.getCityName(), false);
                    treeNode.setPosition(NumberUtil.toLong(city.getCityId()));
                    treeNode.setData(city);
                    adapter.getSections().addChild(treeNode);
                }
            }
        }
        adapter.getSections().sortTree();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        nearbyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Grid positions map straight to nearbyCities because the grid has no header rows.
                Object obj = nearbyCities.get(position);
                CityInfo city = new CityInfo();
                CityInfo.CityInfoBo cityInfoBo = (CityInfo.CityInfoBo) obj;
                city.setCityName(cityInfoBo.getName());
                city.setCityCode(cityInfoBo.getCode());
                saveNearbyCity(cityInfoBo.getName());
                selectCity(city);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition counts the header rows, so a tap resolves to the right
                // TreeNode. The header row itself has no data item and returns null.
                TreeNode treeNode = (TreeNode) parent
                        .getItemAtPosition(position);
                if (treeNode == null) {
                    return;
                }

                CityInfo cityInfo = (CityInfo) treeNode.getData();
                saveNearbyCity(cityInfo.getCityName());
                selectCity(cityInfo);
            }
        });
        locationButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    /**
     * Keeps the three slots as a recent list. Picking item1 swaps it with item0. Picking item2
     * swaps it with item0 and leaves item1 in place. Picking item0 changes nothing. A new name
     * goes first, the others move down, and item2 is dropped. For example, from [A, B, C], picking
     * C gives [C, B, A] and picking D gives [D, A, B]. The grid on screen is not refreshed; the
     * new order appears the next time the screen is built.
     */
    private void saveNearbyCity(String city) {
        SharedPreferences sharedPreferences = getSharedPreferences("nearlycity", Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        if(city.equals(sharedPreferences.getString("item1", null))){
            //交换位置
            String temp = sharedPreferences.getString("item0", null);
            editor.putString("item0", sharedPreferences.getString("item1", null));
            editor.putString("item1", temp);
            editor.apply();
        }else if (city.equals(sharedPreferences.getString("item2", null))) {
            //交换位置
            String temp = sharedPreferences.getString("item0", null);
            editor.putString("item0", sharedPreferences.getString("item2", null));
            editor.putString("item2", temp);
            editor.commit();
        } else if (city.equals(sharedPreferences.getString("item0", null))) {
            //do nothing
        } else {
            //依次后移，新城市放在最前
            editor.putString("item2", sharedPreferences.getString("item1", null));
            editor.putString("item1", sharedPreferences.getString("item0", null));
            editor.putString("item0", city);
            editor.commit();
        }
    }

    public void selectCity(CityInfo city) {
        returnResult(city);
    }

    /**
     * With type 1, the chosen CityInfo goes back as the "city" extra with RESULT_OK; otherwise the
     * main screen opens. Both branches finish this screen.
     */
    private void returnResult(CityInfo city) {
        if(type==1){
            Intent intent = new Intent();
            intent.putExtra("city", city);
            setResult(Activity.RESULT_OK, intent);
        }else {
            openActivity(MainFragmentActivity.class);
        }
        finish();
    }

    /**
     * Location starts first because it reports asynchronously. The asset list must be loaded
     * before refreshCityList copies it into the adapter.
     */
    @Override
    protected void initData() {
        startLocation();
        loadCitiesFromAssets();
        refreshCityList();
    }

    private void loadCitiesFromAssets() {
        String Result = "";
        InputStream is = null;
        try {
            is = getApplicationContext().getResources().getAssets()
                    .open("cities.json");
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            Result = new String(buffer, "UTF-8");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // If reading failed, Result is still "" and the JSONObject constructor throws a
            // JSONException, which is caught below and leaves cityList empty. Each entry needs id,
            // name and acronym, and pxChar keeps only the first character of acronym. A
            // JSONException stops the loop but keeps the cities already added.
            JSONObject jsonObject = new JSONObject(Result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                CityInfo city = new CityInfo();
                city.setCityId(jsonObject.getString("id"));
                city.setCityName(jsonObject.getString("name"));
                city.setPxChar((jsonObject.getString("acronym")).substring(0, 1));
                cityList.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new LocationTool and replaces the field; onClick stops the previous one
     * before retrying. A success with an empty city is ignored, so the label stays on "locating".
     * When a district is known, the label shows the city and district joined by a hyphen, and the
     * district is stored on locatedCity.
     */
    private void startLocation() {
        locationTool = new LocationTool(getApplicationContext(), new LocationTool.LocationCallback() {
            @Override
            public void onLocationSucceeded(AMapLocation aMapLocation) {
                if (aMapLocation == null || StringUtils.isEmpty(aMapLocation.getCity())) {
                    return;
                }
                locatedCity = new CityInfo();
                String cityName = aMapLocation.getCity();
                locatedCity.setCityName(aMapLocation.getCity());
                if (StringUtils.isEmpty(aMapLocation.getDistrict())) {
                    locationButton.setText(cityName);
                } else {
                    locationButton.setText(cityName + "-"
                            + aMapLocation.getDistrict());
                    locatedCity.setDistrictName(aMapLocation.getDistrict());
                }
            }

            @Override
            public void onLocationFailed() {
                locationButton.setText("定位失败");
            }

            @Override
            public void onAddressResolved(String errorMsg) {
            }
        });
        locationTool.startLocating();
    }


    /**
     * Appends every city as a row under the adapter's root, sorts the rows, rebuilds the letter
     * index from the sorted rows and refreshes the list. It does not clear first: initData calls
     * it on an empty root, and the search watcher clears the rows before calling it.
     */
    private void refreshCityList() {

        if (cityList != null) {
            for (CityInfo city : cityList) {
                TreeNode treeNode = new TreeNode(city.getCityName(), false);
                treeNode.setPosition(NumberUtil.toLong(city.getCityId()));
                treeNode.setData(city);
                adapter.getSections().addChild(treeNode);
            }
        }
        adapter.getSections().sortTree();
        buildLetterIndex(adapter.getSections().children);
        adapter.notifyDataSetChanged();
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        /**
         * "#" jumps to the top, where the header sits. Any other letter is shown in the overlay,
         * the 2-second hide is restarted, and the list scrolls to the first row of that letter
         * shifted by the header count; for example, a letter starting at row 5 with one header
         * selects position 6. A letter with no cities only shows the overlay.
         */
        @Override
        public void onTouchingLetterChanged(final String s) {
            if (s.equals("#")) {
                listView.setSelection(0);
            } else {
                positionTip.setVisibility(View.VISIBLE);
                positionTip.setText(s);
                handler.removeCallbacks(hideTask);
                handler.postDelayed(hideTask, 2000);
                if (letterPositions.get(s) != null) {
                    int position = letterPositions.get(s);
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        }
    }


    /**
     * Flat adapter over the children of one root TreeNode. getSections exposes that root so
     * callers can clear, append and sort the rows.
     */
    public class CityAdapter extends BaseAdapter {
        private TreeNode root = new TreeNode(true);
        private Context context = null;

        public CityAdapter(Context context) {
            this.context = context;
            root.setChecked(true);
        }

        public TreeNode getSections() {
            return root;
        }

        @Override
        public int getCount() {
            return root.getChildCount();
        }

        @Override
        public Object getItem(int position) {
            return root.getChild(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater
                        .inflate(R.layout.all_city_list_item, null);
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setPadding(0, 0, 0, 0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A letter heading is shown when this row's pxChar differs from the previous row's.
            // Row 0 is compared with " ", so it always gets a heading. A pxChar of "1" is shown as
            // the fixed located-city heading instead of a letter.
            TreeNode treeNode = root.getChild(position);
            holder.title.setText(treeNode.getName());
            String currentStr = ((CityInfo) treeNode.getData()).getPxChar();
            String previewStr = position - 1 >= 0 ? ((CityInfo) root.getChild(position - 1).getData()).getPxChar()
                    : " ";
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                String letter = currentStr.toUpperCase();
                String txt = letter.equals("1") ? "定位城市" : letter;
                holder.alpha.setText(txt);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        public final class ViewHolder {
            private TextView alpha;
            private TextView title;
        }
    }

    public CityAdapter adapter = null;

    /**
     * Sets the adapter and a transparent cache hint. The touch listener returns false, so the
     * list's own scrolling and clicks still work.
     */
    public CityAdapter setupListView(ListView listView) {

        CityAdapter adapter = new CityAdapter(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return adapter;
    }

    /**
     * 创建letters
     *
     * @param treeNodeList
     */
    private void buildLetterIndex(List<TreeNode> treeNodeList) {
        letterPositions = new HashMap<>();
        letterTitles = new String[treeNodeList.size()];
        for (int i = 0; i < treeNodeList.size(); i++) {
            String currentStr = ((CityInfo) treeNodeList.get(i).getData()).getPxChar();
            String previewStr = i - 1 >= 0 ? ((CityInfo) treeNodeList.get(i - 1).getData()).getPxChar() : " ";
            if (!previewStr.equals(currentStr)) {
                String name = ((CityInfo) treeNodeList.get(i).getData()).getPxChar().toUpperCase();
                letterPositions.put(name, i);
                letterTitles[i] = name;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlay window added in initViews so it does not outlive the Activity, then
        // stops location updates from the most recent LocationTool.
        super.onDestroy();
        if (windowManager != null && positionTip != null) {
            windowManager.removeView(positionTip);
        }
        if (locationTool != null) {
            locationTool.stopLocating();
        }
    }
}
