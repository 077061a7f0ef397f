/*
 * Shows up to six program names in a fixed grid of three rows by two columns and moves a highlight
 * across it with the D-pad. The highlight lives in currentSelectedIndex, a row-major index into
 * the cell array, and is drawn by the cells' own setFocused rather than by view focus. setItems
 * fills the cells and keeps the index inside the new list, onKeyDown moves it or hands
 * Enter/Center to the click listener with the selected ProgramItem, and onFocusChanged turns the
 * highlight on or off as the whole grid gains or loses focus.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.model.ProgramItem;

import java.util.List;

public class RecommendView extends BaseLinearLayout {

    /**
     * Fixed grid size: the key handling below assumes two columns (index % 2 tells the column) and
     * three rows (index < 4 means not the bottom row).
     */
    private static final int COLUMN = 2;
    private static final int ROW = 3;

    /**
     * Cells in row-major order; sized ROW * COLUMN once in init and never replaced.
     */
    private RecommendItemView[] recommendItemViewList = null;

    private List<ProgramItem> programList = null;

    /**
     * Index of the highlighted cell, always kept below programList.size() by setItems when a
     * non-empty list arrives.
     */
    private int currentSelectedIndex = 0;

    public RecommendView(Context context) {
        super(context);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private RecommendItemClickListener clickListener = null;

    public void setRecommendItemClickListener(RecommendItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOrientation(VERTICAL);
        // Each row is an equal-weight child of this vertical layout, and each cell an equal-weight
        // child of its row, so the six cells share the space evenly.
        recommendItemViewList = new RecommendItemView[ROW * COLUMN];
        for (int i = 0; i < ROW; i++) {
            LinearLayout layout_row = new LinearLayout(context);
            LayoutParams param_layout_row = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layout_row.setLayoutParams(param_layout_row);
            addView(layout_row);
            for (int j = 0; j < COLUMN; j++) {
                // Row-major slot: row i, column j goes to i * 2 + j, e.g. row 1, column 0 is slot
                // 2.
                recommendItemViewList[i * COLUMN + j] = new RecommendItemView(context);
                LayoutParams param_item = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
                recommendItemViewList[i * COLUMN + j].setLayoutParams(param_item);
                layout_row.addView(recommendItemViewList[i * COLUMN + j]);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // With no items the grid does not consume any key, so navigation falls through to the
        // parent.
        if (programList != null && programList.size() >= 1) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Only a left-column (even) index moves right, and only if a next item exists;
                    // e.g. with 5 items, index 4 stays because 4 < 4 is false.
                    if (currentSelectedIndex < programList.size() - 1 && (currentSelectedIndex % 2 == 0)) {
                        recommendItemViewList[currentSelectedIndex].setFocused(false);
                        recommendItemViewList[++currentSelectedIndex].setFocused(true);
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only a right-column (odd) index moves left; otherwise Left is passed on,
                    // unlike Right, Up and Down, which just return false when they cannot move.
                    if (currentSelectedIndex > 0 && (currentSelectedIndex % 2 != 0)) {
                        recommendItemViewList[currentSelectedIndex].setFocused(false);
                        recommendItemViewList[--currentSelectedIndex].setFocused(true);
                        result = true;
                    } else {
                        result = super.onKeyDown(keyCode, event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Indices 0 and 1 are the top row; any higher index moves up one row by
                    // subtracting COLUMN.
                    if (currentSelectedIndex > 1) {
                        recommendItemViewList[currentSelectedIndex].setFocused(false);
                        currentSelectedIndex -= COLUMN;
                        recommendItemViewList[currentSelectedIndex].setFocused(true);
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down only from the top two rows, and only onto an existing item; e.g. with 5
                    // items index 1 goes to 3, but index 3 stays because 5 > 5 is false.
                    if (currentSelectedIndex < 4 && programList.size() > currentSelectedIndex + COLUMN) {
                        recommendItemViewList[currentSelectedIndex].setFocused(false);
                        currentSelectedIndex += COLUMN;
                        recommendItemViewList[currentSelectedIndex].setFocused(true);
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (clickListener != null) {
                        // Reports the item under the highlight; without a listener the key is not
                        // consumed.
                        clickListener.onClick(programList.get(currentSelectedIndex));
                        result = true;
                    }
                    break;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The highlight shows only while this view has focus and there is something to show;
        // losing focus, or having no list, removes it.
        if (gainFocus && programList != null && programList.size() > 0) {
            recommendItemViewList[currentSelectedIndex].setFocused(true);
        } else {
            recommendItemViewList[currentSelectedIndex].setFocused(false);
        }

    }

    /**
     * Only the first ROW * COLUMN items are shown. A null or empty list leaves the items on screen
     * unchanged but turns off key navigation. currentSelectedIndex is kept as it was, unless the
     * new list is too short for it: then the last item is selected.
     */
    public void setItems(List<ProgramItem> programList) {
        this.programList = programList;
        if (programList != null && programList.size() >= 1) {
            // In this class clearFocus only makes the selected cell unfocusable; it does not take
            // focus away from the grid.
            clearFocus();
            if (currentSelectedIndex >= programList.size()) {
                recommendItemViewList[currentSelectedIndex].setFocused(false);
                currentSelectedIndex = programList.size() - 1;
                // The clamped cell is highlighted only if the grid currently has focus; e.g. index
                // 5 with a new 3-item list becomes 2.
                recommendItemViewList[currentSelectedIndex].setFocused(hasFocus());
            }
            // endIndex is min(size, 6); e.g. 4 items fill slots 0 to 3 and blank slots 4 and 5.
            int endIndex = RecommendView.ROW * RecommendView.COLUMN;
            if (programList.size() < (RecommendView.ROW * RecommendView.COLUMN)) {
                endIndex = programList.size();
            }
            for (int i = 0; i < endIndex; i++) {
                recommendItemViewList[i].setItem(programList.get(i));
                recommendItemViewList[i].setVisibility(View.VISIBLE);
            }
            for (int i = endIndex; i < (RecommendView.ROW * RecommendView.COLUMN); i++) {
                recommendItemViewList[i].setItem(null);
                // INVISIBLE keeps the blank cells' space, so the filled cells keep their size and
                // position.
                recommendItemViewList[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void clearFocus() {
        // Acts only on the highlighted cell; the grid itself keeps its focus state.
        recommendItemViewList[currentSelectedIndex].setFocusable(false);
    }

    /**
     * One grid cell: white, vertically centered text whose background and marquee show whether it
     * is the highlighted cell.
     */
    public class RecommendItemView extends AlwaysMarqueeTextView {

        private ProgramItem programItem = null;

        public RecommendItemView(Context context) {
            super(context);
            init(context);
        }

        public RecommendItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public RecommendItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            setTextColor(Color.rgb(255, 255, 255));
            setGravity(Gravity.CENTER_VERTICAL);
            // Text size in dip comes from DisplayManager.changeTextSize applied to 26.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager.GetInstance().changeTextSize(26));
            setPadding(10, 0, 10, 0);
        }

        public void setFocused(boolean isFocus) {
            if (isFocus) {
                setBackgroundResource(R.drawable.pb_recommend_focus);
                setMarquee(true);
            } else {
                // Resource 0 removes the highlight background.
                setBackgroundResource(0);
                setMarquee(false);
            }

        }

        /**
         * A null item blanks the text, as setItems does for unused cells.
         */
        public void setItem(ProgramItem item) {
            this.programItem = item;
            if (programItem != null) {
                setText(programItem.getProgramName());
            } else {
                setText("");
            }
        }
    }

    /**
     * Receives the selected ProgramItem when Enter or D-pad Center is pressed on the grid.
     */
    public static interface RecommendItemClickListener {
        public void onClick(ProgramItem item);
    }

}
