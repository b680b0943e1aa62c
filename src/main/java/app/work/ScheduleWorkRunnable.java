/*
 * When run, logs the WorkSpec's id under the scheduler's tag, then passes the spec to the
 * scheduler's processor to start.
 */
package app.work;

import logging.Logger;

import workmodel.WorkSpec;

public final class ScheduleWorkRunnable implements Runnable {
  public final WorkScheduler scheduler;
  public final WorkSpec workSpec;

  public ScheduleWorkRunnable(WorkScheduler scheduler, WorkSpec workSpec) {
    this.scheduler = scheduler;
    this.workSpec = workSpec;
  }

  @Override
  public final void run() {
    Logger.getInstance().debug(WorkScheduler.TAG, String.format("Scheduling work %s", workSpec.id));
    scheduler.processor.startWork(workSpec);
  }
}
