/*
 * Base class for the app's screens. It inflates the subclass layout, binds views with ButterKnife,
 * passes root-view taps to a hook and keeps an optional subscription to the app-wide
 * TransactionBus tied to the fragment's visibility. The subscription opens in onViewCreated, in
 * onResume and when the fragment returns from the back stack. It closes in onStop, in
 * onDestroyView, when the fragment goes onto or off the back stack, and on back press, and it
 * opens only if a subclass returns true from isSubscribeAbleToTransaction. Permission calls go to
 * the activity when it is a PermissionManagingActivity.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.common.base.PermissionManagingActivity;
import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.util.ApiUtils;
import com.brideria.app.util.ContextHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseFragment extends Fragment{

    /**
     * Uses the runtime class, so log lines carry the subclass name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Null when the hosting activity does not implement BaseFragmentInteractor; every use checks
     * for that.
     */
    private BaseFragmentInteractor mBaseFragmentInteractor;

    protected View mRootView;

    /**
     * Animation resource ids; 0 means none was set.
     */
    protected int mEnterAnim;
    protected int mExitAnim;
    protected int mPopEnterAnim;
    protected int mPopExitAnim;

    protected abstract int getFragmentLayout();

    private Unbinder unbinder;
    private Subscription mTransactionSubscription;

    /**
     * When true, popping this fragment tells the interactor through
     * onInitialPopupFragmentRemoving.
     */
    private boolean mInitialPopupFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ContextHelper gets the Activity from the attach context; onActivityAttached receives it
        // whether or not it implements the interactor.
        Activity activity = ContextHelper.getActivity(context);
        if(activity instanceof BaseFragmentInteractor) {
            mBaseFragmentInteractor = (BaseFragmentInteractor) activity;
        }
        onActivityAttached(activity);
    }

    protected void onActivityAttached(Activity activity) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getFragmentLayout(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);

        // Subclasses react to taps on the background through onRootViewClicked; BaseModalFragment
        // uses this to dismiss.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(final View v) { onRootViewClicked(); }
        });

        return mRootView;
    }

    protected void onRootViewClicked() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both this method and onResume subscribe; the guard in subscribeTransaction stops the
        // second call from opening a duplicate subscription.
        subscribeTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeTransaction();
    }

    @Override
    public void onStop() {
        unsubscribeTransaction();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        unsubscribeTransaction();
        super.onDestroyView();
        // Clears the bound view fields, so subclasses must null-check them after this point; a
        // second unbind on the same binder throws.
        unbinder.unbind();
    }

    public void onAddingFragmentToBackStack() {
        unsubscribeTransaction();
    }

    public void onReturningFromBackStack() {
        subscribeTransaction();
    }

    public void onPopBackStack() {
        unsubscribeTransaction();

        // Only fragments marked with setInitialPopupFragment(true) send this notice.
        if(mBaseFragmentInteractor != null && mInitialPopupFragment) {
            mBaseFragmentInteractor.onInitialPopupFragmentRemoving();
        }
    }

    /**
     * Empty by default; AllowPermissionsFragment overrides it to finish the activity.
     */
    public void onPopBackStackAttempted() {}

    public void onBackPressed() {
        unsubscribeTransaction();
        if(mBaseFragmentInteractor != null) {
            mBaseFragmentInteractor.onBackPressed();
        }
    }

    public boolean isFragmentPopAllowed() {
        return true;
    }

    private void subscribeTransaction() {
        // Subscribes only when the subclass allows it and no subscription is live, so repeated
        // lifecycle calls keep at most one subscription.
        if (isSubscribeAbleToTransaction() &&
                (mTransactionSubscription == null || mTransactionSubscription.isUnsubscribed())) {

            // observeOn moves delivery to the main thread, so onTransactionReceived may touch
            // views.
            mTransactionSubscription = TransactionBus.getInstance().getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseTransaction>() {
                        @Override
                        public void call(BaseTransaction baseTransaction) {
                            onTransactionReceived(baseTransaction);
                        }
                    });
        }
    }

    private void unsubscribeTransaction() {
        if (mTransactionSubscription != null && !mTransactionSubscription.isUnsubscribed()) {
            mTransactionSubscription.unsubscribe();
            // Reset to null so the next subscribeTransaction sees no subscription and may open a
            // new one.
            mTransactionSubscription = null;
        }
    }

    protected void onTransactionReceived(BaseTransaction baseTransaction) {
    }

    /**
     * False by default, so the base class never subscribes unless a subclass overrides this.
     */
    protected boolean isSubscribeAbleToTransaction() {
        return false;
    }

    protected void updateStatusBarColor() {
        updateStatusBarColor(R.color.green);
    }

    protected void updateStatusBarColor(int colorRes) {
        // setStatusBarColor exists only from Lollipop on; on older versions the status bar keeps
        // its color.
        if (ApiUtils.hasLollipop()) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public boolean isPermissionGranted(String... permissions) {
        FragmentActivity activity = getActivity();
        // A null activity also fails the instanceof check, so a detached fragment gets false here.
        if(activity instanceof PermissionManagingActivity) {
            return ((PermissionManagingActivity) activity).isPermissionGranted(permissions);
        }
        Log.e(LOG_TAG, "Unable to Request Permission, Activity not instanceOf PermissionManagingActivity");
        return false;
    }

    public void requestPermission(PendingAction postPermissionAction, String... permissions) {
        // The single-callback form passes null as the denied action.
        requestPermission(postPermissionAction, null, permissions);
    }

    public void requestPermission(PendingAction grantedPostPermissionAction, PendingAction deniedPostPermissionAction, String... permissions) {
        FragmentActivity activity = getActivity();
        if(activity instanceof PermissionManagingActivity) {
            ((PermissionManagingActivity) activity).requestPermission(grantedPostPermissionAction, deniedPostPermissionAction, permissions);
        } else {
            Log.e(LOG_TAG, "Unable to Request Permission, Activity not instanceOf PermissionManagingActivity");
        }
    }

    public void updateCustomAnimation(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        mPopEnterAnim = popEnterAnim;
        mPopExitAnim = popExitAnim;
    }

    public boolean isCustomAnimationEnabled() {
        // True if any of the four ids is nonzero; for example
        // updateCustomAnimation(R.anim.fade_in, 0, 0, 0) makes it true.
        return mEnterAnim != 0 || mExitAnim != 0 || mPopEnterAnim!= 0 || mPopExitAnim != 0;
    }

    public int getEnterAnim() {
        return mEnterAnim;
    }

    public int getExitAnim() {
        return mExitAnim;
    }

    public int getPopEnterAnim() {
        return mPopEnterAnim;
    }

    public int getPopExitAnim() {
        return mPopExitAnim;
    }

    public void setInitialPopupFragment(boolean initialPopupFragment) {
        this.mInitialPopupFragment = initialPopupFragment;
    }

    public interface BaseFragmentInteractor {
        void onBackPressed();
        void onInitialPopupFragmentRemoving();
    }

}
