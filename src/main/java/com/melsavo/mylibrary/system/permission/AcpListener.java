package com.melsavo.mylibrary.system.permission;

import java.util.List;

/**
 * Listener interface to implement for permission request results
 */
public interface AcpListener {

  /**
   * Override to operate authorized permissions
   */
  void onGranted();

  /**
   * Overridden to operate denied permissions
   *
   * @param permissions List of denied permissions
   */
  void onDenied(List<String> permissions);
}
