/*
 * EditText that draws a left icon, swapped for a focus variant while focused, and a right icon
 * shown only while focused with non-empty text. Icons and a clean_able flag come from styled
 * attributes looked up by name through MResource in the two attribute constructors; the
 * one-argument constructor reads none, so it shows no icons. The focus listener and onTextChanged
 * both rebuild the compound drawables from the current focus and text length. With clean_able set,
 * a tap released near the right edge clears the text.
 */
package com.mitanor.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mitanor.sdk.utils.MResource;

public class IconEditText extends EditText {
	private Drawable leftDrawable = null;
	/**
	 * Null when the attribute is absent, so a focused field then shows no left icon at all.
	 */
	private Drawable leftDrawable_focus = null;
	private Drawable rightDrawable = null;
	/**
	 * Defaults to false, which leaves the tap-to-clear gesture off.
	 */
	private boolean isCleanText = false;

	public IconEditText(Context context) {
		super(context);
		setOnFocusChangeListener(changeListener);

	}

	public IconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(changeListener);
		TypedArray a = context.obtainStyledAttributes(attrs, MResource.getStyleablesId(getContext(), "IconEditText"));
		if (a != null) {
			int leftIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_left_icon"), 0);
			if (leftIconId != 0) {
				leftDrawable = getResources().getDrawable(leftIconId);
			}
			int leftFocusIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_left_icon_focus"), 0);
			if (leftFocusIconId != 0) {
				leftDrawable_focus = getResources().getDrawable(leftFocusIconId);
			}

			int rightIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_right_icon"), 0);
			if (rightIconId != 0) {
				rightDrawable = getResources().getDrawable(rightIconId);
			}
			isCleanText = a.getBoolean(MResource.getStyleableId(getContext(), "IconEditText_clean_able"), false);
			a.recycle();
		}
		// Only the left icon is set here; the focus and right icons appear on the next focus or
		// text change.
		setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
	}

	public IconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnFocusChangeListener(changeListener);
		TypedArray a = context.obtainStyledAttributes(attrs, MResource.getStyleablesId(getContext(), "IconEditText"), defStyle, 0);
		if (a != null) {
			int leftIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_left_icon"), 0);
			if (leftIconId != 0) {
				leftDrawable = getResources().getDrawable(leftIconId);
			}
			int leftFocusIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_left_icon_focus"), 0);
			if (leftFocusIconId != 0) {
				leftDrawable_focus = getResources().getDrawable(leftFocusIconId);
			}
			int rightIconId = a.getResourceId(MResource.getStyleableId(getContext(), "IconEditText_right_icon"), 0);
			if (rightIconId != 0) {
				rightDrawable = getResources().getDrawable(rightIconId);
			}
			isCleanText = a.getBoolean(MResource.getStyleableId(getContext(), "IconEditText_clean_able"), false);
			a.recycle();
		}
		setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
	}

	/**
	 * Field initializers run after super(...) returns, so this listener already exists when the
	 * constructors pass it to setOnFocusChangeListener.
	 */
	View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			setCompoundDrawablesWithIntrinsicBounds((isFocused() ? leftDrawable_focus : leftDrawable), null,
					(isFocused() && getText().length() > 0) ? rightDrawable : null, null);
		}
	};

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// An empty field always drops the right icon, as happens right after the clear tap sets
		// empty text.
		if (text != null && text.length() > 0) {
			// 右侧图为null则不显示
			setCompoundDrawablesWithIntrinsicBounds((isFocused() ? leftDrawable_focus : leftDrawable), null,
					(isFocused() && getText().length() > 0) ? rightDrawable : null, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds((isFocused() ? leftDrawable_focus : leftDrawable), null, null, null);

		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The clear zone is the last 48 pixels of the view's width, e.g. x above 352 on a
			// 400-pixel-wide field.
			int curX = (int) event.getX();
			// 右侧删除图回缩后范围
			if (curX > getWidth() - 48 && !TextUtils.isEmpty(getText())) {
				if (isCleanText) {
					setText("");
					// textfield中原有内容在文字删完后重复出现，应屏蔽软键盘抬起事件
					int cacheInputType = getInputType();
					// Blocking input during the replayed event keeps it from raising the soft
					// keyboard; the saved type is put back right after.
					setInputType(InputType.TYPE_NULL);
					// The text is now empty, so this nested call fails the isEmpty check and
					// reaches super.onTouchEvent instead of recursing again.
					onTouchEvent(event);
					// 关闭后重新打开
					setInputType(cacheInputType);
					// Returning true consumes the release so the outer handling does not also pass
					// it to super.
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
