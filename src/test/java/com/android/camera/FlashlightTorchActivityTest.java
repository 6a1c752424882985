/*
 * Drives the torch screen under Robolectric, starting it through the package's launch intent. The
 * tests turn the torch on and off with the sliding drawer or long presses, and hand the camera to
 * the SOS screen. assertTorch requires three things to agree: the is_torch_on flag, the flash mode
 * read back from the camera, and the resource id of the layout background. The SOS test then runs
 * the activity through a stop and restart cycle and checks that the torch can be lit again
 * afterwards.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.android.torch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTorchActivityTest {

	private ActivityController<FlashlightTorchActivity> launch() {
		// Resolving through the package manager also proves the manifest makes this activity the
		// launcher entry for the package.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.android.torch");
		assertEquals(FlashlightTorchActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so activity.camera is already available to every
		// test body.
		return Robolectric.buildActivity(FlashlightTorchActivity.class, intent).setup();
	}

	static int resId(Drawable drawable) {
		// Returns 0 when no drawable is set, so a comparison against a resource id fails cleanly
		// instead of throwing.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private static void assertTorch(FlashlightTorchActivity activity, Camera camera, boolean on) {
		assertEquals(on, activity.is_torch_on);
		// Reads the parameters back from the camera, so the check sees what the activity applied
		// and not just its own flag.
		assertEquals(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertEquals(on ? R.drawable.torch_on1 : R.drawable.torch_off1, resId(activity.findViewById(R.id.relativeLayout).getBackground()));
	}

	@Test
	public void startsWithTheTorchOff() {
		FlashlightTorchActivity activity = launch().get();
		assertFalse(activity.is_torch_on);
		// Uses assertNotEquals, so any mode other than torch, including none at all, passes here.
		assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.torch_off1, resId(activity.findViewById(R.id.relativeLayout).getBackground()));
	}

	@Test
	public void openingTheDrawerTurnsTheTorchOnAndClosingItOff() {
		FlashlightTorchActivity activity = launch().get();
		SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer1);
		drawer.open();
		assertTorch(activity, activity.camera, true);
		drawer.close();
		assertTorch(activity, activity.camera, false);
	}

	@Test
	public void longPressOnTheTorchImageOrTheDrawerTurnsTheTorchOn() {
		for (int id : new int[] {R.id.mytorch_Image, R.id.slidingDrawer1}) {
			FlashlightTorchActivity activity = launch().get();
			// performLongClick returns true only when a listener consumed the press, so this also
			// proves each view has a long-click handler.
			assertTrue(activity.findViewById(id).performLongClick());
			assertTorch(activity, activity.camera, true);
		}
	}

	@Test
	public void sosImageHandsTheCameraToTheSosScreen() {
		ActivityController<FlashlightTorchActivity> controller = launch();
		FlashlightTorchActivity activity = controller.get();
		((SlidingDrawer) activity.findViewById(R.id.slidingDrawer1)).open();
		// Captured before the click because the activity clears its field on handing the camera
		// over, and the released state is checked on this reference.
		Camera camera = activity.camera;
		ImageView sos = activity.findViewById(R.id.sos_on_Image);
		sos.performClick();
		assertEquals(R.drawable.sos_hl, resId(sos.getDrawable()));
		assertTorch(activity, camera, false);
		assertTrue(shadowOf(camera).isReleased());
		assertNull(activity.camera);
		assertEquals(SosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Simulates coming back from the SOS screen: the SOS image must be cleared and a working
		// camera obtained again, or the long press could not light the torch.
		controller.pause().stop().restart().start().resume();
		assertNull(sos.getDrawable());
		activity.findViewById(R.id.mytorch_Image).performLongClick();
		assertTorch(activity, activity.camera, true);
	}
}
