/*
 * Lets the user take a circular profile photo from a live camera view, then retake it or accept
 * it. Tapping capture reads the mask's transparent rectangle and asks the camera view to grab that
 * region. The camera view calls back onImageCaptured, which swaps the capture button for the
 * retake and use buttons, shows the bitmap and writes it to a file. Retake reverses that swap,
 * while close and use both hand control to the host activity through OnTakeProfilePhotoInteractor.
 * The view fields are filled by the ButterKnife binding class and are null again after it unbinds.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.FullScreenCircularMask;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.FileUtils;

public class TakeProfilePhotoFragment extends BaseFragment implements GLCameraTextureView.GLCameraInteractor {

	private final String LOG_TAG = getClass().getSimpleName();

	@BindView(R.id.cpf_imageview_close_btn)
	ImageView mCloseBtn;
	@BindView(R.id.cpf_floatingactionbutton_capture_profile_pic)
	FloatingActionButton mCaptureProfilePicBtn;
	@BindView(R.id.cpf_roundedimageview_profile_pic)
	RoundedImageView mProfilePicRoundedImage;
	@BindView(R.id.cpf_gltextureview_camera_view)
	GLCameraTextureView mGLCameraTextureView;

	@BindView(R.id.cpf_circularmask_circular_mask)
	FullScreenCircularMask mFullScreenCircularMask;

	@BindView(R.id.cpf_shroombutton_retake_photo_btn)
	ShroomButton mRetakePhotoBtn;

	@BindView(R.id.cpf_shroombutton_use_this_photo_btn)
	ShroomButton mUseThisPhotoBtn;

	/**
	 * Host activity callback; stays null when the activity does not implement the interface, which
	 * makes close and use do nothing.
	 */
	private OnTakeProfilePhotoInteractor mOnTakeProfilePhotoInteractor;

	public TakeProfilePhotoFragment() {
		// Required empty public constructor
	}

	/**
	 * The bundle is kept as fragment arguments so it survives recreation; nothing in this class
	 * reads it.
	 */
	public static TakeProfilePhotoFragment newInstance(Bundle bundle) {
		final TakeProfilePhotoFragment photoFragment = new TakeProfilePhotoFragment();
		photoFragment.setArguments(bundle);
		return photoFragment;
	}

	public interface OnTakeProfilePhotoInteractor {
		void onCloseCaptureProfile();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is resolved to its activity so the callback is taken from the hosting
		// activity.
		Activity activity = ContextHelper.getActivity(context);
		if ( activity instanceof OnTakeProfilePhotoInteractor) {
			mOnTakeProfilePhotoInteractor = (OnTakeProfilePhotoInteractor) activity;
		}
	}

	@Override
	public Animation onCreateAnimation(int transition, boolean enter, int nextAnim) {
		// Only the enter flag picks the animation; transition and nextAnim are ignored.
		Animation animation;
		if (enter) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_slide_down_out);
		} else {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_slide_top_down);
		}

		return animation;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_take_profile_photo;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers this fragment so the camera view delivers captured bitmaps to onImageCaptured.
		mGLCameraTextureView.setGLCameraInteractor(this);
		setListeners();
	}

	private void setListeners() {
		// Consume clicks on the root so they don't reach views underneath
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@OnClick(R.id.cpf_floatingactionbutton_capture_profile_pic)
	public void onCaptureProfilePic() {
		// Stays disabled until onRetakePhoto, so repeated taps cannot start overlapping captures.
		mCaptureProfilePicBtn.setEnabled(false);
		RectF rectF = mFullScreenCircularMask.getTransparentRect();

		// Width and height are taken from the float rect before casting, e.g. RectF(40.7, 100.2,
		// 680.7, 740.2) gives x 40, y 100, width 640, height 640.
		mGLCameraTextureView.captureImage((int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
	}

	@OnClick(R.id.cpf_imageview_close_btn)
	public void onCloseCapture() {
		if (mOnTakeProfilePhotoInteractor != null) {
			mOnTakeProfilePhotoInteractor.onCloseCaptureProfile();
		}
	}

	@OnClick(R.id.cpf_shroombutton_retake_photo_btn)
	public void onRetakePhoto() {

		// Restores the pre-capture button layout that onImageCaptured swapped.
		mCaptureProfilePicBtn.setVisibility(View.VISIBLE);
		mRetakePhotoBtn.setVisibility(View.GONE);
		mUseThisPhotoBtn.setVisibility(View.GONE);

		mProfilePicRoundedImage.setImageBitmap(null);

		// Re-enables the button disabled in onCaptureProfilePic.
		mCaptureProfilePicBtn.setEnabled(true);
	}

	@OnClick(R.id.cpf_shroombutton_use_this_photo_btn)
	public void onUseThisPhoto() {
		// The photo was already saved in onImageCaptured, so accepting only closes the screen.
		if (mOnTakeProfilePhotoInteractor != null) {
			mOnTakeProfilePhotoInteractor.onCloseCaptureProfile();
		}
	}

	@Override
	public void onImageCaptured(Bitmap bitmap) {
		Log.d(LOG_TAG, "OnImageCaptured");
		// Each view is null-checked because unbind clears these fields, so a capture arriving
		// after the views are gone still skips them safely.
		if(mCaptureProfilePicBtn != null) {
			mCaptureProfilePicBtn.setVisibility(View.GONE);
		}


		if(mUseThisPhotoBtn != null) {
			mUseThisPhotoBtn.setVisibility(View.VISIBLE);
		}

		if(mRetakePhotoBtn != null) {
			mRetakePhotoBtn.setVisibility(View.VISIBLE);
		}

		if(mProfilePicRoundedImage != null) {
			mProfilePicRoundedImage.setImageBitmap(bitmap);
		}

		// Runs even when the views are gone, so the last captured bitmap is written to this file
		// name on every capture, including ones later retaken.
		FileUtils.saveBitmap(bitmap, "profilePic.jpg");
	}
}
