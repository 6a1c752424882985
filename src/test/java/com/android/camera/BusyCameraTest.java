/*
 * Checks that both torch screens show an error toast and finish when opening the camera fails. A
 * Robolectric shadow of Camera throws from open while a static switch is set. The first test sets
 * the switch before either screen is created. The second lets the torch screen open the camera
 * normally and hands it to the SOS screen, then sets the switch before asking the torch screen to
 * light again.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.SlidingDrawer;

import com.android.torch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusyCameraTest.ShadowBusyCamera.class)
public class BusyCameraTest {

	/** A camera that another app may hold: opening it then fails. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * A plain static field shared by every use of the shadow, so each test sets it explicitly
		 * before the step that depends on it.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open(int cameraId) {
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			// When not busy, defers to the stock shadow so a normal Camera comes back.
			return ShadowCamera.open(cameraId);
		}
	}

	private static void assertErrorShownAndFinishing(Activity activity) {
		// The expected text is read from resources, so the check compares against whatever the
		// app's error string holds.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.open_camera_err), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bothScreensShowTheErrorAndFinishWhenTheCameraIsBusy() {
		ShadowBusyCamera.busy = true;
		for (Class<? extends Activity> screen : new Class[] {FlashlightTorchActivity.class, SosActivity.class}) {
			// Only create() runs, so the toast and finish must both happen inside onCreate.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
			assertErrorShownAndFinishing(controller.get());
			controller.destroy();
		}
	}

	@Test
	public void theTorchScreenFinishesWhenTheCameraIsBusyAfterTheSosScreen() {
		for (boolean longPress : new boolean[] {false, true}) {
			// Cleared on each pass so setup can open the camera; the busy state is switched on
			// only after the SOS click has handed the camera over.
			ShadowBusyCamera.busy = false;
			FlashlightTorchActivity activity = Robolectric.buildActivity(FlashlightTorchActivity.class).setup().get();
			activity.findViewById(R.id.sos_on_Image).performClick();
			ShadowBusyCamera.busy = true;
			// Both ways back to the torch, long press and opening the drawer, must hit the busy
			// camera and leave is_torch_on false.
			if (longPress)
				activity.findViewById(R.id.mytorch_Image).performLongClick();
			else
				((SlidingDrawer) activity.findViewById(R.id.slidingDrawer1)).open();
			assertErrorShownAndFinishing(activity);
			assertFalse(activity.is_torch_on);
		}
	}
}
