package com.belviria.view.listener;

import android.view.KeyEvent;
import android.view.View;

import com.belviria.view.base.BasePosterLayoutView;

/**
 * Groups the item callbacks; each passes the owning layout view, the item view and its position.
 */
public class Listener {
	public interface IItemOnClickListener {
		/**
		 * 
		 * @param postView
		 * @param v
		 * @param position
		 */
		void itemOnClick(BasePosterLayoutView postView, View v, int position);
	}

	public interface IItemOnFocuesChangeListener {
		/**
		 * 
		 * @param postView
		 * @param view
		 * @param hasFocus
		 * @param position
		 */
		void onItemFocuesChange(BasePosterLayoutView postView, View view, boolean hasFocus, int position);
	}

	public interface IItemOnLongClickListener {
		/**
		 * 
		 * @param parent
		 * @param view
		 * @param position
		 * @return 返回true不会执行onclick
		 */
		boolean itemOnLongClick(BasePosterLayoutView parent, View view, int position);
	}

	/**
	 * Separate callbacks for key up and key down, each with the key code and its event.
	 */
	public interface IKeyCallBack {
		public void onKeyUp(int keyCode, KeyEvent event);

		public void onKeyDown(int keyCode, KeyEvent event);
	}

}
