/*
 * Shows one thumbnail per image URL, loaded asynchronously through Universal Image Loader, with an
 * optional delete mark on each item. The constructor fixes the display options once; getView
 * inflates a fresh item on every call and binds its image and delete control. Deletion is only
 * reported through OnDeletePicUrlListener: the adapter never changes its URL list, so the listener
 * must update the list and refresh the adapter.
 */
package com.selbelia.armlet.pages.history.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbelia.armlet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ChosenImageAdapter extends BaseAdapter {
	final ImageLoader imageLoader = ImageLoader.getInstance();
	private final List<String> mmUrls;
	final DisplayImageOptions options;

	private final Context mmContext;

	public ChosenImageAdapter(final Context context, List<String> urls) {
		mmContext = context;
		mmUrls = urls;

		// The decoding target is a square of the record_event_image_size dimension in pixels,
		// paired with EXACTLY scaling; images also use RGB_565, a 300 ms fade-in, disc caching,
		// and placeholder drawables for empty URIs and failed loads.
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.outWidth = context.getResources().getDimensionPixelSize(R.dimen.record_event_image_size);
		decodingOptions.outHeight = decodingOptions.outWidth;

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).decodingOptions(decodingOptions).build();
	}

	@Override
	public int getCount() {
		return mmUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mmUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the identity of the URL string object, not from its text.
		return System.identityHashCode(getItem(position));
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed.
		final View itemView = LayoutInflater.from(mmContext).inflate(R.layout.item_record_evnet_edit_selected_pic,
				parent, false);
		final ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
		imageLoader.displayImage(mmUrls.get(position), imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Plays the fade_in animation on the image view once the bitmap arrives, in
				// addition to the displayer's fade.
				Animation anim = AnimationUtils.loadAnimation(mmContext, R.anim.fade_in);
				imageView.setAnimation(anim);
				anim.start();
			}
		});

		View deleteMark = itemView.findViewById(R.id.delete_markView);
		// Visibility is decided at bind time, so setting the listener after items are shown needs
		// notifyDataSetChanged before the marks appear.
		deleteMark.setVisibility(mOnDeletePicUrlListener == null ? View.GONE : View.VISIBLE);
		deleteMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is looked up at click time from the position captured when the item was
				// bound.
				if (mOnDeletePicUrlListener != null)
					mOnDeletePicUrlListener.onDeletePicUrl(position, mmUrls.get(position));
			}
		});
		return itemView;
	}

	private OnDeletePicUrlListener mOnDeletePicUrlListener;

	public void setOnDeletePicUrlListener(OnDeletePicUrlListener onDeletePicUrlListener) {
		this.mOnDeletePicUrlListener = onDeletePicUrlListener;
	}

	/**
	 * Reports the tapped item's position and its URL.
	 */
	public interface OnDeletePicUrlListener {
		void onDeletePicUrl(int position, String url);
	}

}
