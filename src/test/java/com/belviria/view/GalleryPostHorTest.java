/*
 * Drives the horizontal gallery under Robolectric inside the three-wall sample layout, advancing
 * the main looper by hand so scroll and scale animations end before each check. Key tests page the
 * looping gallery with DPAD codes and read the focused wall's index. Touch tests feed MotionEvents
 * and check long-press reports and child offsets. Drawing tests render into a bitmap canvas to
 * inspect the focus drawables and child scale. Every listener appends a string to events, so one
 * list assertion checks both which callbacks ran and in what order.
 */
package com.belviria.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belviria.view.base.BasePosterWallView;
import com.belviria.view.listener.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belviria.view.example.PosterWallExample.hold;
import static com.belviria.view.example.PosterWallExample.press;
import static com.belviria.view.example.PosterWallExample.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryPostHorTest {

	private final List<String> events = new ArrayList<String>();

	private final GalleryPostHor gallery = new GalleryPostHor(RuntimeEnvironment.getApplication());

	private static ShadowLooper looper() {
		return shadowOf(Looper.getMainLooper());
	}

	private int focusedWall() {
		// The selected view is always one of the sample walls, so its index names the page in
		// focus, 0 to 2.
		return ((BasePosterWallView) gallery.getSelectedView()).getIndex();
	}

	private void listen() {
		gallery.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
		gallery.setOnItemLongClickListener((parent, view, position, id) -> events.add("long " + position));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, meta state is 0, and the coordinates pass
		// through as given.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void keysPageThroughTheLoopAndReportFocusAndKeys() {
		show(gallery).pageListener = (child, index, state, keycode) ->
				events.add("focus " + index + " " + state + " " + keycode);
		gallery.setOnKeyLinster(new Listener.IKeyCallBack() {
			public void onKeyUp(int keyCode, KeyEvent event) {
				events.add("up " + keyCode);
			}

			public void onKeyDown(int keyCode, KeyEvent event) {
				events.add("down " + keyCode);
			}
		});
		// Key 22 is KEYCODE_DPAD_RIGHT. Key down fires the down callback and an unsettled report
		// for wall 0. Key up fires the up callback and, once the looper runs, a settled report for
		// wall 1, giving the four events in that order.
		gallery.myOnKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		looper().idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("down 22", "focus 0 false 22", "up 22", "focus 1 true 22"), events);
		List<Integer> walls = new ArrayList<Integer>();
		// From wall 1: right goes to 2, right wraps to 0, then left wraps to 2, left goes to 1 and
		// left goes to 0, so paging loops both ways.
		for (int key : new int[]{22, 22, 21, 21, 21}) {
			press(gallery, key);
			walls.add(focusedWall());
		}
		assertEquals(Arrays.asList(2, 0, 2, 1, 0), walls);
		assertEquals(1, gallery.getChildCount());
	}

	@Test
	public void holdingRightScrollsOnAndSnapsToAnItemAfterRelease() {
		show(gallery);
		int width = gallery.itemWidth;
		hold(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		// While the key stays down, the repeated presses carry the scroll past two item widths
		// within 30 looper tasks.
		assertTrue(gallery.mScrollX > 2 * width);
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		looper().idleFor(Duration.ofSeconds(2));
		// After release the scroll snaps to a whole item, and the focused wall is the item count
		// modulo 3. For example, a mScrollX of 5 widths puts wall 2 in focus at left 0.
		assertEquals(0, gallery.mScrollX % width);
		assertEquals(gallery.mScrollX / width % 3, focusedWall());
		assertEquals(0, gallery.getSelectedView().getLeft());
	}

	@Test
	public void holdingLeftPastTheStartSnapsOnToTheLeft() {
		show(gallery);
		hold(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		int held = gallery.mScrollX;
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		looper().idleFor(Duration.ofSeconds(2));
		// The snap after a left hold keeps moving left by less than one item width, to the next
		// multiple.
		assertTrue(held - gallery.mScrollX > 0 && held - gallery.mScrollX < gallery.itemWidth);
		assertEquals(0, gallery.mScrollX % gallery.itemWidth);
	}

	@Test
	public void withoutLoopTheGalleryFillsOnlyWithItsItems() {
		gallery.setVisibleColumnNum(2);
		show(gallery);
		gallery.setLoopFlag(false);
		// The adapter is set again so the children are laid out under the cleared loop flag.
		gallery.setAdapter(gallery.getAdapter());
		looper().idle();
		press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Without the loop, the third right press cannot wrap, so focus stays on the last wall, 2.
		assertEquals(2, focusedWall());
		assertEquals(1, gallery.getChildCount());
	}

	@Test
	public void enterAndCenterClickTheItemInFocus() {
		show(gallery);
		listen();
		press(gallery, KeyEvent.KEYCODE_ENTER);
		for (int i = 0; i < 3; i++) {
			press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		// Three rights from wall 0 wrap back to wall 0, so this enter also clicks 0; left then
		// wraps to wall 2 for the center press.
		press(gallery, KeyEvent.KEYCODE_ENTER);
		press(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		press(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 0", "click 0", "click 2"), events);
	}

	@Test
	public void longPressReportsTheItemUnderTheFingerAndDragScrollsTheChildren() {
		show(gallery);
		listen();
		int[] at = new int[2];
		gallery.getLocationOnScreen(at);
		int y = at[1] + gallery.getHeight() / 2;
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, at[0] + 10, y);
			// A second of holding at x + 10 becomes a long press on wall 0, and three rights bring
			// wall 0 back for the second round.
			looper().idleFor(Duration.ofSeconds(1));
			touch(MotionEvent.ACTION_UP, at[0] + 10, y);
			for (int j = 0; j < 3; j++) {
				press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		}
		assertEquals(Arrays.asList("long 0", "long 0"), events);

		touch(MotionEvent.ACTION_DOWN, at[0] + 200, y);
		touch(MotionEvent.ACTION_MOVE, at[0] + 150, y);
		touch(MotionEvent.ACTION_MOVE, at[0] + 100, y);
		touch(MotionEvent.ACTION_UP, at[0] + 100, y);
		looper().idle();
		// Dragging from x + 200 to x + 100 moves the children 100 pixels left: child 0 starts at
		// -100 and child 1 one item width later.
		assertEquals(-100, gallery.getChildAt(0).getLeft());
		assertEquals(gallery.itemWidth - 100, gallery.getChildAt(1).getLeft());
	}

	@Test
	public void focusFrameIsDrawnAtTheFocusRectLessItsPadding() {
		int[] secondDrawn = new int[1];
		ColorDrawable main = new ColorDrawable(0xffff0000);
		ColorDrawable second = new ColorDrawable(0xff0000ff) {
			@Override
			public void draw(Canvas canvas) {
				secondDrawn[0]++;
			}
		};
		gallery.setMainFocusDrawable(main);
		gallery.setSecondFocusDrawable(second);
		// Insets in left, top, right, bottom order, taken off the focus rect to bound both frame
		// drawables.
		gallery.setFocusPadding(5, 6, 7, 8);
		gallery.setVisiblePadding(10, 0, 10, 0);
		gallery.setVisibleColumnNum(2);
		show(gallery);
		gallery.setFocusColumnInScreen(1);
		looper().idle();
		Rect focus = new Rect();
		gallery.getFocusedRect(focus);
		// With 10 pixels of left visible padding and focus on column 1, the focus rect starts one
		// item width after the padding.
		assertEquals(10 + gallery.itemWidth, focus.left);
		assertEquals(gallery.itemHeight, focus.height());
		Canvas canvas = new Canvas(Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888));
		gallery.draw(canvas);
		assertEquals(new Rect(focus.left + 5, focus.top + 6, focus.right - 7, focus.bottom - 8), main.getBounds());
		assertEquals(main.getBounds(), second.getBounds());
		// The second drawable draws once while the gallery lacks focus; after requestFocus,
		// another draw leaves the count at 1.
		assertEquals(1, secondDrawn[0]);
		assertTrue(gallery.requestFocus());
		gallery.draw(canvas);
		assertEquals(1, secondDrawn[0]);
	}

	@Test
	public void scalingDrawsEveryChildAndScalesTheFocusedOne() {
		List<View> drawn = new ArrayList<View>();
		GalleryPostHor scaled = new GalleryPostHor(RuntimeEnvironment.getApplication()) {
			@Override
			protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
				drawn.add(child);
				return super.drawChild(canvas, child, drawingTime);
			}
		};
		scaled.setVisibleColumnNum(2);
		scaled.setFocusViewScale(true, 1.2f, 1.2f);
		show(scaled);
		scaled.setFocusColumnInScreen(1);
		scaled.requestFocus();
		scaled.requestLayout();
		looper().idle();
		scaled.draw(new Canvas(Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888)));
		// Every child passes through drawChild in child order, and only child 1, in the focus
		// column, carries the 1.2 scale.
		assertEquals(Arrays.asList(scaled.getChildAt(0), scaled.getChildAt(1)), drawn);
		assertEquals(1.2f, scaled.getChildAt(1).getScaleX(), 0.001f);
		assertEquals(1.0f, scaled.getChildAt(0).getScaleX(), 0.001f);

		scaled.amplifyFocusedView();
		// amplifyFocusedView and shrinkFocusedView animate, so a second of looper time runs before
		// the scales are read.
		looper().idleFor(Duration.ofSeconds(1));
		assertEquals(1.2f, scaled.getSelectedView().getScaleY(), 0.001f);
		scaled.shrinkFocusedView();
		looper().idleFor(Duration.ofSeconds(1));
		assertEquals(1.0f, scaled.getSelectedView().getScaleX(), 0.001f);
		assertEquals(1.0f, scaled.getSelectedView().getScaleY(), 0.001f);
	}

	@Test
	public void scrollToPutsTheItemAtThatOffsetInFocus() {
		show(gallery);
		listen();
		gallery.scrollTo(2 * gallery.itemWidth, 0);
		looper().idleFor(Duration.ofSeconds(1));
		// Scrolling two item widths puts wall 2 in focus at left 0, and enter then clicks position
		// 2.
		assertEquals(2, focusedWall());
		assertEquals(0, gallery.getSelectedView().getLeft());
		press(gallery, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("click 2"), events);
	}

	@Test
	public void afterADataChangeTheGalleryStartsAgainAndReportsRightPositions() {
		show(gallery);
		listen();
		press(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		((PostCenterAdapter) gallery.getAdapter()).notifyDataSetChanged();
		// After the data change the gallery starts over at wall 0 despite the earlier right press,
		// and left from 0 wraps to 2.
		looper().idle();
		assertEquals(0, focusedWall());
		press(gallery, KeyEvent.KEYCODE_ENTER);
		press(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		press(gallery, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("click 0", "click 2"), events);
	}
}
