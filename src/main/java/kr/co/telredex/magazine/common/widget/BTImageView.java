package kr.co.telredex.magazine.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports each new drawable to its listener. setImageBitmap also ends up in
 * setImageDrawable.
 */
public class BTImageView extends ImageView {

	public interface OnImageChangeListener {
		void onImageChange(ImageView imageView);
	}

	private OnImageChangeListener mOnImageChangeListener;

	public BTImageView(Context context) {
		super(context);
	}

	public BTImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageChangeListener(OnImageChangeListener listener) {
		mOnImageChangeListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set an image before the listener exists.
		if (mOnImageChangeListener != null) {
			mOnImageChangeListener.onImageChange(this);
		}
	}
}
