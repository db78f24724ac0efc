/*
 * Runs the import activity's importSchedule on the thread started by ImportOkListener, reaching
 * the activity through that listener.
 */
package com.telradex.myworkschedule;

//setup the import thread
final class ImportRunnable implements Runnable {

  final ImportOkListener listener;

  ImportRunnable(ImportOkListener listener) {
    this.listener = listener;
  }


  public final void run() {
    listener.activity.importSchedule();
  }

}
