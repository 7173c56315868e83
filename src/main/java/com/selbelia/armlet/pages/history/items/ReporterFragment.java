/*
 * Shows the report for one temperature monitoring session. The session is loaded by id from local
 * storage and its readings are drawn as a line chart. The user's marks within the session's time
 * span are listed, and a background task splits the readings into level ranges whose grouped
 * result fills a second list. Both list adapters are attached in onViewCreated before any data
 * arrives, so each later notifyDataSetChanged reaches the observers that resize the lists. A popup
 * menu passes the scroll view to HistoryPagerActivity.ShareTask for sharing.
 */
package com.selbelia.armlet.pages.history.items;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.pages.history.HistoryPagerActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.ui.ItemLineChartLayout;
import com.selbelia.armlet.ui.chart.LinePoint;
import com.selbelia.armlet.ui.monitor.RangeAdapter;
import com.selbelia.armlet.ui.monitor.RangeItem;
import com.selbelia.armlet.ui.monitor.RangeItemExt;
import com.selbelia.armlet.ui.monitor.ReporterMarkAdapter;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.LineChartPointsDecoder;
import com.selbelia.armlet.utils.ListViewUtil;
import com.selbelia.armlet.utils.ObjectUtil;
import com.selbelia.armlet.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import roboguice.inject.InjectView;

public class ReporterFragment extends AbBaseDetailFragment {
    private static final String TAG = DebugUtil.makeTAG(ReporterFragment.class);
    /**
     * Formats the session's begin and end times as hours and minutes. It is static, so all
     * instances share it.
     */
    private static final SimpleDateFormat FMT_MONITOR_POINT = new SimpleDateFormat("HH:mm");
    /**
     * Read from the fragment arguments in onViewCreated and used to load mMonitor.
     */
    private String mMonitorId;

    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    /**
     * Draws the session's readings into the chart. It is built over the storage singleton, not the
     * injected mLHLocalStorage field.
     */
    private final LineChartPointsDecoder mPointsDecoder;
    private RangeAdapter mRangeAdapter;
    private ReporterMarkAdapter mReporterMarkAdapter;
    /**
     * Loaded in onViewCreated. initViewData and the range task read its begin and end times, so it
     * must be set before they run.
     */
    private LHACUserTemperatureMonitor mMonitor;
    /**
     * Backing list of mRangeAdapter. The adapter holds this same list object, so it is only
     * cleared and refilled, never replaced.
     */
    private List<RangeItemExt> mRangeItemExts = new LinkedList<RangeItemExt>();
    /**
     * Backing list of mReporterMarkAdapter, kept in the same clear-and-refill way as
     * mRangeItemExts.
     */
    private List<LHACUserMark> mUserMarks = new LinkedList<LHACUserMark>();

    @InjectView(R.id.item_line_chart_layout)
    ItemLineChartLayout mLineChart;

    @InjectView(R.id.scroll)
    private ScrollView mScrollView;

    @InjectView(R.id.tv_mark_date)
    TextView mTvInfoDate;

    @InjectView(R.id.tv_mark_time)
    TextView mTvInfoTime;

    @InjectView(R.id.tv_monitor_begin_time)
    TextView mTvBeginTime;

    @InjectView(R.id.tv_monitor_end_time)
    TextView mTvEndTime;

    @InjectView(R.id.lv_temperature_count_tables)
    ListView mLvCountTables;


    @InjectView(R.id.marked_items)
    ListView mLvMarkItems;

    public ReporterFragment() {
        mPointsDecoder = new LineChartPointsDecoder(LHLocalStorageBaseImpl.getInstance());
    }

    /**
     * The id given here is read back through getDataId in onViewCreated.
     */
    public static ReporterFragment newInstance(String monitorId) {
        return withDataId(new ReporterFragment(), monitorId);
    }

    @Override
    protected int getContentView() {
        return R.layout.f_monitor_reporter3;
    }

