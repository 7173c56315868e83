/*
 * Seeds record and event rows through ArmletTableDataUtil, then opens the history detail screen
 * with the session start as its "time" extra. It checks the title, the start and end times, the
 * event count and list, the temperature curve and the bar graph. addSession writes one row per
 * reading and returns the start time. Events are tied to a session by that same start time, so
 * events must be added with the returned value.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryDetailActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletPlayWaveView;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.ui.pager.BarGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SessionHistoryTest {
    /**
     * The application context, through which all rows are written.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A recorded session as the home screen stores it: one row a minute, end time set at stop. */
    static long addSession(Context context, int userId, int month, int day, int... hundredths) {
        // The month is zero-based, as GregorianCalendar takes it, so month 2 shows as 03 in the
        // title; the start is always 08:30.
        long start = new GregorianCalendar(2026, month, day, 8, 30).getTimeInMillis();
        for (int i = 0; i < hundredths.length; i++) {
            ArmletRecordTableData row = new ArmletRecordTableData();
            row.setUserId(userId);
            row.setStart_time(start);
            // Every row carries the same end time: the start plus one minute per reading. Four
            // readings give 08:34.
            row.setEnd_time(start + 60000L * hundredths.length);
            // Row i is recorded i minutes after the start.
            row.setRecord_time(start + 60000L * i);
            row.setTemperatureA(hundredths[i]);
            row.setTemperatureB(hundredths[i] - 20);
            ArmletTableDataUtil.addArmletRecordTableData(context, row);
        }
        // The returned start is the key that events and the detail intent use.
        return start;
    }

    private void addEvent(long start, int type, int minute) {
        ArmletEventTableData event = new ArmletEventTableData();
        event.setStart_time(start);
        event.setEvent_type(type);
        // An event falls the given number of minutes after the session start; minute 3 shows as
        // 08:33.
        event.setRecord_time(start + 60000L * minute);
        ArmletTableDataUtil.addArmletEventTableData(mContext, event);
    }

    @Test
    public void sessionDetailShowsCurveTimesEventsAndActivity() {
        // Four readings in hundredths, rising from 3650 to 3820, so the last is the warmest.
        long start = addSession(mContext, 7, 2, 5, 3650, 3700, 3760, 3820);
        addEvent(start, 1, 1);
        addEvent(start, 4, 3);
        Intent intent = new Intent(mContext, ArmletHistoryDetailActivity.class).putExtra("time", start);
        ArmletHistoryDetailActivity detail = Robolectric.buildActivity(ArmletHistoryDetailActivity.class, intent).setup().get();

        assertEquals("2026年03月05日", text(detail, R.id.tv_title));
        assertEquals("08:30", text(detail, R.id.starttime));
        assertEquals("08:34", text(detail, R.id.endtime));
        // The count text reflects the two events added above.
        assertEquals("2次", text(detail, R.id.textcount));
        ListView events = (ListView) detail.findViewById(R.id.listview);
        assertEquals(2, events.getAdapter().getCount());
        // Row 1 is the type 4 event at minute 3, the second one added.
        View unwell = events.getAdapter().getView(1, null, events);
        assertEquals("感觉不适", ((TextView) unwell.findViewById(R.id.event_label)).getText().toString());
        assertEquals("08:33", ((TextView) unwell.findViewById(R.id.event_time)).getText().toString());

        // the curve runs from the first reading on the left to the last, the warmest, on the right
        ArmletPlayWaveView curve = (ArmletPlayWaveView) ((LinearLayout) detail.findViewById(R.id.chart_view)).getChildAt(0);
        // The view is laid out by hand so that it has a size to draw into.
        curve.layout(0, 0, 1080, 600);
        curve.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        // Canvas y grows downward, so the warmest point has the smaller y.
        assertTrue(curve.getcurrentY(0) > curve.getcurrentY(3));

        BarGraphView bars = (BarGraphView) detail.findViewById(R.id.bar_view);
        // The width is exactly 1080; height spec 0 is UNSPECIFIED with size 0.
        bars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        bars.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        // A touch at x 10, near the left edge, selects a bar and fills the type label checked
        // below.
        bars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals("深睡0", text(detail, R.id.type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
