/*
 * Base poster-wall cell that records which data position it shows and which data position is
 * selected, then hands the data object to setData(Object). The hooks setData(Object),
 * setOnFocuesChange and setFocuesType do nothing here. So binding, focus display and clearing a
 * selection only change what is shown where those hooks are overridden.
 */
package com.belviria.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 海报墙 Item基类 注意：内部结构不能太过复杂，item个数较多
 */
public class BasePostItem extends RelativeLayout {
	/** 普通状态*/
	public final static int TYPE_NORMAL = 0;
	/** 焦点状态*/
	public final static int TYPE_FOCUES = 1;
	/** 选中状态*/
	public final static int TYPE_SELECTED = 2;
	/** 选中+焦点*/
	public final static int TYPE_SELECTED_FOCUES = 3;

	/**
	 * Static, so one value is shared by every item; it starts at 0, the value of TYPE_NORMAL.
	 */
	public static int FOCUES_TYPE = 0;
	/**
	 * 当前Item所在的位置
	 */
	protected int dataPosition;
	protected Context context;
	/**
	 * Separate from dataPosition: it changes only through setPosition, never through setData.
	 */
	protected int position;
	public int selectedPos = -1;

	public BasePostItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BasePostItem(Context context) {
		super(context);
		this.context = context;
	}

	public BasePostItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Stores both positions before calling setData(Object), so an override can already compare
	 * them. For example, pos 5 with selectedPos 5 marks this cell as the selected one.
	 */
	public void setData(Object object, int pos, int selectedPos) {
		this.dataPosition = pos;
		this.selectedPos = selectedPos;
		setData(object);
	}

	public void setData(Object object) {
	};

	public void setOnFocuesChange(boolean hasFocus) {
	}

	/**
	 * 清除当前item的选中状态
	 */
	public void clearItemSelected() {
		setFocuesType(TYPE_NORMAL);
	}

	/**
	 * 设置选中状态
	 * 
	 * @param type
	 */
	public void setFocuesType(int type) {
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
