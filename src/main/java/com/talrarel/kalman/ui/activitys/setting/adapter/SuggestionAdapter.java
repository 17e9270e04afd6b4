/*
 * Binds string items to tiles sized photoSize by photoSize. An item equal to "-1" shows the
 * add-photo drawable and hides its close button. Any other string is loaded through ImageLoader
 * with the default head drawable and shows a close button. Tapping that button sends the item's
 * position to the PhotoDeleteListener given at construction. The adapter keeps no list of its own;
 * deleting is left entirely to the listener.
 */
package com.talrarel.kalman.ui.activitys.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.setting.ProblemAct;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;

public class SuggestionAdapter extends BaseListAdapter {

	public SuggestionAdapter(Context context, int photoSize, ProblemAct.PhotoDeleteListener listener) {
		super(context);
		this.photoSize = photoSize;
		this.listener = listener;
	}

	int photoSize;
	ProblemAct.PhotoDeleteListener listener;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false lets the list attach the row itself,
		// while the XML layout params are still applied.
		View view = inflater.inflate(R.layout.item_setting_suggest, parent, false);
		return view;
	}

	@Override
	public Object createHolder(View v, Object item) {
		ViewHolder holder = new ViewHolder();
		holder.closeButton = (ImageView) v.findViewById(R.id.imgClose);
		holder.photoImage = (ImageView) v.findViewById(R.id.imgPhoto);
		holder.photoLayout = (RelativeLayout) v.findViewById(R.id.relayPhoto);
		return holder;
	}

	@Override
	public void bindView(View v, Object holder, final Object item, final int position) {
		ViewHolder vh = (ViewHolder) holder;
		ViewGroup.LayoutParams layoutParams = vh.photoLayout.getLayoutParams();
		// Width and height both take photoSize, so each tile is square whatever the XML says.
		layoutParams.width = photoSize;
		layoutParams.height = photoSize;
		vh.photoLayout.setLayoutParams(layoutParams);
		// "-1" marks the "add photo" placeholder slot
		String image = (String) item;
		if (image.equals("-1")) {
			ImageLoader.loadImage(context, image, R.drawable.img_setting_add_photo,
					vh.photoImage);
			vh.closeButton.setVisibility(View.GONE);
		} else {
			ImageLoader.loadImage(context, image, R.drawable.img_default_head,
					vh.photoImage);
			vh.closeButton.setVisibility(View.VISIBLE);
		}
		// The listener is set again on every bind, so a recycled view reports its current position
		// rather than the one it had before. On the placeholder the button is GONE, so this
		// listener cannot fire there.
		vh.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, a tap does nothing.
				if (listener != null) {
					listener.onDelete(position);
				}
			}
		});
	}

	class ViewHolder {
		RelativeLayout photoLayout;
		ImageView closeButton;
		ImageView photoImage;
	}
}
