/*
 * Builds the launcher-category intent for WelcomeActivity and sets it up under Robolectric, then
 * keeps setting up each activity a finishing screen starts, so the screen examined is the one left
 * showing. Once Util's progress dialog is gone, it walks the window's view tree to print every
 * visible non-empty text, lays the tree out at 720×1280 and draws it into a PNG under target.
 */
package com.telvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.activity.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches WelcomeActivity as the Android launcher would, against the shop server
 * stand-in, prints the texts of the screen it shows and writes target/screen.png.
 * Run with: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.telvovan", WelcomeActivity.class.getName());
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// The host starts whatever the shown activity hands on to.
		while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
			// getNextStartedActivity consumes the intent that peekNextStartedActivity only
			// inspected; the loop ends at the first activity that is not finishing or that started
			// nothing.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// Waiting until Util.pDialog is null lets the screen's loading end before its texts and
		// picture are taken.
		await(() -> com.telvovan.util.Util.pDialog == null);
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		// The decor view is measured and laid out explicitly at exactly 720 by 1280 so drawing has
		// a fixed size to fill, matching the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}

	private static void printTexts(View view) {
		// An INVISIBLE or GONE view is skipped with its whole subtree, so texts inside hidden
		// containers never print.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their labels and contents print as well;
		// only empty texts are dropped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
