/*
 * Drives the onboarding join screen. Once the remote config has been fetched, it does one of three
 * things: hands off to the host activity when a stored token exists, logs in with an existing
 * Digits phone session, or shows the phone sign-in button and terms link. The restored-session
 * path and the Digits success callback both end in the same login request, signed with OAuth Echo
 * headers. Replies arrive through onTransactionReceived. It routes config results to the session
 * check, and login results either to token storage or to the host's user-not-found handler.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.auth.SessionRecorder;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Login;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchConfigTransaction;
import com.brideria.app.net.transaction.LoginTransaction;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.ui.util.ShroomTypeFaceSpan;
import com.brideria.app.ui.views.PhoneAuthButton;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.FontUtil;
import com.brideria.app.util.TokenUtil;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Map;

import javax.inject.Inject;

/**
 * Acts as the AuthCallback for the phone auth button, since init registers this fragment with it;
 * sign-in results then arrive in success and failure below.
 */
public class JoinFragment extends BaseFragment implements AuthCallback {

    @BindView(R.id.join_mushroom_btn)
    PhoneAuthButton mJoinMushroomBtn;

    @BindView(R.id.join_mushroom_terms_of_use)
    ShroomTextView mJoinMushroomTermsOfUse;

    @Inject
    EventTracker mEventTracker;

    @Inject
    RetrofitRequest mRetrofitRequest;

    @Inject
    ConfigDataManager mConfigDataManager;

    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Interface used by fragment/activity to interact with MainActivity
     */
    private MainActivityInteractor mMainActivityInteractor;

    public JoinFragment() {
    }

    /**
     * The bundle is stored as the fragment's arguments; nothing in this class reads it back.
     */
    public static JoinFragment newInstance(Bundle bundle) {
        JoinFragment fragment = new JoinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interactor stays null when the host does not implement MainActivityInteractor, and
        // every call on it below is null-checked for that case.
        Activity activity = ContextHelper.getActivity(context);
        if(activity instanceof MainActivityInteractor) {
            mMainActivityInteractor = (MainActivityInteractor) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onViewCreated, so the tracker, request scheduler and
        // config manager are set by the time init() schedules the config fetch.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // Only the exit transition is replaced, with a 500 ms slide to the left; enter transitions
        // keep whatever the superclass returns, which may be null.
        if (!enter) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_left);
            anim.setDuration(500);
        }

