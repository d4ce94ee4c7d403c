/*
 * Polls the update daemon on its own thread and reports each result to the registered listeners.
 * Each round first posts update-process. A true flag reports an install in progress. A false flag
 * leads to an update-available request, whose download version decides between available and not
 * found. Any failed request or unreadable reply reports the service as down. Listener calls are
 * queued on the Swing event thread. The thread then waits on a shared lock for 3 seconds after a
 * successful round, or 30 seconds after a failure. The caller must start the thread; shutdown ends
 * the loop by setting a flag and waking that wait.
 */
package de.mibetix.launcher.gui.app.pos.handler;

import de.mibetix.launcher.client.RestClient;
import de.mibetix.launcher.exception.LauncherException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PosUpdateHandler extends Thread {

    /**
     * Checked only at the top of each round. If shutdown arrives while a request is running, its
     * notify finds no waiter, so that round still sleeps its full pause before the flag is seen.
     */
    private boolean stop = false;
    /**
     * Used only for the timed waits between rounds, so that shutdown can cut a wait short.
     */
    private Object semaphore = new Object();
    /**
     * Because this is a set, adding the same listener twice has no effect. Every access is
     * synchronized on the set itself, because the poller iterates it while other threads may add
     * or remove listeners.
     */
    private Set<IPosUpdateHandler> listeners = new HashSet<IPosUpdateHandler>();
    private RestClient client;

    public PosUpdateHandler(RestClient client) {
        this.client = client;
    }

    public void run() {
        while (!this.stop) {
            JSONObject restUpdateProcessResponse = null;

            try {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // A LauncherException leaves the response null, which falls through to the
                // service-down report at the bottom of the loop.
                restUpdateProcessResponse = this.client.postJson("update-process", parameters);
            } catch (LauncherException e) {
                // ignore
            }

            if (restUpdateProcessResponse != null) {
                Boolean updateProcess = null;
                try {
                    // A missing or null key leaves updateProcess null. So does a JSONException
                    // from getBoolean when the value cannot be read as a boolean.
                    if (!restUpdateProcessResponse.isNull("update.process"))
                        updateProcess = restUpdateProcessResponse.getBoolean("update.process");
                } catch (JSONException e) {
                    // ignore
                }

                // A reply without a usable flag is treated like an unreachable daemon. This branch
                // does nothing, so control reaches the service-down report and the 30 second wait.
                if (updateProcess == null) {
                } else if (updateProcess) {
                    synchronized (this.listeners) {
                        for (final IPosUpdateHandler listener : this.listeners) {
                            // invokeLater moves each callback onto the Swing event thread, because
                            // AppPosGui's callbacks change Swing components. Each iteration
                            // captures its own final listener.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    listener.updateProcess();
                                }
                            });
                        }
                    }

                    synchronized (this.semaphore) {
                        try {
                            // A short 3 second pause before polling again. shutdown's notifyAll
                            // can end it early, and an interrupt is swallowed, so the loop keeps
                            // going.
                            this.semaphore.wait(3000);
                        } catch (InterruptedException iex) {
                            // ignore
                        }
                    }

                    // continue skips the service-down report at the bottom of the loop; each
                    // successful branch ends this way.
                    continue;
                } else {
                    JSONObject restUpdateAvailableResponse = null;

                    try {
                        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                        restUpdateAvailableResponse = this.client.postJson("update-available", parameters);
                    } catch (LauncherException e) {
                        // ignore
                    }

                    // A null reply here also falls through to the service-down report.
                    if (restUpdateAvailableResponse != null) {
                        Integer downloadVersionNo = null;
                        try {
                            if (!restUpdateAvailableResponse.isNull("download.version.no"))
                                downloadVersionNo = restUpdateAvailableResponse.getInt("download.version.no");
                        } catch (JSONException e) {
                            // ignore
                        }

                        // Any readable version number, including 0, counts as an available update;
                        // only a missing number means none.
                        if (downloadVersionNo == null) {
                            synchronized (this.listeners) {
                                for (final IPosUpdateHandler listener : this.listeners) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            listener.updateNotFound();
                                        }
                                    });
                                }
                            }

                            synchronized (this.semaphore) {
                                try {
                                    this.semaphore.wait(3000);
                                } catch (InterruptedException iex) {
                                    // ignore
                                }
                            }

                            continue;
                        } else {
                            synchronized (this.listeners) {
                                for (final IPosUpdateHandler listener : this.listeners) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            listener.updateAvailable();
                                        }
                                    });
                                }
                            }

                            synchronized (this.semaphore) {
                                try {
                                    this.semaphore.wait(3000);
                                } catch (InterruptedException iex) {
                                    // ignore
                                }
                            }

                            continue;
                        }
                    }
                }
            }

            // Reached only when a request failed or a reply could not be read.
            synchronized (this.listeners) {
                for (final IPosUpdateHandler listener : this.listeners) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            listener.updateServiceDown();
                        }
                    });
                }
            }

            synchronized (this.semaphore) {
                try {
                    // Ten times the normal pause, so an unreachable daemon is retried every 30
                    // seconds plus the time the request took.
                    this.semaphore.wait(30000);
                } catch (InterruptedException iex) {
                    // ignore
                }
            }
        }
    }

    public void addListener(IPosUpdateHandler listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(IPosUpdateHandler listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * AppPosGui uses this client directly for its own update-available and update-install
     * requests, from a thread other than this poller.
     */
    public RestClient getClient() {
        return this.client;
    }

    /**
     * The flag is set before notifying under the lock, so a run loop woken here sees stop at its
     * next check and exits.
     */
    public void shutdown() {
        this.stop = true;

        synchronized (this.semaphore) {
            this.semaphore.notifyAll();
        }
    }
}