    @Override
    protected boolean shouldShowMonitoring() {
        // Follows the app-wide monitoring flag.
        return HealthApplication.sIsMonitoring;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMonitorId = getDataId();
        mRangeAdapter = new RangeAdapter(getActivity(), mRangeItemExts);
        mLvCountTables.setAdapter(mRangeAdapter);
        // Each change to the range data recomputes the list's height from its children, so the
        // height follows the row count.
        mRangeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                ListViewUtil.setListViewHeightBasedOnChildren(mLvCountTables);
            }
        });

        mReporterMarkAdapter = new ReporterMarkAdapter(getActivity(), mUserMarks);
        mLvMarkItems.setAdapter(mReporterMarkAdapter);
        mReporterMarkAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                ListViewUtil.setListViewHeightBasedOnChildren(mLvMarkItems);
            }
        });

        // Loaded synchronously on the main thread. Everything below reads it.
        mMonitor = mLHLocalStorage.getUserTemperatureMonitorByMonitorId(mMonitorId);

        // Marks are queried over the session's begin and end dates for the current user.
        List<LHACUserMark> userMarks = mLHLocalStorage.getUserMarkModeByLatestDate(mMonitor.getBeginDate(), mMonitor.getEndDate(),
                HealthApplication.sCurrentUser.getUserId());
        // The list is cleared first. The adapter is notified only when marks were found, so a null
        // or empty result leaves the list empty.
        mUserMarks.clear();
        if (!ObjectUtil.isEmpty(userMarks)) {
            mUserMarks.addAll(userMarks);
            mReporterMarkAdapter.notifyDataSetChanged();
        }

        mPointsDecoder.decode(mMonitor, mLineChart.getLineChart());
        // Posted so the scroll reset runs after the pending layout pass, once the lists have their
        // heights.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
        // Runs last because it reads mMonitor and starts the range task.
        initViewData();
    }

    /**
     * Fills the header texts from mMonitor, then starts DecodeRangesTask with the session's user
     * id and its begin and end times as strings. The task parses the times back to long.
     */
    private void initViewData() {
        initTimeLength();

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        mTvInfoDate.setText(getString(R.string.fmt_mark_date, fmt.format(mMonitor.getBeginDate())));
        // Session length in milliseconds; for example, begin 1000 and end 3601000 give 3600000,
        // which TimeUtil turns into text.
        long duration = mMonitor.getEndDate() - mMonitor.getBeginDate();
        String timeLengthStr = TimeUtil.getDurationString(duration);
        mTvInfoTime.setText(getString(R.string.fmt_mark_time_length, timeLengthStr));

        mTvBeginTime.setText(FMT_MONITOR_POINT.format(new Date(mMonitor.getBeginDate())));
        mTvEndTime.setText(FMT_MONITOR_POINT.format(new Date(mMonitor.getEndDate())));

        //分析
        new DecodeRangesTask(this).execute(
                mMonitor.getUserId(),
                String.valueOf(mMonitor.getBeginDate()), String.valueOf(mMonitor.getEndDate()));
    }

    private void initTimeLength(){
        long duration = mMonitor.getEndDate() - mMonitor.getBeginDate();

    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_monitor_reporter);
    }

    @Override
    protected void showPopMenu() {
        // Anchored on mVActionRight from the base class. The menu has one share item, and any
        // click shares.
        PopupMenu menu = new PopupMenu(getActivity(), mVActionRight);
        menu.getMenu().add(R.string.tile_share);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onShare();
                return true;
            }
        });
        menu.show();
    }

    private void onShare() {
        new HistoryPagerActivity.ShareTask(mScrollView).execute();
    }

    /**
     * Splits a session's readings into runs at one level and groups the runs by level. It holds
     * the fragment through a WeakReference, so a running task does not keep a closed fragment
     * alive, and a result that arrives after the fragment is collected is dropped.
     */
    private static class DecodeRangesTask extends AsyncTask<String, Integer, List<RangeItemExt>> {
        final WeakReference<ReporterFragment> mFragment;

        DecodeRangesTask(ReporterFragment f) {
            mFragment = new WeakReference<ReporterFragment>(f);
        }

        @Override
        protected List<RangeItemExt> doInBackground(String... params) {
            List<RangeItemExt> itemExts = new LinkedList<RangeItemExt>();
            // The params are user id, begin time and end time, and all three go to
            // decodeFromLocalDBById. A non-numeric time throws NumberFormatException here.
            String monitorId = params[0];
            LineChartPointsDecoder decoder = new LineChartPointsDecoder(LHLocalStorageBaseImpl.getInstance());
            List<LinePoint> points = decoder.decodeFromLocalDBById(params[0], Long.parseLong(params[1]), Long.parseLong(params[2]));

            // No points yields an empty list, which onPostExecute shows as an empty table.
            if (!ObjectUtil.isEmpty(points)) {
                int totalPointCount = points.size();
                if (totalPointCount >= 1) {
                    LinePoint lp = points.get(0);
                    // Temperatures are scaled to hundredths and rounded before the level lookup;
                    // for example, 36.567 becomes 3657.
                    RangeItem.RangeLevel lastLevel = RangeItem.getRangeLevel(Math.round(lp.getTemperature() * 100));
                    List<RangeItem> items = new LinkedList<RangeItem>();
                    RangeItem item = new RangeItem(lastLevel);
                    item.getPoints().add(lp);
                    items.add(item);
                    // a new range starts only after more than two consecutive points at another level
                    int appearCount = 0;
                    // Each point is compared with the level of the newest range, not of the
                    // previous point.
                    for( int i = 1; i < totalPointCount; i ++) {
                        lp = points.get(i);
                        item = items.get(items.size() - 1);
                        RangeItem.RangeLevel level = RangeItem.getRangeLevel(Math.round(lp.getTemperature() * 100));
                        if (item.getLevel().equals(level)) {
                            appearCount = 0;
                        } else {
                            appearCount++;
                        }
                        // The third differing point in a row opens a new range at its own level,
                        // and the two before it stay in the old range. For example, levels
                        // A,A,B,B,B give A:[p0..p3] and B:[p4]. The differing points need not
                        // share one level, and a matching point resets the count.
                        if (appearCount > 2) {
                            item = new RangeItem(level);
                            item.getPoints().add(lp);
                            items.add(item);
                            appearCount = 0;
                        } else {
                            item.getPoints().add(lp);
                        }
                    }
                    HLog.d(TAG, "RangeItem: " + items);
                    // Groups ranges by level. Each list keeps the ranges in the order they
                    // appeared.
                    Map<RangeItem.RangeLevel, List<RangeItem>> groups = new HashMap<RangeItem.RangeLevel, List<RangeItem>>();
                    for (RangeItem i : items) {
                        if (!groups.containsKey(i.getLevel())) {
                            List<RangeItem> list = new LinkedList<RangeItem>();
                            list.add(i);
                            groups.put(i.getLevel(), list);
                        } else {
                            groups.get(i.getLevel()).add(i);
                        }
                    }

                    // The TreeSet orders the levels by their natural ordering, so the result has
                    // one RangeItemExt per level in that order.
                    TreeSet<RangeItem.RangeLevel> levels = new TreeSet<RangeItem.RangeLevel>(groups.keySet());
                    for(RangeItem.RangeLevel l : levels) {
                        List<RangeItem> rangeItems = groups.get(l);
                        RangeItemExt itemExt = new RangeItemExt();
                        itemExt.setLevel(l);
                        itemExt.setItems(rangeItems);
                        itemExts.add(itemExt);
                    }
                    HLog.d(TAG, "itemExts: " + itemExts);
                }
            }

            return itemExts;
        }

        @Override
        protected void onPostExecute(List<RangeItemExt> rangeItemExts) {
            super.onPostExecute(rangeItemExts);
            HLog.d(TAG, "onPostExecute: " + rangeItemExts);
            ReporterFragment f = mFragment.get();
            if (f != null) {
                // The list is cleared and the adapter notified before the refill, so an empty
                // result still empties the shown table.
                f.mRangeItemExts.clear();
                f.mRangeAdapter.notifyDataSetChanged();
                if (!ObjectUtil.isEmpty(rangeItemExts)) {
                    f.mRangeItemExts.addAll(rangeItemExts);
                    f.mRangeAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
