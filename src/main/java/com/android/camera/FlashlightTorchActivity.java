/*
 * Drives a torch screen. The camera opened in onCreate has its flash mode set to torch when the
 * sliding drawer opens, or when the drawer or the torch image is long-pressed, and set to off when
 * the drawer closes. The shared camera and parameters fields are reused across these handlers, and
 * the background image follows is_torch_on through set_torch_Image. Tapping the SOS image releases
 * the camera and starts SosActivity. The next torch action reopens the camera through openCamera,
 * which finishes the screen if the open fails.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.android.torch.R;

public class FlashlightTorchActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private final static String TAG = "FlashlightTorchActivity";
	/**
	 * Mirrors the flash state and picks the background image; it is set only after setParameters
	 * has returned.
	 */
	public boolean is_torch_on = false;
	public boolean is_sos_on = false;
	RelativeLayout main_layout,Layout_button;
	private ImageView SosImage;
	private SlidingDrawer mDrawer;
	private ImageView mytorch_Image;

	Camera camera ;
	/**
	 * Holds the last parameters read from the camera; onDrawerClosed reuses them instead of
	 * reading them again.
	 */
	Camera.Parameters parameters;
	int main_layout_background_image;
	int visibilityParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		try{
			// Camera id 0 is opened here; on failure the screen shows an error and finishes before
			// any view is looked up or any listener is attached.
			camera = Camera.open(0);
		}catch(Exception e){
			Log.e(TAG, "openCamera-->e:" + e);
			Toast textToast = Toast.makeText(this, R.string.open_camera_err, Toast.LENGTH_LONG);
			textToast.show();
			finish();
		    return;
		}
		main_layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		SosImage = (ImageView) findViewById(R.id.sos_on_Image);
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		mytorch_Image = (ImageView) findViewById(R.id.mytorch_Image);
		// Draws the off background at start, since is_torch_on begins false.
		init_main_view();

		mDrawer.setOnDrawerOpenListener(this);
		mDrawer.setOnDrawerCloseListener(this);
		mDrawer.setLongClickable(true);

		mDrawer.setOnLongClickListener(this);
		mytorch_Image.setOnLongClickListener(this);
		SosImage.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the SOS highlight set in onClick, so it is gone when the user comes back from the
		// SOS screen.
		SosImage.setImageDrawable(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
	}
	private void openCamera(){
		// Reopens only when the field is null, which is the state releaseCamera leaves; if opening
		// fails the screen finishes and camera stays null, and callers check for that.
		if(camera == null){
			try{
				camera = Camera.open(0);
			}catch(Exception e){
				Log.e(TAG, "openCamera-->e:" + e);
				Toast textToast = Toast.makeText(this, R.string.open_camera_err, Toast.LENGTH_LONG);
				textToast.show();
				finish();
			}
		}
	}
	private void releaseCamera(){
		if(camera != null){
			camera.release();
			// Nulling the field is what tells openCamera that it must open the camera again.
			camera = null;
		}
	}
	
	private void init_main_view() {
		set_torch_Image(is_torch_on);
	}

	private void set_torch_Image(boolean is_on) {
		main_layout_background_image = is_on ? R.drawable.torch_on1 : R.drawable.torch_off1;
		main_layout.setBackgroundDrawable(getResources().getDrawable(main_layout_background_image));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sos_on_Image:
			SosImage.setImageDrawable(getResources().getDrawable(R.drawable.sos_hl));			
			// Only a lit torch has its drawer closed before the camera is released and the SOS
			// screen starts.
			if(is_torch_on)
				mDrawer.close();
			// the SOS screen opens the camera itself
			releaseCamera();
 			Intent intent = new Intent();
 			intent.setClass(FlashlightTorchActivity.this, SosActivity.class);
	    	startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		openCamera();				
		// the camera stays null when it can't be reopened, and the screen is finishing
		if(camera == null)
			return false;
		boolean ret = false;
		switch (v.getId()) {
		case R.id.slidingDrawer1:			
			parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			is_torch_on = true;
			set_torch_Image(is_torch_on);
			ret = true;
			break;
		case R.id.mytorch_Image:
			parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			is_torch_on = true;
			set_torch_Image(is_torch_on);
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	public void onDrawerOpened() {
		openCamera();
		if(camera == null)
			return;
		parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		is_torch_on = true;
		set_torch_Image(is_torch_on);
	}
	/**
	 * Reuses the parameters cached by the last torch-on call and switches the flash off, leaving
	 * the camera open.
	 */
	public void onDrawerClosed() {
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		is_torch_on = false;
		set_torch_Image(is_torch_on);
	}
}
