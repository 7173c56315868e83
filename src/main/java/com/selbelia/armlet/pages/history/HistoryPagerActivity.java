/*
 * Shows history entries as swipeable detail pages, one fragment for each ListItemWrapper passed in
 * the starting Intent, opening at the passed position. The adapter turns each wrapper's type and
 * data id into a heart, mark or report fragment. ShareTask, which is static, captures a view to an
 * image across three thread steps: it draws the view into a bitmap on the UI thread, writes a PNG
 * to external storage in the background, and then opens a share chooser back on the UI thread.
 */
package com.selbelia.armlet.pages.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.history.items.AbBaseDetailFragment;
import com.selbelia.armlet.pages.history.items.ReporterFragment;
import com.selbelia.armlet.pages.history.items.UserHeartFragment;
import com.selbelia.armlet.pages.history.items.UserMarkFragment;
import com.selbelia.armlet.pages.main.OnFragmentInteractionListener;
import com.selbelia.armlet.ui.blur.ImageUtils;
import com.selbelia.armlet.utils.DebugUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_history_pagger)
public class HistoryPagerActivity extends RoboFragmentActivity implements OnFragmentInteractionListener
{
	private static final String TAG = DebugUtil.makeTAG(HistoryPagerActivity.class);
	
	@InjectView(R.id.vp_container)
	private ViewPager mContainer;
	/**
	 * RoboGuice fills these from the Intent extras; they are read only after super.onCreate, which
	 * performs the injection.
	 */
	@InjectExtra("key_page_data")
	private List<ListItemWrapper> mItems;
	@InjectExtra("key_page_position")
	private int mPosition;
	
	private final Activity mActivity = this;
	
	private FragmentStatePagerAdapter mAdapter;

	@Override
	protected void onResume()
	{
		super.onResume();
		int currentItem = mContainer.getCurrentItem();
		DebugUtil.logi(TAG, "ViewPager: %s", currentItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager())
		{
			
			// Returning POSITION_NONE makes the ViewPager treat every existing page as removed
			// whenever the adapter is notified, so all fragments are rebuilt from the current
			// wrappers.
			@Override
			public int getItemPosition(Object object)
			{
				return POSITION_NONE;
			}
			
			@Override
			public Fragment getItem(int position)
			{
				ListItemWrapper wrapper = mItems.get(position);
				AbBaseDetailFragment fragment = null ;
				
				// Each wrapper only carries an id, and the fragment loads its own data from that
				// id; any other type falls back to the mark page.
				switch (wrapper.getType())
				{
				case Heart:
					fragment = UserHeartFragment.newInstance(wrapper.getDataId());
					break;
				case Mark:
					fragment = UserMarkFragment.newInstance(wrapper.getDataId());
					break;
				case Monitor:
					fragment = ReporterFragment.newInstance(wrapper.getDataId());
					break;
				default:
					fragment = UserMarkFragment.newInstance(wrapper.getDataId());
				}
				
				return fragment;
			}
			
			@Override
			public int getCount()
			{
				return mItems.size();
			}
		};
		
		mContainer.setAdapter(mAdapter);
		
		// The page is selected before the notify below, which rebuilds the pages at that current
		// position.
		mContainer.setCurrentItem(mPosition, true);
		mAdapter.notifyDataSetChanged();
	}

	// --------------------------------------------------------------------
	// OnFragmentInteractionListener
	@Override
	public void onFragmentInteraction(Bundle args)
	{
		
	}
	
	// --------------------------------------------------------------------
	/**
	 * 分享图片
	 */
	public static class ShareTask extends AsyncTask<Void, Void, Uri>
	{
		// 防止内存泄露
		private final WeakReference<View> mmShareView;
		// 在UI线程上截取的view图像
		private Bitmap mmShareBitmap;
		
		/**
		 * The view is held weakly. If it is collected before the capture or the chooser step
		 * runs, no share is started.
		 */
		public ShareTask(View shareView)
		{
			mmShareView = new WeakReference<View>(shareView);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread, so the view can be drawn safely here before the background
			// step; if the view is already collected, no bitmap is made and doInBackground returns
			// null.
			if (mmShareView != null && mmShareView.get() != null)
			{
				mmShareView.get().setDrawingCacheEnabled(true);
				// 待分享的view
				View view = mmShareView.get();
				int height = view.getHeight() ;
				int width = view.getWidth() ;
				
				DebugUtil.logd(TAG, "view.getHeight(): %s", height);
				
				// 对于ScrollView 要重新计算高度
				if (view instanceof ScrollView)
				{
					height = 0 ;
					ScrollView scroll = (ScrollView)view ;
					for (int index=0 ; index < scroll.getChildCount() ; index++)
					{
						height += scroll.getChildAt(index).getHeight();
						DebugUtil.logd(TAG, "find a child view %s at index %s", scroll.getChildAt(index).getClass().getCanonicalName(), index);
					}
					DebugUtil.logd(TAG, "ScrollView view.getHeight():%s", height);
				}
				
				// The view must already have a non-zero size, because createBitmap rejects a zero
				// width or height.
				Bitmap shareBitmap = Bitmap
						.createBitmap(width,
								height,
								Bitmap.Config.ARGB_8888);
				Canvas shareCanvas = new Canvas(shareBitmap);
				view.draw(shareCanvas);
				mmShareBitmap = shareBitmap;
			}
		}
		
		@Override
		protected Uri doInBackground(Void... params)
		{
			Uri uri = null;
			if (mmShareBitmap != null)
			{
				Bitmap shareBitmap = mmShareBitmap;
				Bitmap backgroudBitmap = Bitmap.createBitmap(
						shareBitmap.getWidth(), shareBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				// 3 for colored background
				Canvas bg = new Canvas(backgroudBitmap);
				// Pixels left transparent in the captured view show green in the saved image.
				bg.drawColor(Color.GREEN);
				// 4 draw bitmap to background canvas
				bg.drawBitmap(shareBitmap, 0, 0, null);
				// The current time in milliseconds makes each file name different, and the LH
				// folder is created first if it is missing.
				String fileName = "LH/"
						+ System.currentTimeMillis() + "_share.png";
				File imageSave = new File(
						Environment.getExternalStorageDirectory(), fileName);
				imageSave.getParentFile().mkdirs();
				if (!imageSave.exists()) {
					try {
						imageSave.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
				// A failed create or a failed store both return null, which makes onPostExecute
				// skip the share.
				if (!ImageUtils.storeImage(backgroudBitmap, imageSave)) {
					return null;
				}
				uri = Uri.fromFile(imageSave);
			}
			return uri ;
		}
		
		@Override
		protected void onPostExecute(Uri uri)
		{
			super.onPostExecute(uri);
			// The chooser is started from the view's own context, so nothing is shared if the view
			// has been collected by now.
			if (uri != null && mmShareView != null && mmShareView.get() != null)
			{
				mmShareView.get().setDrawingCacheEnabled(false);
				Context context = mmShareView.get().getContext();
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.putExtra(Intent.EXTRA_TEXT, "#灵孩儿#分享我的标记信息");
				share.putExtra(Intent.EXTRA_SUBJECT, "分享");
				share.putExtra(Intent.EXTRA_TITLE, "#灵孩儿#分享");

				context.startActivity(Intent.createChooser(share, "我要分享"));
			}
		}
	}
}
