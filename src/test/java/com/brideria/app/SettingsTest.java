/*
 * Checks the settings screen against the stub server. setUp signs up an account, turns on its
 * auto-guesting preference on the server, opens home and taps the settings button, then keeps the
 * settings list. Rows are found through rowOf by matching label text over every adapter position,
 * and switchOf takes the switch inside such a row. preferences reads the account's saved
 * preferences back from the server, which lets a test check that a flipped switch was stored.
 * tearDown closes HomeStart's screen and stops the server.
 */
package com.brideria.app;

import static com.brideria.app.HomeStart.row;
import static com.brideria.app.HomeStart.top;
import static com.brideria.app.RoomScene.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.brideria.app.ui.adapter.SettingsAdapter;
import com.brideria.app.ui.screens.HomeListFragment;
import com.brideria.app.ui.screens.SettingsFragment;
import com.brideria.app.ui.screens.TakeProfilePhotoFragment;
import com.brideria.app.util.FileUtils;
import com.brideria.app.util.TokenUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;

import stubserver.StubServer;

/** U13, U17 and B8: settings rows found by their labels, server switches, intents, log out, photo. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    private StubServer mServer;
    private OtherDevice mMe;
    private HomeActivity mHome;
    /**
     * The settings RecyclerView; tests locate rows by label and never by position.
     */
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.start();
        mMe = OtherDevice.signUp("+15550000001", "myself");
        // Set on the server before the app opens, so the test can tell a loaded value apart from a
        // default.
        mMe.call("POST", "user/settings", "account_preferences", "{\"allow_auto_guesting\":true}");
        mHome = HomeStart.openHome(mMe).get();
        // performClick runs synchronously, so the settings fragment is on top as soon as it
        // returns.
        mHome.findViewById(R.id.settings_btn).performClick();
        assertTrue(top(mHome) instanceof SettingsFragment);
        mList = top(mHome).getView().findViewById(R.id.settings_option_list);
    }

    @After
    public void tearDown() {
        HomeStart.close();
        mServer.stop();
    }

    @Test
    public void serverSwitchesLoadAndSaveAndTheOtherRowsDoTheirJobs() throws Exception {
        assertEquals("@myself", ((TextView) top(mHome).getView().findViewById(R.id.user_handle)).getText().toString());
        // Loaded from user/settings: auto guesting on (set by this user before), strangers on (default).
        StandIns.waitUntil(() -> switchOf(R.string.setting_allow_auto_guesting).isChecked());
        assertTrue(switchOf(R.string.setting_allow_strangers).isChecked());
        // The environment switch starts on for the live environment (0).
        assertTrue(switchOf(R.string.setting_live_environment).isChecked());

        // Clicking the row, not the switch itself, flips the switch at once; the server save
        // follows later.
        rowOf(R.string.setting_allow_strangers).performClick();
        assertFalse(switchOf(R.string.setting_allow_strangers).isChecked());
        StandIns.waitUntil(() -> !preferences().getBoolean("allow_strangers"));
        // Saving one preference leaves the other stored value unchanged.
        assertTrue(preferences().getBoolean("allow_auto_guesting"));

        rowOf(R.string.setting_live_environment).performClick();
        // Kept only on the device, under Environment: the switch showed on for 0, and turning it
        // off stores 1; -1 would mean the key was never written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("Environment", -1));

        rowOf(R.string.setting_privacy_policy).performClick();
        Intent privacy = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy page's address follows the stub server's base URL.
        assertEquals(mServer.base() + "/privacy", privacy.getDataString());

        rowOf(R.string.setting_contact_us).performClick();
        Intent contact = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:contact@app.example", contact.getDataString());
    }

    @Test
    public void failedSaveFlipsTheSwitchBack() throws Exception {
        StandIns.waitUntil(() -> switchOf(R.string.setting_allow_auto_guesting).isChecked());
        // With the server stopped, the save fails: the switch flips off at once and then returns
        // to on when the failure arrives.
        mServer.stop();
        rowOf(R.string.setting_allow_auto_guesting).performClick();
        assertFalse(switchOf(R.string.setting_allow_auto_guesting).isChecked());
        StandIns.waitUntil(() -> switchOf(R.string.setting_allow_auto_guesting).isChecked());
        // Only the switch whose save failed moves.
        assertTrue(switchOf(R.string.setting_allow_strangers).isChecked());
    }

    @Test
    public void logOutReturnsToTheStart() throws Exception {
        rowOf(R.string.setting_log_out).performClick();
        StandIns.waitUntil(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        // The home screen finishes itself as it starts MainActivity, and the access token is gone.
        assertTrue(mHome.isFinishing());
        assertFalse(TokenUtil.hasAccessToken());
    }

    @Test
    public void thumbnailOpensTheCameraAndANewPhotoIsUploadedOnReturn() throws Exception {
        // The account has no thumbnail before a photo is taken.
        assertNull(HomeStart.thumbnail(id(mMe)));
        top(mHome).getView().findViewById(R.id.user_thumb).performClick();
        assertTrue(top(mHome) instanceof TakeProfilePhotoFragment);

        // The camera screen leaves the new photo where the app keeps it.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        // Writes a 16×16 JPEG at quality 90 to the file FileUtils gives for that name.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getFile("profilePic.jpg"))) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Leaving the camera screen is what starts the upload of the saved file.
        mHome.onBackPressed();
        assertTrue(top(mHome) instanceof SettingsFragment);
        // Each round runs any service the app has started, since Robolectric starts none by
        // itself, then asks for the thumbnail again.
        StandIns.waitUntil(() -> {
            HomeStart.runStartedServices();
            return HomeStart.thumbnail(id(mMe)) != null;
        });

        // Back from settings returns home.
        mHome.onBackPressed();
        assertTrue(top(mHome) instanceof HomeListFragment);
    }

    @Test
    public void rowIconsComeInAnyOrder() throws Exception {
        java.util.List<com.brideria.app.domain.data.aws.SettingsOption> options =
                ((SettingsAdapter) mList.getAdapter()).getSettingsOptionList();
        // A second adapter over the same options, so nothing has been bound through it yet.
        SettingsAdapter adapter = new SettingsAdapter(options);
        // A row further down is bound first, as after a jump scroll.
        android.graphics.drawable.Drawable third = adapter.getSettingsItemDrawable(mHome, 2);
        // The shadow records which resource each drawable came from.
        assertEquals(options.get(2).mOptionIcon, shadowOf(third).getCreatedFromResId());
        assertEquals(options.get(0).mOptionIcon, shadowOf(adapter.getSettingsItemDrawable(mHome, 0)).getCreatedFromResId());
        // Drawable does not override equals, so this checks that row 2 gets the same drawable back
        // after row 0 was bound.
        assertEquals(third, adapter.getSettingsItemDrawable(mHome, 2));
    }

    private JSONObject preferences() throws Exception {
        // Read as the account itself, so the result is what the server stored for this user.
        return mMe.call("GET", "user/settings", null).getJSONObject("account_preferences");
    }

    /** The settings row whose label is the string. */
    private View rowOf(int label) {
        // Compares against the string resource, so the match holds in whatever locale the test
        // runs; if no row matches, it throws an AssertionError naming the label.
        String text = mHome.getString(label);
        for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
            View row = row(mList, i);
            if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private SwitchCompat switchOf(int label) {
        // Asserting non-null makes a row without a switch fail as an assertion instead of a
        // NullPointerException later.
        SwitchCompat found = rowOf(label).findViewById(R.id.switch_com);
        assertNotNull(found);
        return found;
    }
}
