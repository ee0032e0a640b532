/*
 * Lazily creates one shared bus whose events are LoginState values: logged in, logging in or
 * logged out.
 */
package com.brideria.app.domain.bus;

public class LoginBus extends RxBus<LoginBus.LoginState> {

    public static LoginBus getInstance() {
        if (sInstance == null) {
            sInstance = new LoginBus();
        }
        return sInstance;
    }

    private static LoginBus sInstance;

    public enum LoginState {
        LOGGED_IN,
        LOGGING_IN,
        LOGGED_OUT
    }
}
