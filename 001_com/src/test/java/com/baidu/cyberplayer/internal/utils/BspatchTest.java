/*
 * Checks that Bspatch refuses a patch whose old file does not exist: applyPatch must return false
 * and the "new" output directory must not be created, so the refusal comes before any native step.
 */
package com.baidu.cyberplayer.internal.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The native bspatch library is stood in by Robolectric's instrumentation (loadLibrary and the native are no-ops). */
@RunWith(RobolectricTestRunner.class)
public class BspatchTest {
	@Test
	public void aPatchWithoutItsOldFileIsRefusedBeforeTheNativeRuns() throws Exception {
		// An empty temporary file is enough for the patch, because the call should stop at the
		// missing old file.
		File patch = File.createTempFile("core", ".patch");
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		assertFalse(Bspatch.getInstance(RuntimeEnvironment.getApplication())
				.applyPatch(new File(dir, "missing.so").getPath(), new File(dir, "new/core.so").getPath(), patch.getPath()));
		assertFalse(new File(dir, "new").exists());
	}
}
