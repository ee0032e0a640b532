/*
 * Wraps a parser Token. It can be created either directly through the public constructor or
 * through Builder, whose createLogin passes on whatever token was set, null included.
 */
package com.brideria.app.domain.model;

import com.brideria.app.domain.parser.Token;

import java.io.Serializable;

public class Login implements Serializable {

    public Token mToken;

    public Login(Token token) {
        mToken = token;
    }

    public Token getToken() {
        return mToken;
    }
    
    public static class Builder {
        private Token mToken;

        public Builder() {
        }

        public Builder setToken(Token token) {
            mToken = token;
            return this;
        }

        public Login createLogin() {
            return new Login(mToken);
        }
    }
}
