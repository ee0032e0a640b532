/*
 * Row holder for a list of live users. It renders a colored dot followed by either a name or a
 * "you" label, and it loads thumbnail images. The constructor injects UserData and ConfigData,
 * binds the three views and makes the whole row clickable. The adapter must call updateColors and
 * updateStrings before bind, because bind reads those fields. Clicks are forwarded as adapter
 * positions to an optional listener.
 */
package com.brideria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.LiveUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.ui.util.ShroomTypeFaceSpan;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.FontUtil;
import com.brideria.app.util.ImageUrlUtil;

import javax.inject.Inject;

public class LiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  /**
   * Set only by updateStrings. bind calls mDot.length(), so mDot must be non-null by then.
   */
  private String mDot;
  private String mYouString;
  @BindView(R.id.userThumbnail) RoundedImageView mUserThumbnail;
  @BindView(R.id.ownerThumbnail) RoundedImageView mOwnerThumbnail;
  @BindView(R.id.userDesc) ShroomTextView mUserDesc;
  @Inject UserData mUserData;
  @Inject ConfigData mConfigData;
  private OnLiveUserClickedListener mOnLiveUserClickedListener;
  /**
   * The color fields stay 0 until updateColors runs, and a color of 0 paints fully transparent
   * text spans.
   */
  private int mWeirdGreenColor;
  private int mBlackTextColor;
  private int mGrayTextColor;


  public LiveViewHolder(View itemView) {
    super(itemView);
    MushroomApplication.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this, itemView);
    itemView.setOnClickListener(this);
  }

  public void updateColors(int weirdGreenColor, int blackTextColor, int grayTextColor) {
    mWeirdGreenColor = weirdGreenColor;
    mBlackTextColor = blackTextColor;
    mGrayTextColor = grayTextColor;
  }

  public void updateStrings(String dot, String youString) {
    mDot = dot;
    mYouString = youString;
  }


  public void bind(LiveUser liveUser) {
    // Viewer case: the live user is not the owner of the room being watched, with ids compared
    // case-insensitively. With mDot "•" and user "anna", the text is "• anna": the dot is colored
    // over 0..1, the name over 2..6, and the medium typeface spans 0..6.
    if (!(liveUser.getLiveUser().getId().equalsIgnoreCase(liveUser.getWatchingOwnerRoom().getId()))) {
      String userName = liveUser.getLiveUser().getUserName();
      String nameText = mDot + " " + userName;
      int indexOfGreenText = nameText.indexOf(mDot);

      int indexOfUserName = nameText.indexOf(liveUser.getLiveUser().getUserName());

      SpannableString description = new SpannableString(nameText);
      description.setSpan(new ForegroundColorSpan(mWeirdGreenColor), indexOfGreenText,
          indexOfGreenText + mDot.length(), 0);
      description.setSpan(new ForegroundColorSpan(mBlackTextColor), indexOfUserName,
          indexOfUserName + liveUser.getLiveUser().getUserName().length(), 0);
      description.setSpan(new ShroomTypeFaceSpan(
              FontUtil.getInstance().getTypeFace("gotham_rnd_medium.otf")), 0,
          indexOfUserName + liveUser.getLiveUser().getUserName().length(), 0);

      mUserDesc.setText(description);

      // Only the viewer case shows the owner's thumbnail. The owner case hides it again, so a
      // reused row doesn't keep a stale one.
      mOwnerThumbnail.setVisibility(View.VISIBLE);
      ImageLoader.getInstance()
          .loadImage(mOwnerThumbnail.getContext(), mOwnerThumbnail,
              ImageUrlUtil.getThumbUrl(mUserData, mConfigData,
                  liveUser.getWatchingOwnerRoom().getId()));
    } else {
      SpannableString description;
      String youText;
      // Owner case: when the logged-in user is that owner, the label reads mYouString instead of
      // the user name.
      if(getLoggedInUser().getId().equalsIgnoreCase(liveUser.getLiveUser().getId())){
        youText =  mDot + " " + mYouString;
        int indexOfGreenText = youText.indexOf(mDot);
        int indexOfUserName = youText.indexOf(mYouString);

        description = new SpannableString(youText);
        description.setSpan(new ForegroundColorSpan(mWeirdGreenColor), indexOfGreenText,
            indexOfGreenText + mDot.length(), 0);
        description.setSpan(new ForegroundColorSpan(mBlackTextColor), indexOfUserName,
            indexOfUserName + mYouString.length(), 0);
        description.setSpan(new ShroomTypeFaceSpan(
            FontUtil.getInstance().getTypeFace("gotham_rnd_medium.otf")), 0,
            description.length(), 0);
      }else {
        String userName = liveUser.getLiveUser().getUserName();
        String nameText = mDot + " " + userName;
        int indexOfGreenText = nameText.indexOf(mDot);

        int indexOfUserName = nameText.indexOf(liveUser.getLiveUser().getUserName());
        description = new SpannableString(nameText);
        description.setSpan(new ForegroundColorSpan(mWeirdGreenColor), indexOfGreenText,
            indexOfGreenText + mDot.length(), 0);
        description.setSpan(new ForegroundColorSpan(mBlackTextColor), indexOfUserName,
            indexOfUserName + liveUser.getLiveUser().getUserName().length(), 0);
        description.setSpan(new ShroomTypeFaceSpan(
            FontUtil.getInstance().getTypeFace("gotham_rnd_medium.otf")), 0,
            indexOfUserName + liveUser.getLiveUser().getUserName().length(), 0);
      }
      mUserDesc.setText(description);
      mOwnerThumbnail.setVisibility(View.GONE);
    }

    // The live user's own thumbnail is loaded in every case.
    ImageLoader.getInstance()
        .loadImage(mUserThumbnail.getContext(), mUserThumbnail,
            ImageUrlUtil.getThumbUrl(mUserData, mConfigData, liveUser.getLiveUser().getId()));
  }

  private User getLoggedInUser(){
    return mUserData.getUser();
  }

  @Override public void onClick(final View v) {
    if (mOnLiveUserClickedListener != null) {
      // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
      // removed or before layout, and the listener receives that value as it is.
      mOnLiveUserClickedListener.onLiveUserClicked(getAdapterPosition());
    }
  }

  public void setOnLiveUserClickedListener(
      OnLiveUserClickedListener onLiveUserClickedListener) {
    // Replaces any earlier listener. Passing null makes clicks do nothing.
    mOnLiveUserClickedListener = onLiveUserClickedListener;
  }

  public interface OnLiveUserClickedListener {
    void onLiveUserClicked(int position);
  }
}
