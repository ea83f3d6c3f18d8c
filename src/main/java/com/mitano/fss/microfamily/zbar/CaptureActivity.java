package com.mitano.fss.microfamily.zbar;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.mitano.fss.microfamily.R;

import java.io.IOException;

/**
 * Scans a QR code with the back camera. Each preview frame is decoded as it arrives; the first
 * code read is returned to the caller as the String extra "result" with RESULT_OK. The cancel
 * button and the Back key return RESULT_CANCELED.
 */
public class CaptureActivity extends SherlockActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private Camera camera = null;
	
	private SurfaceHolder surfaceHolder = null;
	
	private boolean hasSurface = false;
	
	private QRCodeReader reader = new QRCodeReader();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.id_capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		Button cancelBtn = (Button) findViewById(R.id.id_capture_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			camera = Camera.open();
		}
		catch (RuntimeException e)
		{
			camera = null;
		}
		if (camera == null)
		{
			Toast.makeText(this, R.string.str_capture_camera_error, Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
		{
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface)
		{
			startPreview();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (camera != null)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	private void startPreview()
	{
		try
		{
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		hasSurface = true;
		if (camera != null)
		{
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	/**
	 * A frame is NV21 at the camera's preview size; its Y plane is the luminance the reader needs.
	 * A frame with no readable code is dropped and the next one is tried.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try
		{
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException e)
		{
			return;
		}
		finally
		{
			reader.reset();
		}
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
