/*
 * Walks the user through a building → floor → house choice inside one community, then opens either
 * the face-cost screen or the property payment list for the chosen house. The community ID, name
 * and a state flag come from the launching intent. Each level is fetched on tap with
 * queryListByParent, using the parent level's ID, and shown in a bottom picker. Choosing a
 * building clears the floor and house, and choosing a floor clears the house, so the lower IDs are
 * always chosen under the current parent. Each tap handler checks that the level above has an ID
 * before querying, and the next button requires a house ID.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

/**
 * 物业缴费页面
 */
public class PropertyPaymentActivity extends BaseActivity implements View.OnClickListener {


    private CommunityBill communityBill;
    private Button nextButton;
    private LinearLayout buildingLayout;
    private LinearLayout floorLayout;
    private LinearLayout houseLayout;
    private TextView buildingText;
    private TextView floorText;
    private TextView houseText;
    /**
     * Set from the intent extras only; an empty value blocks the building query.
     */
    String communityId;
    /**
     * This ID and the two below start as null, and a higher-level choice sets them back to "".
     * StringUtils.isEmpty is used to treat both as "not chosen".
     */
    String buildingId;
    String floorId;
    String houseId;
    String communityName;
    /**
     * Defaults to 0 when there are no extras; 0 selects the face-cost title and target, and any
     * other value selects the property ones.
     */
    int state;
    /**
     * Kept as fields so the picker's own dismiss and commit listeners can reach the picker
     * instance when clicked, after build() has returned.
     */
    OptionsPickerView buildingPicker;
    OptionsPickerView floorPicker;
    OptionsPickerView housePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.property_payment_lay;
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        buildingLayout = (LinearLayout) findViewById(R.id.lin_building);
        floorLayout = (LinearLayout) findViewById(R.id.lin_floor);
        houseLayout = (LinearLayout) findViewById(R.id.lin_house);
        buildingText = (TextView) findViewById(R.id.tv_building);
        floorText = (TextView) findViewById(R.id.tv_floor);
        houseText = (TextView) findViewById(R.id.tv_house);
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(this);
        buildingLayout.setOnClickListener(this);
        floorLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        communityBill = new CommunityBill();
        // Extras are optional; without them the community fields stay null and state stays 0.
        if(getIntent().getExtras()!=null){
            communityId = getIntent().getExtras().getString("communityId","");
            communityName = getIntent().getExtras().getString("communityName","");
            state = getIntent().getExtras().getInt("state",0);
        }
        // The title is set here rather than in initViews because it depends on state, which is
        // only known after the extras are read.
        if(state==0){
            setTitleWithIcon(getString(R.string.FaceRate),R.drawable.img_back,R.id.tv_title);
        }else{
            setTitleWithIcon(getString(R.string.PropertyRate),R.drawable.img_back,R.id.tv_title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only the house ID is checked, because the house picker can only be reached after
                // a building and a floor were chosen.
                if(StringUtils.isEmpty(houseId)){
                    StringUtils.showMessage(getApplicationContext(),getString(R.string.ChooseRoom));
                }else{
                    // The address is read from the labels. Example: community "Green Park" with
                    // building "3", floor "5" and house "502" gives "Green Park 3-5-502".
                    String address = communityName+" "+buildingText.getText().toString()+"-"+floorText.getText().toString()+"-"+houseText.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("houseId",houseId);
                    intent.putExtra("address",address);
                    intent.putExtra("communityId",communityId);
                    // The same house ID, address and community ID are sent to either screen; only
                    // state decides which screen opens.
                    if(state==0){
                        openActivityWithIntent(FaceCostAct.class,intent);
                    }else{
                        openActivityWithIntent(PropertyPaymentListActivity.class,intent);
                    }
                }
                break;
            case R.id.lin_building:
                // Each level's tap follows the same pattern: require the parent ID, disable the
                // row, query children of that ID, then re-enable the row on success or failure.
                if(StringUtils.isEmpty(communityId)){
                    StringUtils.showMessage(getApplicationContext(),getString(R.string.PleaseChooseCommunity));
                }else{
                    // Disabling the row blocks repeat taps while the request is pending, so at
                    // most one building query is in flight from this row.
                    buildingLayout.setClickable(false);
                    communityBill.queryListByParent(getApplicationContext(), communityId, new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            handleBuildingList((PayCommunityInfo) data);
                        }

                        public void handleBuildingList(PayCommunityInfo buildingList) {
                            List<PayCommunityInfo.PayCommunityInfoBo> list = buildingList.getList();
                            // An empty or null list opens no picker and leaves the current
                            // selection unchanged, but the row is still re-enabled.
                            if (list != null && list.size() > 0) {
                                showBuildingPicker(list);
                            }
                            buildingLayout.setClickable(true);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            StringUtils.showMessage(getApplicationContext(), msg);
                            buildingLayout.setClickable(true);

                        }
                    });
                }

