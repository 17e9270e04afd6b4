/*
 * Shows app information: a version line and three rows. One row opens the website and one the user
 * agreement in WebViewActivity, and linKefu opens the phone dialer. initViews looks up the rows,
 * initListeners routes their clicks to onClick, and initData fills in the version text.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.AppUtils;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linUserWebsite;
    private LinearLayout linUserAgreement;
    private LinearLayout linKefu;
    TextView tvVersion;

    @Override
    protected void initViews() {
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
        linUserWebsite = (LinearLayout) findViewById(R.id.lin_user_website);
        linUserAgreement = (LinearLayout) findViewById(R.id.lin_user_agreement);
        linKefu = (LinearLayout) findViewById(R.id.lin_kefu);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
    }

    @Override
    protected void initListeners() {
        linUserWebsite.setOnClickListener(this);
        linUserAgreement.setOnClickListener(this);
        linKefu.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The text is the app name followed directly by the version name from AppUtils, with no
        // separator between them.
        tvVersion.setText(getResources().getString(R.string.app_name)+AppUtils.getVersionName(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        // A new Intent is built for each click and carries only the "url" and "title" extras; the
        // target class is passed separately to openActivityWithIntent.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.lin_user_website:
                intent.putExtra("url", "");
                intent.putExtra("title", getResources().getString(R.string.app_name));
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.lin_user_agreement:
                intent.putExtra("url", "http://api.example:9011/touch/userAgree?id=2002");
                intent.putExtra("title", "隐私政策和用户协议");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.lin_kefu:
                // ACTION_DIAL fills the dialer with the number from R.string.tel but does not
                // place the call, so no call permission is involved.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getResources().getString(R.string.tel) + "")));
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_us_lay;
    }
}
