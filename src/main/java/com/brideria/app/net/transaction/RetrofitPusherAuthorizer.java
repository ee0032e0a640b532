/*
 * Supplies the Pusher client with channel authorization by running a
 * PusherAuthenticationTransaction synchronously through the injected RetrofitRequest. The
 * constructor pulls mRetrofitRequest from the application component, so the application must be
 * set up before an instance is created. authorize returns the server's JSON reply as a string, or
 * null when the request fails or throws an IOException.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.MushroomApplication;
import com.brideria.app.net.RetrofitRequest;
import com.pusher.client.AuthorizationFailureException;
import com.pusher.client.Authorizer;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

public class RetrofitPusherAuthorizer implements Authorizer {

    /**
     * Filled by the members injector during the constructor; it is package-visible so the injector
     * can assign it.
     */
    @Inject
    RetrofitRequest mRetrofitRequest;

    private ReadWriteLock mSynchronousLock;

    public RetrofitPusherAuthorizer() {
        mSynchronousLock = new ReentrantReadWriteLock();
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public String authorize(String channelName, String socketId) throws AuthorizationFailureException {
        // Only the shared read lock is taken, so several authorize calls can run at the same time.
        // The finally block releases the lock even when the request throws.
        mSynchronousLock.readLock().lock();
        try {
            PusherAuthenticationTransaction transaction = mRetrofitRequest.scheduleSynchronousRequest(
                    new PusherAuthenticationTransaction(socketId, channelName));

            if (transaction.isTransactionSuccess()) {
                return transaction.getResponse();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mSynchronousLock.readLock().unlock();
        }
        return null;
    }
}
