/*
 * Adds or replaces BaseFragments in a container and uses the back stack to find the current and
 * previous fragments and to route the back button through them. Each transaction uses the
 * fragment's simple class name as both its tag and its back stack entry name. That is how lookups
 * map an entry back to a fragment. Before each transaction the top fragment is notified, and on
 * back the top fragment can refuse the pop.
 */
package com.brideria.app.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brideria.app.R;
import com.brideria.app.ui.screens.BaseFragment;

public class FragmentTransactionActivity extends PermissionManagingActivity implements
    FragmentManager.OnBackStackChangedListener {

  /**
   * The shorter overloads default to pushing onto the back stack and to the
   * R.id.transaction_fragment_container container.
   */
  protected void addFragment(BaseFragment transactionFragment) {
    addFragment(transactionFragment, true);
  }

  protected void addFragment(BaseFragment transactionFragment, boolean addToBackStack) {
    addFragment(transactionFragment, R.id.transaction_fragment_container, addToBackStack);
  }

  protected void addFragment(BaseFragment transactionFragment, int containerViewId,
      boolean addToBackStack) {
    // The top fragment is notified even when addToBackStack is false; fragments committed without
    // the back stack are never found by getFragmentFromStack.
    BaseFragment currentFragmentFromStack = getCurrentFragmentFromStack();
    if (currentFragmentFromStack != null) {
      currentFragmentFromStack.onAddingFragmentToBackStack();
    }

    String tag = transactionFragment.getClass().getSimpleName();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    if (transactionFragment.isCustomAnimationEnabled()) {
      fragmentTransaction.setCustomAnimations(transactionFragment.getEnterAnim(),
          transactionFragment.getExitAnim(), transactionFragment.getPopEnterAnim(),
          transactionFragment.getPopExitAnim());
    }
    fragmentTransaction.add(containerViewId, transactionFragment, tag);
    if (addToBackStack) {
      fragmentTransaction.addToBackStack(tag);
    }
    fragmentTransaction.commit();
  }


  protected void replaceFragment(BaseFragment transactionFragment) {
    replaceFragment(transactionFragment, true);
  }

  protected void replaceFragment(BaseFragment transactionFragment, boolean addToBackStack) {
    replaceFragment(transactionFragment, R.id.transaction_fragment_container, addToBackStack);
  }

  protected void replaceFragment(BaseFragment transactionFragment, int containerViewId,
      boolean addToBackStack) {
    BaseFragment currentFragmentFromStack = getCurrentFragmentFromStack();
    if (currentFragmentFromStack != null) {
      currentFragmentFromStack.onAddingFragmentToBackStack();
    }

    String tag = transactionFragment.getClass().getSimpleName();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    if (transactionFragment.isCustomAnimationEnabled()) {
      fragmentTransaction.setCustomAnimations(transactionFragment.getEnterAnim(),
          transactionFragment.getExitAnim(), transactionFragment.getPopEnterAnim(),
          transactionFragment.getPopExitAnim());
    }
    fragmentTransaction.replace(containerViewId, transactionFragment, tag);
    if (addToBackStack) {
      fragmentTransaction.addToBackStack(tag);
    }
    fragmentTransaction.commit();
  }

  /**
   * Casts to BaseFragment, so a top fragment of another type throws ClassCastException; an empty
   * back stack gives null.
   */
  public BaseFragment getCurrentFragmentFromStack() {
    return (BaseFragment) getFragmentFromStack(1);
  }

  public Fragment getPrevFragmentFromStack() {
    return getFragmentFromStack(2);
  }

  /**
   * Takes the entry at count minus the offset and resolves it by its name as a tag. With 3
   * entries, offset 1 gives index 2 (the top) and offset 2 gives index 1. With 1 entry, offset 2
   * gives -1 and the result is null.
   */
  protected Fragment getFragmentFromStack(int deductFromBackStackCount) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = null;
    int pos = (fragmentManager.getBackStackEntryCount() - deductFromBackStackCount);
    if (pos >= 0) {
      String fragmentTag = fragmentManager.getBackStackEntryAt(pos).getName();
      fragment = fragmentManager.findFragmentByTag(fragmentTag);
    }
    return fragment;
  }

  @Override
  public void onBackPressed() {
    // With one entry or none, back finishes the activity instead of popping, so the first fragment
    // pushed is never popped here.
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      BaseFragment currentFragmentFromStack = getCurrentFragmentFromStack();
      if (currentFragmentFromStack.isFragmentPopAllowed()) {
        currentFragmentFromStack.onPopBackStack();

        // Read before super pops the stack, while this fragment is still second from the top.
        Fragment prevFragmentFromStack = getPrevFragmentFromStack();
        if (prevFragmentFromStack != null && prevFragmentFromStack instanceof BaseFragment) {
          ((BaseFragment) prevFragmentFromStack).onReturningFromBackStack();
        }
        super.onBackPressed();
      } else {
        currentFragmentFromStack.onPopBackStackAttempted();
      }
    } else {
      finish();
    }
  }

  @Override
  public void onBackStackChanged() {
  }

}
