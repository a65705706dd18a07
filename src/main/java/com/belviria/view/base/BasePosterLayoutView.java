/*
 * Keeps the shared state of a paged poster wall built from up to three BasePosterWallView layouts:
 * page counters, focus position, data list, listener and adapter. Selection changes fan out to
 * every wall in viewList. Focus requests and visible-item lookups go only to preWallView. viewList
 * must be assigned before clearSelected or setSelectedDataPosition runs, and all three wallView
 * fields before the setAllPage methods run.
 */
package com.belviria.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belviria.view.AbsPostView;
import com.belviria.view.PostCenterAdapter;
import com.belviria.view.listener.IPosteDateListener;

import java.util.List;

public class BasePosterLayoutView extends RelativeLayout {

	protected String TAG = "PLV";
	/**
	 * 用于实现元素的布局Layout,如果选行Layout或者其它等，子类看情况实现
	 */
	protected BasePosterWallView wallView0, wallView1, wallView2;

	protected int curFirstPos = 0;
	protected List<Object> items;
	protected int totalItems = 0;
	protected int curFoucsPos = 0;
	protected Context context;

	protected int curpage = 0;
	protected int totalpage = 0;

	protected boolean isNext = true;
	protected boolean isfirst = true;
	protected IPosteDateListener posteDateListener;

	/**
	 * Walls that selection changes are sent to; clearSelected skips null entries,
	 * setSelectedDataPosition does not.
	 */
	protected List<BasePosterWallView> viewList;
	protected AbsPostView container;

	protected int lastPagePos = 0;
	protected PostCenterAdapter adapterCenter;

	protected KeyEvent event;
	protected int keycode;

	protected LinearLayout ll_focus;

	/**
	 * Wall that focus requests and item lookups go to; when it is null, setFocuesPositon does
	 * nothing and getVisibleItemAt returns null.
	 */
	protected BasePosterWallView preWallView;
	/**
	 * 选中的item 的位置
	 */
	protected int selectedDataPosition = -1;

	/**
	 * The wall clamps pos: 99 on a wall with 8 slots and 5 data entries becomes 7, then 4.
	 */
	public void setFocuesPositon(int pos) {
		if(preWallView!=null){
			preWallView.setFocusPosition(pos);
		}
	}

	public BasePosterLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BasePosterLayoutView(Context context) {
		super(context);
		this.context = context;
	}

	public BasePosterLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Removes all child views and returns every field to its starting value except
	 * selectedDataPosition, which keeps the last selection.
	 */
	public void resetData() {
		this.removeAllViews();
		wallView0 = null;
		wallView1 = null;
		wallView2 = null;
		items = null;
		curFirstPos = 0;
		totalItems = 0;
		curFoucsPos = 0;
		curpage = 0;
		totalpage = 0;
		isNext = true;
		isfirst = true;
		posteDateListener = null;
		viewList = null;
		container = null;
		adapterCenter = null;
		lastPagePos = 0;
		event = null;
		keycode = 0;
		preWallView = null;
		ll_focus = null;

	}

	/**
	 * An empty list does nothing; each wall sets its own selection to -1 and unmarks its slots.
	 */
	public void clearSelected() {
		if (viewList.size() > 0) {
			for (int i = 0; i < viewList.size(); i++) {
				if (viewList.get(i) != null) {
					viewList.get(i).clearItemSelected();
				}
			}
		}

	}

	public void setCurFirstPos(int curFirstPos) {
		this.curFirstPos = curFirstPos;
	}

	/**
	 * false strips focus and selection marks from every slot; true makes slots focusable again and
	 * re-marks the slot holding the stored selection.
	 */
	protected void setAllPageItemFocusbale(boolean b) {
		wallView0.setItemFocusbale(b);
		wallView1.setItemFocusbale(b);
		wallView2.setItemFocusbale(b);
	}

	/**
	 * 隐藏和显示3个layout
	 * 
	 * @param v
	 */
	protected void setAllPageVisible(int v) {
		wallView0.setVisibility(v);
		wallView1.setVisibility(v);
		wallView2.setVisibility(v);
	}

	/**
	 * pos is a slot index inside preWallView, not a position in the full data list.
	 */
	public View getVisibleItemAt(int pos) {
		return preWallView == null ? null : preWallView.getItemViewAt(pos);
	}

	/**
	 * 返回总的位置
	 * 
	 * @return
	 */
	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	/**
	 * 返回当前选中的位置
	 * 
	 * @return
	 */
	public int getSelectedDataPosition() {
		return selectedDataPosition;
	}

	/**
	 * 设置当前选中的位置
	 * 
	 * @param position
	 */
	public void setSelectedDataPosition(int position) {
		// Every wall stores the position, but only the wall whose data range contains it marks and
		// focuses a slot.
		this.selectedDataPosition = position;
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setSelectedDataPosition(position);
		}
	}

	public int getTotalpage() {
		return totalpage;
	}

}
