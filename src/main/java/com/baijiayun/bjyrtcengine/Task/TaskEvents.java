/*
 * Callback pair that a task uses to report either completion or an error to whoever runs it.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * 任务运行状态回调接口，向外分发成功或者失败事件
 */

public interface TaskEvents {
    void onFinished();
    void onError();
}
