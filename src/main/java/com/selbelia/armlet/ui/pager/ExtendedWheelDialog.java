/*
 * Shows a bottom-anchored dialog holding a wheel of strings and writes the chosen string, with a
 * unit suffix for some types, into the TextView it was given. The constructor stores the values,
 * the starting index, the target view and the type. onCreate fills the wheel and selects the
 * starting index. Each new selection updates current, redraws the rows so the highlight moves, and
 * rewrites the target text. Dismissing the dialog writes that text one more time.
 */
package com.selbelia.armlet.ui.pager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.view.TosAdapterView;
import com.selbelia.armlet.pages.newpage.view.TosGallery;
import com.selbelia.armlet.pages.newpage.view.WheelView;
import com.nineoldandroids.view.ViewHelper;

public class ExtendedWheelDialog extends Dialog
{

	public enum DialogType
	{
		Temperture, Heart, Height, Sex, Weight
	}

	private Context context;

	/**
	 * Index into strarray; it must be in range whenever settext runs, or the array access throws.
	 */
	private int current;

	private String[] strarray;

	private WheelView mWheelView, mWheelView2;

	private NumberAdapter mNumberAdapter;

	private TextView mTextView;

	private DialogType is_temp;

	public ExtendedWheelDialog(Context context, int theme,
			String[] strarray, int current, TextView mTextView,
			DialogType is_temp) {
		super(context, theme);
		this.context = context;
		this.strarray = strarray;
		this.current = current;
		this.mTextView = mTextView;
		this.is_temp = is_temp;
	}

	private void settext()
	{
		// The type picks the suffix: Temperture adds a string resource and Heart adds "BPM", while
		// the other three write the raw string; a null type leaves the text unchanged.
		if (DialogType.Temperture == is_temp)
		{
			mTextView.setText(strarray[current] + context.getResources().getString(R.string.unit_temperature_c));
		} else if (DialogType.Heart == is_temp)
		{
			mTextView.setText(strarray[current] + "BPM");
		} else if (DialogType.Height == is_temp)
		{
			mTextView.setText(strarray[current]);
		} else if (DialogType.Sex == is_temp)
		{
			mTextView.setText(strarray[current]);
		} 
		else if (DialogType.Weight == is_temp)
		{
			mTextView.setText(strarray[current] );
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the dialog closes, so the target view shows the formatted starting value even
		// when the wheel was never moved.
		settext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_wheeldialog);
		// 获取控件
		mWheelView = (WheelView) findViewById(R.id.mWheelView);
		mNumberAdapter = new NumberAdapter();
		mWheelView.setScrollCycle(false);
		mWheelView.setAdapter(mNumberAdapter);// 初始化Adapter
		mWheelView.setSelection(current);// 设置初始项位置
		mWheelView.setOnItemSelectedListener(mListener);// 设定滚动监听器
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width, and as tall as the wheel layout needs.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private class NumberAdapter extends BaseAdapter
	{
		int mHeight = 50;

		public NumberAdapter() {
			// 50 is multiplied by display density, so rows are 100 px tall at density 2.0.
			mHeight = (int) pixelToDp(mHeight);

		}

		@Override
		public int getCount()
		{
			// A null array gives an empty wheel rather than an exception.
			return strarray != null ? strarray.length : 0;
		}

		@Override
		public Object getItem(int arg0)
		{

			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView txtView = null;
			// A new TextView is made only when no recycled view is offered; a recycled view is
			// cast at the later null check.
			if (convertView == null)
			{
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setGravity(Gravity.CENTER);
			}
			String text = String.valueOf(strarray[position]);

			if (txtView == null)
			{
				txtView = (TextView) convertView;
			}
			// 选中的放大半透明显示
			txtView.setTextColor(0xff000000);
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

			// The selected row is fully opaque and full height, while the others are half
			// transparent and squashed to half height; this depends on the listener calling
			// notifyDataSetChanged after each selection.
			if (current == position)
			{
				ViewHelper.setAlpha(txtView, 1.0f);
				ViewHelper.setScaleY(txtView, 1.0f);
			} else
			{
				ViewHelper.setAlpha(txtView, 0.5f);
				ViewHelper.setScaleY(txtView, 0.5f);
			}
			txtView.setText(text);

			return convertView;
		}

	}

	// 转化dp值
	public float pixelToDp(float val)
	{
		// Multiplies the value by display density, which turns a dp amount into pixels: 50 at
		// density 3.0 gives 150.
		float ret = 0f;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ret = metrics.density * val;
		return ret;
	}

	// 滚动监听器
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id)
		{
			// current must be updated first so that the adapter refresh and settext both use the
			// new index.
			current = position;
			mNumberAdapter.notifyDataSetChanged();
			settext();

		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent)
		{

		}
	};

}
