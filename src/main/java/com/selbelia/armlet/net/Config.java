/*
 * Holds the server's base address and the relative API routes for login, accounts, users,
 * temperature records and version checks, plus nested integer flags for local storage. Each route
 * carries its action as a query parameter.
 */
package com.selbelia.armlet.net;

public interface Config {
    /**
     * Routes below are relative; LHServerServiceImpl joins them as DEFAULT_HOST + route, so the
     * host keeps its trailing slash and the routes start without one.
     */
    String DEFAULT_HOST = "http://www.service-host.example/Server-1.0/";

    String API_LOGIN_LH_SERVER = "health/api/login?action=login";
    /*==========  用户账户 ==========*/
    String API_QUERY_ACCOUNT = "health/api/UserInfo?action=query_account";            // 查询账户信息
    String API_UPLOAD_ACCOUNT = "health/api/UserAccount?action=upload_account";        // 上传账户信息

    /*==========  用户信息 ==========*/
    String API_QUERY_USERS = "health/api/UserInfo?action=query_user";        // 查询账户下用户列表
    String API_UPLOAD_USER = "health/api/UserInfo?action=upload_user";        // 上传用户信息

    /*==========  用户体温 ==========*/
    String API_QUERY_USER_MONITOR = "health/api/monitor?action=query_user_temperature_monitor";  // 查询用户体温记录
    String API_UPLOAD_MONITOR = "health/api/monitor?action=upload_user_temperature_monitor";        // 上传用户体温记录

    /*==========  应用版本 ==========*/
    String API_VERSION_UPDATE = "health/api/versions?action=query_alarmt_upgrade_info";        // 应用版本更新查询

    /**
     * Delete and sync markers use 1 for yes and 0 for no; LINE_POINT_COUNT is set to 50.
     */
    interface Local {
        int DELETE_FLAG_NO = 0;
        int DELETE_FLAG_YES = 1;
        int SYNC_YES = 1;
        int SYNC_NO = 0;
        int LINE_POINT_COUNT = 50;
    }
}
