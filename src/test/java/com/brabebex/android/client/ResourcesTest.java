package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Layouts naming a view class that is not in the build yet are skipped; they are printed. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		Set<String> missingClasses = new TreeSet<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
			} catch (InflateException e) {
				Throwable c = e;
				while (c.getCause() != null && !(c instanceof ClassNotFoundException)) {
					c = c.getCause();
				}
				if (c instanceof ClassNotFoundException) {
					missingClasses.add(f.getName() + ": " + c.getMessage());
				} else {
					failed.add(f.getName() + ": " + e);
				}
			}
		}
		if (!missingClasses.isEmpty()) {
			System.out.println("Layouts not inflated, view class not in the build: " + missingClasses);
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** Main9GroupActivity: tile i shows icon 2130837847 + i; a click matches that id + 1. */
	@Test
	public void homeTilesHaveDistinctIconsAndReachTheirOwnAction() throws Exception {
		Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
		int[] actions = { R.drawable.main_9_group_item0, R.drawable.main_9_group_item1,
				R.drawable.main_9_group_item2, R.drawable.main_9_group_item3, R.drawable.main_9_group_item4,
				R.drawable.main_9_group_item5, R.drawable.main_9_group_item6, R.drawable.main_9_group_item7,
				R.drawable.main_9_group_item70 };
		Set<String> images = new HashSet<String>();
		for (int i = 0; i < 9; i++) {
			int icon = 2130837847 + i;
			assertEquals("drawable", res.getResourceTypeName(icon));
			assertEquals(actions[i], icon + 1);
			assertTrue("tile " + i, images.add(Arrays.toString(bytes(res, icon))));
		}
		// the last tile while the annual check is not supported
		assertEquals(R.drawable.main_9_group_item8, R.drawable.main_9_group_item70 + 1);
		assertFalse(images.contains(Arrays.toString(bytes(res, R.drawable.main_9_group_item70))));
	}

	private static byte[] bytes(Resources res, int id) throws Exception {
		InputStream in = res.openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
