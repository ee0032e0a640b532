/*
 * Assembles a RoomClient by fetching an activity, a UserData, an EGL context and an EventTracker
 * from four providers and handing them to RoomModule.provideRoomClient. All four providers are
 * read on every get(), and the module constructs a new RoomClient each time, so each call yields a
 * separate client. Which EGL context the client gets depends entirely on what the EglBase.Context
 * provider returns at that moment.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.webrtc.RoomClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class RoomModule_ProvideRoomClientFactory implements Factory<RoomClient> {
  private final RoomModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<EglBase.Context> eglBaseContextProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * Each provider is stored as given and none is called here, so construction cannot fail because
   * a dependency is not yet available.
   */
  public RoomModule_ProvideRoomClientFactory(RoomModule module, Provider<AppCompatActivity> appCompatActivityProvider, Provider<UserData> userDataProvider, Provider<EglBase.Context> eglBaseContextProvider, Provider<EventTracker> eventTrackerProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
    assert userDataProvider != null;
    this.userDataProvider = userDataProvider;
    assert eglBaseContextProvider != null;
    this.eglBaseContextProvider = eglBaseContextProvider;
    assert eventTrackerProvider != null;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public RoomClient get() {  
    // Java evaluates these arguments left to right: activity, user data, EGL context, then
    // tracker. An exception from an earlier provider stops the later ones from being called, and
    // no client is built.
    return Preconditions.checkNotNull(
        module.provideRoomClient(appCompatActivityProvider.get(), userDataProvider.get(), eglBaseContextProvider.get(), eventTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RoomClient> create(RoomModule module, Provider<AppCompatActivity> appCompatActivityProvider, Provider<UserData> userDataProvider, Provider<EglBase.Context> eglBaseContextProvider, Provider<EventTracker> eventTrackerProvider) {  
    return new RoomModule_ProvideRoomClientFactory(module, appCompatActivityProvider, userDataProvider, eglBaseContextProvider, eventTrackerProvider);
  }
}
