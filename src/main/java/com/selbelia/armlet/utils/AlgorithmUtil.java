/*
 * Turns each new three-channel temperature reading into a pair of a temperature value and an
 * accuracy percentage, using points stored by earlier calls. calculateAlgorithmResult builds a
 * point from the reading and trims the stored history at the widest window. It then walks the
 * remaining points to gather windowed averages and change sums, and folds them into a weighted
 * score. That score is mapped to 0–100, and the new point is stored so the next call can diff
 * against it, which makes successive calls depend on each other through shared storage.
 */
package com.selbelia.armlet.utils;

import com.selbelia.armlet.entities.LHACTempPoint;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;

import java.util.List;

public class AlgorithmUtil {

    private static final String TAG = "AlgorithmUtil";

    /**
     * Time windows, in the units of the reading's date-time, that pick which stored points feed
     * the averages and change sums; the widest also sets the history cutoff.
     */
    static final int TIME_AVE    = 30;
    static final int TIME_DIFF_ABS = 10;
    static final int TIME_DIFF_S = 10;
    static final int TIME_DIFF_L = 30;

    /**
     * Weights for the averaged score terms; a weight of 0 drops that term entirely.
     */
    static final int WEIGHT_AVE_TA_DIFF_S_ABS = 1;
    static final int WEIGHT_AVE_TB_DIFF_S_ABS = 1;
    static final int WEIGHT_AVE_TA_DIFF_S = 0;
    static final int WEIGHT_AVE_TB_DIFF_S = 0;
    static final int WEIGHT_AVE_TA_DIFF_L = 0;
    static final int WEIGHT_AVE_TB_DIFF_L = 0;
    static final int WEIGHT_AVE_TA_TB_DIFF = 0;
    static final int WEIGHT_AVE_MAX_TAB_DIFF_S = 1;

    /**
     * Weights for the instant and summed raw-change score terms.
     */
    static final int WEIGHT_TA_TB = 1;
    static final int WEIGHT_TA_DIFF = 1;
    static final int WEIGHT_TB_DIFF = 1;
    static final int WEIGHT_TA_DIFF_S = 1;
    static final int WEIGHT_TB_DIFF_S = 1;
    static final int WEIGHT_TA_DIFF_L = 1;
    static final int WEIGHT_TB_DIFF_L = 1;
    static final int WEIGHT_TA_TB_DIFF = 1;

    /**
     * Score bounds: at or below the minimum accuracy is 100, at or above the maximum it is 0,
     * linear in between.
     */
    static final int T_ALGORITHM_MIN = 80;
    static final int T_ALGORITHM_MAX = 680;

    public static int[] getAlgorithmResult(LHDeviceValue pt) {

        return new int[]{-1, -1};
    }

