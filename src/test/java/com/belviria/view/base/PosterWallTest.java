/*
 * Checks the wall and layout base classes through the sample views. setUp binds ten titles, so
 * wall 0 holds data 0 to 3, wall 1 holds 4 to 7, and wall 2 holds 8 and 9 with two items spare.
 * The wall tests cover binding, focus clamping and selection marks. The layout test covers how
 * calls reach the wall in focus and how a data position finds its wall.
 */
package com.belviria.view.base;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belviria.view.GalleryPostHor;
import com.belviria.view.example.PosterWallExample.SampleLayoutView;
import com.belviria.view.example.PosterWallExample.SamplePostItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.belviria.view.example.PosterWallExample.press;
import static com.belviria.view.example.PosterWallExample.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosterWallTest {

	private SampleLayoutView layout;

	@Before
	public void setUp() {
		layout = show(new GalleryPostHor(RuntimeEnvironment.getApplication()));
		List<Object> data = new ArrayList<Object>();
		for (int i = 0; i < 10; i++) {
			data.add("Movie " + i);
		}
		layout.bind(data, -1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each item's state in a wall: S selected, N normal. */
	private static String states(BasePosterWallView wall) {
		StringBuilder states = new StringBuilder();
		for (BasePostItem item : wall.items) {
			int type = ((SamplePostItem) item).focuesType;
			// An item whose selected flag and focus type disagree gives "?", so a state that has
			// drifted fails the comparison.
			states.append(item.isSelected() && type == BasePostItem.TYPE_SELECTED ? "S" : type == BasePostItem.TYPE_NORMAL && !item.isSelected() ? "N" : "?");
		}
		return states.toString();
	}

	@Test
	public void wallBindsItsPageOfDataAndHidesTheRest() {
		BasePosterWallView wall = layout.viewList.get(2);
		List<String> shown = new ArrayList<String>();
		for (BasePostItem item : wall.items) {
			shown.add(item.dataPosition + " " + ((SamplePostItem) item).title.getText() + " " + item.getVisibility());
		}
		// Visibility 0 is VISIBLE and 4 is INVISIBLE: wall 2's last two items get no data, keep
		// data position 0 and empty text, and are hidden.
		assertEquals(Arrays.asList("8 Movie 8 0", "9 Movie 9 0", "0  4", "0  4"), shown);
		wall.initData(Collections.emptyList(), -1);
		assertEquals(0, wall.getDataSize());
		for (BasePostItem item : wall.items) {
			assertEquals(View.INVISIBLE, item.getVisibility());
		}
	}

	@Test
	public void wallClampsFocusToItemsWithData() {
		BasePosterWallView wall = layout.viewList.get(0);
		wall.initData(Arrays.<Object>asList("a", "b"), -1);
		// Position 7 is clamped to item 1, the last item with data, and -1 is clamped to item 0.
		wall.setFocusPosition(7);
		assertTrue(wall.items[1].hasFocus());
		wall.setFocusPosition(-1);
		assertTrue(wall.items[0].hasFocus());
	}

	@Test
	public void wallSelectionMarksItsItemAndFollowsFocusability() {
		BasePosterWallView wall = layout.viewList.get(0);
		wall.setSelectedDataPosition(2);
		assertEquals("NNSN", states(wall));
		assertTrue(wall.items[2].hasFocus());
		// Turning focusability off drops both the mark and focus; turning it back on restores the
		// mark on item 2.
		wall.setItemFocusbale(false);
		assertEquals("NNNN", states(wall));
		assertFalse(wall.items[2].isFocusable() || wall.items[2].hasFocus());
		wall.setItemFocusbale(true);
		assertEquals("NNSN", states(wall));
		// Data position 9 lies outside wall 0's range of 0 to 3, so the mark stays on item 2.
		wall.setSelectedDataPosition(9);
		assertEquals("NNSN", states(wall));
		wall.clearItemSelected();
		assertEquals("NNNN", states(wall));
		assertSame(wall.items[3], wall.getItemViewAt(3));
	}

	@Test
	public void layoutActsOnTheWallInFocusAndSelectsAcrossWalls() {
		// Layout calls go to preWallView, which is wall 0 at first; a right press moves it to wall
		// 1 through the focus-change callback.
		layout.setFocuesPositon(2);
		assertTrue(layout.viewList.get(0).items[2].hasFocus());
		press(layout.container, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(layout.viewList.get(1), layout.preWallView);
		layout.setFocuesPositon(1);
		assertTrue(layout.viewList.get(1).items[1].hasFocus());
		assertSame(layout.viewList.get(1).items[3], layout.getVisibleItemAt(3));

		layout.setSelectedDataPosition(9);
		assertEquals(9, layout.getSelectedDataPosition());
		assertEquals("NNNN", states(layout.viewList.get(0)));
		assertEquals("NNNN", states(layout.viewList.get(1)));
		// Data position 9 lies on wall 2, which starts at 8, so its item 1 is marked and the other
		// walls stay clear.
		assertEquals("NSNN", states(layout.viewList.get(2)));
		layout.clearSelected();
		assertEquals("NNNN", states(layout.viewList.get(2)));

		assertEquals(10, layout.getTotalItems());
		layout.resetData();
		assertEquals(0, layout.getChildCount());
		assertEquals(0, layout.getTotalItems());
		assertNull(layout.getVisibleItemAt(0));
		// After resetData there are no walls to reach, and this call has to return without
		// throwing for the test to pass.
		layout.setFocuesPositon(1);
	}
}
