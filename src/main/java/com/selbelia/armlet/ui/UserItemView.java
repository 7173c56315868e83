/*
 * Renders one user list row with a name and a tick mark, and implements Checkable so that list
 * selection can drive the tick. The checked state lives only in the tick's visibility: setChecked
 * shows or hides it, isChecked reads it back, and toggle flips it.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class UserItemView extends FrameLayout implements Checkable {

    private final TextView mText;
    private final ImageView mTick;

    public UserItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.item_user_list, this, true);
        mTick = (ImageView) findViewById(R.id.imageView);
        mText = (TextView) findViewById(R.id.textView);
    }

    public void setName(String name) {
        mText.setText(name);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            mTick.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space in the row, so the layout does not
            // shift between states.
            mTick.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return mTick.getVisibility() == VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
