/*
 * Summarises temperature ranges into one entry per level (1 to 7). Each entry holds how many
 * ranges had that level and their total duration. fromRanges builds the entries from the output of
 * AbTemperatureRange.fromLinePoints. Each level also maps to a drawable and to min and max bounds
 * that match the Range1 to Range7 constants.
 */
package com.selbelia.armlet.core;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.line_range.AbTemperatureRange;

import java.util.LinkedList;
import java.util.List;

public class ColorComparisonEntity {
    public static final int LEVEL_1 = 1 ;
    public static final int LEVEL_2 = 2 ;
    public static final int LEVEL_3 = 3 ;
    public static final int LEVEL_4 = 4 ;
    public static final int LEVEL_5 = 5 ;
    public static final int LEVEL_6 = 6 ;
    public static final int LEVEL_7 = 7 ;
    /**
     * Index 0 is a placeholder so a level can index the array directly; getColor throws for levels
     * outside 0 to 7.
     */
    public static final int[] COLORS = {
        0,
        R.drawable.color_level1,
        R.drawable.color_level2,
        R.drawable.color_level3,
        R.drawable.color_level4,
        R.drawable.color_level5,
        R.drawable.color_level6,
        R.drawable.color_level7,
    } ;
    private final int mLevel ;
    private int mCount = 0 ;
    /**
     * Sum of the getTime spans of every range grouped into this level.
     */
    private long mLength = 0L ;

    public ColorComparisonEntity(int level) {
        mLevel = level;
    }

    /**
     * Finds each range's entry by linear search on level, creating it on first sight, so output
     * follows first-appearance order. Each range needs at least one point, or get(0) throws.
     * Example: ranges of levels 3, 4, 3 give two entries, level 3 with count 2 and level 4 with
     * count 1.
     */
    public static List<ColorComparisonEntity> fromRanges(List<AbTemperatureRange> ranges){
        List<ColorComparisonEntity> entities = new LinkedList<>();
        ColorComparisonEntity entity = null ;
        boolean find = false;
        for (final AbTemperatureRange r : ranges) {
            find = false;
            for (final ColorComparisonEntity e : entities) {
                if(e.getLevel() == r.mIndex){
                    entity = e ;
                    find = true ;
                    break;
                }
            }
            if(!find){
                entity = new ColorComparisonEntity(r.mIndex) ;
                entities.add(entity);
            }
            entity.countIncreaseAndGet();
            // A one-point range adds zero length but still counts once.
            entity.lengthAddAndGet(r.mData.get(r.mData.size() -1).getTime() - r.mData.get(0).getTime()) ;
        }
        return entities ;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Levels outside 1 to 7 fall through and return 0.
     */
    public float getMaxVal(){
        float val = 0 ;
        switch (mLevel){
            case LEVEL_1:
                val = 35f ;
                break;
            case LEVEL_2:
                val = 36.5f ;
                break;
            case LEVEL_3:
                val = 37.5f  ;
                break;
            case LEVEL_4:
                val = 38.5f ;
                break;
            case LEVEL_5:
                val = 40.5f ;
                break;
            case LEVEL_6:
                val = 42f ;
                break;
            case LEVEL_7:
                val = Float.POSITIVE_INFINITY ;
                break;
        }
        return val ;
    }

    /**
     * Levels outside 1 to 7 return 0, the same as getMaxVal.
     */
    public float getMin(){
        float val = 0 ;
        switch (mLevel){
            case LEVEL_1:
                val = Float.NEGATIVE_INFINITY ;
                break;
            case LEVEL_2:
                val = 35f ;
                break;
            case LEVEL_3:
                val = 36.5f ;
                break;
            case LEVEL_4:
                val = 37.5f  ;
                break;
            case LEVEL_5:
                val = 38.5f ;
                break;
            case LEVEL_6:
                val = 40.5f ;
                break;
            case LEVEL_7:
                val = 42f ;
                break;
        }
        return val ;
    }

    public long lengthAddAndGet(long l){
        this.mLength += l  ;
        return this.mLength ;
    }

    public int countIncreaseAndGet(){
        this.mCount += 1 ;
        return this.mCount ;
    }

    public int getColor(){
        return COLORS[mLevel] ;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Integer division truncates, so a stored 90500 returns 90.
     */
    public int getLength() {
        return (int) (mLength / 1000);
    }

    @Override
    public String toString() {
        return "ColorComparisonEntity{" +
                "mLevel=" + mLevel +
                ", mCount=" + mCount +
                ", mLength=" + mLength +
                '}';
    }
}
