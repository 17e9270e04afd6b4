/*
 * Turns a code string into a QR image file and shows it in a transparent, bottom-anchored dialog
 * sized from the screen width, optionally with a red section and an open icon. The constructor
 * writes the image with QrCodeFileWriter to a fixed path under KalmanConfig.dir. Only if that
 * write succeeds does it build the dialog and load the file back into a TileScrollView. On an
 * empty code or a failed write it shows a toast and leaves the dialog unbuilt, so show() and
 * dismiss() do nothing. Closing by either icon or by cancelling calls
 * OnDoorOpenedListener.onClosed(), and setMessage() queues a result alert for after dismissal.
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.ui.views.TileScrollView;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.misavan.sdk.util.StringUtils;

public class OpenDoorQrCodeDialog {
    Activity activity;
    private int screenWidth;

    private View contentView;
    private Dialog dialog;
    private RelativeLayout contentLayout;
    private RelativeLayout redLayout;
    private ImageView closeButton;
    private ImageView openButton;

    /**
     * Every instance writes to this same directory and file name.
     */
    private String qrCodeDir = KalmanConfig.dir + "QRCode/";
    private String qrFileName = "door_qrcode.jpg";
    private OnDoorOpenedListener listener;
    CustomAlertDialog resultDialog;

    /**
     * The listener can be set after construction, because it is only read when the dialog closes.
     */
    public void setListener(OnDoorOpenedListener listener) {
        this.listener = listener;
    }

    public OpenDoorQrCodeDialog(Activity activity, String qrCodeContent) {
        this(activity, false, qrCodeContent);
    }

    public OpenDoorQrCodeDialog(Activity activity, boolean redVisible, String codeValue) {
        this.activity = activity;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels drives every size below. For example, at 1080px the QR file
        // is generated at 270x270, the window is 972 wide, and the image is tiled at 810.
        screenWidth = dm.widthPixels;

        if (StringUtils.isEmpty(codeValue)) {
            StringUtils.showToast(activity.getApplicationContext(), "二维码创建失败");
            return;
        }
        boolean isCreatSuccess = QrCodeFileWriter.saveQrCode(codeValue, screenWidth / 4, screenWidth / 4, null, qrCodeDir, qrFileName);
        if (isCreatSuccess) {
            contentView = View.inflate(activity, R.layout.open_door_qrcode, null);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            // Cancelling covers back press and outside taps, since outside touches are set to
            // cancel. It reports onClosed just as the two icons do.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            });

            Window window = dialog.getWindow();
            final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            contentLayout = (RelativeLayout) contentView.findViewById(R.id.ll_vv);
            redLayout = (RelativeLayout) contentView.findViewById(R.id.rl_red);
            // The division happens before the multiplication, so 1005px gives 100 * 9 = 900 rather
            // than 904.
            attributes.width = screenWidth / 10 * 9;
            // With the red section, the QR area gets a fixed height equal to the window width and
            // the window height is left as it was. Without the red section, the window itself is
            // made square.
            if (redVisible) {
                redLayout.setVisibility(View.VISIBLE);
                // LinearLayout.LayoutParams here assumes that contentLayout sits inside a
                // LinearLayout.
                contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, attributes.width));
            } else {
                attributes.height = attributes.width;
                redLayout.setVisibility(View.GONE);
            }
            dialog.getWindow().setAttributes(attributes);

            closeButton = (ImageView) contentView.findViewById(R.id.img_close);
            closeButton.setOnClickListener(closeClickListener);
            openButton = (ImageView) contentView.findViewById(R.id.iv_red_open);
            // Both icons share one handler that dismisses and then notifies. dismiss() does not
            // fire the cancel listener, so onClosed runs once per close.
            openButton.setOnClickListener(closeClickListener);
            // The image is read back from the file just written, drawn at three quarters of the
            // screen width.
            addQrImage(activity, qrCodeDir + qrFileName, screenWidth / 4 * 3);
        } else {
            StringUtils.showToast(activity.getApplicationContext(), "二维码生成失败");
        }
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close:
                case R.id.iv_red_open:
                    dismiss();
                    if (listener != null) {
                        listener.onClosed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes the saved file, hands the bitmap to a new TileScrollView at width qrWidth, and
     * appends that view to contentLayout.
     */
    private void addQrImage(Context context, String qrFilePath, int qrWidth) {
        TileScrollView tileView = new TileScrollView(context);
        Bitmap qrBitmap = BitmapFactory.decodeFile(qrFilePath);
        tileView.setTile(qrWidth, qrBitmap);
        contentLayout.addView(tileView);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * This shows nothing itself. It replaces the dismiss listener so that the next dismissal,
     * whether from an icon or a cancel, opens a CustomAlertDialog with the message. That alert has
     * its cancel button and nullview_dialog view hidden and a single confirm button. It uses
     * dialog directly, so it needs a construction that succeeded.
     */
    public void setMessage(final String message) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The alert is kept in a field so that its own button handler can close it.
                resultDialog = new CustomAlertDialog(activity);
                resultDialog.setMessage(message);
                resultDialog.setViewVisibility(R.id.cancel_butt, View.GONE);
                resultDialog.setViewVisibility(R.id.nullview_dialog, View.GONE);
                resultDialog.setButton(R.id.submit_butt, "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                    }
                }, View.VISIBLE);
            }
        });
    }

    public interface OnDoorOpenedListener {
        void onClosed();
    }
}
