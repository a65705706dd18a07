package com.belviria.view.listener;

/**
 * requestNextPageDate asks for more data; changePage only scrolls through data already loaded.
 */
public interface IPosteDateListener {
	/**
	 * 请求加载数据
	 * 
	 * @param totalpage
	 * 
	 */
	 void requestNextPageDate(int totalpage);

	/**
	 * 在布局view里面滚动，不用请求数据
	 * 
	 * @param isNext
	 *            上，下页
	 * @param curFoucsPos 焦点在当前页的位置
	 * @param curpage 当期页码
	 * 
	 */

	 void changePage(Boolean isNext, int curFoucsPos, int curpage);

	/**
	 * 在最后一页ondpaddown 时候
	 */

	 void lastPageOnKeyDpadDown();

	/**
	 * 在第一页ondpadup 时候
	 */
	 void firstPageOnKeyDpadup();
	

}
