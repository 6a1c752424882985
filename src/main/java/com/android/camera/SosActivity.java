/*
 * Flashes the torch in an SOS rhythm until the screen leaves. After each phase a java.util.Timer
 * runs a MyTimer task, which maps its delay to a message code and posts it to handler. The handler
 * counts short and long flashes and chooses the next phase. Light phases reopen the camera and set
 * torch mode, and off phases set the flash off and release the camera, so the camera is open only
 * while lit. The back image, the back key, the right Alt key and onPause turn the light off and
 * finish, and onDestroy cancels the timer and releases the camera.
 */
package com.android.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.torch.R;

import java.util.Timer;
import java.util.TimerTask;

public class SosActivity extends Activity {
	private final static String TAG = "SosActivity";
 
    RelativeLayout sos_layout; 
	private ImageView back;
	Camera camera;
	int sos_layout_background_image;
	Camera.Parameters parameters;

	Timer timer = new Timer();
	private final int msg_short_time_up = 0x1135;
	private final int msg_long_time_up = 0x1136;
	private final int msg_close_time_up = 0x1137;
	private final int msg_cycle_time_up = 0x1138;

	// durations in ms; MyTimer tells the phases apart by these values
	private final int time_close_value = 500;
	/**
	 * 502 rather than 500, so the end of a short flash can be told apart from the end of an off
	 * gap lasting time_close_value.
	 */
	private final int time_short_value = 502;
	private final int time_long_value = 1500;
	private final int time_cycle_value = 2000;
	/**
	 * Counts the short and long flashes in the current SOS round; both go back to zero when the
	 * cycle gap ends.
	 */
	private int time_short_times = 0;
	private int time_long_times = 0;
	private boolean is_light_on = false;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos);
		back = (ImageView) findViewById(R.id.back);
		sos_layout = (RelativeLayout) findViewById(R.id.sos_relativeLayout);
		
		try{
		camera = Camera.open(0);
		}catch(Exception e){
			Toast textToast = Toast.makeText(this, R.string.open_camera_err, Toast.LENGTH_LONG);
			textToast.show();
			finish();
		    return;
		}
		parameters =camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); 
	   	camera.setParameters(parameters);
	    
	    is_light_on = true;	    
	     set_sos_Image(is_light_on); 
	     // The first short flash is already lit at this point, and its end fires after 502 ms.
	     timer.schedule(new MyTimer(time_short_value), time_short_value);
	     
		back.setOnClickListener(new View.OnClickListener()  
	       {
	            public void onClick(View v)  
	            {
	    			back.setImageDrawable(getResources().getDrawable(R.drawable.sos_hls));
	    			// Cancelling stops any further phases; a message that was already posted is
	    			// dropped by the isFinishing check in handler.
	    			timer.cancel();
	    			if(is_light_on)
					{
						 parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
						 camera.setParameters(parameters);
						 is_light_on = false;
						 set_sos_Image(is_light_on);
					}

	    			finish();

	            }
	       });
	} 
    public void SosCloseTimer(int light_timer_value){
    	Log.e(TAG, "SosCloseTimer"+light_timer_value);
    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    	camera.setParameters(parameters);
    	// The camera is released for every off gap and reopened by SosTimer for the next flash.
    	camera.release();
    	is_light_on = false;
	    set_sos_Image(is_light_on);
	    timer.schedule(new MyTimer(light_timer_value), light_timer_value);
    }
    public void SosTimer(int light_timer_value){
    	Log.e(TAG, "SosTimer"+light_timer_value);
    	camera=Camera.open();
    	parameters =camera.getParameters();
    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    	camera.setParameters(parameters);
	    is_light_on = true;
	    set_sos_Image(is_light_on);
	    timer.schedule(new MyTimer(light_timer_value), light_timer_value);
    }
    
    public void SosCycleTimer(int light_timer_value){
    	Log.e(TAG, "SosCycleTimer"+light_timer_value);
	    timer.schedule(new MyTimer(light_timer_value), light_timer_value);
    }
private class MyTimer extends TimerTask {
      int lighttimer_value;

      public MyTimer (int timer_value){
         lighttimer_value = timer_value;
         Log.e(TAG, "MyTimer=" +lighttimer_value);
      }

