package com.synerex.mobile.metting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synerex.mobile.metting.ui.LoginActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Shared test aids: the stand-in server on a free loopback port with the app's HTTP pointed at it
 * through the JVM proxy setting, waiting for the app's background requests, and following the
 * activity that a screen starts.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts a fresh stand-in with the shipped sample data and points all HTTP at it. */
	public static StandInServer startServer() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/server/standin/sample-data.json"));
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** Runs the main looper until the condition holds (the app's requests run on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent that the activity started last, waiting for it if a background task starts it. */
	public static Intent nextIntent(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the given one started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent intent = nextIntent(from);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Logs in through the real LoginActivity as the given account (sample users: 13800000001
	 * organiser "2", 13800000002 category "3", 13800000003 category "7"; password 123456),
	 * so that the user is cached as the app caches it; returns the login screen.
	 */
	public static LoginActivity loginAs(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_tv).performClick();
		waitUntil(() -> Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA) && login.isFinishing());
		return login;
	}

	/** The texts of the visible TextViews (buttons and edit fields too), one per line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Runner for tests whose screens download through Apache's HttpClient. android-all (first on the
	 * class path) carries old copies of a few org.apache.http classes: its SSLSocketFactory has no
	 * getSystemSocketFactory, which SystemDefaultHttpClient calls. So the sandbox takes the whole
	 * package from a loader that looks in the httpcomponents jars first.
	 */
	public static class HttpClientRunner extends RobolectricTestRunner {

		private static final ClassLoader HTTP_FIRST = httpFirstLoader();

		public HttpClientRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// the named class too: a sandbox is shared by configurations that are equal, and equality
			// looks at the classes not acquired but not at the packages
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
					.build();
		}

		/** The sandbox's class loader takes its parent from the thread that makes it. */
		@Override
		protected AndroidSandbox getSandbox(FrameworkMethod method) {
			return withHttpFirst(() -> super.getSandbox(method));
		}

		@Override
		protected AndroidSandbox getSandboxForSandboxMapping(FrameworkMethod method) {
			return withHttpFirst(() -> super.getSandboxForSandboxMapping(method));
		}

		private static AndroidSandbox withHttpFirst(Supplier<AndroidSandbox> make) {
			Thread thread = Thread.currentThread();
			ClassLoader before = thread.getContextClassLoader();
			thread.setContextClassLoader(HTTP_FIRST);
			try {
				return make.get();
			} finally {
				thread.setContextClassLoader(before);
			}
		}

		private static ClassLoader httpFirstLoader() {
			List<URL> urls = new ArrayList<URL>();
			try {
				for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
					urls.add(entry.contains("httpcomponents") ? 0 : urls.size(), new File(entry).toURI().toURL());
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
			return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					synchronized (getClassLoadingLock(name)) {
						Class<?> c = findLoadedClass(name);
						if (c == null && name.startsWith("org.apache.http."))
							c = findClass(name);
						return c != null ? c : super.loadClass(name, resolve);
					}
				}
			};
		}
	}
}
