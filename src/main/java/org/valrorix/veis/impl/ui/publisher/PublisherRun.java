package org.valrorix.veis.impl.ui.publisher;

public class PublisherRun extends PublisherViewer {
  
  private int ticksSinceMenuRefresh = 0;
  
  /**
   * Starts a background thread that runs refreshTempPages on the UI thread once a second, until the
   * window is disposed. The date menu reloads after every 30 ticks. The counter is incremented on
   * this thread and reset on the UI thread.
   */
  public PublisherRun() {
    new Thread() {
      Runnable refreshTask = new Runnable() {
        public void run() {
          content.refreshTempPages();
          // reload the date menu roughly every 30 seconds
          if(ticksSinceMenuRefresh >= 30){
            menu.loadDate();
            ticksSinceMenuRefresh = 0;
          }
        }
      };

      @Override
      public void run() {
        while (!shell.isDisposed()) {
          // The window closing, or the display being disposed with it, ends the loop.
          if (!shell.isDisposed()) {
            display.syncExec(refreshTask);
          }
          try {
            ticksSinceMenuRefresh++;
            this.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }

    }.start();
  }

}
