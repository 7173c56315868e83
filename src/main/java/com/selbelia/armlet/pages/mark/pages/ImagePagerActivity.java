/*
 * Full-screen photo pager. RoboGuice has injected the layout, the pager and the extras by the time
 * super.onCreate returns. The adapter then builds one ImageView per URL as the pager asks for it
 * and loads it through the shared Universal Image Loader instance. Each page view is its own key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view. Last,
 * the pager jumps to the requested page.
 */
package com.selbelia.armlet.pages.mark.pages;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbelia.armlet.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Shows the photos of "data" (their URLs) full screen, one a page, starting at "index".
 */
@ContentView(R.layout.image_pager)
public class ImagePagerActivity extends RoboActivity {

    @InjectView(R.id.pager) ViewPager mPager;
    @InjectExtra("data") String[] mUrls;
    /**
     * Optional, so without the extra it stays 0, the first page.
     */
    @InjectExtra(value = "index", optional = true) int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(mUrls[position], image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an index outside 0 to count - 1 to the nearest page.
        mPager.setCurrentItem(mIndex);
    }
}
