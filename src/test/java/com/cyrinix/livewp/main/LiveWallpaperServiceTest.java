package com.cyrinix.livewp.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyrinix.livewp.util.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	@Test
	public void serviceRecordsContextAndGivesEngine() {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		assertSame(service.getApplicationContext(), Application.context);
		assertSame(service.getResources(), Application.res);
		assertTrue(service.onCreateEngine() instanceof LiveWallpaperService.WallpaperEngine);
	}
}
