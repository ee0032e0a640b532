/*
 * Named permission lists that activities pass to requestPermission; PermissionManagingActivity
 * implements this interface, so its subclasses use the names unqualified.
 */
package com.brideria.app.common.base;

import android.Manifest;

public interface Permissions {
  String[] PERMISSION_LOGIN = {
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION};

  /**
   * The PERMISSION_LOGIN pair with GET_ACCOUNTS listed first.
   */
  String[] PERMISSION_GET_ACCOUNTS = {Manifest.permission.GET_ACCOUNTS,
      Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

  String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};

  String[] PERMISSION_CAMERA_STORAGE = {Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  String[] PERMISSION_CAMERA_MICROPHONE = {Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO};

  /**
   * Camera and microphone share one rationale message and contacts has its own.
   */
  String[] PERMISSION_HOME = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
      Manifest.permission.READ_CONTACTS};
}
