package com.norvivel.core.services.listener;

/**
 * 服务事件回调: progress of a running service job, in percent.
 */
public interface ServiceEventListener {

    default void onProgress(int progress) {
    }
}
