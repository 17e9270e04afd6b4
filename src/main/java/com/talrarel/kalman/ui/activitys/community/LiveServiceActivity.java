/*
 * Shows a grid of living-expense services and sends each tap to its own handler. initViews fills
 * two matching arrays of seven icons and seven names, and ServiceItemAdapter draws one cell per
 * icon. initListeners maps grid positions by number. Positions 0 to 3 open the Alipay client's
 * bill-payment page by appending a sub-type to aliPayUrl. Position 4 only shows a not-opened
 * toast. Position 5 opens PayChooseComunityAct with state 0, and position 6 opens
 * PropertyCostCommunityAct. When the Alipay client cannot be found, a toast asks the user to
 * install it.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostCommunityAct;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.net.URISyntaxException;

public class LiveServiceActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private int[] icons;
    private String[] itemNames;
    //支付宝用户缴费服务链接
    private String aliPayUrl = "alipays://platformapi/startapp?appId=20000193&url=/www/setNewAccount.htm?subBizType=";
  @Override
    protected int getLayoutId() {
        return R.layout.activity_live_service_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon(getString(R.string.LifePay), R.drawable.img_back, R.id.tv_title);


        // icons and itemNames must keep the same length and order. The adapter counts icons but
        // reads names at the same position, and the click switch uses fixed positions, so
        // inserting an item shifts every branch after it.
        icons = new int[]{
                R.drawable.water_cost, R.drawable.electric_cost, R.drawable.gas_cost,
                R.drawable.img_phone_cost, R.drawable.img_parking_waste,
                R.drawable.img_community_face_cost, R.drawable.manager_cost
        };

        itemNames = new String[]{
                getString(R.string.WaterRate), getString(R.string.PowerRate), getString(R.string.GasBill),
                getString(R.string.BroadbandRate),
                getString(R.string.ParkingRate),
                getString(R.string.FaceRate),
                getString(R.string.PropertyRate),
        };

        gridView = (GridView) findViewById(R.id.gridView);
        // A transparent selector removes the grid's default highlight when a cell is pressed.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new ServiceItemAdapter(this, icons, itemNames));

    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each sub-type string is appended as is. For example, position 0 builds aliPayUrl
                // + "WATER". Position 4 and the default branch show the same message through
                // different toast helpers.
                switch (position) {
                    case 0:
                        startAliPayService("WATER");
                        break;
                    case 1:
                        startAliPayService("ELECTRIC");
                        break;
                    case 2:
                        startAliPayService("GAS");
                        break;
                    case 3:
                        startAliPayService("COMMUN");
                        break;
                    case 4:
                        StringUtils.showToast(getApplicationContext(), getString(R.string.NotOpened));
                        break;
                    case 5:
                        Intent intent = new Intent();
                        intent.putExtra("state", 0);
                        openActivityWithIntent(PayChooseComunityAct.class, intent);
                        break;
                    case 6:
                        openActivity(PropertyCostCommunityAct.class);
                        break;
                    default:
                        ToastHelper.showToast(getApplicationContext(), getString(R.string.NotOpened));
                        break;

                }

            }
        });

    }

    /**
     * 判断支付宝客户端是否已经安装
     *
     * @param context
     * @return 已经安装返回true, 未安装返回false
     */
    public boolean isAliPayInstalled(Context context) {
        // Asks the package manager for an activity that can handle a VIEW intent on the alipays
        // scheme. A non-null component means an installed app accepts that scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean flag = componentName != null;

        return flag;
    }

    /**
     * 调起支付宝客户端缴费页面
     */
    private void startAliPayService(String subBizType) {
        // Checking for the client first turns a missing app into a toast instead of a failed
        // launch. The scheme URL is parsed as an intent URI. Adding CATEGORY_BROWSABLE and
        // clearing the component and selector limits the parsed intent to what a browser link
        // could start. A URISyntaxException is only printed, and the user sees nothing.
        if (isAliPayInstalled(LiveServiceActivity.this.getApplicationContext())) {
            String schemeUrl = aliPayUrl + subBizType;
            try {
                Intent intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            StringUtils.showToast(LiveServiceActivity.this.getApplicationContext(), getString(R.string.InstallAliPay));
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Present because the class implements View.OnClickListener; it takes no action.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Serves the two arrays to the grid. The count comes from icons, getItem returns the icon's
     * resource id, and getItemId returns the position.
     */
    private static class ServiceItemAdapter extends BaseAdapter {
        private int[] icons;
        private String[] names;
        private LayoutInflater inflater;

        public ServiceItemAdapter(Context context, int[] icons, String[] names) {
            this.icons = icons;
            this.names = names;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item_life_service cell and fills its image and text from
            // the same index of both arrays.
            convertView = inflater.inflate(R.layout.item_life_service, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_name);

            imageView.setImageResource(icons[position]);
            textView.setText(names[position]);

            return convertView;
        }
    }


}
