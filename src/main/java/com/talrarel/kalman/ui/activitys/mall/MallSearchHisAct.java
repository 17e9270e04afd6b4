/*
 * Shows the mall search box above the saved search history. A search from the keyboard's search
 * action or the search button trims the text, records it with saveHistory, and opens MallSearchAct
 * with the query as "name" and the incoming "source" value. Tapping a history label opens the same
 * screen without saving again. History lives in memory as searchHistory, loaded once in initData
 * from a single comma-joined string in the "mall_search" preferences, and redrawn as wrapped rows
 * of labels on every onResume. The clipboard is emptied when the screen is destroyed.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallSearchHisAct extends BaseActivity implements View.OnClickListener {
    private ImageView backImage,deleteImage;
    private TextView searchText;
    private LinearLayout parentLayout;
    private EditText searchEdit;
    /**
     * Oldest query first: saveHistory appends new queries at the end and evicts from index 0, and
     * refreshHistoryViews lays them out in this order.
     */
    List<String> searchHistory;
    /**
     * Passed on unchanged to MallSearchAct with every search; stays 1 unless the starting intent
     * carries a "source" extra.
     */
    int source =1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_mall_search_his;
    }

    @Override
    protected void initViews() {
        searchEdit=(EditText) findViewById(R.id.etSearch);
        backImage = (ImageView) findViewById(R.id.imgBack);
        parentLayout=(LinearLayout) findViewById(R.id.ll_parent);
        deleteImage=(ImageView) findViewById(R.id.imgDelete);
        searchText=(TextView) findViewById(R.id.tvSearch);
        // Hidden at start because the box is empty; onTextChanged shows it once there is text.
        deleteImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        searchText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling runs. The search
                // action is consumed even when the trimmed text is empty, and in that case nothing
                // happens.
                if(actionId== EditorInfo.IME_ACTION_SEARCH ){
                    String str=searchEdit.getText().toString().trim();
                    if(!StringUtils.isEmpty(str)) {
                        saveHistory(str);
                        Intent intent = new Intent();
                        intent.putExtra("name", str);
                        intent.putExtra("source", source);
                        openActivityWithIntent(MallSearchAct.class, intent);
                    }
                    return true;
                }
                return false;
            }
        });
        // 长按时获取焦点，并切换键盘
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the long press unconsumed, so the EditText's own
                // long-press handling still runs after the focus and keyboard change.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the untrimmed text, so a box holding only spaces still shows the clear
                // icon.
                if(StringUtils.isEmpty(searchEdit.getText().toString())){
                    deleteImage.setVisibility(View.INVISIBLE);
                }else
                {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str=searchEdit.getText().toString();
                // Once the text ends with the package name, every occurrence of it is removed. The
                // setText call fires this watcher again, and that nested pass stops as soon as the
                // text no longer ends with the string.
                if (str.endsWith("com.talrarel.kalman")){
                    searchEdit.setText(str.replace("com.talrarel.kalman",""));
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null){
            // A missing key keeps the default 1; the value is read before loadHistory, so it is
            // set before any search can start.
            source = getIntent().getExtras().getInt("source",1);
        }
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in initData makes a query saved just before opening
        // MallSearchAct appear when the user comes back. Needs searchHistory to be loaded already.
        refreshHistoryViews();
    }

    /**
     * Builds a wrapping layout. Each label is measured and placed in the current horizontal row
     * while it fits the remaining width; otherwise a new row is started. A row is added to
     * parentLayout only when the next row begins (the flage check at the top of the loop) or after
     * the loop.
     */
    private void refreshHistoryViews(){
        parentLayout.removeAllViews();
        boolean flage=false;
        float marginHeight  = dpToPx(10); //行与行之间的距离，10dp
        LinearLayout ll = new LinearLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The same params object, with its top
        // margin, is reused for every row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, (int)marginHeight, 0, 0);
        ll.setLayoutParams(params);
        float lineWidth = getScreenWidth() - dpToPx(15)*2;  //屏幕总宽度－首尾数字15+15
        float restWidth = lineWidth;
        float textMarginLeft = dpToPx(8);
        // Labels after the first in a row get this 8dp left gap. The first label is added without
        // these params, so each row starts flush.
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(-2, -2);
        childParam.setMargins((int) textMarginLeft, 0, 0, 0);

        for (int i = 0; i < searchHistory.size(); i++){
            // A previous pass closed the row, either because an item did not fit or because an
            // oversized item took a row to itself; attach that row and start an empty one.
            if (flage){
                parentLayout.addView(ll);
                ll = new LinearLayout(this);
                ll.setLayoutParams(params);
                flage = false;
            }
            final TextView tvHistory = (TextView) getLayoutInflater().inflate(R.layout.item_search_his, null);
            tvHistory.setText(searchHistory.get(i));

            // Zero specs are MeasureSpec.UNSPECIFIED, so getMeasuredWidth reports the label's full
            // unconstrained width, which drives the fitting checks below.
            tvHistory.measure(0, 0);
            tvHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the search straight from the label text without calling saveHistory,
                    // so the history order stays the same.
                    String str=tvHistory.getText().toString().trim();
                    Intent intent=new Intent();
                    intent.putExtra("name",str);
                    intent.putExtra("source",source);
                    openActivityWithIntent(MallSearchAct.class,intent);
                }
            });
            // The row being built is attached even if it is empty. restWidth is reset so the item
            // after this one starts on a fresh row through the flage check.
            if (lineWidth < tvHistory.getMeasuredWidth()){
                // 比整行还宽的记录单独占一行
                parentLayout.addView(ll);
                ll = new LinearLayout(this);
                ll.setLayoutParams(params);
                ll.addView(tvHistory);
                flage = true;
                restWidth = lineWidth;
            }else if (restWidth < (tvHistory.getMeasuredWidth())){
                // 当前行放不下，换行后重新处理这一条
                i--;
                flage = true;
                restWidth = lineWidth;
            }else {
                // Each placed label uses up its width plus the 8dp gap from restWidth.
                restWidth -= tvHistory.getMeasuredWidth() + textMarginLeft;
                if (ll.getChildCount() == 0){
                    ll.addView(tvHistory);
                }else {
                    tvHistory.setLayoutParams(childParam);
                    ll.addView(tvHistory);
                }
            }
        }
        // Attaches the last row, which the loop never adds itself; with empty history this is an
        // empty row carrying only the top margin. Removing it first keeps addView from receiving a
        // view that already has a parent, which addView rejects with an exception.
        parentLayout.removeView(ll);
        parentLayout.addView(ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSearch:
                String str=searchEdit.getText().toString().trim();
                // An empty or blank query does nothing.
                if(StringUtils.isEmpty(str)){
                }else{
                    saveHistory(str);
                    Intent intent=new Intent();
                    intent.putExtra("name",str);
                    intent.putExtra("source",source);
                    openActivityWithIntent(MallSearchAct.class,intent);
                }
                break;
            case R.id.imgDelete:
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Keeps at most ten distinct queries. An existing query is neither added again nor moved; a
     * new one is appended, and if that makes eleven, the oldest at index 0 is dropped. The list is
     * then joined with commas and written asynchronously through apply().
     */
    private void saveHistory(String history){
        boolean flag = true;
        for (String str : searchHistory){
            if (str.equals(history)){
                flag = false;
                break;
            }
        }
        if (flag) searchHistory.add(history);
        //保存十条记录
        if (searchHistory.size() > 10) searchHistory.remove(0);

        // get(0) is only reached with a non-empty list, since the query was just added or was
        // already present.
        StringBuilder mainStr = new StringBuilder(searchHistory.get(0));
        for (int i = 1; i < searchHistory.size(); i++){
            mainStr.append(",").append(searchHistory.get(i));
        }

        SharedPreferences preferences = getSharedPreferences("mall_search", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("data", mainStr.toString());
        edit.apply();
    }

    /**
     * An absent or empty value yields an empty list. Otherwise the string is split on commas, and
     * String.split drops trailing empty pieces. The pieces are copied into an ArrayList because
     * Arrays.asList is fixed-size and saveHistory must add and remove.
     */
    private void loadHistory(){
        SharedPreferences preferences = getSharedPreferences("mall_search", MODE_PRIVATE);
        String str = preferences.getString("data", "");
        if (StringUtils.isEmpty(str)){
            searchHistory = new ArrayList<>();
        }else {
            String[] strs = str.split(",");
            System.out.println(str);
            searchHistory = new ArrayList<>();
            searchHistory.addAll(Arrays.<String>asList(strs));
        }

    }

    /**
     * Converts with the current display density; at density 3.0, dpToPx(10) gives 30px.
     */
    private float dpToPx(int dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Full display width in pixels; refreshHistoryViews subtracts 15dp per side to get the row
     * width.
     */
    private float getScreenWidth(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Replaces the primary clip with an empty plain-text clip; any exception from the clipboard
     * service is printed and ignored.
     */
    public void clearClipboard(){
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null){
            try {
                ClipData clipData = ClipData.newPlainText(null,"");
                cm.setPrimaryClip(clipData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the clipboard before the base class tears the screen down.
        clearClipboard();
        super.onDestroy();
    }


}
