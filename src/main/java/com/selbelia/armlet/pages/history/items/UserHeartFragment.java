/*
 * Shows one heart-rate mark. onViewCreated loads the mark by id from local storage, then
 * initViewData fills the views with the rate, date and time, an expression image, the info and
 * memo texts and a grid of attached images. Tapping an image opens ImagePagerActivity over the
 * whole image list at the tapped position. The overflow popup offers editing the mark in
 * MarkDataEditActivity or sharing the page view, and onPause closes the popup if it is still
 * showing.
 */
package com.selbelia.armlet.pages.history.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.pages.history.HistoryPagerActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.pages.mark.pages.ImagePagerActivity;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.HLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import roboguice.inject.InjectView;

public class UserHeartFragment extends AbBaseDetailFragment {
    private static final String TAG = DebugUtil.makeTAG(UserHeartFragment.class);
    /**
     * Indexed by the mark's expression value, so that value must lie in 0 to 5. Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] MARK_EMOTIONS = new int[]{
            R.drawable.img_emx_1,
            R.drawable.img_emx_2,
            R.drawable.img_emx_3,
            R.drawable.img_emx_4,
            R.drawable.img_emx_5,
            R.drawable.img_emx_6
    };
    private String mMarkId;
    private LHACUserMark mMark;

    @InjectView(R.id.tv_mark_info)
    TextView mTvInfo;

    @InjectView(R.id.tv_temperature_int)
    TextView mTvTemperatureInt;
    @InjectView(R.id.tv_temperature_unit)
    TextView mTvTemperatureUnit;

    @InjectView(R.id.tv_mark_time)
    TextView mTvMarkTime;

    @InjectView(R.id.tv_mark_date)
    TextView mTvMarkDate;

    @InjectView(R.id.tv_mark_memo)
    TextView mTvMemo;

    @InjectView(R.id.iv_mark_emotion)
    ImageView mIvEmotion;

    /**
     * Image ids taken from the mark. The grid adapter and the click handler share this one list.
     */
    private final ArrayList<String> mUrls = new ArrayList<String>();
    private ChosenImageAdapter mImageAdapter;
    private PopupWindow mPopupWindow;

    @InjectView(R.id.gv_mark_images)
    private GridView mImages;


    /**
     * The id given here is read back through getDataId in onViewCreated.
     */
    public static UserHeartFragment newInstance(String markId) {
        return withDataId(new UserHeartFragment(), markId);
    }

    @Override
    protected int getContentView() {
        return R.layout.f_mark_detail_heart;
    }

    @Override
    protected boolean shouldShowMonitoring() {
        return HealthApplication.sIsMonitoring;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMarkId = getDataId();
        // mMark must be loaded before initViewData, which reads it without a null check.
        mMark = mLHLocalStorage.getUserMarkByMarkId(mMarkId);
        HLog.d(TAG, "getUserMarkByMarkId:  " + mMark);
        setupTitles();
        initActions();
        initViewData();

    }

    private void setupTitles() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open popup so it does not stay attached while the fragment is paused.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void initViewData() {
        // The rate goes into the views named for temperature, with a fixed BPM unit.
        mTvTemperatureInt.setText(String.valueOf(mMark.getHeartRate()));
        mTvTemperatureUnit.setText("BPM");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        mTvMarkDate.setText(getString(R.string.fmt_mark_date, fmt.format(new Date(mMark.getMarkDate()))));
        // One formatter is reused: the same mark time is shown first as a date, then, after the
        // pattern switch, as a time of day.
        fmt.applyPattern("HH:mm:ss");
        mTvMarkTime.setText(getString(R.string.fmt_mark_time, fmt.format(new Date(mMark.getMarkDate()))));
        mIvEmotion.setImageResource(MARK_EMOTIONS[mMark.getExpression()]);
        mTvInfo.setText(mMark.getMarkInfo());
        mTvMemo.setText(mMark.getMarkMemo());
        String[] urls;
        String imageListStr = mMark.getImageIdList();
        mUrls.clear();
        // A null or empty list means no images. Otherwise ids are comma separated; for example,
        // "a,b" gives two entries, and split drops trailing empty pieces.
        if(imageListStr!=null&&!imageListStr.equals("")) {
            urls = imageListStr.split(",");
            for(int i = 0; i<urls.length;i++) {
                String url = urls[i];
                mUrls.add(url);
            }
        }
        mImageAdapter = new ChosenImageAdapter(getActivity(), mUrls);
        mImages.setAdapter(mImageAdapter);
        mImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent image = new Intent(getActivity(), ImagePagerActivity.class);
                // Passes the whole list and the tapped position, so the pager can open at that
                // image.
                image.putExtra("data", mUrls.toArray(new String[mUrls.size()]));
                image.putExtra("index", position);
                startActivity(image);
            }
        });

    }

    private void initActions() {

    }

    private void onEdit() {
        Intent data = new Intent(getActivity(), MarkDataEditActivity.class);
        // The edit screen receives the mark id under key_mark_id.
        data.putExtra("key_mark_id", mMarkId);
        startActivity(data);
    }


    private void onShare() {
        // Shares the fragment's whole root view.
        new HistoryPagerActivity.ShareTask(getView()).execute();
    }


    @Override
    protected String getPageTitle() {
        return getString(R.string.heart_rate);
    }

    @Override
    protected void showPopMenu() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.p_menu_mark_more, null);
        // A new popup is built on each call and stored in mPopupWindow, which onPause then
        // dismisses.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAsDropDown(mVActionRight);
        // Each action starts its work first, then closes the popup.
        view.findViewById(R.id.edit_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit();
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.share_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
                mPopupWindow.dismiss();
            }
        });


    }


}
