package com.mitano.fss.microfamily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher, GuideActivity, as Android would here,
 * against the gateway stand-in on 127.0.0.1, and prints each screen it reaches (its visible texts)
 * and saves a PNG of it under target/screens/. Not part of the test suite (its name is not a test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The screen is the size of the PNG, so the screens are laid out once, as they show.
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		Activity shown = null;
		for (int step = 0; step < 20; step++) {
			Activity top = host.top();
			if (top != null && top != shown) {
				shown = top;
				show(top);
			}
			host.advance(1000);
		}
		host.close();
	}

	private static void show(Activity a) throws Exception {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + AppHost.texts(a));
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
