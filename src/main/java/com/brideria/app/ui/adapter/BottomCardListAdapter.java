/*
 * Builds each card in code, without inflating a layout. onCreateViewHolder sizes a CardView to
 * fill the list less a margin on each side, onBindViewHolder leaves it untouched, and getItemCount
 * fixes the number of cards. dp converts the dimension constants to pixels for the current screen
 * density.
 */
package com.brideria.app.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Cards for the horizontal, page-snapping list at the bottom of the home grid. The screen gives it
 * no data, so it shows a fixed number of empty cards, each as wide as the list less a margin so
 * one card settles at a time.
 */
public class BottomCardListAdapter extends RecyclerView.Adapter<BottomCardListAdapter.CardViewHolder> {
    private static final int CARD_COUNT = 3;
    private static final int CARD_MARGIN_DP = 8;
    private static final int CARD_RADIUS_DP = 4;

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int margin = dp(parent, CARD_MARGIN_DP);
        CardView cardView = new CardView(parent.getContext());
        cardView.setRadius(dp(parent, CARD_RADIUS_DP));
        // Adds room inside the card's bounds for its corners and shadow.
        cardView.setUseCompatPadding(true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: at density 2.0 the 8 dp margin is 16 px, so a card in a 1080 px wide list is
        // 1080 - 32 = 1048 px wide.
        layoutParams.setMargins(margin, margin, margin, margin);
        cardView.setLayoutParams(layoutParams);
        return new CardViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return CARD_COUNT;
    }

    private static int dp(ViewGroup parent, int dp) {
        // The int cast truncates: 4 dp at density 1.5 is exactly 6 px, while 3 dp gives 4.5 and
        // becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, parent.getResources().getDisplayMetrics());
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(CardView itemView) {
            super(itemView);
        }
    }
}
