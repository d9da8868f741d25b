package com.obvadex.commons;

/**
 * 任务激活事件回调
 *
 */

public interface TaskActiveListener extends com.obvadex.commons.listener.TaskActiveListener {
}
