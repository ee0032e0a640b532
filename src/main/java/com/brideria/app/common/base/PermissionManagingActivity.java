/*
 * Requests runtime permissions for its subclasses and runs a stored action once all are granted,
 * or a denied action when the user refuses. requestPermission stores the action and either shows a
 * rationale dialog or asks the system directly. The system result is only stored in
 * onRequestPermissionsResult and acted on in onPostResume. A denial reopens the rationale dialog;
 * its positive button asks again or opens the app's settings screen.
 * mRequestedPermissionRationaleSeen links these steps and decides when a denial runs the denied
 * action.
 */
package com.brideria.app.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.brideria.app.R;

public class PermissionManagingActivity extends AppCompatActivity implements Permissions {

  protected final String LOG_TAG = getClass().getSimpleName();
  /**
   * True once the rationale was shown for the current request; a denial after that runs the denied
   * action instead of the dialog.
   */
  private boolean mRequestedPermissionRationaleSeen;
  private AlertDialog mRationaleDialog;
  private String mRationalePermission;
  private String[] mRationalePermissions;
  private PendingAction mPendingPostPermissionAction;
  private PendingAction mDeniedPostPermissionAction;
  private String[] mRequestedPermissions;
  private int[] mGrantResults;
  /**
   * Read by subclasses. The first is true from a permission result until the next onPostResume;
   * the second is true from a system request until the next onResume.
   */
  protected boolean mReturnedFromRequestingPermission;
  protected boolean mIsAboutToRequestPermission;
  private List<String[]> mRequestPermissionOnlyOnceList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mRequestPermissionOnlyOnceList = new ArrayList<>();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mRationaleDialog != null && mRationaleDialog.isShowing()) {
      mRationaleDialog.dismiss();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mIsAboutToRequestPermission = false;
    if (mRequestPermissionOnlyOnceList == null) {
      mRequestPermissionOnlyOnceList = new ArrayList<>();
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    mReturnedFromRequestingPermission = false;
    checkAndResolvePendingPermissionResult();
  }

  private void checkAndResolvePendingPermissionResult() {
    if (mRequestedPermissions == null || mGrantResults == null) {
      return;
    }
    // The stored result is cleared before checking, so a later resume does not process the same
    // result again.
    String[] permissions = mRequestedPermissions;
    int[] grantResults = mGrantResults;
    mRequestedPermissions = null;
    mGrantResults = null;
    if (isRequestedPermissionGranted(permissions, grantResults)) {
      executePendingPostPermissionTask();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // requestCode is not checked, so every permission result this activity receives is stored and
    // handled the same way.
    mRequestedPermissions = permissions;
    mGrantResults = grantResults;
    mReturnedFromRequestingPermission = true;
  }

  private boolean isRequestedPermissionGranted(String[] requestedPermissions, int[] grantResults) {
    // An empty result, or one whose length differs from the request, counts as not granted and
    // shows no dialog and runs no denied action.
    if (grantResults.length > 0 && (requestedPermissions.length == grantResults.length)) {
      for (int i = 0; i < grantResults.length; i++) {
        // Stops at the first denied entry. If the rationale was not seen, both branches show the
        // dialog for that permission with the full list; otherwise the denied action runs.
        // Example: {CAMERA, RECORD_AUDIO} with results {granted, denied} and no rationale seen
        // shows the camera and microphone copy and returns false.
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          String deniedPermission = requestedPermissions[i];
          if (!mRequestedPermissionRationaleSeen && ActivityCompat
              .shouldShowRequestPermissionRationale(this, deniedPermission)) {
            displayGetRequestPermissionRationaleDialog(this, deniedPermission, requestedPermissions);
          } else if (!mRequestedPermissionRationaleSeen) {
            displayGetRequestPermissionRationaleDialog(this, deniedPermission, requestedPermissions);
          } else if (mDeniedPostPermissionAction != null) {
            executeDeniedPostPermissionAction();
          }
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public boolean isAboutToRequestPermission() {
    return mIsAboutToRequestPermission;
  }

  /**
   * A null array returns false, any null or empty name returns false, and an empty array returns
   * true. Once one check fails, later ones skip the system call, but names are still tested for
   * emptiness.
   */
  public boolean isPermissionGranted(String... permissions) {
    if (permissions == null) {
      return false;
    } else {
      boolean isPermissionGranted = true;
      for (int i = 0; i < permissions.length; i++) {
        if (TextUtils.isEmpty(permissions[i])) {
          return false;
        }
        isPermissionGranted =
            isPermissionGranted && isPermissionGranted(permissions[i]);
      }
      return isPermissionGranted;
    }
  }

  public boolean isPermissionGranted(String permission) {
    return ContextCompat.checkSelfPermission(this, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  private void requestCompatPermission(Activity activity, String[] permissions,
      int permissionRequestCode) {
    // Set just before the system request; onResume clears it.
    mIsAboutToRequestPermission = true;
    ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
  }

  public void requestPermission(PendingAction pendingAction,
      PendingAction deniedPostPermissionAction, String... permissions) {
    // Only this overload sets the denied action; the single-list overload leaves any earlier one
    // in place.
    mDeniedPostPermissionAction = deniedPostPermissionAction;
    requestPermission(pendingAction, permissions);
  }

  public void requestPermission(PendingAction pendingAction, String... permissions) {
    mPendingPostPermissionAction = pendingAction;
    String showRationalePermission = null;
    // If any permission would show a system rationale, the first such one picks the dialog copy,
    // and the dialog comes first with the rationale marked as seen. Otherwise the request goes
    // straight to the system with code 14256, the same code the dialog's positive button uses.
    for (int i = 0; i < permissions.length; i++) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
        showRationalePermission = permissions[i];
        break;
      }
    }

    if (!TextUtils.isEmpty(showRationalePermission)) {
      mRequestedPermissionRationaleSeen = true;
      displayGetRequestPermissionRationaleDialog(this, showRationalePermission, permissions);
    } else {
      mRequestedPermissionRationaleSeen = false;
      requestCompatPermission(PermissionManagingActivity.this, permissions, 14256);
    }
  }

  private void executePendingPostPermissionTask() {
    if (mPendingPostPermissionAction != null) {
      // Cleared before running so it runs at most once per request, and an action that starts
      // another request keeps the one it stores.
      PendingAction pendingAction = mPendingPostPermissionAction;
      mPendingPostPermissionAction = null;
      pendingAction.run();
    }
  }

  private void executeDeniedPostPermissionAction() {
    if (mDeniedPostPermissionAction != null) {
      PendingAction deniedAction = mDeniedPostPermissionAction;
      mDeniedPostPermissionAction = null;
      deniedAction.run();
    }
  }

  private void displayGetRequestPermissionRationaleDialog(
      final PermissionManagingActivity permissionManagingActivity,
      final String requestedPermission, final String... permissions) {
    // The dialog is built once and reused. Each call sets the message and the permission and list
    // that the positive button asks for.
    mRationalePermission = requestedPermission;
    mRationalePermissions = permissions;
    if (mRationaleDialog == null) {
      mRationaleDialog = new AlertDialog.Builder(PermissionManagingActivity.this)
          .setPositiveButton(R.string.permission_rationale_ok,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // When the system would not show a rationale for this permission, the button
                  // opens the app settings screen instead of requesting again.
                  if (!ActivityCompat
                      .shouldShowRequestPermissionRationale(permissionManagingActivity,
                          mRationalePermission)) {
                    openApplicationSettingsActivity();
                  } else {
                    mRequestedPermissionRationaleSeen = true;
                    requestCompatPermission(permissionManagingActivity, mRationalePermissions, 14256);
                  }
                }
              })
          .setNegativeButton(R.string.permission_rationale_not_now,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  executeDeniedPostPermissionAction();
                }
              }).create();
      // Neither back nor an outside touch closes it, so the user must press one of the two
      // buttons.
      mRationaleDialog.setCancelable(false);
      mRationaleDialog.setCanceledOnTouchOutside(false);
    }
    // Set on every call because the reused dialog may still hold copy for a different permission.
    mRationaleDialog.setMessage(getPermissionRationaleCopy(requestedPermission));
    if (!mRationaleDialog.isShowing()) {
      mRationaleDialog.show();
    }
  }

  private String getPermissionRationaleCopy(String requestPermission) {
    String copy;
    // Related permissions share one message; for example, ACCESS_COARSE_LOCATION gets the phone
    // copy. Unlisted permissions get the default copy. A null permission throws here, as a switch
    // on a null String does.
    switch (requestPermission) {
      case android.Manifest.permission.GET_ACCOUNTS:
        copy = getResources().getString(R.string.permission_rationale_accounts);
        break;

      case android.Manifest.permission.READ_PHONE_STATE:
      case android.Manifest.permission.ACCESS_COARSE_LOCATION:
        copy = getResources().getString(R.string.permission_rationale_phone);
        break;

      case android.Manifest.permission.CAMERA:
      case android.Manifest.permission.RECORD_AUDIO:
        copy = getResources().getString(R.string.permission_rationale_camera_microphone);
        break;

      case android.Manifest.permission.READ_CONTACTS:
        copy = getResources().getString(R.string.permission_rationale_contacts);
        break;

      case android.Manifest.permission.READ_EXTERNAL_STORAGE:
      case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
        copy = getResources().getString(R.string.permission_rationale_storage);
        break;

      default:
        copy = getResources().getString(R.string.permission_rationale_default);
    }
    return copy;
  }

  private void openApplicationSettingsActivity() {
    Intent intent = new Intent();
    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivity(intent);
  }
}
