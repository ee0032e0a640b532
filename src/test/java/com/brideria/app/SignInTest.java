/*
 * Signs a new user up through the main activity under Robolectric, against the stub server. The
 * join screen's button opens a phone-number dialog, and confirming it moves to the pass card
 * screen. A long enough user name enables continue, and its click must end with an access token
 * and valid user data. Every wait goes through StandIns.waitUntil, which drains the main looper,
 * so posted work and server answers are handled while the test waits.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.brideria.app.ui.screens.JoinFragment;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.util.TokenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A new user signs in with a phone number and creates the account on the pass card. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {

    private StubServer mServer;
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Must run before buildActivity, because with lazy application loading the application is
        // only created when the activity is built.
        mServer = StandIns.start();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        // The activity is taken through its lifecycle while the server is still up, and only then
        // is the server stopped.
        mController.pause().stop().destroy();
        mServer.stop();
    }

    @Test
    public void newUserSignsInAndSignsUp() throws Exception {
        final View joinButton = mActivity.findViewById(R.id.join_mushroom_btn);
        // The join button becomes visible only once the app has settled, and only then is the
        // container checked for the join screen.
        StandIns.waitUntil(() -> joinButton.getVisibility() == View.VISIBLE);
        assertTrue(current() instanceof JoinFragment);

        joinButton.performClick();
        // The click shows an AlertDialog, and ShadowDialog returns the most recent one, whose
        // android.R.id.edit field takes the number.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText phone = (EditText) dialog.findViewById(android.R.id.edit);
        phone.setText("+15550001111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitUntil(() -> current() instanceof PasscardFragment);

        final View continueButton = mActivity.findViewById(R.id.continue_btn);
        EditText username = (EditText) mActivity.findViewById(R.id.pass_card_user_name_Edit_text);
        // Two characters leave continue disabled at once, so that state is asserted directly. The
        // enabled state for "newbie" is waited for instead.
        username.setText("ab");
        assertFalse(continueButton.isEnabled());
        username.setText("newbie");
        StandIns.waitUntil(continueButton::isEnabled);

        continueButton.performClick();
        // Sign-up counts as done only when both a token is held and the user data is valid.
        StandIns.waitUntil(() -> TokenUtil.hasAccessToken()
                && mActivity.mUserDataManager.getUserData().isValid());
        assertEquals("newbie", mActivity.mUserDataManager.getUserData().getUser().getUserName());
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
    }
}
