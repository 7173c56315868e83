package com.selbelia.armlet.sqlite.impl;

/**
 * App所有本地数据库
 */

public interface LHLocalStorageSingleBase {
    /**
     * 数据表总数
     */
    int countOf();

    /**
     * 清除所有数据
     *
     * @return 执行结果
     */
    boolean clearAllData();

}
