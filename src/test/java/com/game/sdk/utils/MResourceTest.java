package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MResourceTest {

	@Test
	public void looksResourcesUpByNameAndGivesZeroForUnknownNames() {
		Context ctx = RuntimeEnvironment.getApplication();
		int id = MResource.getIdByName(ctx, "string", "app_name");
		assertTrue(id != 0);
		// Both lookups must agree on the id.
		assertEquals(id, MResource.getIdByNameFromR(ctx, "string", "app_name"));
		// Unknown names give 0 rather than throwing.
		assertEquals(0, MResource.getIdByName(ctx, "string", "no_such_name"));
	}
}
