/*
 * decode first parses the session's own point string. Only when that yields nothing does it query
 * local storage for up to EXPECTED_COUNT stored results for the user between begin and end. Both
 * sources hold temperatures in hundredths and are divided by 100, so 3652 becomes 36.52. An empty
 * result clears the chart; otherwise the chart gets the whole list in one update.
 */
package com.selbelia.armlet.utils;

import com.selbelia.armlet.core.API;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.chart.ItemLineChart;
import com.selbelia.armlet.ui.chart.LinePoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns a monitoring session into chart points: its own point list, written as
 * "<hundredths>/<yyyy-MM-dd HH:mm:ss>," per point, or else the results stored for its user over
 * its time span.
 */
public class LineChartPointsDecoder {
    private static final String TAG = "LineChartPointsDecoder";
    /** About as many points as the monitor page plots. */
    private static final int EXPECTED_COUNT = 50;

    private final LHLocalStorageBase mLocalStorage;

    public LineChartPointsDecoder(LHLocalStorageBase localStorage) {
        mLocalStorage = localStorage;
    }

    public void decode(LHACUserTemperatureMonitor monitor, ItemLineChart chart) {
        List<LinePoint> points = decodePointList(monitor.getMonitorPointList());
        if (points.isEmpty()) {
            // This fallback is taken whenever parsing gave nothing, which includes a point list
            // whose entries all failed to parse.
            points = decodeFromLocalDBById(monitor.getUserId(), monitor.getBeginDate(), monitor.getEndDate());
        }
        if (points.isEmpty()) {
            chart.clearChart();
        } else {
            chart.updatePoints(points);
        }
    }

    public List<LinePoint> decodeFromLocalDBById(String userId, long begin, long end) {
        List<LinePoint> points = new LinkedList<>();
        List<TemperatureDetailAlgorithmResult> results =
                mLocalStorage.queryTemperatureDetailAlgorithmResultByInterval(userId, begin, end, EXPECTED_COUNT);
        // A null query result is treated as no rows and gives an empty list.
        if (results != null) {
            for (TemperatureDetailAlgorithmResult result : results) {
                // For example, a result of 3705 plots as 37.05 at its creation time.
                points.add(new LinePoint(result.getTemperatureResult() / 100f, result.getCreateDate()));
            }
        }
        return points;
    }

    private static List<LinePoint> decodePointList(String pointList) {
        List<LinePoint> points = new LinkedList<>();
        if (ObjectUtil.isEmpty(pointList)) {
            return points;
        }
        // Cloned so that parsing uses its own formatter instead of the shared one, because
        // SimpleDateFormat changes its internal state while parsing.
        SimpleDateFormat format = (SimpleDateFormat) API.Local.FMT_POINT_DATE.clone();
        // A trailing comma adds no empty entry, since String.split drops trailing empty strings;
        // "1200/...,3600/...," gives two points.
        for (String point : pointList.split(",")) {
            String[] parts = point.split("/");
            try {
                // A point whose date fails to parse is logged and skipped, and the remaining
                // points still load.
                points.add(new LinePoint(Integer.parseInt(parts[0]) / 100f, format.parse(parts[1]).getTime()));
            } catch (ParseException e) {
                HLog.e(TAG, "bad point " + point, e);
            }
        }
        return points;
    }
}
