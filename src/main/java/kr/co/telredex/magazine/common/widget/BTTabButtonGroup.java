package kr.co.telredex.magazine.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Row of checkable buttons of which one is checked at a time, like a RadioGroup. A click on a
 * child checks it, unchecks the others and reports the child's id.
 */
public class BTTabButtonGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(BTTabButtonGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final OnClickListener mChildClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof Checkable) {
					((Checkable) child).setChecked(child == v);
				}
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(BTTabButtonGroup.this, v.getId());
			}
		}
	};

	public BTTabButtonGroup(Context context) {
		super(context);
	}

	public BTTabButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				child.setOnClickListener(mChildClickListener);
			}
		}
	}
}
