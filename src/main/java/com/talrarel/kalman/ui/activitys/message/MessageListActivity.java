/*
 * Hosts MessageCategoryFragment under a titled top bar and reloads its summary whenever the
 * activity is restarted.
 */
package com.talrarel.kalman.ui.activitys.message;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.message.fragment.MessageCategoryFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MessageListActivity extends BaseFragmentActivity {
    private MessageCategoryFragment fragment = new MessageCategoryFragment();
    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("消息",R.drawable.img_back,R.id.tv_title);

    }

    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment instance is created with the field, so the same object is placed in the
        // container and reloaded in onRestart.
        transaction.replace(R.id.content,fragment);
        transaction.commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a message screen rebuilds both summary rows, so preview text and unread
        // counts reflect messages marked read there.
        if(fragment != null)
            fragment.loadMessages();
    }
}
