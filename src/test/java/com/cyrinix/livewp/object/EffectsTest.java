/*
 * Checks each effect class on its own, with no screen. The helpers build a move, rotate, fade or
 * resize that is already active and has fixed settings. Each test calls the effect with frame
 * numbers and compares what it returns with numbers worked out by hand. An effect takes one step
 * per interval of frames, counted from frame 0. The last test checks that getForEnd counts only
 * active effects, and that copy takes the settings but restarts the effects and the per-object
 * counters.
 */
package com.cyrinix.livewp.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The effects' rules, worked by hand: end effect 0 stops, 1 loops, 2 goes back and forth.
 */
public class EffectsTest {

	private static MoveObject move(int endEffect){
		MoveObject move = new MoveObject();
		move.setInterval(2);
		move.setRate(25);
		move.setEndEffect(endEffect);
		move.setActive(true);
		// The path runs (100, -50) from the origin, so each 25 % step moves (25, -12.5).
		move.setObjectPath(new ObjectPath(new Point(0, 0), new Point(100, -50)));
		return move;
	}

	private static void assertPoint(float x, float y, Point point){
		assertEquals(x, point.getX(), 0.001f);
		assertEquals(y, point.getY(), 0.001f);
	}

	private static RotateObject rotate(int endEffect, int direction){
		RotateObject rotate = new RotateObject();
		rotate.setInterval(1);
		rotate.setRate(90);
		rotate.setEndEffect(endEffect);
		rotate.setDirection(direction);
		rotate.setActive(true);
		return rotate;
	}

	private static FadeObject fade(int endEffect, int from, int to){
		FadeObject fade = new FadeObject();
		fade.setInterval(1);
		fade.setRate(25);
		fade.setEndEffect(endEffect);
		fade.setFromAlpha(from);
		fade.setToAlpha(to);
		fade.setActive(true);
		return fade;
	}

	private static ResizeObject resize(int endEffect, int from, int to){
		ResizeObject resize = new ResizeObject();
		resize.setInterval(1);
		resize.setRate(50);
		resize.setEndEffect(endEffect);
		resize.setFromSize(from);
		resize.setToSize(to);
		resize.setActive(true);
		return resize;
	}

	@Test
	public void frameChangesEveryIntervalAndEndsOnlyWhenPlayedOnce(){
		FrameObject frame = new FrameObject();
		frame.setImageType(1);
		frame.addBitmap("p0");
		frame.addBitmap("p1");
		frame.addBitmap("p2");
		// Before setInterval, even frame 17 gives the first image.
		assertEquals("p0", frame.changeFrame(17));
		frame.setInterval(5);
		assertEquals("p0", frame.changeFrame(4));
		// The image index is frame / 5 mod 3: frame 5 gives 1, 10 gives 2, and 17 gives 3 mod 3 =
		// 0.
		assertEquals("p1", frame.changeFrame(5));
		assertEquals("p2", frame.changeFrame(10));
		assertEquals("p0", frame.changeFrame(17));
		// looping never ends
		assertFalse(frame.isFrameEnd(100));
		assertTrue(frame.getActive());
		// once: 3 paths of 5 frames end after frame 15, and a frame within them plays again
		frame.setEndEffect(0);
		assertFalse(frame.isFrameEnd(15));
		assertTrue(frame.isFrameEnd(16));
		assertFalse(frame.getActive());
		// isFrameEnd sets the active flag anew from the frame it is given, so an earlier frame
		// turns a played-once effect on again.
		assertFalse(frame.isFrameEnd(15));
		assertTrue(frame.getActive());
	}

	@Test
	public void moveStepsAlongItsPath(){
		// steps of 25 % of (100, -50), one every 2 frames
		MoveObject stop = move(0);
		assertPoint(0, 0, stop.moveTo(new Point(7, 7), 0));
		// While the move runs, the given point 7,7 is ignored: frame 4 is 4 / 2 = 2 steps, or 50
		// %, and frame 8 is 4 steps, the whole path.
		assertPoint(50, -25, stop.moveTo(new Point(7, 7), 4));
		assertPoint(100, -50, stop.moveTo(new Point(7, 7), 8));
		// Frame 10 is past the end, so end effect 0 holds the end and turns the move off.
		assertPoint(100, -50, stop.moveTo(new Point(7, 7), 10));
		assertFalse(stop.getActive());
		// Once ended, the move still reports its end point, unlike a move turned off before it
		// ran, which hands back the given point.
		assertPoint(100, -50, stop.moveTo(new Point(7, 7), 2));

		// Looping: frame 10 is 5 steps, and 5 mod 5 = 0 puts it back at the start; frame 12 is 6
		// steps, one step on.
		assertPoint(0, 0, move(1).moveTo(new Point(7, 7), 10));
		assertPoint(25, -12.5f, move(1).moveTo(new Point(7, 7), 12));

		// Back and forth: step 5 still shows the end, step 6 is one step back at 75 %, and step 10
		// (frame 20) is at the start again.
		assertPoint(100, -50, move(2).moveTo(new Point(7, 7), 10));
		assertPoint(75, -37.5f, move(2).moveTo(new Point(7, 7), 12));
		assertPoint(0, 0, move(2).moveTo(new Point(7, 7), 20));

		// bad settings, or inactive: the point stays
		MoveObject bad = move(1);
		bad.setInterval(0);
		assertPoint(7, 7, bad.moveTo(new Point(7, 7), 4));
		bad = move(1);
		bad.setRate(101);
		assertPoint(7, 7, bad.moveTo(new Point(7, 7), 4));
		bad = move(1);
		bad.setObjectPath(null);
		assertPoint(7, 7, bad.moveTo(new Point(7, 7), 4));
		bad = move(1);
		bad.setActive(false);
		assertPoint(7, 7, bad.moveTo(new Point(7, 7), 4));
	}

