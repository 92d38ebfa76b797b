/*
 * Lazily creates one shared instance with a ready flag that starts true and a busy flag that
 * starts false; no shown method changes either flag.
 */
package app.state;

import model.ConnectionInfo;

/**
 * Singleton holding simple state flags.
 */
public class AppState {
  private static AppState instance;
  private boolean ready = true;
  private boolean busy = false;

  private AppState() {}

  public static AppState getInstance() {
    if (instance == null) {
      instance = new AppState();
    }
    return instance;
  }

  /** Always returns null. */
  public ConnectionInfo getConnectionInfo() {
    return null;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isBusy() {
    return busy;
  }
}
