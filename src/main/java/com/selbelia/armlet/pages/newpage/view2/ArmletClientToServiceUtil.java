/*
 * Uploads armlet data to a remote service with HTTP POST through OkHttpHelper. sendData2Service
 * registers the device serial. When the reply's code is 200 or 400, it passes the returned
 * deviceId to sendTempData. sendTempData sends the unsynced temperature records from the local
 * table and calls modifyRecord on code 201 or 202. sendEventData posts a single event on its own.
 * Every request carries a token that is the MD5 of the current millisecond time plus a fixed
 * suffix; network failures are ignored and IO or JSON errors are only printed.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;

import com.selbelia.armlet.pages.newpage.util.Delegate;
import com.selbelia.armlet.pages.newpage.util.MD5Util;
import com.selbelia.armlet.pages.newpage.util.OkHttpHelper;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArmletClientToServiceUtil {

    /**
     * These codes are compared with the "code" field of the JSON body, not the HTTP status; optInt
     * reads a missing field as 0, which matches none of them.
     */
    private static final int ANSWER_CODE = 200;
    private static final int ANSWER_CODE_3 = 401;
    private static final int ANSWER_CODE_4 = 403;

    private static final int ANSWER_CODE_5 = 201;
    private static final int ANSWER_CODE_6 = 202;

    private static final int ANSWER_CODE_2 = 400;

    private final static String Url = "https://api.service.example/armring/senddevicesn";
    private final static String Url2 = "https://api.service.example/armring/sendline";
    private final static String Url3 = "https://api.service.example/armring/sendoneevent";

    public static void sendData2Service(final Context context, final String userid, final String deviceName) {

        // Time and Token come from this one timestamp read, so the hashed value and the sent Time
        // agree.
        long Token_date = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("Time", Token_date+"");
        params.put("Token", MD5Util.MD5(Token_date+"TOKEN_SALT_PLACEHOLDER"));
        params.put("DeviceType","1");
        params.put("DeviceSn", deviceName);

        OkHttpHelper.getInstance().post(Url, params, new Delegate() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // The response body is read once here as a string, which consumes it.
                    String data = response.body().string();
                    JSONObject object = new JSONObject(data);
                    if (object.optInt("code") == ANSWER_CODE || object.optInt("code") == ANSWER_CODE_2) {
                        String deviceID = object.optString("deviceId");
                        // The deviceId from the reply, not the deviceName that was sent, becomes
                        // DeviceSn for the upload; optString gives an empty string if the field is
                        // missing.
                        sendTempData(context, userid, deviceID);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every record from the local table on each call and includes only those whose sync flag
     * is 0.
     */
    public static void sendTempData(final Context context, String userId, String deviceId) {
        long Token_date = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("DeviceSn", deviceId);
        params.put("Session", "1"); //会话

        params.put("Token", MD5Util.MD5(Token_date+"TOKEN_SALT_PLACEHOLDER"));

        // Both ids are separate reads of the current time, so EndId equals StartId or is a few
        // milliseconds later.
        params.put("StartId", System.currentTimeMillis()+"");//开始体温数据ID
        params.put("EndId", System.currentTimeMillis()+"");//结束体温数据ID

        //从数据库中读取未同步的数据，以"/"分隔
        List<ArmletRecordTableData> list = ArmletTableDataUtil.getArmletRecordTableData(context);
        int sizeData = list.size();
        String temp = "";
        boolean isFirst = false;
        ArmletRecordTableData data;

        // isFirst puts "/" between records but not before the first, so three unsynced records
        // give r1/r2/r3 and none gives an empty Temp.
        for (int i=0; i<sizeData; i++){
            data = list.get(i);
            if(data.getSyncFlag() == 0) {
                if (!isFirst) {
                    temp += (data.getRecord_time() + data.getTemperatureA() + data.getTemperatureB() + data.getTemperatureC());
                    isFirst = true;
                } else {
                    temp += "/";
                    temp += (data.getRecord_time() + data.getTemperatureA() + data.getTemperatureB() + data.getTemperatureC());
                }
            }
        }

        params.put("Temp", temp);
        params.put("Event", "");

        OkHttpHelper.getInstance().post(Url2, params, new Delegate() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    JSONObject object = new JSONObject(data);
                    // Success here means 201 or 202, a different check from registration;
                    // modifyRecord is given only the context, so which rows change is decided
                    // inside it.
                    if (object.optInt("code") == ANSWER_CODE_5 || object.optInt("code") == ANSWER_CODE_6) {
                        //将所有数据设为已传输
                        ArmletTableDataUtil.modifyRecord(context);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends one event type with a timestamped token; it needs no device id and does not wait on
     * the other two calls.
     */
    public static void sendEventData(String userId, int eventType) {
        long Token_date = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("Event", eventType+"");
        params.put("Time", Token_date+"");
        params.put("Token", MD5Util.MD5(Token_date+"TOKEN_SALT_PLACEHOLDER"));

        OkHttpHelper.getInstance().post(Url3, params, new Delegate() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    JSONObject object = new JSONObject(data);
                    // A 200 reply leads to no action, and any other code is dropped without notice
                    // as well.
                    if (object.optInt("code") == ANSWER_CODE) {

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
