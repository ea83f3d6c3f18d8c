package com.mitano.fss.microfamily.camera.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;
import com.mitano.fss.microfamily.security.SecurityFragment;

/**
 * Shows the live picture of the camera that SecurityFragment has just opened. It is started with no
 * extras: the open handle is SecurityFragment.userid. Leaving the screen stops the stream and
 * closes the handle.
 */
public class DevicePlayActivity extends SherlockActivity implements BridgeService.PlayListener
{
	private ImageView playImage = null;
	
	private Bitmap frameBitmap = null;
	
	private long userid;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_play_layout);
		playImage = (ImageView) findViewById(R.id.id_device_play_image);
		userid = SecurityFragment.userid;
		BridgeService.setPlayListener(this);
		DeviceSDK.startPlayStream(userid);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		BridgeService.setPlayListener(null);
		DeviceSDK.stopPlayStream(userid);
		DeviceSDK.destoryDevice(userid);
	}

	@Override
	public void callBack_videoData(long UserID, byte[] data, int width, int height)
	{
		if (UserID == userid)
		{
			// The RGB24 frame is turned into pixels here, off the UI thread; the handler draws it.
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++)
			{
				pixels[i] = 0xFF000000 | ((data[i * 3] & 0xFF) << 16) | ((data[i * 3 + 1] & 0xFF) << 8) | (data[i * 3 + 2] & 0xFF);
			}
			Message message = handler.obtainMessage(0, width, height, pixels);
			handler.sendMessage(message);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int width = msg.arg1;
			int height = msg.arg2;
			if (frameBitmap == null || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height)
			{
				frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			frameBitmap.setPixels((int[]) msg.obj, 0, width, 0, 0, width, height);
			playImage.setImageBitmap(frameBitmap);
			playImage.invalidate();
		}
	};
}
