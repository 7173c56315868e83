/*
 * Wraps a TemperatureDetailAlgorithmResult so that results sort by how close their create date
 * lies to a reference time, nearest first.
 */
package com.selbelia.armlet.entities;

public class AlgorithmResultExt implements Comparable<AlgorithmResultExt>{
    TemperatureDetailAlgorithmResult mResult;
    /**
     * 排序需要的参数: 与参考时间的差的绝对值
     */
    private final long mSortParam;

    public AlgorithmResultExt(final TemperatureDetailAlgorithmResult result, final long referenceTime) {
        mResult = result;
        // Example: a reference of 1000 gives 100 for createDate 900 and 150 for createDate 1150,
        // so the 900 result sorts first; equal distances compare as 0.
        mSortParam = Math.abs(referenceTime - result.getCreateDate());
    }

    public TemperatureDetailAlgorithmResult getResult() {
        return mResult;
    }

    @Override
    public int compareTo(final AlgorithmResultExt another) {
        int ret;

        if (this.mSortParam < another.mSortParam) {
            ret = -1;
        } else if (this.mSortParam == another.mSortParam) {
            ret = 0;
        } else {
            ret = 1;
        }

        return ret;
    }
}
