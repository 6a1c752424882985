package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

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

	/** A camera that another app holds: opening it fails. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	public void bothScreensShowTheErrorAndFinishWhenTheCameraIsBusy() {
		for (Class<? extends Activity> screen : new Class[] {FlashlightTorchActivity.class, SosActivity.class}) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.open_camera_err), ShadowToast.getTextOfLatestToast());
			assertTrue(controller.get().isFinishing());
			controller.destroy();
		}
	}
}
