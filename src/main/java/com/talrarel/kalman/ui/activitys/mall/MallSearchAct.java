/*
 * Search screen that hosts a MallSearchFragment in a plain frame layout and passes it the intent
 * extras, such as the goods name and source sent from the goods detail screen. When the screen is
 * destroyed it overwrites the clipboard with empty plain text.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.collection.MallSearchFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;


public class MallSearchAct extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        MallSearchFragment recommendFragment = new MallSearchFragment();
        // The extras, which may be missing, are handed to the fragment as its arguments.
        if(getIntent().getExtras()!=null){
            recommendFragment.setArguments(getIntent().getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, recommendFragment);
        transaction.commit();
    }



    public void clearClipboard(){
        // A null ClipboardManager means there is no clipboard to clear, so the method returns.
        ClipboardManager cbm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if (cbm == null) {
            return;
        }
        // Any exception from setting the clip is caught and printed, so clearing the clipboard
        // cannot break onDestroy.
        try {
            ClipData clipData = ClipData.newPlainText(null, "");
            cbm.setPrimaryClip(clipData);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The clipboard is cleared before the base onDestroy runs.
        clearClipboard();
        super.onDestroy();
    }
}
