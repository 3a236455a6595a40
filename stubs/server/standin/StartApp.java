package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.ui.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README: mvn -q test -Dtest=StartApp): starts the stand-in
 * server with the sample data, points the app at it, launches AppStart under Robolectric, lets the
 * splash timer run, then prints the screen that is shown and writes target/screen.png.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
			Activity shown = TestSupport.follow(splash);
			System.out.println("Screen: " + shown.getClass().getName());
			System.out.print(TestSupport.texts(shown));
			View decor = shown.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			decor.draw(new android.graphics.Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getPath());
		} finally {
			server.stop();
		}
	}
}
