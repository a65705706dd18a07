/*
 * Shows a window of a data list in a fixed array of item views. Slot i holds entry i of datas and
 * stands for absolute position i + firstPosInDataList. initData binds entries and hides unused
 * slots. setFocusPosition clamps a slot index and focuses it. The selection methods mark the slot
 * whose absolute position equals selectedDataPos. items must be assigned before any method here
 * runs, and setFirstPosInDataList should precede initData so bound positions are correct.
 */
package com.belviria.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.belviria.view.listener.INeedPageChangeLisenter;

import java.util.List;

/**
 * 海报墙的布局，在基类实现该共性
 */
public class BasePosterWallView extends RelativeLayout {

	protected String TAG = "PWV";

	protected Context context;
	protected List<Object> datas;
	/**
	 * Slot views indexed from 0; only setItemFocusbale tolerates null entries.
	 */
	protected BasePostItem[] items;

	protected int dataSize = 0;

	/**
	 * 当前layout在gateway中的对应的layout位置
	 */
	protected int index = 0;
	/**
	 * 在数据在datas中的第一个位置
	 */
	protected int firstPosInDataList = 0;
	/**
	 * 当前焦点所在的位置
	 */
	protected int focusPos = 0;
	/**
	 * 选中的位置
	 */
	protected int selectedDataPos = -1;
	/**
	 * Only stored here; this class never calls it.
	 */
	protected INeedPageChangeLisenter iNeedPageChange;

	public void setiNeedPageChange(INeedPageChangeLisenter iNeedPageChange) {
		this.iNeedPageChange = iNeedPageChange;
	}

	public BasePosterWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BasePosterWallView(Context context) {
		super(context);
		this.context = context;
	}

	public BasePosterWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 绑定数据到各个item，多余的item隐藏
	 * 
	 * @param data
	 */
	public void initData(List<Object> data, int position) {
		this.datas = data;
		if (datas != null && datas.size() > 0) {
			selectedDataPos = position;
			dataSize = datas.size();
			Log.d(TAG, "setSelectedDataPosition-initData==" + position + "    " + index);
			for (int i = 0; i < items.length; i++) {
				if (datas.size() > i) {
					items[i].setData(datas.get(i), i + firstPosInDataList, position);
					items[i].setVisibility(View.VISIBLE);
				} else {
					items[i].setVisibility(View.INVISIBLE);
				}
			}
		} else {
			for (int i = 0; i < items.length; i++) {
				items[i].setVisibility(View.INVISIBLE);
			}
			dataSize = 0;
			Log.d(TAG, TAG + "initdata  datasisnull");
		}
	}

	public void setFocusPosition(int pos) {
		// 判断范围
		pos = pos < 0 ? 0 : pos;
		pos = pos >= items.length ? items.length - 1 : pos;
		if (datas != null && datas.size() > 0) {
			pos = pos >= datas.size() ? datas.size() - 1 : pos;
		}
		items[pos].requestFocus();
		invalidate();
		Log.d(TAG, TAG + " focusPos position=" + pos + " " + items[pos].hasFocus());
	}

	/**
	 * The position is stored even when it lies outside [firstPosInDataList, firstPosInDataList +
	 * size), but slots change only when it lies inside. The matching slot gets focus and
	 * TYPE_SELECTED, and every other slot is reset to TYPE_NORMAL.
	 */
	public void setSelectedDataPosition(int position) {
		if (position < 0 || datas == null || datas.size() <= 0)
			return;
		selectedDataPos = position;
		if (position < firstPosInDataList || position >= (firstPosInDataList + datas.size())) {
			return;
		}

		for (int i = 0; i < items.length; i++) {
			if ((i + firstPosInDataList) == selectedDataPos) {
				items[i].requestFocus();
				items[i].setSelected(true);
				items[i].setFocuesType(BasePostItem.TYPE_SELECTED);
			} else {
				items[i].setSelected(false);
				items[i].setFocuesType(BasePostItem.TYPE_NORMAL);
			}
		}
		invalidate();
	}

	/**
	 * With true, slots that don't hold the selection keep whatever mark they already have; only
	 * the selected slot is re-marked.
	 */
	public void setItemFocusbale(boolean bl) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null)
				continue;
			if (items[i] != null && items[i].hasFocus() && !bl) {
				items[i].clearFocus();
				items[i].setOnFocuesChange(false);
			}
			if (!bl) {
				items[i].setSelected(false);
				items[i].setFocuesType(BasePostItem.TYPE_NORMAL);
			} else if ((i + firstPosInDataList) == selectedDataPos) {
				Log.d(TAG, "setSelectedDataPosition--setItemFocusbale=" + selectedDataPos);
				items[i].setSelected(true);
				items[i].setFocuesType(BasePostItem.TYPE_SELECTED);
			}
			items[i].setFocusable(bl);
		}
	}

	/**
	 * 清除当前选中的item
	 */
	public void clearItemSelected() {
		// -1 matches no slot, so a later setItemFocusbale(true) marks nothing.
		selectedDataPos = -1;
		for (int i = 0; i < items.length; i++) {
			items[i].setSelected(false);
			items[i].clearItemSelected();
			Log.d(TAG, "setSelectedDataPosition--itempos=" + (i + firstPosInDataList) + " selected==" + items[i].isSelected());
		}
		invalidate();
	}

	public List<Object> getDatas() {
		return datas;
	}

	public int getDataSize() {
		return dataSize;
	}

	public synchronized int getFirstPosInDataList() {
		return firstPosInDataList;
	}

	public synchronized void setFirstPosInDataList(int firstPosInDataList) {
		this.firstPosInDataList = firstPosInDataList;
	}

	/**
	 * pos must lie in 0 to items.length - 1, or the array access throws.
	 */
	public View getItemViewAt(int pos) {
		if (items == null || items.length <= 0 || items[pos] == null)
			return null;
		return items[pos];
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int layoutPosition) {
		this.index = layoutPosition;
	}

}
