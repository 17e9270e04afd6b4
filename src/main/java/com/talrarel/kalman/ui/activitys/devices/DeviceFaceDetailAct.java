/*
 * Shows one face entry: its photo, role label, name and validity, any review failure reason, and a
 * list of per-device states fetched from communityBill. Intent extras supply the face record,
 * group, owner flag and community. showFaceInfo draws everything and starts the device-state
 * query, and it runs again whenever the edit screen returns 9003 with an updated record. Owners
 * get a modify button that opens DeviceFaceEditAct. An expired face under a cost rule shows a pay
 * bar that hands this one face to FaceCostAct.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.FaceDetailAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceFaceDetailAct extends BaseActivity {

    Face.FaceBo faceBo;
    String groupId;
    String groupName;
    boolean isOwner;
    CommunityBean community;

    CommunityBill communityBill = new CommunityBill();

    ImageView headImage;
    TextView typeText;
    TextView nameText;
    TextView countText;
    TextView timeText;

    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tvFailReason)
    TextView tvFailReason;
    @Bind(R.id.listData)
    ListView listData;
    @Bind(R.id.linPay)
    LinearLayout linPay;
    @Bind(R.id.btnPay)
    Button btnPay;
    FaceDetailAdapter adapter;
    /**
     * Review state copied from faceBo; a value of 2 shows the failure reason. It is kept apart
     * from faceBo so a returned edit can reset it.
     */
    int headState;
    String headFailReason;

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_face_detail;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("通行人", R.drawable.img_back, R.id.tv_title);
        // The header is inflated on its own and added before setAdapter, which ListView needs on
        // older platform versions. Its child views are looked up in the header, not in the
        // activity layout.
        View view = View.inflate(this, R.layout.act_device_face_detail_head, null);
        listData.addHeaderView(view);
        headImage = (ImageView) view.findViewById(R.id.imgHead);
        typeText = (TextView) view.findViewById(R.id.tvType);
        nameText = (TextView) view.findViewById(R.id.tvName);
        countText = (TextView) view.findViewById(R.id.tvListNum);
        timeText = (TextView) view.findViewById(R.id.tvTime);
        tvRight.setText("修改");
        // Shown here, then hidden again in showFaceInfo when isOwner is false.
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            faceBo = (Face.FaceBo) getIntent().getExtras().get("faceBo");
            // Missing keys fall back to an empty string or false, so a viewer counts as a
            // non-owner by default.
            groupId = getIntent().getExtras().getString("groupId", "");
            groupName = getIntent().getExtras().getString("groupName", "");
            isOwner = getIntent().getExtras().getBoolean("isOwner", false);
            community = (CommunityBean) getIntent().getExtras().get("community");
        }
        // Without a face record nothing is drawn and no query is made.
        if (faceBo != null) {
            headState = faceBo.getHeadState();
            headFailReason = faceBo.getHeadFailReason();
            showFaceInfo();
        }
    }

    @OnClick({R.id.tv_right, R.id.btnPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("faceBo", faceBo);
                intent.putExtra("groupId", groupId);
                intent.putExtra("isOwner", isOwner);
                openActivityForResult(DeviceFaceEditAct.class, intent, 9001);
                break;
            case R.id.btnPay:
                startFaceCost();
                break;
        }
    }

    private void showFaceInfo() {
        String imgUrl = faceBo.getImage();
        // Example: "a.jpg" becomes "a.jpg?process=image/resize,width_300,height_300", while
        // "a.jpg?v=1" gets "&process=…" so its existing query string is kept. An empty URL skips
        // loading.
        if (!StringUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("?")) {
                imgUrl += "&process=image/resize,width_300,height_300";
            } else {
                imgUrl += "?process=image/resize,width_300,height_300";
            }
            ImageLoader.loadImage(this, imgUrl, R.drawable.img_default_head_round, headImage);
        }
        // Codes 1, 2 and 301 to 303 map to fixed role labels; any other code, including 0, gets
        // the generic "other" label.
        switch (faceBo.getSubType()) {
            case 1:
                typeText.setText("业主");
                break;
            case 2:
                typeText.setText("家属");
                break;
            case 303:
                typeText.setText("租客");
                break;
            case 301:
                typeText.setText("家政");
                break;
            case 302:
                typeText.setText("朋友");
                break;
            default:
                typeText.setText("其他");
                break;
        }
        nameText.setText(faceBo.getName());
        // A fresh adapter is made on each call, so a redraw after an edit drops the old rows until
        // the new query returns.
        adapter = new FaceDetailAdapter(this);
        if (isOwner) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        if (headState == 2) {
            tvFailReason.setVisibility(View.VISIBLE);
            tvFailReason.setText("审核失败原因:" + headFailReason);
        } else {
            tvFailReason.setVisibility(View.GONE);
        }
        String faceTime = DateUtils.format(faceBo.getFaceEndTime(), "yyyy-MM-dd HH:mm");
        // The fixed far-future string is checked first and means no expiry. An end time of 0 means
        // not yet opened, and any other value prints the formatted end time.
        if (faceTime.equals("2099-12-31 23:59")) {
            timeText.setText("永久有效");
        } else if (faceBo.getFaceEndTime() == 0l) {
            timeText.setText("暂未开通");
        } else {
            timeText.setText("有效期至:" + DateUtils.format(faceBo.getFaceEndTime(), "yyyy-MM-dd HH:mm"));
        }
        listData.setAdapter(adapter);
        // 已过期且受计费限制
        if (faceBo.getFaceEndTime() < System.currentTimeMillis() && community.getIsFaceCostRestrict() != 0) {
            // An end time of 0 is also earlier than now, so a face that was never opened shows the
            // pay bar too when the community has a cost rule.
            linPay.setVisibility(View.VISIBLE);
        } else {
            linPay.setVisibility(View.GONE);
        }
        communityBill.queryFaceDeviceStateList(this, faceBo.getHeadId(), new ActionCallbackListener<Face>() {
            @Override
            public void onSuccess(Face data) {
                showFaceList(data);
            }

            private void showFaceList(Face data) {
                // A null result or list leaves the count and rows unchanged, while a failure
                // reports zero.
                if (data == null || data.getList() == null) {
                    return;
                }
                countText.setText("共" + data.getList().size() + "条");
                adapter.setData(data.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                countText.setText("共0条");
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    private void startFaceCost() {
        Intent intent = new Intent();

        // FaceCostAct takes a list, so this face is marked checked and wrapped in a one-item list,
        // cast to Serializable for the extra.
        List<Face.FaceBo> listData = new ArrayList<Face.FaceBo>();
        faceBo.setCheck(true);
        listData.add(faceBo);
        intent.putExtra("listData", (Serializable) listData);
        intent.putExtra("faceCost", community.getFaceCost());
        intent.putExtra("faceCostModel", community.getFaceCostModel());
        intent.putExtra("address", groupName);
        intent.putExtra("type", 0);
        // This screen closes right after starting the payment screen, so the user does not come
        // back to it.
        openActivityWithIntent(FaceCostAct.class, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9003 carries the edited record. If the photo changed, headState is reset to 0, so the
        // old failure reason is hidden when showFaceInfo redraws and queries again.
        if (resultCode == 9003) {
            boolean isHeadChange = data.getExtras().getBoolean("isHeadChange", false);
            if (isHeadChange) {
                headState = 0;
            }
            faceBo = (Face.FaceBo) data.getExtras().get("faceBo");
            showFaceInfo();
        } else if (resultCode == 9002) {
            finish();
        }
    }
}
