/*
 * Builds room-related objects: new empty Room, JoinUser and User models, a RoomClient, and an
 * AudienceFocusManager tied to a NewGLViewBundle. Every method constructs a new instance on each
 * call, so whether consumers share one instance depends on how these methods are bound.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.webrtc.RoomClient;

import org.webrtc.EglBase;

public class RoomModule {
    Room provideRoom() {
        return new Room();
    }

    JoinUser provideJoinUser() {
        return new JoinUser();
    }

    User provideClickedUser() {
        return new User();
    }

    /**
     * The argument order differs from RoomClient's constructor, which takes userData first and the
     * activity second.
     */
    RoomClient provideRoomClient(AppCompatActivity appCompatActivity, UserData userData, EglBase.Context eglBaseContext, EventTracker eventTracker) {
        return new RoomClient(userData, appCompatActivity, eglBaseContext, eventTracker);
    }

    AudienceFocusManager provideAudienceFocusManager(NewGLViewBundle newGLViewBundle) {
        return new AudienceFocusManager(newGLViewBundle);
    }

}
