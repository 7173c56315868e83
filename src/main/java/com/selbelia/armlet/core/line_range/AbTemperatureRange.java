/*
 * Splits a time-ordered list of chart points into consecutive runs by body-temperature level 1 to
 * 7. A run changes level only after four points in a row fall outside it. Each level maps to a
 * RangeN subclass whose MIN and MAX give its band. ColorComparisonEntity.fromRanges then totals
 * the runs per level.
 */
package com.selbelia.armlet.core.line_range;

import com.selbelia.armlet.core.ColorComparisonEntity;
import com.selbelia.armlet.ui.chart.LinePoint;

import java.util.LinkedList;
import java.util.List;

public class AbTemperatureRange {
    /**
     * Holds the level 1 to 7 and is compared against each new point's level.
     */
    public int mIndex = 0 ;
    /**
     * Holds the run's points in input order; never empty for ranges from fromLinePoints.
     */
    public final List<LinePoint> mData ;

    AbTemperatureRange(int index){
        this.mIndex = index ;
        this.mData = new LinkedList<>();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() +"{" +
                "mIndex=" + mIndex +
                ", mData=" + mData +
                '}';
    }

    /**
     * Returns 1 to 7 only. Bounds are lower-inclusive and upper-exclusive, except level 6, which
     * includes 42.0. NaN fails every test and gets level 7. Example: 37.5 gives 4.
     */
    private static int getBodyRangeIndex(float temp){
        return temp < Range1.MAX ? 1 : (
                temp >= Range2.MIN && temp < Range2.MAX ? 2 : (
                        temp >= Range3.MIN && temp < Range3.MAX ? 3 : (
                                temp >= Range4.MIN && temp < Range4.MAX ? 4 : (
                                        temp >= Range5.MIN && temp < Range5.MAX ? 5 : (
                                                temp >= Range6.MIN && temp <= Range6.MAX ? 6 : 7
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Maps a level to its RangeN subclass. Any value outside 1 to 7 returns null, which
     * getBodyRangeIndex never produces.
     */
    private static AbTemperatureRange newInstance(int bodyRangeIndex){
        AbTemperatureRange range = null ;
        switch (bodyRangeIndex){
            case ColorComparisonEntity.LEVEL_1:
                range = new Range1(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_2:
                range = new Range2(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_3:
                range = new Range3(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_4:
                range = new Range4(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_5:
                range = new Range5(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_6:
                range = new Range6(bodyRangeIndex) ;
                break;
            case ColorComparisonEntity.LEVEL_7:
                range = new Range7(bodyRangeIndex) ;
                break;
        }
        return range ;
    }

    /**
     * Returns an empty list for empty input. The counter counts consecutive points outside the
     * current run, whichever other level they are in. Example: levels 3,3,4,5,4,2 give counts
     * 1,2,3,4, so the sixth point starts a level-2 run, and the 4, 5 and 4 points stay in the
     * level-3 run.
     */
    public static List<AbTemperatureRange> fromLinePoints(final List<LinePoint> points){
        final List<AbTemperatureRange> ranges = new LinkedList<>();
        AbTemperatureRange range = null ;
        int bodyRangeIndex = 0;
        int suddenChange = 0 ;
        for (final LinePoint lp : points) {
            bodyRangeIndex = getBodyRangeIndex(lp.getTemperature());
            if(ranges.isEmpty()) {
                range = newInstance(bodyRangeIndex);
                range.mIndex = bodyRangeIndex;
                ranges.add(range);
            }
            // Always continues the latest run, including the one just created for the first point.
            range = ranges.get(ranges.size()-1);
            if(range.mIndex == bodyRangeIndex) {
                suddenChange = 0 ;
            }else {
                // 连续 4 个点落在其他区间时才开始新的区间
                suddenChange++;
                // The fourth outlying point opens the new run and becomes its first point.
                if(suddenChange >= 4){
                    suddenChange = 0 ;
                    range = newInstance(bodyRangeIndex);
                    ranges.add(range);
                    range = ranges.get(ranges.size()-1);
                }
            }
            // A point that differs but has not yet reached the threshold is still added to the
            // current run.
            range.mData.add(lp);
        }
        return ranges ;
    }

}
