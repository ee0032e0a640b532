/*
 * Reads back what the StubServer received on a Firehose stream, one JSON record per entry, and
 * waits for expected records through StandIns.waitUntil. events reads any named stream, so tests
 * can check the dev stream too. awaitEvents and awaitEvent always read the live stream named by
 * STREAM. awaitSent watches the app's on-disk record queue under the cache directory instead of
 * the server.
 */
package com.brideria.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Test support for the background jobs: the Firehose records read back. */
final class BackgroundRun {

    /**
     * Name of the live stream; records from trackers in other environments go to a separate dev
     * stream.
     */
    static final String STREAM = "mushroom_events_live";

    private BackgroundRun() {
    }

    /** The stream's records, oldest first, keeping only the named events (all when none named). */
    static List<JSONObject> events(StubServer server, String stream, String... names) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (String record : server.firehoseRecords(stream)) {
            JSONObject json = new JSONObject(record);
            // An empty name list keeps every record; a record without an event field makes
            // getString throw JSONException rather than being skipped.
            if (names.length == 0 || java.util.Arrays.asList(names).contains(json.getString("event"))) {
                events.add(json);
            }
        }
        return events;
    }

    /** Waits until the live stream holds `count` of the named events; returns them all. */
    static List<JSONObject> awaitEvents(final StubServer server, final int count, final String... names)
            throws Exception {
        // Waits for at least count records, not exactly count, then reads the stream again, so the
        // list returned can hold more than asked for.
        StandIns.waitUntil(() -> events(server, STREAM, names).size() >= count);
        return events(server, STREAM, names);
    }

    /**
     * Waits until the recorder has sent and removed every record it saved, so that another
     * tracker's recorder, which submits the same saved records, cannot send them a second time.
     */
    static void awaitSent(final Context context) throws Exception {
        // One subfolder per stream, with one file per saved record; the wait ends once every
        // subfolder is empty or the folder does not exist at all.
        final File records = new File(context.getCacheDir(), "firehose_records");
        StandIns.waitUntil(() -> {
            File[] streams = records.listFiles();
            if (streams != null) {
                for (File stream : streams) {
                    String[] saved = stream.list();
                    if (saved != null && saved.length > 0) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** The first record of the event whose field has the value, waiting for it to arrive. */
    static JSONObject awaitEvent(final StubServer server, final String event, final String field,
                                 final String value) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        StandIns.waitUntil(() -> {
            for (JSONObject json : events(server, STREAM, event)) {
                // optString with a null default means a record that lacks the field never matches;
                // numbers are compared in their string form.
                if (value.equals(json.optString(field, null))) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        });
        // Holds the first matching record in stream order, set by the last check that succeeded.
        return found[0];
    }
}
