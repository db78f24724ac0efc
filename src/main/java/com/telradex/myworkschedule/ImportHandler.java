/*
 * Turns numbered progress messages from the import thread into status text on the import screen,
 * handled on the looper of the thread that created this handler.
 */
package com.telradex.myworkschedule;

import android.os.Handler;
import android.os.Message;

//handle messages from the import thread
final class ImportHandler extends Handler {

  final ImportActivity activity;

  ImportHandler(ImportActivity activity) {
    this.activity = activity;
  }


  public final void handleMessage(Message message) {
    switch(message.what) {

    // Code 0 adds one progress dot after the running text, and code 1 replaces all earlier text.
    // Each other code appends its own fixed line.
    case 0: 
      activity.statusView.append(" .");
      break;

    case 1: 
      activity.statusView.setText("The import procedure is starting. . .\n");
      break;

    case 2: 
      activity.statusView.append("Attempting to open input stream. . . ");
      break;

    case 3: 
      activity.statusView.append("Success.\n");
      activity.statusView.append("Creating database table.\n");
      break;

    case 4: 
      activity.statusView.append("Parsing XML file. . .\n");
      break;

    case 5: 
      activity.statusView.append("Error: Could not open input stream.\n");
      break;

    case 6: 
      activity.statusView.append("\nSchedule has been imported.\n");
      activity.statusView.append("Dropping old database.\n");
      break;

    case 7: 
      activity.statusView.append("Operation Complete.");
      break;

    // Code 8 is the only one that enables the proceed button, and unknown codes are ignored.
    case 8: 
      activity.proceedButton.setEnabled(true);
      break;

    default:
      break;
    }

  }

}
