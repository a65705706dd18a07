/*
 * Serves a fixed list of wall views to the gallery: for each position, the item and the view are
 * the same wall instance, and the id is the position itself.
 */
package com.belviria.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belviria.view.base.BasePosterWallView;

import java.util.List;

/**
 * Hands the wall views of a poster layout to its AbsPostView container: one wall view per
 * position, and that wall view is the position's view.
 */
public class PostCenterAdapter extends BaseAdapter {

	private List<BasePosterWallView> viewList;

	public PostCenterAdapter(List<BasePosterWallView> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a position always gets back its own wall rather than a
		// recycled view.
		return viewList.get(position);
	}

}
