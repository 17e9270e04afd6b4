/*
 * Lets the user pick an area by walking down a tree of up to three levels read from the
 * cityArea.json asset. initData parses the asset into CityInfo objects, and a Handler message then
 * puts the top level in the list. Each tap appends the item's name to a comma-separated path. If
 * the item has children, they replace the list contents. A tap on an item without children returns
 * the path as areaName and that item's id as areaId, with RESULT_OK.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.ui.address.CityAdapter;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.ui.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址
 * */
public class SelectAreaActivity extends BaseActivity {
	
	private ListView listView;
	private CityAdapter adapter;
	private List<CityInfo> cityList;
	/**
	 * Comma-separated names of the items tapped so far: taps on A, B and C give "A,B,C". It starts
	 * empty so the first name gets no leading comma.
	 */
	private String selectedPath = "";
	private TextView areaText;

	@Override
	protected void initViews() {
		setTitleWithIcon("选择区域", R.drawable.img_back, R.id.tv_title);
		areaText = (TextView)findViewById(R.id.tv_area);
		listView = (ListView)findViewById(R.id.list_view);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CityInfo item = (CityInfo) parent.getItemAtPosition(position);
				if (selectedPath.equals("")) {
					selectedPath += item.getCityName();
				}else {
					selectedPath += "," + item.getCityName();
				}
				areaText.setText(selectedPath);
				List<CityInfo> child = item.getChildren();
				if (child != null && child.size() > 0) {
					// The path label becomes visible once an item with children has been tapped.
					areaText.setVisibility(View.VISIBLE);
					// Clearing the adapter's items and adding the children keeps the same adapter,
					// so the list then shows only the next level.
					adapter.getItems().clear();
					adapter.notifyDataSetChanged();
					adapter.addItems(child);
					adapter.notifyDataSetChanged();
				}else {
					//选择完成
					Intent intent = new Intent();
					intent.putExtra("areaName", selectedPath);
					intent.putExtra("areaId", item.getCityId());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		loadCityJson();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.address_select_area_lay;
	}
	
	private void loadCityJson() {
		InputStream is = null;
		try {
			is = getResources().getAssets().open("cityArea.json");
			// The buffer is sized by available() and filled with one read, and the bytes are
			// decoded as UTF-8 before parsing.
			byte[] b = new byte[is.available()];
			is.read(b);
			String jsonStr = new String(b, "UTF-8");
			JSONArray json = new JSONArray(jsonStr);
			parseCities(json);
		} catch (Exception e) {
			// Any read or parse failure is only printed. cityList then stays null, and the list is
			// left empty.
			e.printStackTrace();
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Expects an array of objects with "id", "name" and an optional "child" array, nested up to
	 * three levels deep. A missing id or name becomes an empty string.
	 */
	private void parseCities(JSONArray json){
		try {
			List<CityInfo> provinces = new ArrayList<>();
			for (int i = 0; i < json.length(); i++) {
				JSONObject provinceObj = json.getJSONObject(i);
				CityInfo province = new CityInfo();
				province.setCityId(JsonUtil.getString(provinceObj, "id", ""));
				province.setCityName(JsonUtil.getString(provinceObj, "name", ""));
				JSONArray children = JsonUtil.getJSONArray(provinceObj, "child", null);
				// A province is kept only when it has a child array, and a second-level entry only
				// when it has its own child array. Entries that fail these checks never appear in
				// the list.
				if (children != null) {
					List<CityInfo> area = new ArrayList<>();
					for (int j = 0; j < children.length(); j++) {
						JSONObject areaObj = children.getJSONObject(j);
						CityInfo areaInfo = new CityInfo();
						areaInfo.setCityId(JsonUtil.getString(areaObj, "id", ""));
						areaInfo.setCityName(JsonUtil.getString(areaObj, "name", ""));
						JSONArray threeChild = JsonUtil.getJSONArray(areaObj, "child", null);
						if (threeChild != null) {
							List<CityInfo> three = new ArrayList<>();
							for (int m = 0; m< threeChild.length(); m++) {
								JSONObject threeObj = threeChild.getJSONObject(m);
								CityInfo threeInfo = new CityInfo();
								threeInfo.setCityId(JsonUtil.getString(threeObj, "id", ""));
								threeInfo.setCityName(JsonUtil.getString(threeObj, "name", ""));
								three.add(threeInfo);
							}
							areaInfo.setChildren(three);
							area.add(areaInfo);
						}
					}
					province.setChildren(area);
					provinces.add(province);
				}

			}
			cityList = provinces;
			// The Handler was created without a looper argument while the activity was being
			// built. It handles message 0 on that thread's loop after parsing returns, and that is
			// where the adapter is made.
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// An empty or unparsed list leaves the ListView without an adapter, so there are
				// no items to tap.
				if (cityList != null && cityList.size() > 0) {
					adapter = new CityAdapter(getApplicationContext(), cityList);
					listView.setAdapter(adapter);
				}
			}
		}
		
	};
}
