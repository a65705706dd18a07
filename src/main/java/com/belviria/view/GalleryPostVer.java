/*
 * Shows adapter items as one vertical column of equal-height cells that the D-pad scrolls. Three
 * hooks take the pending scroll delta dy. removeNonVisibleItems queues children pushed past
 * topEdge or bottomEdge in mRemovedViewQueue. fillList adds adapter views at both ends, reusing
 * that queue, and positionItems stacks the column from mDisplayOffset. mFirstViewIndex sits one
 * before the first child and mLastViewIndex one past the last. A single press scrolls one cell,
 * and a long press scrolls in steps and then snaps to a cell.
 */
package com.belviria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class GalleryPostVer extends AbsPostView{

    public GalleryPostVer(Context context) {
        super(context);
    }

	public GalleryPostVer(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

    @Override
    protected void fillList(final int dx, final int dy) {
        // Fills downward from the last child's bottom, then upward from the first child's top;
        // with no children each edge starts at 0.
        View child = getChildAt(getChildCount()-1);
        int edge = 0;
        if (child != null) {
            edge = child.getBottom();
        }
        fillListBottom(edge, dy);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getTop();
        }
        fillListTop(edge, dy);

    }

    private void fillListLeft(int left, final int dx) {
        while ((left + dx) > leftEdge) {
            if (mFirstViewIndex < 0 && loopFlag) {// 如果是头并且子类支持头尾连接，则skip到尾
                mFirstViewIndex = mAdapter.getCount() - 1;
            }
            View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            left -= itemWidth;
            mDisplayOffset -= itemWidth;
            mFirstViewIndex--;
        }
    }

    private void fillListRight(int right, final int dx) {
        while ((right + dx) < rightEdge) {
            if (mLastViewIndex >= mAdapter.getCount() && loopFlag) {//如果是尾元素并且子类支持头尾连接，则skip到头
                mLastViewIndex = 0;
            }
            View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            right += itemWidth;
            mLastViewIndex++;
        }
    }

    /**
     * Prepends views at child index 0 while the top shifted by dy is still below topEdge.
     * mDisplayOffset drops by itemHeight per view so positionItems starts the column one cell
     * higher and existing children keep their places.
     */
    private void fillListTop(int top, final int dy) {
  	    while ((top + dy) > topEdge && (loopFlag || mFirstViewIndex >= 0)){
            // Index wrapping to the last item happens only when loopFlag is set; without it the fill
            // stops at item 0, as the one below stops after the last item.
            if (mFirstViewIndex < 0 && loopFlag) {// 如果是头并且子类支持头尾连接，则skip到尾
                mFirstViewIndex = mAdapter.getCount() - 1;
            }
            // poll returns null on an empty queue, so the adapter then gets no view to reuse.
            View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
  	        addAndMeasureChild(child, 0);
  	        top -= itemHeight;
    	    mDisplayOffset -= itemHeight;
    	    mFirstViewIndex--;
  	    } 
    }

    private void fillListBottom(int buttom, final int dy) {
        // Appends views while the shifted bottom is above bottomEdge. With loopFlag, a count of 5
        // and mLastViewIndex 5, item 0 is appended next.
        while ((buttom + dy) < bottomEdge && (loopFlag || mLastViewIndex < mAdapter.getCount())) {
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
        // floorMod keeps the remainder in 0..itemHeight-1 even for negative mScrollY. With
        // itemHeight 150 and mScrollY 400 the offset is 100: UP scrolls to 300 and DOWN to 450.
        // With mScrollY -50 the offset is 100, giving -150 or 0.
        int offset = Math.floorMod(mScrollY, itemHeight);
	    if (offset != 0) {
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    contentScroller.startScroll(0, mScrollY, 0, -offset, 300);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    offset = itemHeight-offset;
                    contentScroller.startScroll(0, mScrollY, 0, offset, 300);
                    break;
            }
		    requestLayout();
		    invalidate();
	    }
        // Runs whether or not a snap was needed.
        onLongScrollingEnd();
    	keyStatus = false;
    }

    private static final int LONG_SCROLL_DX = 40;
    /**
     * While keyLongPressScrollingFlag stays set, each run feeds a 40 px vertical scroll toward
     * keyCode to mOnGesture and re-posts itself, one step per message-loop turn. Once that flag is
     * cleared and longScrollingFlag is still set, the next run snaps via onJustify and stops
     * re-posting.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (keyLongPressScrollingFlag) {
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mOnGesture.onScroll(null, null, 0, -LONG_SCROLL_DX);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mOnGesture.onScroll(null, null, 0, LONG_SCROLL_DX);
                        break;
                }
                GalleryPostVer.this.post(this);
            } else if (longScrollingFlag){
                onJustify();
            }
        }

    };

    @Override
    public boolean doKeyLongPressEvent(int keycode, KeyEvent event) {
        // Posts the runnable only when no long-press scroll is running, so repeated events never
        // post a second copy.
        if (!keyLongPressScrollingFlag){
            //1. 如果是长按UP/DOWN
            if (keycode == KeyEvent.KEYCODE_DPAD_UP || keycode  == KeyEvent.KEYCODE_DPAD_DOWN){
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
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_UP");
            	isleft = true;
                // Targets one itemHeight from the current mScrollY; isleft records the direction.
                contentScroller.startScroll(0, mScrollY, 0, -itemHeight, SINGLE_SCROLL_DURATION);

                onSingleScrollingStart();
                requestLayout();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_DOWN");
            	isleft = false;
                contentScroller.startScroll(0, mScrollY, 0, itemHeight, SINGLE_SCROLL_DURATION);

                onSingleScrollingStart();
                requestLayout();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Notify the item clicked
                if (mOnItemClicked != null) {
                    // Adds 1 because mFirstViewIndex sits one before the first child, then wraps
                    // by itemCount. mFirstViewIndex 4 with focus row 1 and itemCount 6 gives
                    // position 0.
                    mOnItemClicked.onItemClick(this, getChildAt(focusRowInScreen),
                            ((focusRowInScreen + mFirstViewIndex) + 1) % itemCount, 0);
                }
                return true;
        }
		// Other keys return false so the caller can handle them.
		return false;
        
    }  
    @Override
    protected void positionItems(final int dx, final int dy) {
        if (getChildCount() <= 0) {
        	return;
        }
        // mDisplayOffset accumulates dy and is the first child's y relative to topEdge. Offset
        // -60, topEdge 20 and itemHeight 150 put children at -40, 110 and 260.
        mDisplayOffset += dy;
        int topY = mDisplayOffset;
        for (int index = 0; index < getChildCount(); index++) {
        	View child = getChildAt(index);
        	child.layout(leftEdge, topY + topEdge, leftEdge + itemWidth, topY + topEdge + itemHeight);
        	topY += itemHeight;
        }

        // Transformations run only after every child has its new bounds.
        for (int i = 0; i < getChildCount(); i++) {
        	doChildTransformation(getChildAt(i));
        }
    }

    @Override
    protected void removeNonVisibleItems(final int dx, final int dy) {
        // Each child removed at the top raises mDisplayOffset by itemHeight because the next child
        // now starts the column, and advances mFirstViewIndex with a wrap to 0 at the adapter
        // count.
        View child = getChildAt(0);
        while (child != null && (child.getBottom() + dy) <= topEdge) {
            mDisplayOffset += itemHeight;
    	    mRemovedViewQueue.offer(child);
    	    removeViewInLayout(child);
    	    mFirstViewIndex++;
	        if (mFirstViewIndex >= mAdapter.getCount()) {
		        mFirstViewIndex = 0;
	        }
            child = getChildAt(0);
        }

        // Removing at the bottom leaves mDisplayOffset alone since the column start does not move;
        // mLastViewIndex steps back, wrapping to count-1.
        child = getChildAt(getChildCount()-1);
        while (child != null && (child.getTop() + dy) >= bottomEdge) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLastViewIndex--;
            if (mLastViewIndex < 0) {
    		    mLastViewIndex = mAdapter.getCount() - 1;
    	    }
            child = getChildAt(getChildCount()-1);
        }

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused row with the one below in draw order so the focused child draws after
        // it. Focus 1 among four children makes slots 1 and 2 return 2 and 1; a focused last child
        // gets no swap.
        if (focusRowInScreen == i && i + 1 < childCount) {
            return focusRowInScreen + 1;
        } else if (focusRowInScreen + 1 == i) {
            return focusRowInScreen;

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
        // Same one-itemHeight move as an UP press, but always over 500 ms.
        contentScroller.startScroll(0, mScrollY, 0, -itemHeight, 500);

        onSingleScrollingStart();
        requestLayout();
        invalidate();
	}

	@Override
	public void doKeycodeDpadDown() {
        Log.d("KeyCode---","KeyCode---KEYCODE_DPAD_DOWN");
    	isleft = false;
        // Same one-itemHeight move as a DOWN press, but always over 500 ms.
        contentScroller.startScroll(0, mScrollY, 0, itemHeight, 500);

        onSingleScrollingStart();
        requestLayout();
        invalidate();
	}
}
