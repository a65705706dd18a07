/*
 * An abstract adapter-backed view lays out poster cells in a grid and moves a focus rectangle over
 * them with key presses. Each layout pass computes cell sizes once, advances a content Scroller
 * and a focus Scroller, and clamps both offsets. It then passes the change in scroll offset since
 * the last pass to the subclass hooks removeNonVisibleItems, fillList and positionItems, in that
 * order. Key-down entry points snap any running animation to its end before handing the key to
 * abstract press handlers. Listeners hear that focus is lost when a scroll starts and that it is
 * regained after a delay through a shared Runnable.
 */
package com.belviria.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.belviria.view.base.BasePosterWallView;
import com.belviria.view.listener.Listener;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Subclasses supply the key handlers and the three layout hooks, and all of them work in cell
 * units of itemWidth by itemHeight computed in initItemSize.
 */
public abstract class AbsPostView extends AdapterView<ListAdapter> {
    /** 焦点缩放动画时间 */
    private static final int FOCUS_VIEW_ANIMATION_DURATION = 100;

    protected static final int LONG_SCROLL_SPEED = 40;

    /**
     * Delay in milliseconds between the start of a single scroll and the focus-regained callback;
     * the setter below keeps it at 250 or more.
     */
    protected int SINGLE_SCROLL_DURATION = 500;

    /** 容器下边缘 */
    protected int bottomEdge;

    protected Camera camera = null;

    /**
     * 列数
     */
    protected int columnCount = 1;

    /**
     * 容器滚动控制器
     */
    protected Scroller contentScroller;

    /**
     * Reports focus regained (state true) for the cell under focusRect with the last key code;
     * onSingleScrollingStart and onLongScrollingEnd post it delayed, and a key press that
     * interrupts a content scroll cancels it.
     */
    private Runnable focusChangeRunnable = new Runnable() {
        @Override
        public void run() { // 焦点变化的回调
            if (onItemFocusChangedListener != null) {
                // The selected child must be a BasePosterWallView, or this cast throws when the
                // callback runs.
                onItemFocusChangedListener.onFocusChanged(getSelectedView(), ((BasePosterWallView) getSelectedView()).getIndex(), true, keyCode);
            }
        }
    };

    /**
     * 屏幕中焦点所在列号
     */
    protected int focusColumnInScreen = 0;

    /**
     * 焦点padding
     */
    private int focusPaddingBottom;

    /**
     * The four focus paddings inset focusRect when the focus drawables get their bounds in
     * dispatchDraw; a positive value shrinks the drawable inward on that side.
     */
    private int focusPaddingLeft;

    private int focusPaddingRight;

    private int focusPaddingTop;

    /**
     * 焦点所在视图
     */
    protected Rect focusRect;

    /**
     * 屏幕中焦点所在行号
     */
    protected int focusRowInScreen = 0;
    /**
     * 焦点滚动控制器
     */
    protected Scroller focusScroller;

    /**
     * Focus Scroller position already applied to focusRect, so each layout pass moves the
     * rectangle only by the increment; e.g. last 0 and current 30 moves it 30 px and stores 30.
     */
    protected int focusScrollerLastX;

    protected int focusScrollerLastY;

    /**
     * 焦点是否缩放
     */
    protected boolean focusViewScaleFlag = false;

    /**
     * 横向缩放倍率
     */
    protected float focusViewScaleX = 1.1f;

    /**
     * 纵向缩放倍率
     */
    protected float focusViewScaleY = 1.1f;

    /**
     * 是否可以获得焦点
     */
    private boolean focusableFlag = true;

    /**
     * While true, the next onLayout recomputes cell sizes and edges; setAdapter sets it and
     * onLayout clears it before calling initItemSize.
     */
    protected boolean initFlag = true;

    /**
     * These four edge flags are all cleared each time a single scroll starts.
     */
    boolean isFocusFirstToBottomEdge = false;

    boolean isFocusFirstToLeftEdge = true, isFocusFirstToRightEdge = true;

    boolean isFocusFirstToTopEdge = false;

    /**
     * Cached adapter count, refreshed by setAdapter and the data observer; it is the modulus in
     * the adapter-position arithmetic, so it must be non-zero when that arithmetic runs.
     */
    protected int itemCount;

    /**
     * 子项高度
     */
    protected int itemHeight = -1;

    /**
     * 子项宽度
     */
    protected int itemWidth = -1;

    /**
     * Last key handled by myOnKeyDown or doKeyDown; it goes to the focus listener and is what
     * onKeyUp reports to keyListener instead of its own argument.
     */
    protected int keyCode;

    /**
     * Decides what the next key-up clears: while set, key-up clears only this flag and leaves
     * keyStatus set.
     */
    public boolean keyLongPressScrollingFlag = false;

    /**
     * When true, doKeyDown routes to the long-press handler; onSingleScrollingStart sets it and
     * onKeyUp clears it.
     */
    public boolean keyStatus = false;

