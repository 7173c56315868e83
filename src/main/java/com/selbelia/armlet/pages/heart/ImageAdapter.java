/*
 * Supplies an effectively endless row of identical heart-rate strip images for the horizontal
 * list, each as wide as the screen and half the proportionally scaled height. The constructor
 * decodes the drawable once only to read its size, and getView loads it through Picasso at the
 * computed size.
 */
package com.selbelia.armlet.pages.heart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbelia.armlet.R;
import com.squareup.picasso.Picasso;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	
	private int screenWidth;
	private int bitmapWidth;//图片宽
	private int bitmapHeight;//图片高
	private int height;//图片优化过的高

	public ImageAdapter(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		Bitmap heartBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_heart_rate);
		
		bitmapWidth = heartBitmap.getWidth();
		bitmapHeight = heartBitmap.getHeight();
		// 按屏幕宽度等比缩放后取一半高度
		height = (screenWidth * bitmapHeight / bitmapWidth);
			height = height/2;
	}

	@Override
	public int getCount() {
		// A count of Integer.MAX_VALUE lets the strip keep scrolling without running out of items.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_adapter, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_single);
			// The image is loaded only when a row is first inflated; recycled rows keep the image
			// they already hold, which is the same for every position.
			Picasso.with(context).load(R.drawable.img_heart_rate)
					.resize(screenWidth, height).into(viewHolder.imageView);
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
	}
}
