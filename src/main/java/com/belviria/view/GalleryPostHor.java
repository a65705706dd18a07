/*
 * Shows adapter items as one horizontal row of equal-width cells that the D-pad scrolls. Three
 * hooks take the pending scroll delta. removeNonVisibleItems queues children pushed past leftEdge
 * or rightEdge in mRemovedViewQueue. fillList adds adapter views at both ends, reusing that queue,
 * and positionItems lays the row out from mDisplayOffset. mFirstViewIndex sits one before the
 * first child and mLastViewIndex one past the last. A single press scrolls one cell, and a long
 * press scrolls in steps and then snaps to a cell.
 */
package com.belviria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class GalleryPostHor extends AbsPostView {

    public GalleryPostHor(Context context) {
        super(context);
    }

    public GalleryPostHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fillList(final int dx, final int dy) {
        Log.d("fillList", "leftEdge=" + leftEdge + " rightEdge=" + rightEdge + "  dx=" + dx);
        // Fills rightward from the last child's right edge, then leftward from the first child's
        // left edge; with no children each edge starts at 0.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    /**
     * Prepends views at child index 0 while the left edge shifted by dx is still right of
     * leftEdge. mDisplayOffset drops by itemWidth per view, so positionItems starts the row one
     * cell further left and existing children keep their places.
     */
    private void fillListLeft(int left, final int dx) {
        while ((left + dx) > leftEdge && (loopFlag || mFirstViewIndex >= 0)) {
            // Index wrapping to the last item happens only when loopFlag is set; without it the fill
            // stops at item 0, as the one to the right stops after the last item.
            if (mFirstViewIndex < 0 && loopFlag) {// 如果是头并且子类支持头尾连接，则skip到尾
                mFirstViewIndex = mAdapter.getCount() - 1;
            }
            // poll returns null on an empty queue, so the adapter then gets no view to reuse.
            View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            left -= itemWidth;
            mDisplayOffset -= itemWidth;
            // After the decrement mFirstViewIndex is one before the new first child, which the
            // click position relies on.
            mFirstViewIndex--;
        }
    }

    /**
     * Appends views while the shifted right edge is left of rightEdge. With loopFlag, a count of 5
     * and mLastViewIndex 5, item 0 is appended next.
     */
    private void fillListRight(int right, final int dx) {
        while ((right + dx) < rightEdge && (loopFlag || mLastViewIndex < mAdapter.getCount())) {
            if (mLastViewIndex >= mAdapter.getCount() && loopFlag) {//如果是尾元素并且子类支持头尾连接，则skip到头
                mLastViewIndex = 0;
            }
            View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            right += itemWidth;
            mLastViewIndex++;
        }
    }

    private void fillListTop(int top, final int dy) {
        while ((top + dy) > topEdge) {
            if (mFirstViewIndex < 0 && loopFlag) {// 如果是头并且子类支持头尾连接，则skip到尾
                mFirstViewIndex = mAdapter.getCount() - 1;
            }
            View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            top -= itemHeight;
            mDisplayOffset -= itemHeight;
            mFirstViewIndex--;
        }
    }

    private void fillListBottom(int buttom, final int dy) {
        while ((buttom + dy) < bottomEdge) {
            if (mLastViewIndex >= mAdapter.getCount() && loopFlag) {//如果是尾元素并且子类支持头尾连接，则skip到头
                mLastViewIndex = 0;
            }
            View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            buttom += itemHeight;
            mLastViewIndex++;
        }
    }

    /*-----------------------长按---------------------------*/
    private void onJustify() {
        // floorMod keeps the remainder in 0..itemWidth-1 even for negative mScrollX. With
        // itemWidth 200 and mScrollX 450 the offset is 50: LEFT scrolls to 400 and RIGHT to 600.
        // With mScrollX -150 the offset is also 50, giving -200 or 0.
        int offset = Math.floorMod(mScrollX, itemWidth);
        if (offset != 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    contentScroller.startScroll(mScrollX, 0, -offset, 0, 300);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    offset = itemWidth - offset;
                    contentScroller.startScroll(mScrollX, 0, offset, 0, 300);
                    break;
            }
            requestLayout();
            invalidate();
        }
        // Runs whether or not a snap was needed.
        onLongScrollingEnd();
        keyStatus = false;
    }

    // 长按时每次滚动的距离
    private static final int LONG_SCROLL_DX = 40;

    /**
     * While keyLongPressScrollingFlag stays set, each run feeds a 40 px scroll toward keyCode to
     * mOnGesture and re-posts itself, one step per message-loop turn. Once that flag is cleared
     * and longScrollingFlag is still set, the next run snaps via onJustify and stops re-posting.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (keyLongPressScrollingFlag) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mOnGesture.onScroll(null, null, -LONG_SCROLL_DX, 0);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mOnGesture.onScroll(null, null, LONG_SCROLL_DX, 0);
                        break;
                }
                GalleryPostHor.this.post(this);
            } else if (longScrollingFlag) {
                onJustify();
            }
        }
    };

    @Override
    public boolean doKeyLongPressEvent(int keycode, KeyEvent event) {
        // Posts the runnable only when no long-press scroll is running, so repeated events never
        // post a second copy.
        if (!keyLongPressScrollingFlag) {
            //1. 如果是长按LEFT/Right
            if (keycode == KeyEvent.KEYCODE_DPAD_LEFT || keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                keyLongPressScrollingFlag = true;
                post(longPressRunnable);

                onLongScrollingStart();
                return true;
            }
        }
        return super.onKeyLongPress(keycode, event);
    }

    @Override
    public boolean doKeySimplePressEvent(int keycode) {
        // Set for every key, even ones returning false; onJustify clears it.
        keyStatus = true;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_LEFT");
            	isleft = true;
                // Targets one itemWidth from the current mScrollX; isleft records the direction.
                contentScroller.startScroll(mScrollX, 0, -itemWidth, 0, 500);

                onSingleScrollingStart();
                requestLayout();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_RIGHT");
            	isleft = false;
                contentScroller.startScroll(mScrollX, 0, itemWidth, 0, 500);

                onSingleScrollingStart();
                requestLayout();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Notify the item clicked
                if (mOnItemClicked != null) {
                    // Adds 1 because mFirstViewIndex is one before child 0, then wraps by
                    // itemCount: mFirstViewIndex 2, focus column 3 and itemCount 5 give (3+2+1)%5
                    // = 1.
                    mOnItemClicked.onItemClick(this, getChildAt(focusColumnInScreen), ((focusColumnInScreen + mFirstViewIndex) + 1) % itemCount, 0);
                }
                return true;
        }
        return false;
    }

	@Override
    protected void positionItems(final int dx, final int dy) {
        if (getChildCount() <= 0) {
            return;
        }
        // mDisplayOffset accumulates dx and is the first child's x relative to leftEdge. Offset
        // -120, leftEdge 40 and itemWidth 200 put children at -80, 120 and 320.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.layout(left + leftEdge, topEdge, left + leftEdge + itemWidth, topEdge + itemHeight);
            left += itemWidth;
        }

        // Transformations run only after every child has its new bounds.
        for (int i = 0; i < getChildCount(); i++) {
            doChildTransformation(getChildAt(i));
        }
    }

    @Override
    protected void removeNonVisibleItems(final int dx, final int dy) {
        // Each child removed on the left raises mDisplayOffset by itemWidth because the next child
        // now starts the row, and advances mFirstViewIndex with a wrap to 0 at the adapter count.
        View child = getChildAt(0);
        while (child != null && (child.getRight() + dx) <= leftEdge) {
            mDisplayOffset += itemWidth;
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mFirstViewIndex++;
            if (mFirstViewIndex >= mAdapter.getCount()) {
                mFirstViewIndex = 0;
            }
            child = getChildAt(0);

        }
        // Removing on the right leaves mDisplayOffset alone since the row start does not move;
        // mLastViewIndex steps back, wrapping to count-1.
        child = getChildAt(getChildCount() - 1);
        while (child != null && (child.getLeft() + dx) >= rightEdge) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLastViewIndex--;
            if (mLastViewIndex < 0) {
                mLastViewIndex = mAdapter.getCount() - 1;
            }
            child = getChildAt(getChildCount() - 1);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused column with its right neighbour in draw order so the focused child
        // draws after it. Focus 2 among five children makes slots 2 and 3 return 3 and 2; a
        // focused last child gets no swap.
        if (focusColumnInScreen == i && i + 1 < childCount) {
            return focusColumnInScreen + 1;
        } else if (focusColumnInScreen + 1 == i) {
            return focusColumnInScreen;

        }

        return super.getChildDrawingOrder(childCount, i);
    }

	@Override
	protected void resetMainFocusDrawable() {
	}

	@Override
	public void doKeycodeDpadUp() {
        Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_UP");
    	isleft = true;
        // Moves along the vertical axis by one itemHeight, marked as isleft like LEFT.
        contentScroller.startScroll(0, mScrollY, 0, -itemHeight, 500);

        onSingleScrollingStart();
        requestLayout();
        invalidate();
	}

	@Override
	public void doKeycodeDpadDown() {
        Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_DOWN");
    	isleft = false;
        // Moves one itemHeight down, with isleft false.
        contentScroller.startScroll(0, mScrollY, 0, itemHeight, 500);

        onSingleScrollingStart();
        requestLayout();
        invalidate();
		
	}
}
