package com.belviria.view.listener;

import android.view.KeyEvent;

import com.belviria.view.base.BasePosterWallView;

/**
 * Lets a wall view ask its owner to turn the page, with direction and layout position.
 */
public interface INeedPageChangeLisenter {

	/**
	 * 需要翻页时回调
	 * 
	 * @param view
	 * @param isNext
	 *            是否对应下一页点击
	 * @param layoutPosition
	 *            view对应的layout位置
	 * @param currentIndex
	 * @param event
	 */
	void pageNeedChange(BasePosterWallView view, boolean isNext,
			int layoutPosition, int currentIndex, KeyEvent event);

}
