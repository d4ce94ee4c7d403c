/*
 * Starts the launcher from command-line arguments, holds its runtime settings and switches which
 * Plate is shown. The constructor builds the server client and starts two daemon background
 * threads, an AsyncAgent task queue and a NetworkCheck. main calls init only when
 * Utils.lockInstance returns true. init shows the app plate when a saved profile with a selected
 * customer exists, and the login plate otherwise. The plate field holds at most one plate, and
 * show and exit keep it in step.
 */
package de.mibetix.launcher;

import de.mibetix.launcher.api.PosConfig;
import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.async.AsyncAgent;
import de.mibetix.launcher.client.LauncherClient;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.exception.LauncherException;
import de.mibetix.launcher.gui.app.AppPlate;
import de.mibetix.launcher.gui.login.LoginPlate;
import de.mibetix.launcher.network.NetworkCheck;
import de.mibetix.launcher.utils.LocalStore;
import de.mibetix.launcher.utils.Plate;
import de.mibetix.launcher.utils.Utils;

import java.io.File;

public class Launcher {

  private String envirtonment;
  private int runtimeBit;
  private String runtimeDirectory;
  private String homeDirectory;
  private String launcherStatus;
  
  private LauncherClient client;
  private AsyncAgent asyncAgent;
  private NetworkCheck networkCheck;
  
  private Plate plate;

  public Launcher(String envirtonment, int runtimeBit, String runtimeDirectory, String homeDirectory, String launcherStatus) {
    this.envirtonment = envirtonment;
    this.runtimeBit = runtimeBit;
    this.runtimeDirectory = runtimeDirectory;
    this.homeDirectory = homeDirectory;
    this.launcherStatus = launcherStatus;

    try {
      // System properties point the launcher at another server, e.g. a stand-in on this machine.
      client = new LauncherClient(System.getProperty("launcher.url", "https://launcher-server.example/service/web"), "<user>", "<password>");
    } catch (LauncherException ex) {
      // If the client cannot be built, the exception is only printed and client stays null, so
      // getClient then returns null.
      ex.printStackTrace();
    }
    
    asyncAgent = new AsyncAgent();
    // Both background threads are marked daemon, so neither keeps the JVM running on its own.
    asyncAgent.setDaemon(true);
    asyncAgent.start();

    networkCheck = new NetworkCheck(System.getProperty("launcher.host", "launcher-server.example"), Integer.getInteger("launcher.port", 443));
    networkCheck.setDaemon(true);
    networkCheck.start();

  }
  
  public void init() {
    // Falls through to the login plate unless the profile file loads and the customer selected by
    // getProfile is found; the update and POS configs are read only in that case.
    Profile profile = LocalStore.loadProfile(new File(homeDirectory, "profile.json"));
    if (profile != null) {
      Customer customer = profile.getCustomers().get(profile.getProfile());
      if (customer != null) {
        UpdateConfig updateConfig = LocalStore.loadUpdateConfig(new File(homeDirectory, "update-config.json"));
        PosConfig posConfig = LocalStore.loadPosConfig(new File(homeDirectory, "pos-config.json"));
        show(new AppPlate(this, customer, profile, updateConfig, posConfig));
        return;
      }
    }
    show(new LoginPlate(this, false));
  }
  
  public void logout() {
    // Shows the same login plate as init's fallback, but with the flag set to true.
    show(new LoginPlate(this, true));
  }

  private void show(Plate plate) {
    // The new plate is initialized before the old one is exited, so if init throws, the previous
    // plate stays current and is not exited.
    plate.init();
    if (this.plate != null) {
      this.plate.exit();
      this.plate = null;
    }
    this.plate = plate;
  }
  
  public void exit() {
    if (plate != null) {
      plate.exit();
      plate = null;
    }
  }

  public String getEnvirtonment() {
    return envirtonment;
  }

  public int getRuntimeBit() {
    return runtimeBit;
  }

  public String getRuntimeDirectory() {
    return runtimeDirectory;
  }

  public String getHomeDirectory() {
    return homeDirectory;
  }

  public String getLauncherStatus() {
    return launcherStatus;
  }

  public LauncherClient getClient() {
    return client;
  }

  public Plate getPlate() {
    return plate;
  }

  public AsyncAgent getAsyncAgent() {
    return asyncAgent;
  }

  public NetworkCheck getNetworkCheck() {
    return networkCheck;
  }


  public static void main(String[] args) {
    // main needs at least five arguments; with fewer it returns without doing anything. A
    // non-numeric second argument throws NumberFormatException.
    if (args.length > 4) {
      String envirtonment = args[0];
      int runtimeBit = Integer.valueOf(args[1]);
      String runtimeDirectory = args[2];
      String homeDirectory = args[3];
      String launcherStatus = args[4];
      
      Launcher launcher = new Launcher(envirtonment, runtimeBit, runtimeDirectory, homeDirectory, launcherStatus);
      if(Utils.lockInstance(launcher)) {
        launcher.init();
      }
    }
  }

}
