/*
 * Keeps the last mSize integer samples in arrival order with a running sum, and reports their
 * truncated average only once the window is full.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.ArrayList;

public class QualityInspectionArray {
    private ArrayList<Integer> mContainer;
    private int mSum;   // 当前总和
    private int mSize;

    public QualityInspectionArray(int size) {
        this.mSize = size;
        this.mSum = 0;
        mContainer = new ArrayList<Integer>(size);
    }

    public synchronized void add(int statsCode) {
        if( mContainer.size() < mSize ) {
            LogUtil.i("q", "QualityInspectionArray mContainer add: " + mContainer.size() + " " + "mSize: " + mSize);
            mContainer.add(statsCode);
            mSum += statsCode;
        } else {
            // When the window is full, the oldest sample leaves and the new one enters, and the
            // sum is adjusted by their difference. The size must be above 0, or get(0) reads an
            // empty list.
            int removeCode = mContainer.get(0);
            mContainer.remove(0);
            mContainer.add(statsCode);
            mSum = mSum + statsCode - removeCode;
        }

        // A negative sum empties the window, so the sum never stays negative and a real average
        // can never equal the -1 "not ready" value.
        if(mSum < 0){
            LogUtil.i("q", "QualityInspectionArray mSum: " + mSum + " " + "statsCode: " + statsCode);
            mSum = 0;
            mContainer.clear();
        }
    }

    // 返回comtainer里面记录的返回码平均。
    synchronized int getAverage() {
        // For example, with a window of 3 holding 5, 6 and 6, the sum is 17 and the average is 17
        // / 3 = 5.
        if(mContainer.size() < mSize) {
            LogUtil.i("q", "QualityInspectionArray mContainer: " + mContainer.size() + " " + "mSize: " + mSize);
            return -1;
        }
        return mSum / mContainer.size();
    }

    public synchronized void clear() {
        if(mContainer != null) {
            mContainer.clear();
            mSum = 0;
        }
    }
}