    /** 容器坐标左边 */
    protected int leftEdge;

    /**
     * True between onLongScrollingStart and onLongScrollingEnd.
     */
    boolean longScrollingFlag = false;

    /**
     * When set before initItemSize runs, the scroll limits become the full int range so
     * checkScrollBoundary never clamps.
     */
    protected boolean loopFlag = false;

    protected ListAdapter mAdapter;

    /**
     * 当前已滚动的位置
     */
    private int mCurrentX;

    /**
     * mCurrentX and mCurrentY hold the scroll offset already applied to the children; onLayout
     * subtracts the new mScrollX/mScrollY from them, so current 0 and scroll 120 give a delta of
     * -120 for the hooks.
     */
    private int mCurrentY;

    /**
     * Set by the observer and by setAdapter; the next onLayout consumes it by clearing the
     * children and zeroing the scroll offsets and view indices.
     */
    protected boolean mDataChanged = false;

    protected static boolean isleft = true;

    /**
     * 数据集改变时调用
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {

        // Locks the view as onScroll does, then recounts, drops every child and requests a layout
        // that rebuilds from the adapter.
        public void onChanged() {
            synchronized (AbsPostView.this) {
                mDataChanged = true;
                itemCount = mAdapter.getCount();
                reset();
                resetMainFocusDrawable();
            }
        }

        // Same steps as onChanged but without setting mDataChanged, so the next layout keeps the
        // scroll offsets and view indices.
        public void onInvalidated() {
            itemCount = mAdapter.getCount();
            reset();
            resetMainFocusDrawable();
        }

    };

    /**
     * 子项绘制偏移
     */
    protected int mDisplayOffset = 0;

    /**
     * Added to focusRowInScreen to give the adapter row; zeroed when data changes.
     */
    protected int mFirstRowIndex = 0;

    /**
     * 首个显示的视图在记录中的编号（从1开始）
     */
    protected int mFirstViewIndex;

    /**
     * Receives every touch event from dispatchTouchEvent.
     */
    private GestureDetector mGesture;

    /**
     * Zeroed together with mFirstRowIndex when data changes.
     */
    protected int mLastRowIndex = 0;

    /**
     * 最后显示的视图在记录中的编号（从1开始）
     */
    protected int mLastViewIndex;

    /**
     * mMinX..mMaxX and mMinY..mMaxY bound the scroll offsets; outside loop mode 10 items of width
     * 200 give mMaxX = 9 * 200 = 1800.
     */
    protected int mMaxX = 0;

    protected int mMaxY = 0;

    protected int mMinX = 0;

    protected int mMinY = 0;

    /**
     * Only long press and scroll do work here; scroll distance is added to the scroll offsets, and
     * the next layout pass turns that into child movement.
     */
    GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        /** 输入控件是否包含此点 */
        private boolean isEventWithinView(final MotionEvent e, final View child) {
            // Both sides use screen coordinates (raw event position and getLocationOnScreen), so
            // the test does not depend on where this view sits in its parents.
            final Rect viewRect = new Rect();
            final int[] childPosition = new int[2];
            child.getLocationOnScreen(childPosition);
            final int left = childPosition[0];
            final int right = left + child.getWidth();
            final int top = childPosition[1];
            final int bottom = top + child.getHeight();
            viewRect.set(left, top, right, bottom);
            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public boolean onDown(final MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(final MotionEvent event) {
            // The first child whose on-screen bounds contain the press gets the callback, and the
            // search stops there.
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View child = getChildAt(i);
                if (isEventWithinView(event, child)) {
                    if (mOnItemLongClicked != null) {
                        // Adapter position is mFirstViewIndex + 1 + i, wrapped by itemCount as the
                        // click does, so with mFirstViewIndex at -1 the first child is position 0.
                        int position = (mFirstViewIndex + 1 + i) % itemCount;
                        mOnItemLongClicked.onItemLongClick(AbsPostView.this, child, position,
                                mAdapter.getItemId(position));
                    }
                    break;
                }
            }

        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            synchronized (AbsPostView.this) {
                // GestureDetector gives distance as previous minus current position, so dragging
                // left raises mScrollX; each event's fraction is dropped by the int cast.
                mScrollX += (int) distanceX;
                mScrollY += (int) distanceY;
                requestLayout();
                invalidate();
            }
            return true;
        }

        public boolean onSingleTapConfirmed(final MotionEvent e) {
            return true;
        }

    };

    protected OnItemClickListener mOnItemClicked;

    protected OnItemLongClickListener mOnItemLongClicked;

    protected OnItemSelectedListener mOnItemSelected;

    protected Queue<View> mRemovedViewQueue = new LinkedList<View>();

    protected int mScrollX;

    protected int mScrollY;

    private Drawable mainFocusDrawable;

    protected OnItemFocusChangedListener onItemFocusChangedListener;

    /** 容器坐标右边 */
    protected int rightEdge;

    /**
     * 行数
     */
    protected int rowCount;

