/*
 * Help screen listing six topics and a suggestion button. ButterKnife.bind in initViews fills the
 * annotated fields and attaches the click listeners through the generated binder, which is why
 * initListeners is empty. Each topic click opens WebViewActivity on a help page chosen by a code
 * query parameter, and the suggestion button opens ProblemAct.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.misavan.sdk.ui.BaseActivity;

public class HelpAct extends BaseActivity {



    /**
     * These fields are package-visible rather than private because HelpAct$$ViewBinder assigns
     * them directly.
     */
    @Bind(R.id.linOpenDoor)
    LinearLayout linOpenDoor;
    @Bind(R.id.linMyDevice)
    LinearLayout linMyDevice;
    @Bind(R.id.linShareKey)
    LinearLayout linShareKey;
    @Bind(R.id.linPwdManage)
    LinearLayout linPwdManage;
    @Bind(R.id.linLifePay)
    LinearLayout linLifePay;
    @Bind(R.id.linOther)
    LinearLayout linOther;
    @Bind(R.id.btnSuggest)
    Button btnSuggest;

    @Override
    protected void initViews() {
        // Binding has to come first; until it runs the annotated fields are null and no click
        // listeners exist.
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The id list must include every view the switch handles; an id that has a case below but is
     * missing here never reaches this method.
     */
    @OnClick({R.id.linMyDevice, R.id.linLifePay, R.id.linOther, R.id.btnSuggest, R.id.linOpenDoor,  R.id.linShareKey, R.id.linPwdManage})
    public void onViewClicked(View view) {
        // A fresh Intent per click carries only "title" and "url"; WebViewActivity is given
        // separately to openActivityWithIntent.
        Intent intent = new Intent();
        switch (view.getId()) {
            // The topic pages share one base address and differ only in the code parameter, so a
            // new topic needs a new row id here, in the @OnClick list and in the binder.
            case R.id.linOpenDoor:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=openDoor");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.linMyDevice:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=myHard");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.linShareKey:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=shareKey");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.linPwdManage:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=pwdManage");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.linLifePay:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=payment");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.linOther:
                intent.putExtra("title", "");
                intent.putExtra("url", "http://api.example:9011/touch/helpDesc?code=other");
                openActivityWithIntent(WebViewActivity.class, intent);
                break;
            case R.id.btnSuggest:
                openActivity(ProblemAct.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_help;
    }
}