	@Test
	public void rotateTurnsStepDegreesEitherWay(){
		// 90 degrees a frame; direction 1 turns positive, any other negative
		RotateObject stop = rotate(0, 1);
		// Frame 4 is 4 * 90 = 360, shown as 0; frame 5 is past the end, held at 0, and turns the
		// rotate off.
		assertEquals(90, stop.rotate(1), 0);
		assertEquals(0, stop.rotate(4), 0);
		assertEquals(0, stop.rotate(5), 0);
		assertFalse(stop.getActive());
		assertEquals(0, stop.rotate(1), 0);
		// Direction 0 turns negative: 3 * -90 = -270.
		assertEquals(-270, rotate(0, 0).rotate(3), 0);

		// Looping: 5 * 90 = 450, shown as 90.
		assertEquals(90, rotate(1, 1).rotate(5), 0);
		assertEquals(-90, rotate(1, 0).rotate(5), 0);

		assertEquals(270, rotate(2, 1).rotate(3), 0);
		assertEquals(-90, rotate(2, 1).rotate(5), 0);
		assertEquals(90, rotate(2, 0).rotate(5), 0);

		// Frame 0 gives 0 degrees, and interval 0, rate 0 or an inactive rotate give 0 at every
		// frame tried.
		assertEquals(0, rotate(1, 1).rotate(0), 0);
		RotateObject bad = rotate(1, 1);
		bad.setInterval(0);
		assertEquals(0, bad.rotate(1), 0);
		bad = rotate(1, 1);
		bad.setRate(0);
		assertEquals(0, bad.rotate(1), 0);
		bad = rotate(1, 1);
		bad.setActive(false);
		assertEquals(0, bad.rotate(1), 0);
	}

	@Test
	public void fadeStepsFromOneTransparencyToAnother(){
		// percentages in steps of 25, one a frame, given out of 255
		FadeObject stop = fade(0, 100, 0);
		// Alpha comes out of 255: 100 % is 255, and frame 1's 75 % is 75 * 255 / 100 = 191.25, cut
		// to 191.
		assertEquals(255, stop.alpha(50, 0));
		assertEquals(191, stop.alpha(50, 1));
		assertEquals(0, stop.alpha(50, 4));
		// Frame 5 is past the 4 steps down to 0, so the fade is held there and turned off.
		assertEquals(0, stop.alpha(50, 5));
		assertFalse(stop.getActive());
		assertEquals(0, stop.alpha(50, 1));

		// Looping: 5 steps of 25 run from 100 to 0, so frame 5 starts again at 255 and frame 6
		// gives 191.
		assertEquals(255, fade(1, 100, 0).alpha(50, 5));
		assertEquals(191, fade(1, 100, 0).alpha(50, 6));

		assertEquals(0, fade(2, 100, 0).alpha(50, 5));
		// Back and forth: frame 5 holds 0, frame 6 goes back up to 25 %, or 63 of 255, and frame 9
		// reaches 100 % again.
		assertEquals(63, fade(2, 100, 0).alpha(50, 6));
		assertEquals(255, fade(2, 100, 0).alpha(50, 9));
		// Going from 0 up to 100, frame 6 is one step back from 100: 75 %, or 191.
		assertEquals(191, fade(2, 0, 100).alpha(50, 6));

		// bad settings, or inactive: the object's own 50 %
		assertEquals(127, fade(1, 100, 101).alpha(50, 1));
		// Equal from and to counts as a bad setting too; 50 % gives 50 * 255 / 100 = 127.5, cut to
		// 127.
		assertEquals(127, fade(1, 50, 50).alpha(50, 3));
		FadeObject bad = fade(1, 100, 0);
		bad.setRate(0);
		assertEquals(127, bad.alpha(50, 1));
		bad = fade(1, 100, 0);
		bad.setActive(false);
		assertEquals(127, bad.alpha(50, 1));
		assertEquals(0, fade(3, 100, 0).alpha(50, 1));
	}

