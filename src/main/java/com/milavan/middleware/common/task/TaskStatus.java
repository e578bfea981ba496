/*
 * The three states a task's status can take: stopped, waiting or running.
 */
package com.milavan.middleware.common.task;

public enum TaskStatus {
    STOP, WAIT, RUNNING
}
