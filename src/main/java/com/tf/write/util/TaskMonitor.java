package com.tf.write.util;

/**
 * The status of a long task, shared between the task's thread and the one that may cancel it.
 * Integer.MIN_VALUE means cancelled.
 */
public class TaskMonitor {

  private volatile int status;

  /**
   * @return the status, Integer.MIN_VALUE when cancelled
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param status the new status, Integer.MIN_VALUE to cancel the task
   */
  public void setStatus(int status) {
    this.status = status;
  }
}
