/*
 * Runs the friends hub modal: a card with a quick-add list and rows leading to the user's friends,
 * to the people who added them, and to adding from contacts. The contacts row is gated on the
 * contacts permission. Each row pushes its fragment through the host activity with slide
 * animations. On the first pre-draw the card is moved above the screen when mEnterAnim is 0. The
 * default enter animation slides it to translationY 0, and onPopBackStack slides it back up.
 * Screen views and permission answers go to the event tracker.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.ui.adapter.UsersListAdapter;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.SimpleAnimationListener;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.util.StatusNavigationBarHelper;

import javax.inject.Inject;

public class FriendsFragment extends BaseModalFragment implements ViewTreeObserver.OnPreDrawListener{

  @BindView(R.id.quick_add_list)
  RecyclerView mQuickAddList;
  @BindView(R.id.my_friends_layout)
  RelativeLayout mMyFriendsLayout;
  @BindView(R.id.added_me_layout)
  RelativeLayout mAddedMeLayout;
  @BindView(R.id.share_your_profile_btn)
  ShroomButton mShareYourProfileBtn;
  @BindView(R.id.card_view)
  CardView mCardView;

  @Inject
  EventTracker mEventTracker;

  private UsersListAdapter mQuickAddUsersAdapter;
  /**
   * Read from resources in init and used as the length of every card slide.
   */
  private int mDefaultAnimationDuration;

  /**
   * Null when the host activity is not a HomeActivityInteractor; each navigation method then does
   * nothing.
   */
  private HomeActivityInteractor mHomeActivityInteractor;

  @Override
  protected void onActivityAttached(Activity activity) {
    if (activity instanceof HomeActivityInteractor) {
      mHomeActivityInteractor = (HomeActivityInteractor) activity;
    }
  }

  @Override
  public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
    Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
    // With custom animations enabled, the base animation is returned unchanged. Otherwise entering
    // fades in and, as the fade starts, the card slides down to translationY 0, while leaving only
    // fades out.
    if (!isCustomAnimationEnabled()) {
      if (enter) {
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.modal_fade_in);
        anim.setAnimationListener(new SimpleAnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            // The card field can be null once views are unbound, so it is checked before
            // animating.
            if (mCardView != null) {
              ViewCompat.animate(mCardView)
                  .translationY(0)
                  .setDuration(mDefaultAnimationDuration);
            }
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
          }
        });
      } else {
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.modal_fade_out);
      }
    }
    return anim;
  }

  public static FriendsFragment newInstance(Bundle bundle) {
    FriendsFragment fragment = new FriendsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getFragmentLayout() {
    return R.layout.fragment_friends;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MushroomApplication.getInstance().getAppComponent().inject(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    init();
    initList();
    trackScreenView();
  }

  @Override
  public void onResume() {
    super.onResume();
    StatusNavigationBarHelper.hideStatusBar(getActivity());
  }

  @Override
  public void onPopBackStack() {
    super.onPopBackStack();
    if (mCardView != null) {
      // Slides the card up by its height plus its top offset, the same distance onPreDraw uses.
      // For example, a 600px-high card 80px from the top moves to translationY -680.
      ViewCompat.animate(mCardView)
          .translationY(-(mCardView.getMeasuredHeight() + mCardView.getTop()))
          .setDuration(mDefaultAnimationDuration);
    }
  }

  @Override
  public void onReturningFromBackStack() {
    super.onReturningFromBackStack();
    trackScreenView();
  }

  private void init() {
    // Needs mRootView, so this runs only once the view exists. The listener fires before the first
    // draw, when the card has been measured.
    mRootView.getViewTreeObserver().addOnPreDrawListener(this);
    mDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration);
  }

  private void initList() {
    mQuickAddUsersAdapter = new UsersListAdapter(getContext(), getString(R.string.follow_add), getString(R.string.follow_added));
    mQuickAddList.setLayoutManager(new LinearLayoutManager(getContext()));
    mQuickAddList.setAdapter(mQuickAddUsersAdapter);
    // With nested scrolling off, the list scrolls along with its parent rather than on its own.
    mQuickAddList.setNestedScrollingEnabled(false);
  }

  private void requestContactsPermission() {
    // Logging happens only when the system prompt is shown: the grant action logs yes and then
    // opens the contacts screen, and the deny action logs no. If the permission is already held,
    // the screen opens with nothing logged.
    if (!isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
      requestPermission(new PendingAction() {
        @Override
        protected void executePendingAction() {
          trackPermission("contacts", "yes");
          onContactPermissionGranted();
        }
      }, new PendingAction() {
        @Override
        protected void executePendingAction() {
          trackPermission("contacts", "no");
        }
      }, Manifest.permission.READ_CONTACTS);
    } else {
      onContactPermissionGranted();
    }
  }

  private void onContactPermissionGranted() {
    if (mHomeActivityInteractor != null) {
      AddFromContactsFragment f = AddFromContactsFragment.newInstance(null);
      // Slides in from the right and out to the left, with the reverse pair used when going back;
      // the other two rows use the same four animations.
      f.updateCustomAnimation(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
      mHomeActivityInteractor.addFragmentToStack(f, true);
    }
  }

  @OnClick(R.id.add_from_contacts_layout)
  public void onAddFromContactsClicked() {
    requestContactsPermission();
  }

  @OnClick(R.id.my_friends_layout)
  public void onMyFriendsClicked() {
    if (mHomeActivityInteractor != null) {
      MyFriendsFragment f = MyFriendsFragment.newInstance(null);
      f.updateCustomAnimation(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
      mHomeActivityInteractor.addFragmentToStack(f, true);
    }
  }

  @OnClick(R.id.added_me_layout)
  public void onAddedMeClicked() {
    if (mHomeActivityInteractor != null) {
      FollowersFragment f = FollowersFragment.newInstance(null);
      f.updateCustomAnimation(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
      mHomeActivityInteractor.addFragmentToStack(f, true);
    }
  }

  @Override
  public boolean onPreDraw() {
    // Unregistered on its first call so the card is placed once, not before every frame.
    mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
    // Only when mEnterAnim is 0 is the card moved above the screen, ready for a slide-in;
    // otherwise it stays where the layout put it.
    if (mEnterAnim == 0) {
      ViewCompat.setTranslationY(mCardView, -(mCardView.getMeasuredHeight() + mCardView.getTop()));
    }
    // Returning true lets this frame draw.
    return true;
  }

  private void trackScreenView() {
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("string1", "manage_friends");
    params.put("string2", "nav");
    mEventTracker.track("screen_view", params);
  }

  private void trackPermission(String name, String granted) {
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("string1", name);
    params.put("string2", granted);
    mEventTracker.track("permission", params);
  }
}
