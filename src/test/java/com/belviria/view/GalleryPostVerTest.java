/*
 * Runs the vertical gallery through the same checks as the horizontal tests, with rows in place of
 * columns and mScrollY and child tops in place of mScrollX and lefts. Presses and holds go through
 * PosterWallExample, which wraps the gallery in the three-wall sample layout. The main looper is
 * advanced by hand so scrolling ends before each assertion.
 */
package com.belviria.view;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belviria.view.base.BasePosterWallView;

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
public class GalleryPostVerTest {

	private final List<String> events = new ArrayList<String>();

	private final GalleryPostVer gallery = new GalleryPostVer(RuntimeEnvironment.getApplication());

	private static ShadowLooper looper() {
		return shadowOf(Looper.getMainLooper());
	}

	private int focusedWall() {
		return ((BasePosterWallView) gallery.getSelectedView()).getIndex();
	}

	@Test
	public void downAndUpPageThroughTheLoopAndEnterClicksTheItemInFocus() {
		show(gallery);
		gallery.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
		List<Integer> walls = new ArrayList<Integer>();
		// Key 20 is KEYCODE_DPAD_DOWN and 19 is KEYCODE_DPAD_UP. From wall 0, down goes to 1 and
		// 2, then wraps to 0, and up wraps back to 2.
		for (int key : new int[]{20, 20, 20, 19}) {
			press(gallery, key);
			walls.add(focusedWall());
		}
		assertEquals(Arrays.asList(1, 2, 0, 2), walls);
		assertEquals(0, gallery.getSelectedView().getTop());
		press(gallery, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("click 2"), events);
	}

	@Test
	public void holdingDownScrollsOnAndSnapsToAnItemAfterRelease() {
		show(gallery);
		int height = gallery.itemHeight;
		hold(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		// While held, the repeated down presses scroll past two item heights within 30 looper
		// tasks.
		assertTrue(gallery.mScrollY > 2 * height);
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		looper().idleFor(Duration.ofSeconds(2));
		// After release the scroll snaps to a whole row, and the wall in focus is the row count
		// modulo 3, aligned at top 0.
		assertEquals(0, gallery.mScrollY % height);
		assertEquals(gallery.mScrollY / height % 3, focusedWall());
		assertEquals(0, gallery.getSelectedView().getTop());
	}

	@Test
	public void holdingUpPastTheStartSnapsOnUpwards() {
		show(gallery);
		hold(gallery, KeyEvent.KEYCODE_DPAD_UP);
		int held = gallery.mScrollY;
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		looper().idleFor(Duration.ofSeconds(2));
		// The snap after an up hold keeps moving upward by less than one item height, to the next
		// multiple.
		assertTrue(held - gallery.mScrollY > 0 && held - gallery.mScrollY < gallery.itemHeight);
		assertEquals(0, gallery.mScrollY % gallery.itemHeight);
	}

	@Test
	public void withoutLoopTheGalleryFillsOnlyWithItsItems() {
		gallery.setVisibleRowNum(2);
		show(gallery);
		gallery.setLoopFlag(false);
		// Setting the adapter again lays the children out with looping off, so three downs stop at
		// the last wall.
		gallery.setAdapter(gallery.getAdapter());
		looper().idle();
		press(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		press(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		press(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, focusedWall());
		assertEquals(1, gallery.getChildCount());
	}

	@Test
	public void enterReportsTheItemOnTheFocusedRow() {
		gallery.setVisibleRowNum(3);
		// With three rows visible and focus on row 2, the third wall is in focus from the start,
		// so enter clicks position 2 without any move.
		gallery.setFocusRowInScreen(2);
		show(gallery);
		gallery.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
		press(gallery, KeyEvent.KEYCODE_ENTER);
		assertEquals(2, focusedWall());
		assertEquals(Arrays.asList("click 2"), events);
	}

	@Test
	public void dragFillsTheGalleryBelowTheChildren() {
		show(gallery);
		int[] at = new int[2];
		gallery.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250},
				{MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
			// The y value goes from 300 to 200, a 100-pixel drag upward that leaves child 0 at top
			// -100 and child 1 one item height below.
			gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], at[0] + 10, at[1] + move[1], 0));
		}
		looper().idle();
		assertEquals(-100, gallery.getChildAt(0).getTop());
		assertEquals(gallery.itemHeight - 100, gallery.getChildAt(1).getTop());
	}
}
