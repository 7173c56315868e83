/*
 * Wraps an ItemLineChart with a floating cursor that, on touch-down, shows the temperature and
 * time of a stored result near the touched time. Constructors only request RoboGuice member
 * injection, which supplies the local storage. onFinishInflate then looks up the chart and cursor
 * views, hides the cursor and registers the touch listener. On each touch-down the listener clamps
 * the cursor inside the chart, queries storage for the current user's results in a 20-second
 * window, takes the first one after sorting, and positions and fills the cursor, or hides it when
 * nothing is found.
 */
package com.selbelia.armlet.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.AlgorithmResultExt;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.chart.ItemLineChart;
import com.selbelia.armlet.utils.ConfigUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class ItemLineChartLayout extends FrameLayout {

    protected static final String FMT_TIME = "HH:mm:ss";
    /**
     * 本地存储实现
     */
    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    @InjectView(R.id.line_chart)
    ItemLineChart mLineChart;

    @InjectView(R.id.root_cursor)
    ViewGroup mVgRootCursor;

    @InjectView(R.id.tv_cursor_temp)
    TextView mTvCursorTemp;

    @InjectView(R.id.tv_cursor_time)
    TextView mTvCursorTime;

    /**
     * Only touch-down does any work; move and up events leave the cursor where it is.
     */
    private ItemLineChart.ChartOnTouchListener mChartOnTouchListener = new ItemLineChart.ChartOnTouchListener() {
        @Override
        public void onTouchDown(float xPosition, long time) {
            // Negative times are ignored, leaving the cursor in whatever state it already had.
            if (time >= 0) {
                mVgRootCursor.setVisibility(VISIBLE);
                Resources res = getContext().getResources();
                float cursorWidth = res.getDimension(R.dimen.cursor_width);
                float cursorHeight = res.getDimension(R.dimen.cursor_height);
                float cursorHalfWidth = cursorWidth / 2;

                // keep the cursor inside the chart horizontally
                int mChartWidth = mLineChart.getWidth();
                // Centers the cursor on the touch and then keeps it between 0 and the chart width:
                // with a 100 px cursor, a touch at 30 gives start 0, and on a 500 px chart a touch
                // at 480 gives end 530, clamped to 500, so start becomes 400.
                float start = xPosition - cursorHalfWidth;
                if (start < 0) {
                    start = 0;
                }
                float end = start + cursorWidth;

                if (end > mChartWidth) {
                    end = mChartWidth;
                    start = end - cursorWidth;
                }

                // look for the result closest to the touched time within +/- 10 s
                long s = 10 * 1000;
                long begin = time - s;
                long dur = 2 * s;
                // The window runs from 10 s before to 10 s after the touched time, and the current
                // user must already be set on HealthApplication.
                List<TemperatureDetailAlgorithmResult> list = mLHLocalStorage.queryTemperatureDetailAlgorithmResultByInterval(HealthApplication.sCurrentUser.getUserId(), begin, begin + dur, 10);
                LinkedList<AlgorithmResultExt> exts = new LinkedList<>();
                for (TemperatureDetailAlgorithmResult m : list) {
                    AlgorithmResultExt ext = new AlgorithmResultExt(m, time);
                    exts.add(ext);
                }
                // Each wrapper is built against the touched time, and the first one in its natural
                // sort order is the one shown.
                Collections.sort(exts);
                // If no result falls in the window, the list is empty and the cursor is hidden.
                if (exts.isEmpty()) {
                    mVgRootCursor.setVisibility(INVISIBLE);
                    return;
                }
                TemperatureDetailAlgorithmResult p = exts.getFirst().getResult();
                //ordinate
                String unitString = ConfigUtil.getCurrentTemperatureUnitString();
                // The stored value is divided by 100, so 3652 becomes 36.52, before it is
                // converted to the user's chosen unit.
                float temperature = (float) p.getTemperatureResult() / 100;
                temperature = ConfigUtil.getCurrentTemperature(temperature);
                mTvCursorTemp.setText(temperature + unitString);

                //time
                SimpleDateFormat sf = new SimpleDateFormat(FMT_TIME);
                String t = sf.format(new Date(p.getCreateDate()));
                mTvCursorTime.setText(t);

                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mVgRootCursor.getLayoutParams();
                // Adding 0.5 before the int cast rounds the non-negative start to the nearest
                // pixel, so 400.6 becomes 401.
                layoutParams.leftMargin = (int) (start + .5);
                mVgRootCursor.setLayoutParams(layoutParams);
                // The listener is set again on each touch-down, and a click opens the mark edit
                // screen with no extras.
                mVgRootCursor.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), MarkDataEditActivity.class);
                        getContext().startActivity(intent);
                    }
                });
            }

        }

        @Override
        public void onTouchMove(long time) {

        }

        @Override
        public void onTouchUp(long time) {

        }
    };


    public ItemLineChartLayout(Context context) {
        super(context);
        initViews();
    }

    public ItemLineChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemLineChartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLineChartLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Supplies mLHLocalStorage, which the touch listener needs before it can run any query.
        RoboGuice.getInjector(getContext()).injectMembers(this);
    }


    public ItemLineChart getLineChart() {
        return mLineChart;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here because the children from the layout exist only once inflation
        // has finished; the cursor text views are searched inside the cursor group.
        mLineChart = (ItemLineChart) findViewById(R.id.line_chart);
        mVgRootCursor = (ViewGroup) findViewById(R.id.root_cursor);
        mLineChart.setChartOnTouchListener(mChartOnTouchListener);
        // The cursor stays hidden until a touch-down finds a result.
        mVgRootCursor.setVisibility(INVISIBLE);

        mTvCursorTemp = (TextView) mVgRootCursor.findViewById(R.id.tv_cursor_temp);
        mTvCursorTime = (TextView) mVgRootCursor.findViewById(R.id.tv_cursor_time);
    }
}
