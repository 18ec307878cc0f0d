/*
 * Task that reports completion at once through the callback it is given, then returns false from
 * processTask.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * 结束任务，执行时直接通知完成
 */


public class TaskStop implements ApiTask {

    @Override
    public String getTaskName() {
        return "TaskStop";
    }

    @Override
    public boolean processTask(TaskEvents eventCallback) {
        eventCallback.onFinished();
        return false;
    }

}
