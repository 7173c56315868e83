/*
 * Carries one integer event code on the event bus. The constants group codes 1–4 as connection
 * steps, 5–10 as results, breaks and timeouts, 11–16 as phone Bluetooth states, and 17 as page
 * end.
 */
package com.selbelia.armlet.pages.newpage.view2.driver;

public class ArmletDriverEvent {
    //1-4蓝牙链接发生的事件标识符
    public static final int ArmletDriverOpen = 1;
    public static final int ArmletDriverSearch = 2;
    public static final int ArmletDriverConnect = 3;
    public static final int ArmletDriverSearchOver = 4;
    //5-10重连和连接发生错误的提示通讯
    public static final int ArmletDriverSearchFail = 5;
    public static final int ArmletDriverConnectSuccess = 6;
    public static final int ArmletDriverConnectedBreak = 7;
    public static final int ArmletDriverConnectingBreak = 8;
    public static final int ArmletDriverReConnectTimeOut = 9;
    public static final int ArmletDriverConnectTimeOut = 10;
    //11-16手机蓝牙的状况
    public static final int ArmletDriverBTClose = 11;
    public static final int ArmletDriverBTNone = 12;
    public static final int ArmletDriverBTSearching = 13;
    public static final int ArmletDriverBTReSearching = 14;
    public static final int ArmletDriverBTLinking = 15;
    public static final int ArmletDriverBTLinked = 16;
    //结束页面发生的内容
    public static final int ArmletDriverEnd = 17;

    /**
     * Set once by the constructor; ArmletDriver acts only on code 4.
     */
    private int eventType;
    public ArmletDriverEvent(int eventTpye){
        this.eventType = eventTpye;
    }

    public int getEventType() {
        return eventType;
    }
}
