package com.brabebex.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's part of a start, not a test: runs the program from its launcher as a phone would,
 * follows the screens it starts, and prints the screen it reaches. Run it with the README's
 * start command; -Dopen=a,b,... clicks each named text (a tab, a tile, a row, a button), swipes
 * the pager shown (swipe), holds a stand-in transit card of a city to the phone (card:3180), or
 * starts each named activity class, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
		RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class, com.brabebex.stubs.card.ShadowCardIsoDep.class,
		com.brabebex.stubs.card.ShadowCardMifareClassic.class })
public class StartProgram {

	private Activity current;

	@Test
	public void run() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		if (found.isEmpty()) {
			System.out.println("START: the manifest names no launcher activity in the build yet");
			return;
		}
		launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		show(launcher);
		String open = System.getProperty("open", "");
		for (String next : open.split(",")) {
			if (!next.trim().isEmpty()) {
				open(next.trim());
			}
		}
		print();
	}

	private void show(Intent intent) throws Exception {
		for (int step = 0; intent != null && step < 20; step++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("START: " + type.getName());
			intent = follow();
		}
	}

	/** Lets the program's delays and replies run, and returns the next screen it started. */
	private Intent follow() {
		for (int second = 0; second < 30; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	private void open(String name) throws Exception {
		if (name.equals("swipe")) {
			System.out.println("OPEN: swipe");
			swipe(current.getWindow().getDecorView());
			show(follow());
			return;
		}
		if (name.startsWith("card:")) {
			// a stand-in CPU card of the city (card:3180) held to the phone: the NFC intent of the
			// screen's foreground dispatch
			System.out.println("OPEN: " + name);
			com.brabebex.stubs.card.CpuCard card = com.brabebex.stubs.card.CpuCard.city("C0A80101",
					name.substring(5), name.substring(5) + "000012345678", 2000);
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(current, com.brabebex.stubs.card.NfcCards.intent(com.brabebex.stubs.card.NfcCards.tag(card)));
			show(follow());
			return;
		}
		View view = find(current.getWindow().getDecorView(), name);
		if (view != null) {
			System.out.println("OPEN: click " + name);
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				view.performClick();
			}
			show(follow());
		} else {
			System.out.println("OPEN: start " + name);
			show(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
		}
	}

	/** A swipe to the next page of each pager shown. */
	private static void swipe(View view) {
		if (view instanceof ViewPager && view.isShown()) {
			((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1, true);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				swipe(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
				&& view.isShown()) {
			View clickable = view;
			while (!clickable.isClickable() && clickable.getParent() instanceof View
					&& !(clickable.getParent() instanceof AdapterView)) {
				clickable = (View) clickable.getParent();
			}
			return clickable;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void print() {
		if (current == null) {
			return;
		}
		System.out.println("SCREEN: " + current.getClass().getName());
		print(current.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view instanceof Button || view.isClickable() ? "  [button] " : "  ")
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