                break;
            case R.id.lin_floor:
                // buildingId is empty both before any choice and after none was made, so the floor
                // row asks for a unit first.
                if(StringUtils.isEmpty(buildingId)){
                    StringUtils.showMessage(getApplicationContext(), getString(R.string.ChooseUnit));
                }else{
                    floorLayout.setClickable(false);
                    // The floor list is keyed by the chosen building's ID, so floors always belong
                    // to the building shown.
                    communityBill.queryListByParent(getApplicationContext(), buildingId, new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            handleFloorList((PayCommunityInfo) data);
                        }

                        public void handleFloorList(PayCommunityInfo floorList) {
                            List<PayCommunityInfo.PayCommunityInfoBo> list = floorList.getList();
                            if (list != null && list.size() > 0) {
                                showFloorPicker(list);
                            }
                            floorLayout.setClickable(true);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            StringUtils.showMessage(getApplicationContext(), msg);
                            floorLayout.setClickable(true);

                        }
                    });
                }
                break;
            case R.id.lin_house:
                // floorId is reset to "" by a new building choice, so a stale floor can never be
                // used to load houses.
                if(StringUtils.isEmpty(floorId)){
                    StringUtils.showMessage(getApplicationContext(),getString(R.string.ChooseFloor));
                }else{
                    houseLayout.setClickable(false);
                    communityBill.queryListByParent(getApplicationContext(), floorId, new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            handleHouseList((PayCommunityInfo) data);
                        }

                        public void handleHouseList(PayCommunityInfo houseList) {
                            List<PayCommunityInfo.PayCommunityInfoBo> list = houseList.getList();
                            // The house picker opens only with at least one house; otherwise
                            // houseId keeps its previous value or stays empty.
                            if (list != null && list.size() > 0) {
                                showHousePicker(list);
                            }
                            houseLayout.setClickable(true);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            StringUtils.showMessage(getApplicationContext(), msg);
                            houseLayout.setClickable(true);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 显示单元选择框，选中后清空楼层和房间
     */
    private void showBuildingPicker(final List<PayCommunityInfo.PayCommunityInfoBo> list) {
        // A new picker is built on every tap because each fetch may return a different list, and
        // the listener captures that list.
        buildingPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override

            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                    // Only options1 is used, since the picker is given a single flat list.
                    buildingId = list.get(options1).getId();

                buildingText.setText(list.get(options1).getName());
                // Clearing both lower IDs forces the floor and house to be chosen again under the
                // new building, and the labels show the prompt again.
                floorId ="";
                houseId="";
                floorText.setText(getString(R.string.PleaseChoose));
                houseText.setText(getString(R.string.PleaseChoose));


            }
        })
                .setLayoutRes(R.layout.bottom_list_dialog_lay, new CustomListener() {
                    // The custom layout replaces the picker's own buttons, so its dismiss and
                    // commit views are wired here by hand.
                    @Override
                    public void customLayout(View v) {
                        ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.Unit));
                        ((TextView) v.findViewById(R.id.tv_dismiss)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buildingPicker.dismiss();
                            }
                        });

                        ((TextView) v.findViewById(R.id.tv_commit)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's current position to
                                // onOptionsSelect above; this is the only way a choice is made.
                                buildingPicker.returnData();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .build();
        // The list is attached after build(), and show() opens the picker with it.
        buildingPicker.setPicker(list);
        buildingPicker.show();
    }

    /**
     * 显示楼层选择框，选中后清空房间
     */
    private void showFloorPicker(final List<PayCommunityInfo.PayCommunityInfoBo> list) {
        // Same construction as the building picker, but the list and title are for floors.
        floorPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                floorId = list.get(options1).getId();
                floorText.setText(list.get(options1).getName());
                // Only the house is cleared, because the building stays valid when a floor
                // changes.
                houseId="";
                houseText.setText(getString(R.string.PleaseChoose));
            }
        })
                .setLayoutRes(R.layout.bottom_list_dialog_lay, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.Floor));
                        ((TextView) v.findViewById(R.id.tv_dismiss)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                floorPicker.dismiss();
                            }
                        });

                        ((TextView) v.findViewById(R.id.tv_commit)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                floorPicker.returnData();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .build();
        floorPicker.setPicker(list);
        floorPicker.show();
    }

    /**
     * 显示房间选择框
     */
    private void showHousePicker(final List<PayCommunityInfo.PayCommunityInfoBo> list) {
        // Last level: choosing a house clears nothing, and its ID is what the next button
        // requires.
        housePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                // This ID is later sent as houseId, and the label text becomes the last part of
                // the address.
                houseId =  list.get(options1).getId();
                houseText.setText(list.get(options1).getName());
            }
        })
                .setLayoutRes(R.layout.bottom_list_dialog_lay, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.Room));
                        ((TextView) v.findViewById(R.id.tv_dismiss)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                housePicker.dismiss();
                            }
                        });

                        ((TextView) v.findViewById(R.id.tv_commit)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Commit hands the wheel position to onOptionsSelect, just as in
                                // the building and floor pickers.
                                housePicker.returnData();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .build();
        // Attaching the list and showing the picker happen after the listener and layout are in
        // place, as in the other two pickers.
        housePicker.setPicker(list);
        housePicker.show();
    }
}
