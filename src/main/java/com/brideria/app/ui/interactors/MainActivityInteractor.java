/*
 * Callbacks through which the sign-up and permission steps report their outcomes to the main
 * activity.
 */
package com.brideria.app.ui.interactors;

public interface MainActivityInteractor {
    void onTakeProfilePicture();
    void onUserNotFound();
    void onSignupComplete();
    void onPermissionsGranted();
    void onActiveSession();
    void onUploadedContacts(String contactsToken, int contactsCount);
}