    /**
     * Returns null for a null reading, otherwise {T0, accuracy}, and then always stores the new
     * point. With no history every diff is 0 and the averages equal the reading, so the score is
     * just |TA - TB|: TA 3650 and TB 3600 give 50, which is at most 80, so the result is {3650,
     * 100}.
     */
    public static int[] calculateAlgorithmResult(LHDeviceValue pt) {
        LHLocalStorageBase dao = LHLocalStorageBaseImpl.getInstance();

        if (pt == null) return null;

        LHACTempPoint p = new LHACTempPoint();
        p.DATETIME = pt.getLHDateTime();
        p.TA = pt.getTemperatureA();
        p.TB = pt.getTemperatureB();
        p.TC = pt.getTemperatureC();
        p.MAX_TAB = p.TA > p.TB ? p.TA : p.TB;
        p.TA_TB = p.TA - p.TB;
        p.T0 = 0;
        // Averages start from the current reading so it counts as one extra sample, hence the
        // later division by COUNT_AVE + 1.
        p.AVE_TA = pt.getTemperatureA();
        p.AVE_TB = pt.getTemperatureB();
        p.AVE_TC = pt.getTemperatureC();
        p.AVE_MAX_TAB = p.TA > p.TB ? p.TA : p.TB;
        p.AVE_TA_TB = p.TA - p.TB;
        p.TA_DIFF = 0;
        p.TB_DIFF = 0;
        p.TC_DIFF = 0;
        p.MAX_TAB_DIFF = 0;
        p.TA_TB_DIFF = 0;
        p.AVE_TA_DIFF = 0;
        p.AVE_TB_DIFF = 0;
        p.AVE_TC_DIFF = 0;
        p.AVE_MAX_TAB_DIFF = 0;
        p.AVE_TA_TB_DIFF = 0;

        long SEL_TIME = 0;
        // The cutoff uses the largest window, 30 here, so no window reaches past the retained
        // history.
        SEL_TIME = Math.max(TIME_AVE, SEL_TIME);
        SEL_TIME = Math.max(TIME_DIFF_L, SEL_TIME);
        SEL_TIME = Math.max(TIME_DIFF_S, SEL_TIME);
        SEL_TIME = Math.max(TIME_DIFF_ABS, SEL_TIME);

        int AVE_TA_DIFF_S_ABS = 0, AVE_TB_DIFF_S_ABS = 0;
        int AVE_TA_DIFF_S = 0, AVE_TB_DIFF_S = 0;
        int AVE_TA_DIFF_L = 0, AVE_TB_DIFF_L = 0;
        int TA_DIFF_S = 0, TB_DIFF_S = 0;
        int TA_DIFF_L = 0, TB_DIFF_L = 0;
        int COUNT_AVE = 0, COUNT_DIFF_ABS = 0, COUNT_DIFF_S = 0, COUNT_DIFF_L = 0;

        List<LHACTempPoint> points;

        // 1. 查询出 DATETIME >= newDate.getTime() - SEL_TIME 的测量点
        dao.deleteTempPointByLargeDateTime(pt.getLHDateTime() - SEL_TIME);
        points = dao.findAllTempPointsDesc();
        if (points != null && !points.isEmpty()) {
            HLog.d(TAG, "points.size: " + points.size());
            for (int i = 0, len = points.size(); i < len; i++) {
                LHACTempPoint pttemp = points.get(i);
                // The first listed point is treated as the previous reading, and instant changes
                // are measured against it.
                if (i == 0) {
                    p.TA_DIFF = p.TA - pttemp.TA;
                    p.TB_DIFF = p.TB - pttemp.TB;
                    p.TC_DIFF = p.TC - pttemp.TC;
                    p.MAX_TAB_DIFF = p.MAX_TAB - pttemp.MAX_TAB;
                    p.TA_TB_DIFF = p.TA_TB - pttemp.TA_TB;
                }

                if (pttemp.DATETIME >= pt.getLHDateTime() - TIME_AVE) {
                    COUNT_AVE++;
                    p.AVE_TA += pttemp.TA;
                    p.AVE_TB += pttemp.TB;
                    p.AVE_TC += pttemp.TC;
                }

                // A point can fall into several windows; with both short windows at 10, the ABS
                // and S sums cover the same points.
                if (pttemp.DATETIME >= pt.getLHDateTime() - TIME_DIFF_ABS) {
                    COUNT_DIFF_ABS++;
                    AVE_TA_DIFF_S_ABS += Math.abs(pttemp.AVE_TA_DIFF);
                    AVE_TB_DIFF_S_ABS += Math.abs(pttemp.AVE_TB_DIFF);
                }

                if (pttemp.DATETIME >= pt.getLHDateTime() - TIME_DIFF_S) {
                    COUNT_DIFF_S++;
                    AVE_TA_DIFF_S += pttemp.AVE_TA_DIFF;
                    AVE_TB_DIFF_S += pttemp.AVE_TB_DIFF;
                    TA_DIFF_S += pttemp.TA_DIFF;
                    TB_DIFF_S += pttemp.TB_DIFF;
                }

                if (pttemp.DATETIME >= pt.getLHDateTime() - TIME_DIFF_L) {
                    COUNT_DIFF_L++;
                    AVE_TA_DIFF_L += pttemp.AVE_TA_DIFF;
                    AVE_TB_DIFF_L += pttemp.AVE_TB_DIFF;
                    TA_DIFF_L += pttemp.TA_DIFF;
                    TB_DIFF_L += pttemp.TB_DIFF;
                }

            }

        }

        // 2. 求 TA_AVE, TB_AVE
        p.AVE_TA /= (COUNT_AVE + 1);
        p.AVE_TB /= (COUNT_AVE + 1);
        p.AVE_TC /= (COUNT_AVE + 1);
        p.AVE_MAX_TAB = p.AVE_TA > p.AVE_TB ? p.AVE_TA : p.AVE_TB;
        // Averaged changes stay 0 when there is no history.
        if (points != null && !points.isEmpty()) {
            LHACTempPoint pttemp = points.get(0);
            p.AVE_TA_DIFF = p.AVE_TA - pttemp.AVE_TA;
            p.AVE_TB_DIFF = p.AVE_TB - pttemp.AVE_TB;
            p.AVE_TC_DIFF = p.AVE_TC - pttemp.AVE_TC;
            p.AVE_MAX_TAB_DIFF = p.AVE_MAX_TAB - pttemp.AVE_MAX_TAB;
        }

        // The current absolute change joins the window sum, which is then divided by the sample
        // count to give a mean; the other sums below remain totals.
        AVE_TA_DIFF_S_ABS += Math.abs(p.AVE_TA_DIFF);
        AVE_TB_DIFF_S_ABS += Math.abs(p.AVE_TB_DIFF);
        AVE_TA_DIFF_S_ABS /= (COUNT_DIFF_ABS + 1);
        AVE_TB_DIFF_S_ABS /= (COUNT_DIFF_ABS + 1);

        AVE_TA_DIFF_S += p.AVE_TA_DIFF;
        AVE_TB_DIFF_S += p.AVE_TB_DIFF;

        TA_DIFF_S += p.TA_DIFF;
        TB_DIFF_S += p.TB_DIFF;

        AVE_TA_DIFF_L += p.AVE_TA_DIFF;
        AVE_TB_DIFF_L += p.AVE_TB_DIFF;

        TA_DIFF_L += p.TA_DIFF;
        TB_DIFF_L += p.TB_DIFF;

        // Weighted sum of absolute terms; with the present weights the averaged S and L sums and
        // AVE_TA_TB_DIFF add nothing.
        int T_ALGORITHM =
                  Math.abs(AVE_TA_DIFF_S_ABS) * WEIGHT_AVE_TA_DIFF_S_ABS
                + Math.abs(AVE_TB_DIFF_S_ABS) * WEIGHT_AVE_TB_DIFF_S_ABS
                + Math.abs(AVE_TA_DIFF_S) * WEIGHT_AVE_TA_DIFF_S
                + Math.abs(AVE_TB_DIFF_S) * WEIGHT_AVE_TB_DIFF_S
                + Math.abs(AVE_TA_DIFF_L) * WEIGHT_AVE_TA_DIFF_L
                + Math.abs(AVE_TB_DIFF_L) * WEIGHT_AVE_TB_DIFF_L
                + Math.abs(p.AVE_TA_TB_DIFF) * WEIGHT_AVE_TA_TB_DIFF
                + Math.abs(p.AVE_MAX_TAB_DIFF) * WEIGHT_AVE_MAX_TAB_DIFF_S
                + Math.abs(p.TA_TB) * WEIGHT_TA_TB
                + Math.abs(p.TA_DIFF) * WEIGHT_TA_DIFF
                + Math.abs(p.TB_DIFF) * WEIGHT_TB_DIFF
                + Math.abs(TA_DIFF_S) * WEIGHT_TA_DIFF_S
                + Math.abs(TB_DIFF_S) * WEIGHT_TB_DIFF_S
                + Math.abs(TA_DIFF_L) * WEIGHT_TA_DIFF_L
                + Math.abs(TB_DIFF_L) * WEIGHT_TB_DIFF_L
                ;

        // A score of 380 maps to (680 - 380) * 100 / 600 = 50.
        if (T_ALGORITHM <= T_ALGORITHM_MIN) p.ACCURACY_PERCENT = 100;
        else if (T_ALGORITHM >= T_ALGORITHM_MAX) p.ACCURACY_PERCENT = 0;
        else p.ACCURACY_PERCENT = (T_ALGORITHM_MAX - T_ALGORITHM) * 100 / (T_ALGORITHM_MAX - T_ALGORITHM_MIN);

        // The reported value is the larger of the two averaged channels.
        p.T0 = p.AVE_TA > p.AVE_TB ? p.AVE_TA : p.AVE_TB;

        // Below this threshold accuracy becomes -1, while the point is still stored and the value
        // returned.
        if (p.T0 < 3400) {
            p.ACCURACY_PERCENT = -1;
        }

        // Storing after scoring is what lets the next call use this point's raw and averaged
        // values as its previous reading.
        dao.createTempPoint(p);
        return new int[]{p.T0, p.ACCURACY_PERCENT};
    }

}