        return anim;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_join;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        mJoinMushroomBtn.setCallback(this);
        mJoinMushroomBtn.setAuthTheme(R.style.PhoneAuthTheme);
        // Nothing more happens until the config reply comes back through onTransactionReceived; a
        // failed fetch stops the flow there.
        scheduleConfigTransaction();
    }

    private void trackScreenView(String view) {
        ArrayMap<String, String> eventData = new ArrayMap<>();
        eventData.put("string1", view);
        eventData.put("string2", "onboarding");
        mEventTracker.track("screen_view", eventData);
    }

    private void trackLoginEvent(String loginType) {
        ArrayMap<String, String> eventData = new ArrayMap<>();
        eventData.put("string1", loginType);
        mEventTracker.track("login", eventData);
    }

    private void checkActiveUserSession() {
        // A stored access token short-circuits everything: the host is told a session is active
        // and no network login is made.
        if(TokenUtil.hasAccessToken()){
            if(mMainActivityInteractor != null) {
                mMainActivityInteractor.onActiveSession();
            }
        } else {
            // Without a token, the current Digits session is passed through SessionRecorder; a
            // null result sends the user to the join UI.
            Session session = SessionRecorder.recordInitialSessionState(Digits.getActiveSession());
            if( session == null ) {
                onSessionNotFound();
            } else {
                // A known phone session is exchanged for an app token without showing the join UI.
                scheduleLoginTransaction(Digits.getActiveSession());
            }
        }
    }

    /**
     * Reached only when neither an app token nor a Digits session exists, so this is the only
     * place in this class that makes the sign-in button visible and tracks the join view.
     */
    private void onSessionNotFound(){
        trackScreenView("join");

        mJoinMushroomBtn.setVisibility(View.VISIBLE);

        String prefix = getString(R.string.terms_of_use);
        String linkText = getString(R.string.join_terms_format, prefix);

        SpannableString spannableString = new SpannableString(linkText);
        ShroomTypeFaceSpan typefaceSpan = new ShroomTypeFaceSpan(FontUtil.getInstance().getTypeFace("gotham_rnd_medium.otf"));
        // The medium typeface covers the text from the first occurrence of the prefix to the end;
        // with a 10-character prefix at index 25 of a 35-character string the span is 25 to 35.
        // The format must contain the prefix, since indexOf returning -1 would make setSpan throw.
        spannableString.setSpan(typefaceSpan, linkText.indexOf(prefix), linkText.length(), 0);

        mJoinMushroomTermsOfUse.setText(spannableString);
        mJoinMushroomTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time from the fetched config, which is present because
                // this method only runs after a successful config fetch.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mConfigDataManager.getConfigData().getConfigSettings().getTermsUrl()));
                startActivity(browserIntent);
            }
        });

        // Watch for button clicks.
        mJoinMushroomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only tracks a login screen view on each tap; nothing else in this class reacts
                // to this click.
                trackScreenView("login");
            }
        });
    }

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // Transactions other than login and config replies are ignored.
        if(transaction instanceof LoginTransaction) {
            handleLoginTransaction(transaction);
        } else if(transaction instanceof FetchConfigTransaction) {
            handleFetchConfigTransaction((FetchConfigTransaction) transaction);
        }
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    private void handleFetchConfigTransaction(FetchConfigTransaction transaction) {
        // Only a successful config fetch moves on to the session check; on failure the screen is
        // left as it is.
        if( transaction.isTransactionSuccess() ) {
            checkActiveUserSession();
        }
    }

    private void handleLoginTransaction(BaseTransaction baseTransaction) {
        LoginTransaction transaction = (LoginTransaction) baseTransaction;
        if(transaction.isTransactionSuccess()){
            // A successful login is counted as a returning user; parseJson must run before
            // getLogin so the token can be read.
            trackLoginEvent("returning");
            transaction.parseJson();
            Login login = transaction.getLogin();
            // Saving the token lets checkActiveUserSession skip the network login on the next
            // visit.
            TokenUtil.saveToken(login.getToken());
            if(mMainActivityInteractor != null){
                mMainActivityInteractor.onActiveSession();
            }
        } else {
            // A user-not-found reply is tracked as a new login and handed to the host; any other
            // failure is only logged.
            if(transaction.isUserNotFound()) {
                Log.e(LOG_TAG, "User Not Found");
                trackLoginEvent("new");
                if(mMainActivityInteractor != null) {
                    mMainActivityInteractor.onUserNotFound();
                }
            } else {
                Log.e(LOG_TAG, transaction.getFullErrorMsg());
            }
        }
    }

    private void scheduleConfigTransaction() {
        mConfigDataManager.scheduleFetchConfigTransaction();
    }

    private void scheduleLoginTransaction(DigitsSession session) {
        // Signs an OAuth Echo request for verify-credentials with the app's Twitter auth config
        // and the session's token; the login transaction is built from these headers alone.
        TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
        TwitterAuthToken authToken = session.getAuthToken();
        DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
        Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
        mRetrofitRequest.scheduleRequest(new LoginTransaction(authHeaders));
    }

    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        // A fresh phone sign-in takes the same login path as a restored session.
        scheduleLoginTransaction(digitsSession);
    }

    @Override
    public void failure(DigitsException error) {
        // Failures are only logged; nothing here hides the button, so the user can try again.
        Log.d("Digits", "Sign in with Digits failure", error);
    }

}
