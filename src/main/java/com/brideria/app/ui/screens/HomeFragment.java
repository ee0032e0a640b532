/*
 * Shows a square grid of rooms in a scaling list over a camera preview, with a horizontally
 * snapping card strip below it. Setup happens in two stages. View creation reads the column sizes
 * and wires the card strip. The first global layout sizes the root, derives an odd column count
 * from the measured list width, centers the camera cell and attaches a grid adapter that is built
 * once per fragment. The camera cell index goes to the list and, through the preview's tag, to a
 * ViewPropertiesModifier; it is cleared while another fragment is stacked on top and restored on
 * return. A user fetch runs whenever no user is held.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.OnResponseListener;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.GetUserTransaction;
import com.brideria.app.net.transaction.LeaveRoomTransaction;
import com.brideria.app.ui.adapter.BottomCardListAdapter;
import com.brideria.app.ui.adapter.HomeListAdapter;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.util.ViewBounds;
import com.brideria.app.ui.util.ViewPropertiesModifier;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.StatusNavigationBarHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class HomeFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, OnRoomAudienceTouchListener, ScaleScrollRecyclerView.OnItemFocusedListener {
    @Inject
    RetrofitRequest mRetrofitRequest;

    @BindView(R.id.search)
    EditText mSearchUser;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.search_list)
    ScaleScrollRecyclerView mSearchList;

    @BindView(R.id.bottom_card_list)
    RecyclerView mCardList;

    @BindView(R.id.add_user)
    FloatingActionButton mAddUser;

    @BindView(R.id.userCameraPreviewView)
    GLCameraTextureView mCameraPreview;

    /**
     * Both live on the fragment, so they survive view re-creation; mUser is filled by the user
     * fetch, and together they decide whether pausing sends a leave request.
     */
    private User mUser;
    private Room mRoom;

    /**
     * Represents the room to be focused to when the fragment's view is visible
     */
    private int mCameraPosition;
    /**
     * Represents the total num of columns in the screen
     */
    private int mTotalColumnCount;

    /**
     * Represents the width and height of the column (basically a dimen)
     */
    private int mColumnDimen;

    /**
     * Represents the left margin of the column
     */
    private int mColumnLeftMargin;

    /**
     * Represents the root view of this fragment
     */
    private View mRootView;

    /**
     * Represents all the rooms datasource
     */
    private HomeListAdapter mAdapter;

    /**
     * Stays null when the host activity does not implement HomeActivityInteractor, and then user
     * clicks open nothing.
     */
    private HomeActivityInteractor mHomeActivityInteractor;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = ContextHelper.getActivity(context);
        // A host that does not implement the interface leaves the field null instead of failing on
        // a cast.
        if (activity instanceof HomeActivityInteractor)
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup calls below touch the view fields, so they must come after the base call that
        // yields the root view.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initRecyclerView();
        updateStatusBarColor();
        setListeners();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusNavigationBarHelper.showStatusBarNotInFullScreen(getActivity());
        // Sizing and grid setup wait for the first layout, because the column count comes from the
        // list's measured width, which is zero before measurement.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // A view rebuilt from the back stack reuses a user that was already fetched instead of
        // requesting it again.
        if (mUser == null)
            scheduleGetUserTransaction();
    }

    private void setListeners() {
        mAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the fragment is removed; nothing is sent unless both
        // a user and a room are held.
        scheduleLeaveRoomTransaction();
    }

    private void scheduleGetUserTransaction() {
        mRetrofitRequest.scheduleRequest(new GetUserTransaction("sample_user"), new OnResponseListener() {
            @Override
            public void onResponse(BaseTransaction response) {
                // The cast assumes this listener only receives GetUserTransaction objects; on
                // failure mUser stays null, so the next view creation retries.
                GetUserTransaction transaction = (GetUserTransaction) response;
                if (transaction.isTransactionSuccess()) {
                    // parseJson runs before getUser so that the user is read from the parsed body.
                    transaction.parseJson();
                    mUser = transaction.getUser();
                }
            }
        });
    }

    private void scheduleLeaveRoomTransaction(){
        // The listener is null, so the leave request's result is not handled here.
        if (mUser !=null && mRoom!=null) mRetrofitRequest.scheduleRequest(new LeaveRoomTransaction(mRoom.getId()), null);
    }

    private void initRecyclerView() {
        // These sizes must be read before getTotalColumnsCount runs, because their sum is its
        // divisor.
        mColumnDimen = getResources().getDimensionPixelSize(R.dimen.home_grid_column_size);
        mColumnLeftMargin = getResources().getDimensionPixelSize(R.dimen.home_grid_column_margin);
        mCardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCardList.setAdapter(new BottomCardListAdapter());
        // PagerSnapHelper makes the horizontal card strip settle on a single card after each
        // fling, like a pager.
        new PagerSnapHelper().attachToRecyclerView(mCardList);
    }

    @Override
    public void onUserClicked(User user, int position, String clickedFrom) {
        if (mHomeActivityInteractor != null) {
            Bundle bundle = new Bundle();
            mHomeActivityInteractor.addFragmentToStack(RoomFragment.newInstance(bundle), false);
        }
    }

    @Override
    public RoundedImageView getDragThumbnail() {
        return null;
    }

    /**
     * Passes the position to the ViewPropertiesModifier kept as the camera view's tag
     */
    protected void setCameraPosition(Object position) {
        Object tag = mCameraPreview.getTag();
        // If the tag is missing or of another type, the position is dropped without effect.
        if (tag != null && (tag instanceof ViewPropertiesModifier)) {
            ViewPropertiesModifier viewPropertiesModifier = (ViewPropertiesModifier) tag;
            viewPropertiesModifier.setTag(position);
        }
    }

    @Override
    public void onAddingFragmentToBackStack() {
        super.onAddingFragmentToBackStack();
        // -1 marks that no cell holds the camera while another fragment covers this one, and the
        // camera itself is released.
        setCameraPosition(-1);
        mCameraPreview.releaseCamera();
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        StatusNavigationBarHelper.showStatusBarNotInFullScreen(getActivity());
        setCameraPosition(mCameraPosition);
        mSearchList.updateViewsOnScroll();
        // After one second the preview is paused and resumed to restart it; the null check covers
        // a view unbound in the meantime, since unbind clears mCameraPreview.
        mCameraPreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCameraPreview != null){
                    mCameraPreview.onPause();
                    mCameraPreview.onResume();
                }
            }
        }, 1000);
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so this setup runs once per created view, even though
        // requestLayout below triggers another layout pass.
        ViewUtils.removeGlobalLayoutListener(mRootView, this);

        int[] bounds = ViewBounds.getViewBounds(mRootView);
        // The root height becomes the screen height minus the second entry of the bounds array,
        // and the array is also stored as the root's tag.
        mRootView.getLayoutParams().height = MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels - bounds[1];
        mRootView.setTag(bounds);
        mRootView.requestLayout();

        // center the camera's initial position; zero means it has not been set yet
        if (mCameraPosition == 0) {
            int row = getInitialRowCount() / 2;
            int column = getTotalColumnsCount() / 2;
            // With 7 columns and 7 rows this gives row 3 and column 3, so position 3 * 7 + 3 = 24,
            // the middle of cells 0 to 48.
            mCameraPosition = row * getTotalColumnsCount() + column;
            setCameraPosition(mCameraPosition);
            mSearchList.setCameraPosition(mCameraPosition);
        }

        // Built only on the first layout, so its rows, columns and focus cell are fixed from then
        // on. A list re-created with the view gets the same adapter and sizes.
        if (mAdapter == null) {

            mAdapter = new HomeListAdapter(getContext(), null, null, getInitialRowCount(), getTotalColumnsCount(), mCameraPosition);
            mAdapter.setOnRoomAudienceTouchListener(this);
        }
        // These are applied again for every new view, because the list instance is new while
        // mAdapter is reused.
        mSearchList.setTotalColumnCount(getTotalColumnsCount());
        mSearchList.setColumnDimen(mColumnDimen);
        mSearchList.setAdapter(mAdapter);

        // Posting defers the scroll to the camera cell until after the adapter has been set on the
        // list.
        mSearchList.post(new Runnable() {
            @Override
            public void run() {
                mSearchList.smoothScrollToPosition(mCameraPosition);
            }
        });

    }

    /**
     * Uses as many rows as there are columns
     *
     * @return total rows
     */
    public int getInitialRowCount() {
        return getTotalColumnsCount();
    }

    /**
     * Computes how many columns fit in twice the list's width. The count is made odd so that there is a center column.
     *
     * @return total num of columns
     */
    public int getTotalColumnsCount() {
        // The value is computed lazily and cached, and any positive result is kept. The first call
        // must therefore come after the list is measured, as it does in onGlobalLayout.
        if (mTotalColumnCount <= 0) {
            int listVirtualWidth = mSearchList.getMeasuredWidth() * 2;
            // Example: a 1080 px list with a 180 px column and a 20 px margin gives 2160 / 200 =
            // 10, which the loop raises to 11. An unmeasured list gives 0, which becomes 1 and is
            // then cached.
            mTotalColumnCount = listVirtualWidth / (mColumnDimen + mColumnLeftMargin);
            //we want to have an odd number so that we ensure a center
            while (mTotalColumnCount % 2 != 1)
                mTotalColumnCount++;
        }

        return mTotalColumnCount;
    }

    @Override
    public void onItemFocused(ArrayList matchingUser) {
    }
}
