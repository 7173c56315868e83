/*
 * Simulates a wearable reading by making a bounded random walk of temperature values. Each call to
 * getCurrentTemperature builds an LHValue with the current time, heart rate 0 and the next walk
 * value. It hands that value to the inherited sendData and also returns it. The last generated
 * value is kept in mLastGenVal, so successive calls drift smoothly instead of jumping.
 */
package com.selbelia.armlet.equipment.simulation;

import android.content.Context;

import com.selbelia.armlet.equipment.AbsSelbeLiaLH1;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.utils.DebugUtil;

import java.util.Random;

public class SelbeLiaLH1SimulationImpl extends AbsSelbeLiaLH1 {

    private static final String TAG = DebugUtil.makeTAG(SelbeLiaLH1SimulationImpl.class);
    /**
     * Inclusive bounds of the walk; generated values never leave 350..420.
     */
    private static final int MAX = 420;
    private static final int MIN = 350;
    private static final Random mRandom = new Random(System.currentTimeMillis());
    /**
     * Starting point of the walk, inside the bounds; it is replaced only by accepted in-range
     * values.
     */
    private int mLastGenVal = 370;

    public SelbeLiaLH1SimulationImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public LHValue getCurrentTemperature() {
        LHValue val = new LHValue();
        val.date = System.currentTimeMillis();
        val.heart_rate = 0;
        val.temperature = getRandomTemperature();
        sendData(val);
        return val;
    }

    /**
     * Moves the last value by a step of 0 to 4 in a random direction.
     */
    private int getRandomTemperature() {
        int temp = mRandom.nextInt(5);
        boolean sign = mRandom.nextBoolean();
        int res;
        if (sign) {
            res = mLastGenVal + temp;
        } else {
            res = mLastGenVal - temp;
        }
        // Only the direction is redrawn; the step size is kept. Because the last value is in range
        // and the step is tiny next to the 70-wide range, one direction always fits. For example,
        // last 418 with step 4 gives 422 on the up side, so the loop ends on 414.
        while (res > MAX || res < MIN) {
            if (mRandom.nextBoolean()) {
                res = mLastGenVal + temp;
            } else {
                res = mLastGenVal - temp;
            }
        }
        DebugUtil.logd(TAG, "getRandomTemperature: %s", Integer.valueOf(res));
        mLastGenVal = res;
        return res;
    }

}
