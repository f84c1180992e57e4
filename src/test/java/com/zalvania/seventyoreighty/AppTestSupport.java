package com.zalvania.seventyoreighty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalvania.util.LocalSaveUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * Starts screens the way the phone does (the launcher from the manifest, inside MyApplication)
 * against the stub server, which runs once per JVM on the address surefire gives in
 * taskInterface.address.
 */
public class AppTestSupport {
	public static final String SAMPLE_PHONE = "13800000000";
	public static final String SAMPLE_PASSWORD = "123456";
	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			restartServer();
		}
		return server;
	}

	/** A server with only the data file's state, on the address surefire gives. */
	public static synchronized void restartServer() {
		if (server != null) {
			server.stop();
		}
		String address = System.getProperty("taskInterface.address");
		try {
			server = new StubServer(Integer.parseInt(address.replaceAll(".*:(\\d+)/.*", "$1")), "stubs/backend/data.json");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		server.start();
	}

	/** Adds answers of the sample account to task 5 (reward 20) with the given status. */
	public static void answers(int count, int status) {
		for (int i = 0; i < count; i++) {
			StubServer.Answer a = new StubServer.Answer();
			a.taskId = 5;
			a.userId = 1;
			a.status = status;
			server().answers.add(a);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static Activity launch() {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		server();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(app(), cls));
	}

	/** The screen the activity asked for last, started as the phone would start it. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return start(intent);
	}

	/** Logs an account in through the login screen and stores it, as the app does. */
	public static void signIn(String phone, String password) {
		new LocalSaveUtils(app()).saveIsFirstStart(false);
		new LocalSaveUtils(app()).clearUserInfo();
		Activity login = start(com.zalvania.seventyoreighty.ui.LoginActivity.class);
		type(login, R.id.et_acc, phone);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
		await(() -> new LocalSaveUtils(app()).getStrInfo(LocalSaveUtils.USERINFO) != null);
	}

	public static void signInSample() {
		signIn(SAMPLE_PHONE, SAMPLE_PASSWORD);
	}

	public static void type(Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds, as replies from the pool threads arrive. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A picture file, as the camera or the album hands one back. */
	public static java.io.File picture(String name, int color) throws java.io.IOException {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		java.io.File file = new java.io.File(app().getCacheDir(), name);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps a button in the popup that shows last. */
	public static void tapInPopup(int id) {
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** A content provider of the phone's that answers only what a stand-in overrides. */
	public abstract static class ProviderStandIn extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A server of the test's own on 127.0.0.1 that runs first, then answers every call with body. */
	public static HttpServer serve(String body, Runnable first) throws java.io.IOException {
		HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			first.run();
			byte[] bytes = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (java.io.OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	/** Waits for a toast with this text. */
	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
