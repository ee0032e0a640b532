/*
 * Drives a long-press drag of an audience item toward a target area through callbacks, leaving hit
 * testing to whoever calls its AudienceLongPressInteractor methods. getViewAt records the pressed
 * position and returns a shared overlay layout dressed like the item. onLongPressed reads the user
 * at that recorded position, so it must come after getViewAt. onRelease shrinks the overlay back
 * to the scale saved on press. When that animation ends, it reports a failed or a completed move
 * to the registered AudieneToGuestHelperInteractor, depending on whether the target was reached.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;

public class AudienceToGuestHelper implements AudienceLongPressListener.AudienceLongPressInteractor{
	/**
	 * Elevation and duration stay 0 until setDimensionResource is called, so presses before that
	 * animate instantly with no shadow.
	 */
	private int mDefaultElevation;
	private int mDefaultAnimationDuration;
	/**
	 * Scale the pressed overlay grows to; at 1.5 a 100 px overlay is drawn 150 px wide.
	 */
	private float mLongPressedScaleRatio = 1.5f;
	/**
	 * Scale read when the press begins, restored on release whatever scale the grow animation
	 * reached.
	 */
	private float mInitialScaleRatio;
	private User mLongPressedUser;
	private AudienceAdapter mAdapter;
	/**
	 * Set by getViewAt and read by onLongPressed; it keeps its last value if getViewAt is not
	 * called again.
	 */
	private int mLongPressedPosition;
	private AudieneToGuestHelperInteractor mAudieneToGuestHelperInteractor;

	/**
	 * Host side of the move: it supplies the views and is told of each stage, and every
	 * notification carries the overlay and the user at the pressed position.
	 */
	public interface AudieneToGuestHelperInteractor {

		GLFrameLayout getViewAt(int position);

		GLFrameLayout getHoldAndDragLayout();

		void onLongPressedAudience(GLFrameLayout view, User user);

		void onLongPressedAudienceRelease(GLFrameLayout view, User user);

		void onMovedToGuest(GLFrameLayout view, User user);

		void onMovedToGuestComplete(GLFrameLayout view, User user);

		void onMovedToGuestFailed(GLFrameLayout view, User user);

	}

	public AudienceToGuestHelper(AudienceAdapter adapter) {
		mAdapter = adapter;
	}

	public void setDimensionResource(int elevation, int animationDuration) {
		mDefaultElevation = elevation;
		mDefaultAnimationDuration = animationDuration;
	}

	@Override
	public GLFrameLayout getViewAt(int touchY, int touchX, int position) {
		mLongPressedPosition = position;
		GLFrameLayout glFrameLayout = null;
		if (null != mAudieneToGuestHelperInteractor) {
			glFrameLayout = mAudieneToGuestHelperInteractor.getViewAt(position);
		}
		if (null != glFrameLayout) {
			// Reached only when glFrameLayout is non-null, which already required the interactor
			// to be set.
			GLFrameLayout holdAndDragLayout = mAudieneToGuestHelperInteractor.getHoldAndDragLayout();
			if (null != holdAndDragLayout) {
				holdAndDragLayout.setVisibility(View.VISIBLE);
				// The one overlay layout is reused for every press and takes on the look of the
				// pressed item each time.
				holdAndDragLayout.copyAttributes(glFrameLayout);
				return holdAndDragLayout;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public void updateInitialRect(View longpressedView, Rect rect) {
		// Uses translation rather than left and top, so a view translated to (40, 300) and
		// measuring 120×120 gives the rectangle (40, 300, 160, 420).
		int left = (int) longpressedView.getTranslationX();
		int top = (int) longpressedView.getTranslationY();
		int right = left + longpressedView.getMeasuredWidth();
		int bottom = top + longpressedView.getMeasuredHeight();

		rect.set(left, top, right, bottom);
	}

	@Override
	public void updateDestinationRect(Rect rect) {
		// square region at the top of the screen, as wide as the display
		int left = 0;
		int top = 0;
		// Both right and bottom use the display width, so a 1080-pixel-wide display gives the
		// rectangle (0, 0, 1080, 1080).
		int right = left + MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels;
		int bottom = top + MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels;

		rect.set(left, top, right, bottom);
	}

	@Override
	public void onLongPressed(final GLFrameLayout longPressedView) {
		// Depends on the position saved by the preceding getViewAt call.
		mLongPressedUser = mAdapter.getItem(mLongPressedPosition);
		mInitialScaleRatio = ViewCompat.getScaleX(longPressedView);
		mAudieneToGuestHelperInteractor.onLongPressedAudience(longPressedView, mLongPressedUser);
		ViewUtils.setOvalElevation(longPressedView, mDefaultElevation);
		// The view's animator keeps the listener of an earlier release; it must not end this grow.
		ViewCompat.animate(longPressedView)
			.scaleX(mLongPressedScaleRatio)
			.scaleY(mLongPressedScaleRatio)
			.setDuration(mDefaultAnimationDuration)
			.setListener(null)
		;
	}

	@Override
	public void onRelease(final GLFrameLayout longPressedView, Rect destinationRect, boolean destinationReached) {
		// The shadow is dropped at once on release, before either shrink animation starts.
		ViewUtils.setOvalElevation(longPressedView, 0);
		if (!destinationReached) {
			if (null != mAudieneToGuestHelperInteractor) {
				mAudieneToGuestHelperInteractor.onLongPressedAudienceRelease(longPressedView, mLongPressedUser);
			}
			ViewCompat.animate(longPressedView)
				.scaleX(mInitialScaleRatio)
				.scaleY(mInitialScaleRatio)
				.setDuration(mDefaultAnimationDuration)
				.setListener(new SimpleViewCompatListener() {
					@Override
					public void onAnimationEnd(View view) {
						super.onAnimationEnd(view);
						if (null != mAudieneToGuestHelperInteractor) {
							// Runs when the shrink ends, after onLongPressedAudienceRelease has
							// already been sent.
							mAudieneToGuestHelperInteractor.onMovedToGuestFailed(longPressedView, mLongPressedUser);
						}
					}
				});
		} else {
			if (null != mAudieneToGuestHelperInteractor) {
				mAudieneToGuestHelperInteractor.onMovedToGuest(longPressedView, mLongPressedUser);
			}
			// Shrinks and fades to alpha 0 in one animation; onMovedToGuestComplete is sent only
			// once both have finished.
			ViewCompat.animate(longPressedView)
				.scaleX(mInitialScaleRatio)
				.scaleY(mInitialScaleRatio)
				.alpha(0)
				.setDuration(mDefaultAnimationDuration)
				.setListener(new SimpleViewCompatListener() {
					@Override
					public void onAnimationEnd(View view) {
						super.onAnimationEnd(view);
						if (null != mAudieneToGuestHelperInteractor) {
							mAudieneToGuestHelperInteractor.onMovedToGuestComplete(longPressedView, mLongPressedUser);
						}
					}
				})
			;
		}
	}

	/**
	 * Must be set before a press reaches onLongPressed, which calls the interactor without a null
	 * check.
	 */
	public void setAudieneToGuestHelperInteractor(AudieneToGuestHelperInteractor audieneToGuestHelperInteractor) {
		mAudieneToGuestHelperInteractor = audieneToGuestHelperInteractor;
	}

}
