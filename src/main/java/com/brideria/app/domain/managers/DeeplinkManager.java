/*
 * Holds one pending deeplink as raw JSON. setDeeplink stores it and emits true on the bus so
 * subscribers can react. parseDeeplink converts it without clearing it, so the deeplink stays
 * pending until clearDeeplink is called.
 */
package com.brideria.app.domain.managers;

import com.brideria.app.domain.bus.RxBus;
import com.brideria.app.domain.model.Deeplink;
import com.brideria.app.domain.parser.DeeplinkParser;

import org.json.JSONObject;

import rx.Observable;

public class DeeplinkManager {
    private static final String LOG_TAG = DeeplinkManager.class.getSimpleName();

    private JSONObject mDeeplinkObject;
    private RxBus<Boolean> mBus = new RxBus<>();

    public void setDeeplink(JSONObject deeplinkObject) {
        mDeeplinkObject = deeplinkObject;
        mBus.submitEvent(true);
    }

    public boolean hasDeeplink() {
        return mDeeplinkObject != null;
    }

    public Deeplink parseDeeplink() {
        return mDeeplinkObject != null ? DeeplinkParser.parseDeeplink(mDeeplinkObject) : null;
    }

    /**
     * Parses the given object without touching the stored one; null input gives null.
     */
    public Deeplink parseDeeplink(JSONObject deeplinkObject) {
        return deeplinkObject != null ? DeeplinkParser.parseDeeplink(deeplinkObject) : null;
    }

    public void clearDeeplink() {
        mDeeplinkObject = null;
    }

    public Observable<Boolean> getObservable() {
        return mBus.getObservable();
    }
}