	@Test
	public void resizeStepsFromOneScaleToAnother(){
		// steps of 50 % of the change, one a frame
		ResizeObject stop = resize(0, 1, 3);
		assertEquals(1.0, stop.size(0), 0);
		// The change from 1 to 3 is 2, so each 50 % step adds 1: frame 1 gives 2 and frame 2 gives
		// 3.
		assertEquals(2.0, stop.size(1), 0);
		assertEquals(3.0, stop.size(2), 0);
		// Frame 3 is held at 3 and turns the resize off.
		assertEquals(3.0, stop.size(3), 0);
		assertFalse(stop.getActive());
		assertEquals(3.0, stop.size(1), 0);
		// Sizes can also shrink: going from 3 down to 1 gives 2 at frame 1.
		assertEquals(2.0, resize(0, 3, 1).size(1), 0);

		// Looping runs through the three sizes 1, 2 and 3, so frame 3 starts again at 1.
		assertEquals(1.0, resize(1, 1, 3).size(3), 0);
		assertEquals(2.0, resize(1, 1, 3).size(4), 0);

		// Back and forth: frame 3 holds 3, then frames 4 and 5 give 2 and 1 on the way back.
		assertEquals(3.0, resize(2, 1, 3).size(3), 0);
		assertEquals(2.0, resize(2, 1, 3).size(4), 0);
		assertEquals(1.0, resize(2, 1, 3).size(5), 0);

		// A negative from size gives the plain scale 1.0, as interval 0 does below.
		assertEquals(1.0, resize(1, -1, 3).size(1), 0);
		ResizeObject bad = resize(1, 2, 3);
		bad.setInterval(0);
		assertEquals(1.0, bad.size(1), 0);
		bad = resize(1, 2, 3);
		bad.setActive(false);
		assertEquals(2.0, bad.size(0), 0);
		assertEquals(1.0, bad.size(1), 0);
	}

	@Test
	public void copyTakesSettingsAndStartsAfreshAndForEndNeedsEveryEffectToStop(){
		WallpaperObject object = new WallpaperObject();
		// the frame effect loops by default
		assertFalse(object.getForEnd());
		object.frameObject().setEndEffect(0);
		// Setting the frame effect to play once makes every active effect one that stops.
		assertTrue(object.getForEnd());
		object.rotateObject().setEndEffect(1);
		assertFalse(object.getForEnd());
		object.rotateObject().setActive(false);
		// An inactive rotate no longer counts, even though it loops.
		assertTrue(object.getForEnd());

		object.setPoint(10, 20);
		object.setWidth(30);
		object.setAppearWay(2);
		object.setMaintainOri(false);
		object.setDisappearAfterEnd(true);
		object.setBasicImage("c.png");
		object.setDelay(1000);
		object.setStart(5);
		object.setStartActive(true);
		object.setIsClickedObject(true);
		object.frameObject().addBitmap("p0");
		object.resizeObject().setInterval(1);
		object.resizeObject().setRate(100);
		object.resizeObject().setEndEffect(0);
		object.resizeObject().setActive(true);
		// Frame 2 is past the end of a 100 % step, so the resize ends and turns itself off; the
		// copy below must start it again.
		object.getResize(2);
		assertFalse(object.resizeObject().getActive());

		WallpaperObject copy = new WallpaperObject();
		copy.copy(object);
		assertEquals(10f, copy.getPoint().getX(), 0f);
		assertEquals(20f, copy.getPoint().getY(), 0f);
		// The copy gets its own Point, so moving it leaves the original where it was.
		assertNotSame(object.getPoint(), copy.getPoint());
		assertEquals(30, copy.getWidth());
		assertEquals(2, copy.getAppearWay());
		assertFalse(copy.maintainOri());
		assertTrue(copy.disappearAfterEnd());
		assertEquals("c.png", copy.getBasicImage());
		// The image list is shared, not copied, so adding to it through either object changes
		// both.
		assertSame(object.frameObject().getBitmap(), copy.frameObject().getBitmap());
		// Delay, start, the start flag and the clicked flag are not carried over; they come back
		// as 0 or false.
		assertEquals(0, copy.getDelay());
		assertEquals(0, copy.getStart());
		assertFalse(copy.getStartActive());
		assertFalse(copy.isClickedObject());
		// effects start again as they were set, and the move, never set, is off
		assertTrue(copy.resizeObject().getActive());
		assertEquals(1.0, copy.getResize(0), 0);
		assertTrue(object.moveObject().getActive());
		assertFalse(copy.moveObject().getActive());
	}
}
