/*
 * Builds a dialog that lists the given treasures' names and shows the first treasure's image, then
 * waits for the confirm button. The caller builds it, may set a listener and then calls show. The
 * listener is read when the button is clicked, so setting it after show still takes effect. When
 * no listener is set, the button closes the dialog itself.
 */
package com.talrarel.kalman.ui.activitys.wa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.ui.activitys.wa.ChestWaveActivity;
import com.misavan.sdk.util.ImageLoader;

import java.util.List;

/** Shows the treasures a chest gave (first one's picture, every name) and a confirm button. */
public class TreasureDialog {
    private final Dialog dialog;
    private ChestWaveActivity.ConfirmListener confirmListener;

    public TreasureDialog(Activity activity, List<WaChestBo.WaChestInfoBo> treasures) {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.wa_treasure_dialog);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        StringBuilder names = new StringBuilder();
        if (treasures != null) {
            for (WaChestBo.WaChestInfoBo t : treasures) {
                // Puts a newline only between names, so ["Ring", "Cup"] becomes "Ring\nCup" with
                // no trailing break.
                if (names.length() > 0) names.append('\n');
                names.append(t.getProductName());
            }
            // Calling get(0) on an empty list would throw. With a null or empty list the image
            // view keeps its layout default and the text is empty.
            if (!treasures.isEmpty()) {
                ImageLoader.loadImage(activity, treasures.get(0).getProductImages(), R.drawable.img_wa_prize_default,
                        (ImageView) dialog.findViewById(R.id.imgTreasure));
            }
        }
        ((TextView) dialog.findViewById(R.id.tvTreasure)).setText(names);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set the dialog is not dismissed here, so the listener has to
                // dismiss it.
                if (confirmListener != null) confirmListener.onConfirm();
                else dismiss();
            }
        });
    }

    public void setConfirmListener(ChestWaveActivity.ConfirmListener listener) {
        confirmListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
