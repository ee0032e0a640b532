/*
 * A Dagger members injector that fills the five @Inject fields of AudienceRecyclerView from
 * providers given to create or the constructor. injectMembers assigns the fields directly, so it
 * must stay in the same package as the view, whose fields are package-private.
 */
package com.brideria.app.ui.views.recyclerview;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudienceRecyclerView_MembersInjector
    implements MembersInjector<AudienceRecyclerView>
{
  private final Provider<Room> mRoomProvider;
  private final Provider<UserData> mUserDataProvider;
  private final Provider<RoomClient> mRoomClientProvider;
  private final Provider<NewGLViewBundle> mNewGLViewBundleProvider;
  private final Provider<AudienceFocusManager> mAudienceFocusManagerProvider;

  public AudienceRecyclerView_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider)
  {
    // These asserts only run when Java assertions are enabled.
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mNewGLViewBundleProvider != null;
    this.mNewGLViewBundleProvider = mNewGLViewBundleProvider;
    assert mAudienceFocusManagerProvider != null;
    this.mAudienceFocusManagerProvider = mAudienceFocusManagerProvider;
  }

  public static MembersInjector<AudienceRecyclerView> create(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider)
  {
    return new AudienceRecyclerView_MembersInjector(
        mRoomProvider,
        mUserDataProvider,
        mRoomClientProvider,
        mNewGLViewBundleProvider,
        mAudienceFocusManagerProvider);
  }

  @Override
  public void injectMembers(AudienceRecyclerView instance)
  {
    // A null view fails with an explicit exception before any provider is asked for a value.
    if(instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on every provider once; whether the view receives a shared
    // instance depends on how the component scopes each binding.
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mNewGLViewBundle = mNewGLViewBundleProvider.get();
    instance.mAudienceFocusManager = mAudienceFocusManagerProvider.get();
  }
}