    /**
     * 第二焦点
     */
    private Drawable secondFocusDrawable;

    /**
     * 是否使用第二焦点
     */
    private boolean secondfocusDrawFlag = false;

    /**
     * 单次滚动控制标志，包括按键点击和长按
     */
    protected boolean singleScrollingFlag = false;

    /** 容器坐标的上边大小 */
    protected int topEdge;

    /**
     * 屏幕中可显示的列数
     */
    protected float visibleColCount = 1.0f;

    /**
     * 容器的padding
     */
    private int visiblePaddingBottom;

    private int visiblePaddingLeft;

    private int visiblePaddingRight;

    private int visiblePaddingTop;

    /**
     * 屏幕中可显示的行数
     */
    protected float visibleRowCount = 1.0f;

    public AbsPostView(Context context) {
        super(context);
        // Both constructors run the same initialisation.
        initView();
    }

    public AbsPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mFirstViewIndex = -1; // 没有view记录时,首个view序号停靠在-1的位置
        mLastViewIndex = 0; // 没有view记录时,最后一个view序号停靠在0的位置
        mDisplayOffset = 0;
        mCurrentX = 0;
        mCurrentY = 0;
        mScrollX = 0;
        mScrollY = 0;
        camera = new Camera();
        contentScroller = new Scroller(getContext());
        focusScroller = new Scroller(getContext());
        mGesture = new GestureDetector(getContext(), mOnGesture);
        focusRect = new Rect();
        // The platform gallery_thumb drawable is the focus highlight until setMainFocusDrawable
        // replaces it.
        mainFocusDrawable = getContext().getResources().getDrawable(android.R.drawable.gallery_thumb);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 重置容器
     */
    private void reset() {
        // Removes children without a layout per removal, then one requestLayout lets onLayout
        // refill from the adapter.
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private void syncLayout() {
    }

    /**
     * 加载并测量视图
     */
    protected void addAndMeasureChild(final View child, final int viewPos) {
        // A child without layout params gets cell-sized ones, and either way it is measured at
        // exactly itemWidth by itemHeight.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(itemWidth,
                    itemHeight);
        }
        // The true argument suppresses a further layout request, since this runs inside a layout
        // pass.
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
    }

    @SuppressLint("NewApi")
    public void amplifyFocusedView() {
        // Animates the cell under focusRect from scale 1 to the focus scale factors over 100 ms,
        // always starting at 1; shrinkFocusedView runs the reverse.
        final View view = getSelectedView();
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{1, focusViewScaleX});
        scaleXAnimator.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{1, focusViewScaleY});
        scaleYAnimator.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * 效验焦点rect的位置，防止焦点出范围
     */
    protected void checkFocusBoundary() {
        // Keeps focusRect inside the whole visible cells; the cast applies to the count before the
        // multiply, so with leftEdge 40, visibleColCount 4.5 and itemWidth 200 the right limit is
        // 40 + 4 * 200 = 840, left becomes 640 and the column becomes 3.
        if (focusRect.left < leftEdge) {
            focusRect.left = leftEdge;
            focusRect.right = leftEdge
                    + itemWidth;
            focusColumnInScreen = 0;
        }
        if (focusRect.right > leftEdge + (int) visibleColCount
                * itemWidth) {
            focusRect.right = leftEdge + (int) visibleColCount
                    * itemWidth;
            focusRect.left = leftEdge + (int) visibleColCount
                    * itemWidth
                    - itemWidth;
            focusColumnInScreen = (int) visibleColCount - 1;
        }
        if (focusRect.top < topEdge) {
            focusRect.top = topEdge;
            focusRect.bottom = topEdge + itemHeight;
            focusRowInScreen = 0;
        }
        if (focusRect.bottom > topEdge + (int) visibleRowCount
                * itemHeight) {
            focusRect.bottom = topEdge + (int) visibleRowCount
                    * itemHeight;
            focusRect.top = topEdge + (int) visibleRowCount
                    * itemHeight
                    - itemHeight;
            focusRowInScreen = (int) visibleRowCount - 1;
        }
    }

    protected void checkScrollBoundary() {
        // Clamps the pending scroll offset into the limits from initItemSize before onLayout turns
        // it into a delta.
        if (mScrollX < mMinX) {
            mScrollX = mMinX;
        }
        if (mScrollX > mMaxX) {
            mScrollX = mMaxX;
        }
        if (mScrollY < mMinY) {
            mScrollY = mMinY;
        }
        if (mScrollY > mMaxY) {
            mScrollY = mMaxY;
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        try {
            // The second highlight is drawn only when one was set and this view lacks focus; both
            // highlights are drawn before super.dispatchDraw, so children paint over them.
            if (secondfocusDrawFlag && !hasFocus()) {
                secondFocusDrawable.setBounds(focusRect.left + focusPaddingLeft,
                        focusRect.top + focusPaddingTop, focusRect.right
                                - focusPaddingRight, focusRect.bottom
                                - focusPaddingBottom);
                secondFocusDrawable.draw(canvas);
            }
            if (mainFocusDrawable != null) {
                mainFocusDrawable.setBounds(focusRect.left + focusPaddingLeft,
                        focusRect.top + focusPaddingTop, focusRect.right
                                - focusPaddingRight, focusRect.bottom
                                - focusPaddingBottom);
                mainFocusDrawable.draw(canvas);
            }
            super.dispatchDraw(canvas);
            syncLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /** 分发触摸事件 */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The non-short-circuit | makes the gesture detector see every event even when a child
        // already consumed it.
        return super.dispatchTouchEvent(event) | mGesture.onTouchEvent(event);
    }

    /**
     * 根据与焦点的距离设置子项缩放
     */
    @SuppressLint("NewApi")
    protected void doChildTransformation(View child) {
        // Without focus or with scaling off, the child is reset to scale 1; only scaleX is ever
        // changed here.
        if (!hasFocus() || !focusViewScaleFlag) {
            child.setScaleX(1.0f);
            return;
        }
        int x0 = child.getLeft();
        int y0 = child.getTop();
        int x1 = focusRect.left;
        int y1 = focusRect.top;
        // Distance from the focus cell in cell units; with scale 1.1, itemWidth 200 and a child
        // 100 px right on the same row, xr is 0.5 and scaleX becomes 1 + 0.1 * 0.5 = 1.05.
        float xr = Math.abs((float) (x0 - x1) / itemWidth);
        float yr = Math.abs((float) (y0 - y1) / itemHeight);
        // A child counts as in the focus row or column when its other offset is at most 0.2 cells;
        // a child one full cell away gets scale 1.
        if (xr <= 1 && 0.2 >= yr) {
            child.setScaleX(1 + (focusViewScaleX - 1) * (1 - xr));
        } else if (yr <= 1 && 0.2 >= xr) {
            child.setScaleX(1 + (focusViewScaleX - 1) * (1 - yr));
        } else {
            child.setScaleX(1.0f);
        }
    }

    /**
     * 按键长按时的处理
     */
    public abstract boolean doKeyLongPressEvent(int keyCode, KeyEvent event);

    /**
     * Called after running scrollers are snapped; its result is what doKeyDown returns for a short
     * press.
     */
    public abstract boolean doKeySimplePressEvent(int keyCode);

    public abstract void doKeycodeDpadUp();

    public abstract void doKeycodeDpadDown();

    /**
     * 填充数据
     */
    protected abstract void fillList(final int moveX, final int moveY);

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * @return the mFirstViewIndex
     */
    public int getFirstViewIndex() {
        return mFirstViewIndex;
    }

    public int getFocusColumnInAdapter() {
        // Adapter position of the focused column, wrapped for loop mode; mFirstViewIndex 4, column
        // 2 and 20 items give (2 + 4 + 1) % 20 = 7.
        return (focusColumnInScreen + mFirstViewIndex + 1) % itemCount;
    }

    public int getFocusColumnInScreen() {
        return focusColumnInScreen;
    }

    public int getFocusRowInAdpater() {
        // Unlike the column, the row is not wrapped by the item count.
        return focusRowInScreen + mFirstRowIndex;
    }

    public int getFocusRowInScreen() {
        return focusRowInScreen;
    }

    /**
     * 获取焦点矩阵
     */
    public void getFocusedRect(final Rect r) {
        // Overrides View.getFocusedRect so the area reported as focused is the focus cell rather
        // than the whole view.
        r.left = focusRect.left;
        r.right = focusRect.right;
        r.top = focusRect.top;
        r.bottom = focusRect.bottom;
    }

    public boolean getKeyStatus() {
        return keyStatus;
    }

    /**
     * @return the mLastViewIndex
     */
    public int getLastViewIndex() {
        return mLastViewIndex;
    }

    /**
     * 找到当前焦点所在的视图
     */
    public View getSelectedView() {
        // Defaults to child 0 when no child is close enough, and returns null when there are no
        // children.
        int focusChild = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int deltaLeft = child.getLeft() - focusRect.left;
            int deltaTop = child.getTop() - focusRect.top;
            // A child matches when its top-left corner is within half a cell of focusRect's; with
            // itemWidth 200, a child at left 560 matches focus left 640 (gap 80 < 100); when
            // several match, the last one wins.
            if (Math.abs(deltaLeft) < itemWidth / 2 && Math.abs(deltaTop) < itemHeight / 2) {
                focusChild = i;
            }
        }
        return getChildAt(focusChild);
    }

    public float getVisibleColumnNum() {
        return visibleColCount;
    }

    /**
     * @return the visiblePaddingBottom
     */
    public int getVisiblePaddingBottom() {
        return visiblePaddingBottom;
    }

    /**
     * @return the visiblePaddingLeft
     */
    public int getVisiblePaddingLeft() {
        return visiblePaddingLeft;
    }

    /**
     * @return the visiblePaddingRight
     */
    public int getVisiblePaddingRight() {
        return visiblePaddingRight;
    }

    /**
     * @return the visiblePaddingTop
     */
    public int getVisiblePaddingTop() {
        return visiblePaddingTop;
    }

    protected void initFocusRect() {
        // Places the focus rectangle on the cell at focusRowInScreen, focusColumnInScreen;
        // leftEdge 40, column 2 and width 200 give left 440.
        focusRect.left = leftEdge + focusColumnInScreen
                * itemWidth;
        focusRect.top = topEdge + focusRowInScreen * itemHeight;
        // 右侧额外加宽21px
        focusRect.right = focusRect.left + itemWidth + 21;
        focusRect.bottom = focusRect.top + itemHeight;
    }

    /** 初始化item size, rect size,padding 等 */
    protected void initItemSize() {
        // Space left for items after view padding and visible padding, horizontally and
        // vertically.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight() - visiblePaddingLeft
                - visiblePaddingRight;
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom() - visiblePaddingTop
                - visiblePaddingBottom;
        Log.d("DBG-TEST", "DBG-TEST------contentWidth=" + contentWidth + ",contentHeight="
                + contentHeight);
        // Cell sizes are truncated; contentWidth 1000 over 3 columns gives itemWidth 333, using
        // 999 px.
        itemHeight = (int) (contentHeight / visibleRowCount);
        itemWidth = (int) (contentWidth / visibleColCount);
        Log.d("DBG-TEST:", "DBG-TEST------itemWidth=" + itemWidth + ",itemHeight=" + itemHeight);
        Log.d("DBG-TEST:", "DBG-TEST------visibleRowCount=" + visibleRowCount + ",visibleColCount="
                + visibleColCount);
        // The unused remainder, 1 px in that example, is added to the right and bottom visible
        // padding, so after layout those fields differ from what setVisiblePadding stored.
        contentWidth -= (int) (itemWidth * visibleColCount);
        contentHeight -= (int) (itemHeight * visibleRowCount);
        Log.d("DBG-TEST:", "DBG-TEST------itemWidth*visibleColCount=" + (itemWidth * visibleColCount)
                + ",itemHeight*visibleRowCount=" + (itemHeight * visibleRowCount));
        visiblePaddingRight = contentWidth + visiblePaddingRight;
        visiblePaddingBottom = contentHeight + visiblePaddingBottom;
        // leftEdge..rightEdge and topEdge..bottomEdge enclose the whole visible cells, and focus
        // clamping works from leftEdge and topEdge.
        leftEdge = getPaddingLeft() + visiblePaddingLeft;
        rightEdge = getWidth() - getPaddingRight() - visiblePaddingRight;
        topEdge = getPaddingTop() + visiblePaddingTop;
        bottomEdge = getHeight() - getPaddingBottom() - visiblePaddingBottom;
        Log.d("DBG-TEST:",
                "DBG-TEST------leftEdge=" + leftEdge + ",rightEdge=" + rightEdge + ",topEdge="
                        + topEdge + ",bottomEdge=" + bottomEdge);
        // The focus rectangle is rebuilt from the current row and column each time sizes are
        // recomputed.
        initFocusRect();
        if (loopFlag) {
            mMaxX = Integer.MAX_VALUE;
            mMinX = Integer.MIN_VALUE;
            mMaxY = Integer.MAX_VALUE;
            mMinY = Integer.MIN_VALUE;
        } else {
            if (mAdapter != null) {
                // The largest offset brings the last item to the first slot; both axes use the
                // same item count, and with no adapter the previous maxima stay.
                mMaxX = (mAdapter.getCount() - 1) * itemWidth;
                mMaxY = (mAdapter.getCount() - 1) * itemHeight;
            }
            mMinX = 0;
            mMinY = 0;
        }
    }

    protected boolean onDown(final MotionEvent event) {
        return true;
    }

    /**
     * Starts a vertical fling from the current offset, limited to 0..mMaxY; each layout pass reads
     * the content Scroller, and onLayout keeps requesting passes while it runs.
     */
    protected boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                              final float velocityY) {
        contentScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, 0, mMaxY);
        requestLayout();
        invalidate();
        return true;
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction,
                                  final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Notifies keyListener first, then stops any running animation at its end point, then always
     * takes the short-press path whatever keyStatus holds.
     */
    public void myOnKeyDown(final int keyCode, final KeyEvent event) {
        Log.d("DBG-TEST:", "DBG-TEST--------ONKEYDWON111!");
        if (keyListener != null) {
            keyListener.onKeyDown(keyCode, event);
            Log.d("DBG-TEST:", "DBG-TEST--------ONKEYDWON222!");
        }
        this.keyCode = keyCode;
        if (!contentScroller.isFinished()) {
            contentScroller.forceFinished(true);
            // Jumping to the final values leaves the content on the cell the animation was heading
            // for, so the next move starts aligned.
            mScrollX = contentScroller.getFinalX();
            mScrollY = contentScroller.getFinalY();
            singleScrollingFlag = false;
            // The pending focus-regained callback is cancelled because the interrupted scroll will
            // not finish on its own.
            getHandler().removeCallbacks(focusChangeRunnable);
        }
        if (!focusScroller.isFinished()) {
            focusScroller.forceFinished(true);
            // Applies the part of the focus animation not yet applied; a scroller heading to 200
            // with 120 already applied moves focusRect another 80.
            int deltaFocusX = focusScroller.getFinalX() - focusScrollerLastX;
            int deltaFocusY = focusScroller.getFinalY() - focusScrollerLastY;
            synFocusRect(deltaFocusX, deltaFocusY, 255);
            singleScrollingFlag = false;
        }
        doKeySimplePressEvent(keyCode);
    }

    /**
     * Consumes every key-down without acting on it; navigation goes through myOnKeyDown or
     * doKeyDown.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return true;
    }

    /**
     * Snaps animations like myOnKeyDown but skips keyListener and lets keyStatus choose between
     * the long-press and short-press handlers.
     */
    public boolean doKeyDown(int keyCode, final KeyEvent event) {
        this.keyCode = keyCode;
        if (!contentScroller.isFinished()) {
            contentScroller.forceFinished(true);
            mScrollX = contentScroller.getFinalX();
            mScrollY = contentScroller.getFinalY();
            singleScrollingFlag = false;
            getHandler().removeCallbacks(focusChangeRunnable);
        }
        if (!focusScroller.isFinished()) {
            focusScroller.forceFinished(true);
            int deltaFocusX = focusScroller.getFinalX() - focusScrollerLastX;
            int deltaFocusY = focusScroller.getFinalY() - focusScrollerLastY;
            synFocusRect(deltaFocusX, deltaFocusY, 255);
            singleScrollingFlag = false;
        }
        if (keyStatus) {
            return doKeyLongPressEvent(keyCode, event);
        } else {
            return doKeySimplePressEvent(keyCode);
        }

    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Reports the stored keyCode from the last key-down, not the keyCode argument.
        if (keyListener != null) {
            keyListener.onKeyUp(this.keyCode, event);
        }
        // The first key-up after a long-press scroll only clears that flag, and keyStatus is
        // cleared on a later key-up.
        if (keyLongPressScrollingFlag) {
            keyLongPressScrollingFlag = false;
        } else {
            keyStatus = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 布局并填充子项
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
                            final int b) {
        super.onLayout(changed, l, t, r, b);
        // Cell sizes divide the view size, so layout waits for an adapter and a non-zero size.
        if (mAdapter == null || getHeight() == 0 || getWidth() == 0) {
            Log.i("TODO", "onkey ABSListView_TV.onLayout mAdapter is null or height  = 0 or width = 0");
            return;
        }
        // 第一次需要运行这个方法来重置
        if (initFlag) {
            initFlag = false;
            initItemSize();
        }
        // Zero-sized cells would make the divisions in synFocusRect fail.
        if (itemWidth == 0 || itemHeight == 0) {
            Log.i("TODO", "onkey ABSListView_TV.onLayout itemWidth  = 0 or itemHeight = 0");
            return;
        }
        // Each pass advances the content animation one step; the posts at the end of this method
        // keep passes coming until it finishes.
        if (contentScroller.computeScrollOffset()) {
            mScrollX = contentScroller.getCurrX();
            mScrollY = contentScroller.getCurrY();
        }
        // Only the focus movement since the previous pass is applied, then the stored position
        // advances to match.
        if (focusScroller.computeScrollOffset()) {
            int deltaFocusX = focusScroller.getCurrX() - focusScrollerLastX;
            int deltaFocusY = focusScroller.getCurrY() - focusScrollerLastY;
            synFocusRect(deltaFocusX, deltaFocusY, 255);
            focusScrollerLastX = focusScroller.getCurrX();
            focusScrollerLastY = focusScroller.getCurrY();
        }
        // 关键部分 当有改变，重置增量为0，滚动器 0
        if (mDataChanged) {
            mScrollX = 0;
            mScrollY = 0;
            mCurrentX = 0;
            mCurrentY = 0;
            removeAllViewsInLayout();
            mDataChanged = false;
            mLastRowIndex = 0;
            mFirstRowIndex = 0;
            mFirstViewIndex = -1;
            mLastViewIndex = 0;
        }
        // Clamping comes before the delta, so children never move past the scroll limits.
        checkScrollBoundary();
        checkFocusBoundary();
        // Delta is old minus new offset, so a scroll from 0 to 200 gives deltaX -200; removal runs
        // before fill and positioning so the hooks see only the views still on screen.
        int deltaX = mCurrentX - mScrollX;
        int deltaY = mCurrentY - mScrollY;
        mCurrentX = mScrollX;
        mCurrentY = mScrollY;
        removeNonVisibleItems(deltaX, deltaY);
        fillList(deltaX, deltaY);
        positionItems(deltaX, deltaY);
        // While the content animation runs another layout is posted; once it is done a pending
        // single scroll is ended, which requests one more layout.
        if (!contentScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    postInvalidate();
                }
            });
        } else if (singleScrollingFlag) {
            onSingleScrollingEnd();
        }
        if (!focusScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    postInvalidate();
                }
            });
        } else {
            // When the focus animation is done, a single scroll is ended here only if keyStatus is
            // false.
            if (!keyStatus && singleScrollingFlag) {
                onSingleScrollingEnd();
            }
        }

    }

    /**
     * Schedules focus-regained 300 ms after a long scroll, replacing any pending one; it does
     * nothing when the view has no handler.
     */
    protected void onLongScrollingEnd() {
        longScrollingFlag = false;
        if (getHandler() == null) {
            return;
        }
        if (focusChangeRunnable == null) {
            return;
        }
        getHandler().removeCallbacks(focusChangeRunnable);
        postDelayed(focusChangeRunnable, 300);
    }

    protected void onLongScrollingStart() {
        // Cancels any pending focus-regained callback, reports focus lost (state false) for the
        // current cell and marks the long scroll; the view must be attached, since getHandler() is
        // dereferenced.
        getHandler().removeCallbacks(focusChangeRunnable);
        if (onItemFocusChangedListener != null) {
            onItemFocusChangedListener.onFocusChanged(getSelectedView(),
                    ((BasePosterWallView) getSelectedView()).getIndex(), false, keyCode);
        }
        longScrollingFlag = true;

    }

    /**
     * Clears the single-scroll flag and asks for a layout to settle positions.
     */
    protected void onSingleScrollingEnd() {
        singleScrollingFlag = false;
        requestLayout();
    }

    protected void onSingleScrollingStart() {
        // Clears the edge flags, sets keyStatus so later key-downs take the long-press path until
        // key-up, and starts a layout pass.
        isFocusFirstToBottomEdge = false;
        isFocusFirstToLeftEdge = false;
        isFocusFirstToRightEdge = false;
        isFocusFirstToTopEdge = false;
        keyStatus = true;
        singleScrollingFlag = true;
        requestLayout();
        invalidate();
        // Reports focus lost now and schedules focus regained after SINGLE_SCROLL_DURATION, e.g.
        // 500 ms by default, replacing any pending callback.
        if (onItemFocusChangedListener != null) {
            onItemFocusChangedListener.onFocusChanged(getSelectedView(),
                    ((BasePosterWallView) getSelectedView()).getIndex(), false, keyCode);
        }
        getHandler().removeCallbacks(focusChangeRunnable);
        postDelayed(focusChangeRunnable, SINGLE_SCROLL_DURATION);
    }

    /**
     * 更新子项位置
     */
    protected abstract void positionItems(int dX, int dY);

    /**
     * 移除超出边界的视图，重用这些视图
     */
    protected abstract void removeNonVisibleItems(int dX, int dY);

    /**
     * Called when data changes and when an adapter is replaced.
     */
    protected abstract void resetMainFocusDrawable();

    /**
     * 开始一次短距离滚动
     */
    public void scrollTo(final int x, final int y) {
        // Animates from the current offset over the Scroller's default duration; the target is not
        // clamped here, but onLayout clamps each step, so scrollTo(1000, 0) from 400 starts a dx
        // of 600.
        contentScroller.startScroll(mScrollX, mScrollY, x - mScrollX, y - mScrollY);
        requestLayout();
        invalidate();
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The old adapter stops notifying this view, and mDataChanged makes the next layout clear
        // the scroll state.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
            mDataChanged = true;
            resetMainFocusDrawable();
        }
        mAdapter = adapter;
        // The adapter must be non-null, since it is dereferenced at once.
        mAdapter.registerDataSetObserver(mDataObserver);
        itemCount = mAdapter.getCount();
        // A false focusableFlag only skips this call and does not make the view non-focusable,
        // because initView already did that.
        if (focusableFlag) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        // Forces cell sizes and scroll limits to be recomputed for the new item count on the next
        // layout.
        this.initFlag = true;
        reset();
    }

    public void setColumnNum(final int num) {
        this.columnCount = num;
    }

    public void setFocusColumnInScreen(int column) {
        // Moves the focus rectangle at once; the column is not range-checked until the next layout
        // calls checkFocusBoundary.
        focusColumnInScreen = column;
        initFocusRect();
        invalidate();
    }

    /**
     * 设置焦点padding
     */
    public void setFocusPadding(int left, int top, int right, int buttom) {
        // Stored only; dispatchDraw applies these insets to the focus drawables on every frame.
        this.focusPaddingLeft = left;
        this.focusPaddingTop = top;
        this.focusPaddingRight = right;
        this.focusPaddingBottom = buttom;
    }

    public void setFocusRowInScreen(int row) {
        focusRowInScreen = row;
        initFocusRect();
        invalidate();
    }

    @SuppressLint("NewApi")
    public void setFocusViewScale(boolean scale, float scaleX, float scaleY) {
        // Scaling also turns on custom child drawing order, which is not turned off again when
        // scaling is disabled.
        focusViewScaleFlag = scale;
        if (scale) {
            setChildrenDrawingOrderEnabled(true);
        }
        focusViewScaleX = scaleX;
        focusViewScaleY = scaleY;
    }

    /**
     * 设置设置适配器时是否使控件可获得焦点
     */
    public void setFocusableFlag(boolean flag) {
        this.focusableFlag = flag;
    }

    /**
     * 是否采用Loop模式，即首尾相连模式
     */
    public void setLoopFlag(boolean flag) {
        // Read by initItemSize, so it takes effect on the next size recomputation, e.g. after
        // setAdapter.
        loopFlag = flag;
    }

    /**
     * 设置焦点drawable
     */
    public void setMainFocusDrawable(Drawable d) {
        mainFocusDrawable = d;
    }

    public void setOnItemClickListener(final OnItemClickListener mOnItemClicked) {
        this.mOnItemClicked = mOnItemClicked;
    }

    public void setOnItemFocusChangedListener(
            final OnItemFocusChangedListener onItemFocusChangedListener) {
        this.onItemFocusChangedListener = onItemFocusChangedListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mOnItemLongClicked) {
        this.mOnItemLongClicked = mOnItemLongClicked;
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        mOnItemSelected = listener;
    }

    /**
     * 设置第二焦点，控件未获得焦点时在焦点位置绘制
     */
    public void setSecondFocusDrawable(final Drawable d) {
        secondFocusDrawable = d;
        // Once set, this highlight is drawn at focusRect whenever the view lacks focus.
        secondfocusDrawFlag = true;
    }

    public void setSelection(final int position) {
        try {
            throw new Exception("该组件暂不支持 setSelection的方法");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisibleColumnNum(float num) {
        // Fractional counts are allowed; initItemSize divides the content width by this value and
        // whole cells bound the focus.
        visibleColCount = num;
    }

    /**
     * 设置容器的padding,该参数会影响item到最终高度
     */
    public void setVisiblePadding(int left, int top, int right, int buttom) {
        // Read by initItemSize; the right and bottom values later grow by the rounding remainder
        // of the cell sizes.
        visiblePaddingLeft = left;
        visiblePaddingTop = top;
        visiblePaddingRight = right;
        visiblePaddingBottom = buttom;
    }

    /**
     * Hears key-downs from myOnKeyDown and key-ups from onKeyUp.
     */
    private Listener.IKeyCallBack keyListener;

    public void setOnKeyLinster(Listener.IKeyCallBack keyListener) {
        this.keyListener = keyListener;
    }

    public void setVisibleRowNum(float num) {
        visibleRowCount = num;
    }

    @SuppressLint("NewApi")
    public void shrinkFocusedView() {
        // Animates the cell under focusRect from the focus scale factors back to 1 over 100 ms.
        final View view = getSelectedView();
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{focusViewScaleX, 1});
        scaleXAnimator.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{focusViewScaleY, 1});
        scaleYAnimator.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * 根据焦点Rect来配置焦点在屏幕中所在的行号，列号
     */
    protected void synFocusRect(final int deltaX, final int deltaY, final int alpha) {
        // Shifts the rectangle, clamps it, then snaps the row and column to the nearest cell; with
        // leftEdge 40, itemWidth 200 and left 350, the offset 310 gives column 1 plus a remainder
        // of 110 > 100, so column 2.
        focusRect.left += deltaX;
        focusRect.top += deltaY;
        focusRect.right += deltaX;
        focusRect.bottom += deltaY;
        checkFocusBoundary();
        int focusColumn = (focusRect.left - leftEdge)
                / itemWidth;
        int picWidth = (focusRect.left - leftEdge) % itemWidth;
        if (picWidth > itemWidth / 2) {
            focusColumnInScreen = focusColumn + 1;
        } else {
            focusColumnInScreen = focusColumn;
        }
        int focusRow = (focusRect.top - topEdge)
                / itemHeight;
        int picHeight = (focusRect.top - topEdge) % itemHeight;
        if (picHeight > itemHeight / 2) {
            focusRowInScreen = focusRow + 1;
        } else {
            focusRowInScreen = focusRow;
        }
    }

    /**
     * 设置单次滚动的时长（毫秒），最小为250
     */
    public void setSINGLE_SCROLL_DURATION(int val) {
        if (val < 250) {
            val = 250;
        }
        SINGLE_SCROLL_DURATION = val;
    }

    /**
     * state is false when a scroll starts and focus leaves a cell and true when it settles;
     * keycode is the key that caused the move.
     */
    public interface OnItemFocusChangedListener {
        void onFocusChanged(View child, int index, boolean state, int keycode);
    }

}
