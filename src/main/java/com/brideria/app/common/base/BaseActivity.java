/*
 * Base for the app's activities: it injects dependencies on create, keeps the screen on, and ties
 * two event-bus subscriptions to the resumed state. Between onResume and onPause it listens for
 * logout on LoginBus. When a subclass opts in, it also listens for transactions on TransactionBus,
 * delivered on the main thread. A logout event cancels requests and clears the stored user, the
 * Digits session and the token, then restarts at MainActivity. Resume and pause are also reported
 * on ActivityLifeCycleBus.
 */
package com.brideria.app.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.digits.sdk.android.Digits;
import com.brideria.app.MainActivity;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.ActivityLifeCycleBus;
import com.brideria.app.domain.bus.LoginBus;
import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.ui.animations.ActivityEnterExitAnimationUtils;
import com.brideria.app.util.StatusNavigationBarHelper;
import com.brideria.app.util.TokenUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseActivity extends FragmentTransactionActivity
{
  /**
   * Package-private so BaseActivity_MembersInjector in the same package can assign them; they stay
   * null until the inject call in onCreate.
   */
  RetrofitRequest mRetrofitRequest;
  UserDataManager mUserDataManager;
  ConfigDataManager mConfigDataManager;
  private StatusNavigationBarHelper mStatusNavigationBarHelper;
  private Subscription mLoginSubscription;
  private Subscription mTransactionSubscription;

  @Override
  protected void onStart()
  {
    super.onStart();
    Log.d(LOG_TAG, "onStart");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d(LOG_TAG, "onCreate");
    // Injection must come before onResume, whose logout handler uses mRetrofitRequest and
    // mUserDataManager.
    MushroomApplication.getInstance().getAppComponent().inject(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Registers this activity as its own back stack listener; the callback is the empty
    // onBackStackChanged inherited from FragmentTransactionActivity.
    getSupportFragmentManager().addOnBackStackChangedListener(this);
    // Created here because onResume and onPause call it without a null check; onDestroy releases
    // it and nulls the field.
    mStatusNavigationBarHelper = new StatusNavigationBarHelper(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Log.d(LOG_TAG, "onResume");
    ActivityLifeCycleBus.getInstance().submitEvent(ActivityLifeCycleBus.Lifecycle.RESUME);
    mStatusNavigationBarHelper.onResume(this);
    subscribeLogin();
    subscribeTransaction();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    Log.d(LOG_TAG, "onPause");
    ActivityLifeCycleBus.getInstance().submitEvent(ActivityLifeCycleBus.Lifecycle.PAUSE);
    mStatusNavigationBarHelper.onPause(this);
    unsubscribeLogin();
    unsubscribeTransaction();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.d(LOG_TAG, "onRequestPermissionsResult");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(LOG_TAG, "onActivityResult");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    Log.d(LOG_TAG, "onStop");
  }

  @Override
  protected void onDestroy()
  {
    Log.d(LOG_TAG, "onDestroy");
    if (mStatusNavigationBarHelper != null)
    {
      mStatusNavigationBarHelper.onDestroy(this);
      mStatusNavigationBarHelper = null;
    }
    super.onDestroy();
  }

  private void subscribeLogin()
  {
    // The null-or-unsubscribed check keeps a repeated onResume from stacking a second
    // subscription; unsubscribeLogin nulls the field so the next resume subscribes again.
    if (mLoginSubscription == null || mLoginSubscription.isUnsubscribed())
    {
      mLoginSubscription =
          LoginBus.getInstance().getObservable().subscribe(new Action1<LoginBus.LoginState>()
          {
            @Override
            public void call(LoginBus.LoginState loginState)
            {
              // Only LOGGED_OUT acts and other states are ignored. Pending requests are cancelled
              // first, then user data, the Digits session and the token are cleared, and the
              // restart comes last.
              if (loginState == LoginBus.LoginState.LOGGED_OUT)
              {
                mRetrofitRequest.cancelAllRequests();
                mUserDataManager.clearUser();
                Digits.clearActiveSession();
                TokenUtil.clearToken();
                restartApplication();
              }
            }
          });
    }
  }

  private void unsubscribeLogin()
  {
    if (mLoginSubscription != null && !mLoginSubscription.isUnsubscribed())
    {
      mLoginSubscription.unsubscribe();
      mLoginSubscription = null;
    }
  }

  private void subscribeTransaction()
  {
    // Subclasses returning false never receive onTransactionReceived; the answer is asked again on
    // every resume.
    if (isSubscribeAbleToTransaction())
    {
      if (mTransactionSubscription == null || mTransactionSubscription.isUnsubscribed())
      {
        mTransactionSubscription = TransactionBus.getInstance().getObservable()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseTransaction>()
            {
              @Override
              public void call(BaseTransaction baseTransaction)
              {
                onTransactionReceived(baseTransaction);
              }
            });
      }
    }
  }

  private void unsubscribeTransaction()
  {
    if (mTransactionSubscription != null && !mTransactionSubscription.isUnsubscribed())
    {
      mTransactionSubscription.unsubscribe();
      mTransactionSubscription = null;
    }
  }

  protected abstract boolean isSubscribeAbleToTransaction();

  /**
   * Does nothing by default; subclasses override it to handle transactions, which arrive on the
   * main thread because of observeOn.
   */
  protected void onTransactionReceived(BaseTransaction transaction)
  {

  }

  /**
   * Opens MainActivity through the finish-affinity helper with slide-in-from-left and
   * slide-out-to-right animations.
   */
  private void restartApplication()
  {
    Intent intent = new Intent(this, MainActivity.class);
    ActivityEnterExitAnimationUtils.startActivityWithFinishAffinityAndAnim(this, intent, R.anim.slide_in_from_left,
        R.anim.slide_out_to_right);
  }
}
