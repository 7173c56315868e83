/*
 * Builds a reusable title bar by inflating a layout with a title label, a left button and a right
 * button, attached directly as children of this frame. Every constructor runs the same init, so
 * the three views are found before any setter can be called. Callers then set texts from string
 * resources or plain strings and attach click listeners through the setters, or take the views
 * themselves through the getters.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class CommonTitleView extends FrameLayout {

    private TextView mTitle;
    private Button mLeftBtn;
    private Button mRightBtn;

    public CommonTitleView(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing true attaches the inflated views to this frame, which is why the lookups below
        // can find them with this view's findViewById.
        LayoutInflater.from(context).inflate(
                R.layout.w_common_title_bar, this, true);
        mTitle = (TextView) findViewById(R.id.edit_title_bar_label);
        mLeftBtn = (Button) findViewById(R.id.edit_title_bar_cancle);
        mRightBtn = (Button) findViewById(R.id.edit_title_bar_save);
    }

    public Button getLeftBtn() {
        return mLeftBtn;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    /**
     * The label is a string resource id, and the listener replaces any earlier one on the button.
     */
    public void setLeftBtn(int label, android.view.View.OnClickListener l) {
        mLeftBtn.setText(label);
        mLeftBtn.setOnClickListener(l);
    }

    public void setRightBtn(int label, android.view.View.OnClickListener l) {
        mRightBtn.setText(label);
        mRightBtn.setOnClickListener(l);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int title) {
        mTitle.setText(title);
    }
}
