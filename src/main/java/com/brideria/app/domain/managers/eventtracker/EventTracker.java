/*
 * Builds analytics events as JSON and sends them to an Amazon Kinesis Firehose stream. Device
 * details are collected once at construction. Each track call starts from those details and adds
 * the user id, event name, GMT client time, milliseconds since the session began and the session
 * id, then the caller's own details. Sending runs on one background thread, which adds the
 * advertising id to session_start events and creates the recorder on first use. The caller drives
 * sessions: start and resume open one, and pause sends session_end and clears the start date so
 * the next resume opens a new session.
 */
package com.brideria.app.domain.managers.eventtracker;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.util.LocaleUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    private static final String LOG_TAG = DeeplinkManager.class.getSimpleName();
    private MushroomApplication mMushroomApplication;

    private ScheduledExecutorService mExecutor;
    private AwsManager mAwsManager;
    private UserData mUserData;
    private SharedPreferences mSharedPreferences;
    private Date mStartDate;
    private String mSessionId;
    private KinesisFirehoseRecorder mKinesisFirehoseRecorder;
    /**
     * True only when no device id was stored when this tracker was built; the next resume reports
     * INSTALL and clears it.
     */
    private boolean mIsInstall;
    /**
     * Read and written only on the executor thread. It stays empty until a lookup succeeds, so
     * each session_start tries again until then.
     */
    private String mAdvertisingId;

    /**
     * Entries shared by every event; a caller detail with the same key replaces the value in that
     * event only.
     */
    private ArrayMap<String, String> mDefaultEventDetails;

    private SimpleDateFormat mSimpleDateFormat;
    // The event stream suffix depends on the environment passed to the constructor (see init function)
    private String mStreamSuffix;

    public EventTracker(MushroomApplication mushroomApplication, SharedPreferences sharedPreferences, UserData userData, AwsManager awsManager, int environmentType) {
        mUserData = userData;
        mAwsManager = awsManager;
        mMushroomApplication = mushroomApplication;
        mSharedPreferences = sharedPreferences;
        init(environmentType);
        initDefaultEventDetails(mushroomApplication);
    }

    private void init(int environmentType) {
        // Any environmentType other than 0 selects dev. For example, 0 turns "mushroom_events"
        // into "mushroom_events_live" and 1 turns it into "mushroom_events_dev".
        mStreamSuffix = (environmentType == 0) ? "_live" : "_dev";
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The GMT calendar makes client_time UTC whatever the device zone is, and Locale.US keeps
        // the digits ASCII.
        mSimpleDateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US));
        // A single thread sends events in the order track queued them, and it keeps the blocking
        // advertising id lookup and recorder setup off the caller's thread.
        mExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    private void initDefaultEventDetails(MushroomApplication mushroomApplication) {
        mDefaultEventDetails = new ArrayMap<>();
        String deviceId = mSharedPreferences.getString("device_id", "");
        // A missing or empty stored id marks a first run. A new random UUID is saved with apply,
        // an asynchronous write, so later launches reuse it.
        if(TextUtils.isEmpty(deviceId)) {
            mIsInstall = true;
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("device_id", deviceId);
            editor.apply();
        }
        mDefaultEventDetails.put("device_id", deviceId);

        // The version stays empty if the package lookup throws.
        String appVersionName = "";
        try {
            PackageManager packageManager = mushroomApplication.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mushroomApplication.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mDefaultEventDetails.put("app_version", appVersionName);

        String deviceDetails = Build.MANUFACTURER + " " + Build.MODEL;
        mDefaultEventDetails.put("model", deviceDetails);

        mDefaultEventDetails.put("p", "2");
        mDefaultEventDetails.put("country", LocaleUtil.getDeviceDefaultCountry());
        mDefaultEventDetails.put("lang", LocaleUtil.getDeviceDefaultLanguage());
    }

    /**
     * Opens a session without sending anything; the session_start event comes from resume.
     */
    public void start() {
        mStartDate = new Date();
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * Sends session_end before clearing the start date, so its since_open covers the whole
     * session; the next resume then opens a new one.
     */
    public void pause() {
        track("session_end");
        mStartDate = null;
    }


    public void resume() {
        ArrayMap<String, String> eventDetails = new ArrayMap<>();

        // A null start date (after pause, or if start never ran) opens a new session reported as
        // "warm". Otherwise the session from start continues and is reported as "cold".
        if(mStartDate == null) {
            mStartDate = new Date();
            mSessionId = UUID.randomUUID().toString();
            eventDetails.put("string2", "warm");
        } else {
            eventDetails.put("string2", "cold");
        }

        // Build Version Release (i.e. 5.1.1, 5.1, 6.0)
        eventDetails.put("string4", Build.VERSION.RELEASE);
        // INSTALL goes out on the first resume after a new device id; clearing the flag makes
        // every later session_start say OPEN.
        eventDetails.put("string3", mIsInstall ? "INSTALL" : "OPEN");

        mIsInstall = false;

        track("session_start", eventDetails);
    }

    public void track(final String eventName) {
        track(eventName, null);
    }

    public void track(final String eventName, final ArrayMap<String, String> eventDetails) {
        track(eventName, eventDetails, "mushroom_events");
    }

    /**
     * The event is built on the caller's thread, so client_time and since_open reflect the call
     * time, not the send time.
     */
    public void track(final String eventName, final ArrayMap<String, String> eventDetails, final String eventStream) {
        JSONObject jsonObject = new JSONObject(mDefaultEventDetails);
        try {
            Date clientDate = new Date();

            long sinceOpen = 0;
            // Zero when no session is open, for example after pause or before start.
            if(mStartDate != null)
                sinceOpen = clientDate.getTime() - mStartDate.getTime();

            // A user id that is empty or "0" counts as absent. getUser() is dereferenced here, so
            // mUserData must hold a user.
            if(!TextUtils.isEmpty(mUserData.getUser().getId()) && !mUserData.getUser().getId().equalsIgnoreCase("0"))
                jsonObject.put("user_id", mUserData.getUser().getId());
            else
                // If the user doesn't have an id, fall back to the one stored in the app preferences
                jsonObject.put("user_id", mSharedPreferences.getString("USER_ID", "0"));
            jsonObject.put("event", eventName);
            jsonObject.put("client_time", mSimpleDateFormat.format(clientDate));
            jsonObject.put("since_open", String.valueOf(sinceOpen));
            // Null until start or resume has run once.
            jsonObject.put("session_id", mSessionId);

            // Caller details are added last, so they override both defaults and standard fields;
            // for example, a "p" entry replaces "2".
            if(eventDetails != null) {
                for (int i = 0; i < eventDetails.size(); i++) {
                    String eventDetailKey = eventDetails.keyAt(i);
                    jsonObject.put(eventDetailKey, eventDetails.get(eventDetailKey));
                }
            }
        } catch (JSONException e) {
            // A JSONException skips the remaining fields, but the partly built event is still sent
            // below.
            e.printStackTrace();
        }

        trackEvent(jsonObject, eventName, eventStream);
    }

    private void trackEvent(final JSONObject jsonObject, final String eventName, final String eventStream) {
        // The stream name is fixed now, for example "mushroom_events" plus "_live".
        final String stream = eventStream + mStreamSuffix;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only session_start events carry the advertising id, under "string1"; the lookup
                // blocks, so it runs on this thread.
                if (eventName.equalsIgnoreCase("session_start")) {
                    resolveAdvertisingId();
                    if (!TextUtils.isEmpty(mAdvertisingId)) {
                        try {
                            jsonObject.put("string1", mAdvertisingId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                initKinesisFirehoseRecorder();

                Log.d(LOG_TAG, "Event Tracked: " + jsonObject.toString());
                // The record is saved to the recorder's local store first. Then every pending
                // record, including earlier ones not yet delivered, is submitted.
                mKinesisFirehoseRecorder.saveRecord(jsonObject.toString().getBytes(), stream);
                mKinesisFirehoseRecorder.submitAllRecords();
            }
        });
    }

    private void initKinesisFirehoseRecorder() {
        if(mKinesisFirehoseRecorder == null) {
            // Providers are refreshed before the credentials provider is passed in. The recorder
            // keeps records under the app cache directory and sends them to US_EAST_1.
            mAwsManager.refreshProviders();
            mKinesisFirehoseRecorder
                    = new KinesisFirehoseRecorder(
                    mMushroomApplication.getCacheDir(),
                    Regions.US_EAST_1,
                    mAwsManager.getCredentialsProvider());
        }
    }

    /**
     * Skips the lookup once an id is cached; any failure leaves it empty, so a later session_start
     * tries again.
     */
    private void resolveAdvertisingId() {
        if(TextUtils.isEmpty(mAdvertisingId)) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mMushroomApplication);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

            // adInfo stays null when any of the three exceptions was caught.
            if (adInfo != null) {
                try {
                    mAdvertisingId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
