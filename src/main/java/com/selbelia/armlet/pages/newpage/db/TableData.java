/*
 * One row of the linkheath table as a plain bean whose getters and setters copy values with no
 * checks. A single type holds temperature, heart rate, record and mark rows, so which fields
 * matter depends on type. It is Serializable with no serialVersionUID, so the stream ID is
 * computed from the class and changes when its fields change.
 */
package com.selbelia.armlet.pages.newpage.db;

import java.io.Serializable;

/**
 * Function:linkheath表的数据模型
 */
public class TableData implements Serializable {

    private int id;
    //关联id
    private int parentid;
    /**
     * Both times are raw longs, and nothing here checks that end_time is not before start_time.
     */
    private long start_time;
    private long end_time;
    //1 体温 2 心率 3 记录 4 记录中的标记
    private int type;
    private int emoji;
    private int heart;
    //温度: 百分之一度, 记录则为十分之一度的逗号列表
    private String temp;
    private String state;
    private String detail;
    //图片, 存在imageurl列
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEmoji() {
        return emoji;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
