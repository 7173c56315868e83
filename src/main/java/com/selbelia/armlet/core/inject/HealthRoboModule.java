/*
 * A Guice module whose only setup is requesting static injection for DataCache and ConfigUtil.
 * When the injector is built, Guice fills their static injected members.
 */
package com.selbelia.armlet.core.inject;

import com.google.inject.AbstractModule;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.utils.ConfigUtil;

public class HealthRoboModule extends AbstractModule {

    /**
     * 对依赖的提供工作进行了配置
     */
    @Override
    protected void configure() {
        // 为 DataCache 与 ConfigUtil 的静态成员请求注入
        requestStaticInjection(DataCache.class);
        requestStaticInjection(ConfigUtil.class);
    }
}
