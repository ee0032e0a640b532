/*
 * Lazily creates one shared bus that carries BaseTransaction events to whoever subscribes to its
 * observable.
 */
package com.brideria.app.domain.bus;

import com.brideria.app.net.BaseTransaction;

public class TransactionBus extends RxBus<BaseTransaction> {

    public static TransactionBus getInstance() {
        if (sInstance == null) {
            sInstance = new TransactionBus();
        }
        return sInstance;
    }

    private static TransactionBus sInstance;
}
