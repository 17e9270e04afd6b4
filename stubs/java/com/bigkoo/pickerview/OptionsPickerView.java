// Stand-in for Android-PickerView: a bottom dialog with the caller's layout above a single-choice
// list of the options; returnData() hands the chosen index to the listener and closes it.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int textSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.textSize = sp;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final ListView list;
    private final OnOptionsSelectListener listener;
    private final int textSize;

    private OptionsPickerView(Builder b) {
        listener = b.listener;
        textSize = b.textSize;
        // Always a Dialog here; the real picker, unless built as a dialog, is added at the bottom
        // of the activity's decor view.
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (b.layoutRes != 0) {
            View top = LayoutInflater.from(b.context).inflate(b.layoutRes, root, false);
            root.addView(top);
            if (b.customListener != null) b.customListener.customLayout(top);
        }
        // A fixed 200 dp single-choice list takes the place of the real picker's scrolling wheels,
        // so only one level of options can be chosen.
        list = new ListView(b.context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * b.context.getResources().getDisplayMetrics().density)));
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<?> options) {
        List<String> texts = new ArrayList<>();
        if (options != null) {
            for (Object o : options) {
                texts.add(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o));
            }
        }
        list.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(textSize);
                return v;
            }
        });
        setSelectOptions(0);
    }

    public void setSelectOptions(int option1) {
        if (list.getAdapter() != null && option1 >= 0 && option1 < list.getAdapter().getCount()) {
            list.setItemChecked(option1, true);
            list.setSelection(option1);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        int pos = list.getCheckedItemPosition();
        // Only the first level is reported; the second and third are always 0, and nothing is
        // reported when no row is checked, whereas the real picker reports its wheels' current
        // items.
        if (listener != null && pos != ListView.INVALID_POSITION) listener.onOptionsSelect(pos, 0, 0, list);
        // Closes the picker too; the real returnData only reports the choice and leaves dismiss to
        // the caller.
        dismiss();
    }
}
