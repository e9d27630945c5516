/*
 * Reads only the left text, centre text and right icon attributes in its constructor. The
 * library's SuperTextView supports many more attributes and setters.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.whatsmessage.R;

/**
 * Stand-in for the SuperTextView library class, which no registry here serves: a row with a left
 * label, a centre text and a right icon, set from the sLeftTextString, sCenterTextString and
 * sRightIconRes attributes.
 */
public class SuperTextView extends LinearLayout {

    private final TextView centerTextView;
    private final ImageView rightIconIV;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        TextView leftTextView = new TextView(context);
        leftTextView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        centerTextView = new TextView(context);
        centerTextView.setText(a.getString(R.styleable.SuperTextView_sCenterTextString));
        addView(centerTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightIconIV = new ImageView(context);
        rightIconIV.setImageResource(a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(rightIconIV, new LayoutParams(size, size));
        a.recycle();
    }

    public ImageView getRightIconIV() {
        return rightIconIV;
    }

    public void setCenterString(String centerString) {
        centerTextView.setText(centerString);
    }

    public String getCenterString() {
        return centerTextView.getText().toString();
    }
}
