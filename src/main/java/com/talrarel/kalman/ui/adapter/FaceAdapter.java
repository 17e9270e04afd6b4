/*
 * Shows faces as a grid of square photo cells with a name and an optional badge. The constructor
 * reads the screen width from the activity's display once, and every bind sizes the cell from it,
 * loads the photo, and then fills the badge either with the check state and cost, once setFaceCost
 * has been called, or with the verification state when the item asks for it.
 */
package com.talrarel.kalman.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.Face;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

/**
 * 人员管理
 */
public class FaceAdapter extends BaseListAdapter {

    private FaceCallback listener;
    /**
     * Display width in pixels, captured at construction and not updated afterwards.
     */
    int screenWidth;
    boolean showState;
    boolean costMode;
    double faceCost;
    /**
     * The activity is needed for its WindowManager; the context goes to the base adapter.
     */
    public FaceAdapter(Context context, Activity activity ,FaceCallback listener) {
        super(context);
        this.listener = listener;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public FaceAdapter(Activity activity) {
        // Uses the activity as both context and window source and passes no callback.
        this(activity, activity, null);
    }

    /** Face-cost mode: each cell shows its check state and the per-face cost instead of the badge. */
    public void setFaceCost(double faceCost, int faceCostModel) {
        // costMode is never cleared, so cost display stays on for the adapter's lifetime.
        this.faceCost = faceCost;
        costMode = true;
    }

    public void setShowState(boolean showState){
        this.showState=showState;
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.fragment_face_list_item, parent, false);
    }

    @Override
    public Object createHolder(View v, Object item) {
        FaceHolder holder = new FaceHolder();
        holder.photoView = (ImageView) v.findViewById(R.id.imgPhoto);
        holder.nameView = (TextView) v.findViewById(R.id.tvName);
        holder.frameLayout= (FrameLayout) v.findViewById(R.id.frameLay);
        holder.stateLayout= (LinearLayout) v.findViewById(R.id.linFaceState);
        holder.stateIcon= (ImageView) v.findViewById(R.id.imgState);
        holder.stateText= (TextView) v.findViewById(R.id.tvState);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {
        FaceHolder mHolder = (FaceHolder) holder;
        ViewGroup.LayoutParams params = mHolder.frameLayout.getLayoutParams();
        // Each cell is square with side (screenWidth - dip2px(30)) / 2; with screenWidth 1080 and
        // dip2px returning 90 that is (1080 - 90) / 2 = 495 pixels.
        params.width=(screenWidth- DeviceInfo.dip2px(context,30.0F))/2;
        params.height=(screenWidth- DeviceInfo.dip2px(context,30.0F))/2;
        mHolder.frameLayout.setLayoutParams(params);
        Face.FaceBo bo = (Face.FaceBo) item;
        ImageLoader.loadImage(context, bo.getPhotoPath(300, 300), R.drawable.img_wa_prize_default, mHolder.photoView, 10, false);
        mHolder.nameView.setText(bo.getName());
        // Cost mode returns early, so the verification badge and the item's own show-state flag
        // are ignored.
        if (costMode) {
            mHolder.stateLayout.setVisibility(View.VISIBLE);
            mHolder.stateIcon.setImageResource(bo.isCheck() ? R.drawable.img_face_pay_check : R.drawable.img_face_pay_uncheck);
            mHolder.stateText.setText(NumberUtil.formatMoney(faceCost));
            return;
        }
        // Outside cost mode the badge shows only when the item's flag is set; otherwise the whole
        // state layout is hidden.
        if(bo.isShowState()){
            mHolder.stateLayout.setVisibility(View.VISIBLE);
            // States 0, 1 and 2 each have their own icon and label; any other value falls back to
            // the same display as 0.
            switch (bo.getHeadState()){
                case 0:
                    mHolder.stateIcon.setImageResource(R.drawable.img_face_state_0);
                    mHolder.stateText.setText("认证中");
                    break;
                case 1:
                    mHolder.stateIcon.setImageResource(R.drawable.img_face_state_1);
                    mHolder.stateText.setText("已认证");
                    break;
                case 2:
                    mHolder.stateIcon.setImageResource(R.drawable.img_face_state_2);
                    mHolder.stateText.setText("未通过");
                    break;
                default:
                    mHolder.stateIcon.setImageResource(R.drawable.img_face_state_0);
                    mHolder.stateText.setText("认证中");
                    break;
            }
            mHolder.stateIcon.setVisibility(View.VISIBLE);
        }else{
            mHolder.stateLayout.setVisibility(View.GONE);
        }
    }

    class FaceHolder {
        ImageView photoView;
        TextView nameView;
        FrameLayout frameLayout;
        LinearLayout stateLayout;
        ImageView stateIcon;
        TextView stateText;
    }

    public interface FaceCallback {

    }
}