      public void run() {

              Message message = new Message();
              // Any delay other than the short, close or cycle values, such as 1500, is treated as
              // the end of a long flash.
              if(lighttimer_value == time_short_value){
                  message.what = msg_short_time_up;
              }
              else if(lighttimer_value == time_close_value){
            	  message.what = msg_close_time_up;
              }
              else if(lighttimer_value == time_cycle_value){
            	  message.what = msg_cycle_time_up;
              }
              else
                  message.what = msg_long_time_up;
              // Timer tasks run on the timer's own thread; posting to handler moves the camera and
              // view work to the thread that created handler, which is the main thread here.
              handler.sendMessage(message);
          }
      }

  Handler handler = new Handler()
  {
      public void handleMessage(Message msg){
          // A phase queued before the screen finished is dropped: the light stays off.
          if(isFinishing())
              return;
          switch (msg.what)
          {
              case msg_short_time_up:
            	  time_short_times++;
            	  SosCloseTimer(time_close_value);
            	  Log.e(TAG, "msg_short_time_up=" +time_short_times);
                  break;
              case msg_close_time_up:                

                  // Worked round: short flashes raise time_short_times to 3, and the else branch
                  // lights each next short. At 3 shorts and fewer than 3 longs, the next flash is
                  // long (1500 ms). Once longs reach 3, shorts 4 to 6 follow. At 6 shorts and 3
                  // longs the light stays off for the 2000 ms cycle after the 500 ms close gap,
                  // giving 2.5 s of dark before the next round.
                  if(time_short_times == 3 && time_long_times < 3)
                  {
                	  SosTimer(time_long_value);
                	  Log.e(TAG, "msg_close_time_up-->time_short_times==3,time_long_times<3");
                  }
                  else if(time_short_times >= 3 && time_short_times <6 && time_long_times == 3)
                  {
                	  SosTimer(time_short_value);
                	  Log.e(TAG, "msg_close_time_up-->time_short_times>=3 && time_short_times<6 && time_long_times==3");
                  }
                  else if(time_short_times == 6 && time_long_times == 3)
                  {
                	  SosCycleTimer(time_cycle_value);
                	  Log.e(TAG, "msg_close_time_up-->time_short_times==6 && time_long_times==3");
                  }
                  else{
                	  SosTimer(time_short_value);
                	  Log.e(TAG, "msg_close_time_up-->else");
                  }
                  break;
              case msg_long_time_up:
            	  time_long_times++;
            	  SosCloseTimer(time_close_value);
            	  Log.e(TAG, "msg_long_time_up->time_long_times=" +time_long_times);
                  break;
              case msg_cycle_time_up:
            	  // Resetting both counters restarts the pattern, beginning with a short flash.
            	  time_short_times = 0;
            	  time_long_times = 0;
                      SosTimer(time_short_value); 
                      Log.e(TAG, "msg_cycle_time_up");
                  break;
          }
          super.handleMessage(msg);
      }
  };

    @Override
	protected void onResume() {
		super.onResume();
		back.setImageDrawable(null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The SOS ends whenever the screen leaves the foreground, because the light is switched
		// off and the activity finishes.
		if(is_light_on)
		{
			 parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			 camera.setParameters(parameters);
			 is_light_on = false;
			 set_sos_Image(is_light_on);
		}
	    finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any task not yet run, and the camera is released here if a
		// light phase left it open.
		timer.cancel();
		if(camera != null)
			camera.release();
		camera = null;
	}	
	
	 private void set_sos_Image(boolean is_on) {
			sos_layout_background_image = is_on ? R.drawable.sos_on : R.drawable.sos_off;
			sos_layout.setBackgroundDrawable(getResources().getDrawable(sos_layout_background_image));
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_ALT_RIGHT:
			if(is_light_on)
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			    camera.setParameters(parameters);
			    is_light_on = false;
			    set_sos_Image(is_light_on);
			}
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Unlike the right Alt case, the back key does not redraw the off background before
			// finishing.
			if(is_light_on)
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			    camera.setParameters(parameters);
			    is_light_on = false;
			}
			finish();
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
