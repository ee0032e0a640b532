/*
 * A chat message event carrying a delay, the text and the author as a User; content and author
 * have getters, while the delay can only be set.
 */
package com.brideria.app.domain.model.pusher;

import com.brideria.app.domain.model.User;

public class OnMessageSent extends PusherModel {
    private int mDelay;
    private String mContent;
    private User mAuthor;

    public String getContent() {
        return mContent;
    }

    public User getAuthor() {
        return mAuthor;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setAuthor(User author) {
        mAuthor = author;
    }
}
