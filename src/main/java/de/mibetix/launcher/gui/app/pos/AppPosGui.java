/*
 * Shows the state of the POS update daemon and lets the user start an update or open the POS page
 * in a browser. When the AppGui has an update configuration, the constructor creates a
 * PosUpdateHandler thread on the daemon's REST URL and registers this page as its listener. That
 * thread then calls the four state methods on the Swing event thread, and each one rewrites the
 * status label and changes which of the two buttons is shown. Button clicks arrive in
 * actionPerformed, which either sends the install request off the event thread or opens the
 * configured URL.
 */
package de.mibetix.launcher.gui.app.pos;

import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.client.RestClient;
import de.mibetix.launcher.exception.LauncherException;
import de.mibetix.launcher.gui.app.AppGui;
import de.mibetix.launcher.gui.app.crs.AppCrsGui;
import de.mibetix.launcher.gui.app.pos.handler.IPosUpdateHandler;
import de.mibetix.launcher.gui.app.pos.handler.PosUpdateHandler;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPosGui extends Gui implements ActionListener, IPosUpdateHandler {

    private static final long serialVersionUID = 1L;

    private AppGui appGui;
    /**
     * Null when the AppGui has no update configuration or the REST client could not be built;
     * setUiState and actionPerformed both check for this.
     */
    private PosUpdateHandler posUpdateHandler;
    private Image iLoading;
    private JLabel lStatus;
    private ActionButton bProcessUpdate;
    private ActionButton bOpenPos;

    public AppPosGui(Plate parentPlate, AppGui appGui) {
        // A null layout means every child is placed by the absolute setBounds values below.
        super(parentPlate, null);
        this.appGui = appGui;
        super.setFocusable(false);

        // getResource resolves "loading.gif" relative to AppCrsGui's package, not this one; the
        // image is shown on the update button while an install runs.
        iLoading = Toolkit.getDefaultToolkit().createImage(AppCrsGui.class.getResource("loading.gif"));

        // Without an update configuration no poller is started, and the page stays in the
        // no-connection state.
        UpdateConfig updateConfig = appGui.getUpdateConfig();
        if (updateConfig != null) {
            try {
                // If building the RestClient throws, the assignment never happens, so the handler
                // stays null and setUiState shows the no-connection state.
                this.posUpdateHandler = new PosUpdateHandler(new RestClient(updateConfig.getUpdateDaemonRestUrl(), "manager", "<password>"));
                // As a daemon thread, the endless polling loop does not keep the JVM running on
                // its own.
                posUpdateHandler.setDaemon(true);
                posUpdateHandler.start();
                posUpdateHandler.addListener(this);
            } catch (LauncherException lex) {
                lex.printStackTrace();
            }
        }

        lStatus = new JLabel();
        lStatus.setOpaque(true);
        lStatus.setForeground(new Color(38, 38, 38));
        lStatus.setBackground(new Color(236, 236, 236));
        lStatus.setBounds(10, 10, 500, 40);
        super.add(lStatus);

        // Both buttons share the bounds (100, 60, 200, 40), and both start hidden. The state
        // methods keep at most one of them visible at a time.
        bProcessUpdate = new ActionButton();
        bProcessUpdate.setOpaque(true);
        bProcessUpdate.setVisible(false);
        bProcessUpdate.setActionCommand("process-update");
        bProcessUpdate.setText("Update");
        bProcessUpdate.addActionListener(this);
        bProcessUpdate.setFocusable(false);
        bProcessUpdate.setForeground(new Color(255, 255, 255));
        bProcessUpdate.setBackground(new Color(38, 38, 38));
        bProcessUpdate.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(236, 236, 236)));
        bProcessUpdate.setBounds(100, 60, 200, 40);
        super.add(bProcessUpdate);

        bOpenPos = new ActionButton();
        bOpenPos.setOpaque(true);
        bOpenPos.setVisible(false);
        bOpenPos.setActionCommand("open-pos");
        bOpenPos.setText("Öffnen");
        bOpenPos.addActionListener(this);
        bOpenPos.setFocusable(false);
        bOpenPos.setForeground(new Color(255, 255, 255));
        bOpenPos.setBackground(new Color(38, 38, 38));
        bOpenPos.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(236, 236, 236)));
        bOpenPos.setBounds(100, 60, 200, 40);
        super.add(bOpenPos);

        // This must run after the label and both buttons exist, because updateServiceDown touches
        // all three.
        this.setUiState();

        super.setBackground(new Color(236, 236, 236));
    }

    /**
     * Without an update handler the page shows the no-connection state. Otherwise the handler's
     * first round sets the state.
     */
    private void setUiState() {
        if (this.posUpdateHandler == null) {
            this.updateServiceDown();
        }
    }

    /**
     * Called while the daemon reports an install in progress. The update button stays visible but
     * disabled, and the loading animation replaces its text, so it fires no further clicks.
     */
    public void updateProcess() {
        lStatus.setForeground(new Color(38, 38, 38));
        lStatus.setBounds(10, 10, 500, 40);
        lStatus.setText("Update wird installiert...");
        bProcessUpdate.setEnabled(false);
        bProcessUpdate.setText(null);
        bProcessUpdate.setIcon(new ImageIcon(iLoading));
        bProcessUpdate.setForeground(new Color(255, 255, 255));
        bProcessUpdate.setBackground(new Color(38, 38, 38));
        bProcessUpdate.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(236, 236, 236)));
        bProcessUpdate.setBounds(100, 60, 200, 40);
        bProcessUpdate.setVisible(true);
        bOpenPos.setVisible(false);
    }

    /**
     * The red status text moves to x = 120 instead of the x = 10 used by the other states. This
     * state also undoes updateProcess by re-enabling the button, restoring its text and removing
     * the icon.
     */
    public void updateAvailable() {
        lStatus.setForeground(new Color(214, 87, 87));
        lStatus.setBounds(120, 10, 500, 40);
        lStatus.setText("Es ist ein Update verfügbar!");
        bProcessUpdate.setEnabled(true);
        bProcessUpdate.setText("Update");
        bProcessUpdate.setIcon(null);
        bProcessUpdate.setForeground(new Color(255, 255, 255));
        bProcessUpdate.setBackground(new Color(38, 38, 38));
        bProcessUpdate.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(236, 236, 236)));
        bProcessUpdate.setBounds(100, 60, 200, 40);
        bProcessUpdate.setVisible(true);
        bOpenPos.setVisible(false);
    }

    /**
     * Only the open button is shown, because there is nothing to install.
     */
    public void updateNotFound() {
        lStatus.setForeground(new Color(38, 38, 38));
        lStatus.setBounds(10, 10, 500, 40);
        lStatus.setText("Die Kasse ist auf dem neusten Stand.");
        bProcessUpdate.setVisible(false);
        bOpenPos.setVisible(true);
    }

    /**
     * This is also the starting state when no handler exists. Both buttons are hidden, so the user
     * has no action to take.
     */
    public void updateServiceDown() {
        lStatus.setForeground(new Color(38, 38, 38));
        lStatus.setBounds(10, 10, 500, 40);
        lStatus.setText("Es konnte keine Verbindung mit der Kasse hergestellt werden.");
        bProcessUpdate.setVisible(false);
        bOpenPos.setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        // The daemon is asked again whether an update exists, and update-install is posted only
        // when it reports a download version. Failures are only printed. The requests run on the
        // launcher's AsyncAgent, so a slow daemon does not block the Swing event thread.
        if (e.getActionCommand().equals("process-update")) {
            if (this.posUpdateHandler != null) {
                // plate comes from Gui. The Runnable reads posUpdateHandler, which is assigned
                // only in the constructor, so the null check above still holds inside it.
                plate.getLauncher().getAsyncAgent().post(new Runnable() {
                    public void run() {
                        JSONObject restUpdateAvailableResponse = null;

                        try {
                            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                            restUpdateAvailableResponse = posUpdateHandler.getClient().postJson("update-available", parameters);
                        } catch (LauncherException e1) {
                            // ignore
                        }

                        // A null reply means the request failed. The user sees nothing on the
                        // page; the result goes only to the console.
                        if (restUpdateAvailableResponse == null) {
                            System.out.println("Update can not checked.");
                        } else {
                            // A missing or null "download.version.no", or one that getInt cannot
                            // read as an int, leaves this null and counts as no update.
                            Integer downloadVersionNo = null;
                            try {
                                if (!restUpdateAvailableResponse.isNull("download.version.no"))
                                    downloadVersionNo = restUpdateAvailableResponse.getInt("download.version.no");
                            } catch (JSONException e1) {
                                // ignore
                            }

                            if (downloadVersionNo == null) {
                                System.out.println("Update not available.");
                            } else {
                                JSONObject restUpdateInstallResponse = null;

                                try {
                                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                                    restUpdateInstallResponse = posUpdateHandler.getClient().postJson("update-install", parameters);
                                } catch (LauncherException e1) {
                                    // ignore
                                }

                                // Any non-null reply counts as started; its content is not
                                // inspected.
                                if (restUpdateInstallResponse != null) {
                                    System.out.println("Update startet.");
                                } else {
                                    System.out.println("Update can not started.");
                                }
                            }
                        }
                    }
                });
            }
        } else if (e.getActionCommand().equals("open-pos")) {
            // Opening the POS page silently does nothing when there is no POS config or URL, when
            // the desktop cannot browse, or when the URL is malformed or the browser fails to
            // launch.
            if (appGui.getPosConfig() != null) {
                String posUrl = appGui.getPosConfig().getPosUrl();
                if (posUrl != null) {
                    if (Desktop.isDesktopSupported()) {
                        Desktop desktop = Desktop.getDesktop();
                        if (desktop.isSupported(Desktop.Action.BROWSE)) try {
                            desktop.browse(new URI(posUrl));
                        } catch (IOException | URISyntaxException e1) {
                            // ignore
                        }
                    }
                }
            }
        }
    }
    
    public AppGui getAppGui() {
        return this.appGui;
    }
}
