/*
 * Sample caller code that also serves as the shared test fixture. show places a SampleLayoutView
 * over a gallery inside a Robolectric Activity, bind pages a data list across three
 * SampleWallViews, and press and hold feed keys the way an app forwards them. The layout's focus
 * callback keeps preWallView on the wall that last settled in focus and passes every report on to
 * pageListener. The run test binds ten titles, moves one page right and clicks, printing each
 * callback.
 */
package com.belviria.view.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belviria.view.AbsPostView;
import com.belviria.view.GalleryPostHor;
import com.belviria.view.PostCenterAdapter;
import com.belviria.view.base.BasePostItem;
import com.belviria.view.base.BasePosterLayoutView;
import com.belviria.view.base.BasePosterWallView;
import com.belviria.view.listener.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A caller's part, as an app writes it: an item, a wall page and a layout view over a looping
 * horizontal gallery. Run it with mvn -B test -Dtest=PosterWallExample.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterWallExample {

	/**
	 * Sets both the size of each wall's item array and the page stride in bind, so the two stay
	 * matched.
	 */
	public static final int ITEMS_PER_WALL = 4;

	/** A poster that shows its data as text and its state as a colour. */
	public static class SamplePostItem extends BasePostItem {
		public final TextView title;
		public int focuesType = TYPE_NORMAL;

		public SamplePostItem(Context context) {
			super(context);
			title = new TextView(context);
			addView(title);
			setFocusable(true);
		}

		@Override
		public void setData(Object object) {
			title.setText(String.valueOf(object));
		}

		@Override
		public void setFocuesType(int type) {
			focuesType = type;
			setBackgroundColor(type == TYPE_SELECTED ? Color.YELLOW : Color.DKGRAY);
		}
	}

	/** One page of the wall: a row of posters. */
	public static class SampleWallView extends BasePosterWallView {
		public SampleWallView(Context context, int index) {
			super(context);
			setIndex(index);
			items = new BasePostItem[ITEMS_PER_WALL];
			for (int i = 0; i < items.length; i++) {
				items[i] = new SamplePostItem(context);
				LayoutParams params = new LayoutParams(60, 60);
				// Posters are 60 pixels wide and placed 70 apart, so item 3 starts at left 210.
				params.leftMargin = i * 70;
				addView(items[i], params);
			}
		}
	}

	/** Three wall pages in a gallery; preWallView follows the page in focus. */
	public static class SampleLayoutView extends BasePosterLayoutView
			implements AbsPostView.OnItemFocusChangedListener {
		public AbsPostView.OnItemFocusChangedListener pageListener;

		public SampleLayoutView(Context context, AbsPostView gallery) {
			super(context);
			wallView0 = new SampleWallView(context, 0);
			wallView1 = new SampleWallView(context, 1);
			wallView2 = new SampleWallView(context, 2);
			viewList = new ArrayList<BasePosterWallView>(Arrays.asList(wallView0, wallView1, wallView2));
			// preWallView starts at wall 0, so layout calls have a wall to act on before the first
			// focus change.
			preWallView = wallView0;
			container = gallery;
			container.setLoopFlag(true);
			// The adapter holds viewList itself, so its positions 0 to 2 are exactly these three
			// walls.
			adapterCenter = new PostCenterAdapter(viewList);
			container.setAdapter(adapterCenter);
			container.setOnItemFocusChangedListener(this);
			addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		/** Binds page i to the data from page i * ITEMS_PER_WALL on. */
		public void bind(List<Object> data, int selected) {
			setTotalItems(data.size());
			for (int i = 0; i < viewList.size(); i++) {
				// Clamping keeps the sublist in range. With ten items wall 2 gets 8 and 9; with
				// five items its start is clamped to 5 and it gets an empty list.
				int first = Math.min(i * ITEMS_PER_WALL, data.size());
				viewList.get(i).setFirstPosInDataList(first);
				// The same selected value goes to every wall unchanged.
				viewList.get(i).initData(data.subList(first, Math.min(first + ITEMS_PER_WALL, data.size())), selected);
			}
		}

		public AbsPostView getContainer() {
			return container;
		}

		@Override
		public void onFocusChanged(View child, int index, boolean state, int keycode) {
			// Only settled reports (state true) move preWallView; the unsettled report sent on key
			// down names the wall being left.
			if (state) {
				preWallView = (BasePosterWallView) child;
			}
			if (pageListener != null) {
				pageListener.onFocusChanged(child, index, state, keycode);
			}
		}
	}

	/** A key press as the app forwards it: down, then up a moment later. */
	public static void press(AbsPostView gallery, int keyCode) {
		gallery.doKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		gallery.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// A second of looper time lets the scroll that follows key up finish before the caller
		// checks focus.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A key held as the app forwards it: down, then down again while held, for 30 looper steps. */
	public static void hold(AbsPostView gallery, int keyCode) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		gallery.doKeyDown(keyCode, down);
		// The second down with the same event acts as a held-key repeat; no key up is sent, so the
		// caller must release the key.
		gallery.doKeyDown(keyCode, down);
		for (int i = 0; i < 30; i++) {
			// Running one task at a time advances the scroll step by step while the key stays
			// down.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Puts a layout view over the gallery in an Activity and lets it lay out. */
	public static SampleLayoutView show(AbsPostView gallery) {
		// setup takes the Activity through create, start and resume, so the content view attaches
		// to a showing window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SampleLayoutView layout = new SampleLayoutView(activity, gallery);
		activity.setContentView(layout);
		// Idling runs the pending layout pass, so the gallery and its children have sizes when
		// show returns.
		shadowOf(Looper.getMainLooper()).idle();
		return layout;
	}

	@Test
	public void run() {
		SampleLayoutView layout = show(new GalleryPostHor(RuntimeEnvironment.getApplication()));
		List<Object> movies = new ArrayList<Object>();
		for (int i = 0; i < 10; i++) {
			movies.add("Movie " + i);
		}
		layout.bind(movies, -1);
		AbsPostView gallery = layout.getContainer();
		layout.pageListener = (child, index, state, keycode) ->
				System.out.println("focus changed: wall " + index + ", settled " + state + ", key " + keycode);
		gallery.setOnItemClickListener((parent, view, position, id) ->
				System.out.println("item click: position " + position));
		gallery.setOnKeyLinster(new Listener.IKeyCallBack() {
			@Override
			public void onKeyUp(int keyCode, KeyEvent event) {
				System.out.println("key up: " + keyCode);
			}

			@Override
			public void onKeyDown(int keyCode, KeyEvent event) {
				System.out.println("key down: " + keyCode);
			}
		});
		press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(gallery, KeyEvent.KEYCODE_ENTER);
	}
}
