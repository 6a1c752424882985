/*
 * Runs the SOS screen's blink sequence without real waiting. It injects a Timer subclass that
 * records every schedule call and lets the test run the newest task by hand. Draining the main
 * looper then applies whatever that task posted. The tests cover the phase lengths and the
 * pattern's restart, leaving the screen by the back image, keys or pause, and that a task still
 * pending when the screen is left schedules nothing more.
 */
package com.android.camera;

import static com.android.camera.FlashlightTorchActivityTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.torch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

	/** Records each phase's delay and task; the test runs the tasks instead of waiting. */
	static class StepTimer extends Timer {
		/**
		 * Both lists grow together, one entry per schedule call, so the last entry of each is the
		 * phase currently pending.
		 */
		final List<Long> delays = new ArrayList<>();
		final List<TimerTask> tasks = new ArrayList<>();
		boolean cancelled;

		@Override
		public void schedule(TimerTask task, long delay) {
			delays.add(delay);
			tasks.add(task);
		}

		@Override
		public void cancel() {
			cancelled = true;
			// Records the call and still cancels the underlying Timer.
			super.cancel();
		}

		void step() {
			// Runs only the newest task, on the test thread. Idling the main looper then runs the
			// work it posted, and the next phase is scheduled only when that posted work runs.
			tasks.get(tasks.size() - 1).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private StepTimer timer;

	private ActivityController<SosActivity> start() {
		ActivityController<SosActivity> controller = Robolectric.buildActivity(SosActivity.class);
		// Must be in place before setup() because the first flash is already scheduled during
		// setup; the field keeps the test's own reference.
		controller.get().timer = timer = new StepTimer();
		return controller.setup();
	}

	private static void assertLight(SosActivity activity, boolean on) {
		assertEquals(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
		assertEquals(on ? R.drawable.sos_on : R.drawable.sos_off, resId(activity.findViewById(R.id.sos_relativeLayout).getBackground()));
	}

	@Test
	public void flashesTheSosPatternAndStartsAgain() {
		SosActivity activity = start().get();
		assertLight(activity, true);
		// Each entry is an on phase: three 502 ms flashes, three 1500 ms flashes, then three 502
		// ms flashes again, each followed by a 500 ms off phase.
		long[] flashes = {502, 502, 502, 1500, 1500, 1500, 502, 502, 502};
		for (long flash : flashes) {
			assertEquals(flash, (long) timer.delays.get(timer.delays.size() - 1));
			assertLight(activity, true);
			timer.step();
			assertEquals(500L, (long) timer.delays.get(timer.delays.size() - 1));
			assertLight(activity, false);
			// Every off phase also leaves the camera released, checked through its shadow.
			assertTrue(shadowOf(activity.camera).isReleased());
			timer.step();
		}
		assertEquals(2000L, (long) timer.delays.get(timer.delays.size() - 1));
		assertLight(activity, false);
		timer.step();
		assertEquals(502L, (long) timer.delays.get(timer.delays.size() - 1));
		assertLight(activity, true);
		// 9 on phases, 9 off phases, the 2000 ms pause and the restarted first flash give 2 * 9 +
		// 2 = 20 schedule calls.
		assertEquals(2 * flashes.length + 2, timer.delays.size());
	}

	@Test
	public void backImageStopsTheTimerTurnsTheLightOffAndFinishes() {
		SosActivity activity = start().get();
		ImageView back = activity.findViewById(R.id.back);
		back.performClick();
		assertEquals(R.drawable.sos_hls, resId(back.getDrawable()));
		// The back image must cancel the injected timer as well as turn the light off.
		assertTrue(timer.cancelled);
		assertLight(activity, false);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAndAltRightKeysTurnTheLightOffAndFinish() {
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ALT_RIGHT}) {
			SosActivity activity = start().get();
			// onKeyDown is called directly, so only the handler's own reaction is tested, not key
			// dispatch.
			activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void pausingTurnsTheLightOffAndFinishesAndDestroyingReleasesTheCamera() {
		ActivityController<SosActivity> controller = start();
		SosActivity activity = controller.get();
		// Captured up front so the released check after destroy looks at the camera the screen
		// started with.
		Camera camera = activity.camera;
		// Pausing alone must already turn the light off and finish; the camera release and the
		// timer cancel are asserted only after destroy.
		controller.pause();
		assertLight(activity, false);
		assertTrue(activity.isFinishing());
		controller.stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(timer.cancelled);
	}

	@Test
	public void aPhaseQueuedWhenTheScreenIsLeftIsDropped() {
		SosActivity activity = start().get();
		// Advances to the first off phase, so the newest task is the one that would start the next
		// flash.
		timer.step();
		int scheduled = timer.delays.size();
		// Runs that task but leaves its posted work in the looper; the back click lands first, and
		// the schedule count must stay unchanged after idling.
		timer.tasks.get(scheduled - 1).run();
		activity.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(scheduled, timer.delays.size());
		assertLight(activity, false);

		ActivityController<SosActivity> controller = start();
		// The very first task runs, then the screen is paused, stopped and destroyed before the
		// looper drains, so no second schedule may follow.
		timer.tasks.get(0).run();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, timer.delays.size());
	}
}
