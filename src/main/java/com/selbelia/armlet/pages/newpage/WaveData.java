/*
 * Keeps a growable buffer of int samples in a synchronized Vector; reads outside the current size
 * return 0 and out-of-range writes are ignored.
 */
package com.selbelia.armlet.pages.newpage;

import java.util.Vector;

public class WaveData {
    private Vector<Integer> mList = new Vector<>();

    // 向数据缓冲区存入数据
    public void addData(int vaule){
        mList.add(vaule);
    }

    // 清空数据缓冲区
    public void clearData(){
        mList.clear();
    }

    // 得到数据缓冲区中的数据大小
    public int dataSize(){
        return mList.size();
    }

    // 得到数据缓冲区中的当前数据
    public int getCurrentData(int index){
        // With 3 entries, index 3 or -1 returns 0 instead of throwing.
        if((index >= 0) && (index < mList.size())){
            return mList.get(index);
        }else{
            return 0;
        }
    }

    public void setData(int index, int value){
        if((index >= 0) && (index < mList.size())){
            mList.set(index, value);
        }
    }
}
