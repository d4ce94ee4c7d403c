/*
 * Runs posted Runnables one at a time, in posting order, on this single thread; shutdown ends the
 * loop and leaves any still-queued tasks unrun.
 */
package de.mibetix.launcher.async;

import java.util.Vector;

public class AsyncAgent extends Thread {

  private boolean stop;
  private Vector<Runnable> queue = new Vector<Runnable>();
  
  public void post(Runnable runnable) {
    synchronized (queue) {
      queue.add(runnable);
      queue.notifyAll();
    }
  }
  
  public void run() {
    while (!stop) {

      Runnable todo;
      synchronized (queue) {
        // An interrupt is ignored and the wait is retried; only a new task or shutdown ends the
        // wait.
        while (queue.isEmpty() && !stop) {
          try {
            queue.wait();
          } catch (InterruptedException ex) {
          }
        }
        if (stop) {
          return;
        }
        todo = queue.remove(0);
      }

      try {
        // The task runs outside the lock, so post never waits on a running task; failures are
        // printed and the loop goes on to the next task.
        todo.run();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      catch (Error er) {
        er.printStackTrace();
      }
    }
  }
  
  public void shutdown() {
    stop = true;
    synchronized (queue) {
      queue.notifyAll();
    }
  }

}
