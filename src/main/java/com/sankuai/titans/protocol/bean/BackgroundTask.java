/*
 * A Runnable that computes a result with doInBackground on whichever thread runs it, then posts
 * onResult to the given dispatcher to run there.
 */
package com.sankuai.titans.protocol.bean;

import com.sankuai.titans.protocol.services.TaskDispatcher;

public abstract class BackgroundTask<Result> implements Runnable {
  private final TaskDispatcher dispatcher;

  public BackgroundTask(TaskDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public void run() {
    // If this throws, the exception leaves run and onResult is never posted.
    final Result result = doInBackground();
    // Posting defers onResult; it does not run inside this run call.
    dispatcher.post(new Runnable() {
      @Override
      public void run() {
        onResult(result);
      }
    });
  }

  protected abstract void onResult(Result result);

  protected abstract Result doInBackground();
}
