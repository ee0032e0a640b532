/*
 * Runnable whose run simply calls executePendingAction, for deferred work.
 */
package com.brideria.app.common.base;

public abstract class PendingAction implements Runnable {

  protected abstract void executePendingAction();

  @Override
  public void run() {
    executePendingAction();
  }
}
