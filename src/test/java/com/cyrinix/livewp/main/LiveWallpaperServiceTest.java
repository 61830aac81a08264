/*
 * Drives the real service under Robolectric on the shipped wallpaper.xml and art, and checks the
 * results as pixels. show makes a screen bitmap and has WallpaperHost bind and show the engine on
 * it. pass runs the engine's loop for the given time, tap sends touches, and at reads the screen.
 * add puts extra objects straight into the engine's painter, and field, objects and clicked read
 * private state by reflection. screen and engine stay null until show runs, so each test that
 * calls add, at or clicked calls show first.
 */
package com.cyrinix.livewp.main;

import static com.cyrinix.livewp.stubs.WallpaperHost.pass;
import static com.cyrinix.livewp.stubs.WallpaperHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import com.cyrinix.livewp.object.WallpaperObject;
import com.cyrinix.livewp.stubs.WallpaperHost;
import com.cyrinix.livewp.util.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs, on the shipped wallpaper.xml and art, read from the pixels of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	// the placeholder art's colours
	private static final int NAVY = 0xff1a2340, GREEN = 0xff2e6b3a, RED = 0xffe03030, YELLOW = 0xfff0d020,
			BLUE = 0xff40a0ff, MAGENTA = 0xffd040d0, CYAN = 0xff30e0e0, ORANGE = 0xffff8020;

	/**
	 * The engine's only canvas, handed out by ShadowBaseSurfaceHolder, so at reads whatever the
	 * last drawn frame left in it.
	 */
	private Bitmap screen;
	private LiveWallpaperService.WallpaperEngine engine;

	private void show(int width, int height){
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The cast holds because onCreateEngine returns this service's WallpaperEngine, which
		// serviceIsDeclaredRecordsContextAndGivesEngine checks.
		engine = (LiveWallpaperService.WallpaperEngine)WallpaperHost.show(screen);
	}

	private int at(int x, int y){
		return screen.getPixel(x, y);
	}

	/**
	 * Adds an object of the shipped art, shown at once, centred on x, y in background pixels, its
	 * frame animation off.
	 */
	private WallpaperObject add(String image, int x, int y, int width, int height){
		WallpaperObject object = new WallpaperObject();
		object.setBasicImage(image);
		object.setPoint(x, y);
		object.setWidth(width);
		object.setHeight(height);
		// Since add turns the frame animation off, a test that wants one sets it up and then turns
		// it on again after its settings.
		object.frameObject().setActive(false);
		// Going through getPainter puts the object in the same list the loop draws, so it shows
		// from the next pass.
		engine.getPainter().addObject(object);
		return object;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on owner's own class, so a field inherited
		// from a superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@SuppressWarnings("unchecked")
	private static List<WallpaperObject> objects(WallpaperPaint wallpaper) throws Exception {
		// The cast is unchecked; field returns the painter's own list, not a copy, so clicked also
		// sees objects added after this call.
		return (List<WallpaperObject>)field(wallpaper, "objects");
	}

	private List<WallpaperObject> clicked() throws Exception {
		List<WallpaperObject> clicked = new ArrayList<>();
		for(WallpaperObject object : objects(engine.getPainter())){
			// The tap tests use this flag to count the copies a tap adds and to see them removed.
			if(object.isClickedObject()) clicked.add(object);
		}
		return clicked;
	}

	@Test
	public void serviceIsDeclaredRecordsContextAndGivesEngine(){
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		assertSame(service.getApplicationContext(), Application.context);
		assertSame(service.getResources(), Application.res);
		assertTrue(service.onCreateEngine() instanceof LiveWallpaperService.WallpaperEngine);

		// The query reads the manifest: the service must answer the wallpaper interface, require
		// BIND_WALLPAPER and point its wallpaper meta-data at a resource named wallpaper; get(0)
		// throws if no service answers.
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName());
		ServiceInfo info = service.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(LiveWallpaperService.class.getName(), info.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals("wallpaper", service.getResources().getResourceEntryName(info.metaData.getInt(WallpaperService.SERVICE_META_DATA)));
	}

	@Test
	public void wallpaperIsReadFromTheAsset() throws Exception {
		// setupService runs onCreate, which sets Application.res, and WallpaperPaint reads
		// wallpaper.xml through it, so this call must come first.
		Robolectric.setupService(LiveWallpaperService.class);
		WallpaperPaint wallpaper = new WallpaperPaint();
		// The private field background holds the file name from the XML, not a bitmap.
		assertEquals("background.png", field(wallpaper, "background"));
		List<WallpaperObject> objects = objects(wallpaper);
		assertEquals(3, objects.size());
		WallpaperObject a = objects.get(0), b = objects.get(1), c = objects.get(2);
		// left 240 + width 80 / 2
		assertEquals(280f, a.getPoint().getX(), 0f);
		assertEquals(Arrays.asList("a1.png", "a2.png"), a.frameObject().getBitmap());
		assertEquals(440f, a.moveObject().getObjectPath().getToPoint().getX(), 0f);
		// 2000 ms / 25
		assertEquals(80, b.getDelay());
		assertEquals(10, b.rotateObject().getRate());
		assertEquals(20, b.fadeObject().getToAlpha());
		assertEquals(2, c.getAppearWay());
		// a GIF of 1000 ms is 40 frames
		assertEquals(40, c.getDuration());
		assertEquals(2, c.resizeObject().getToSize());
	}

	@Test
	public void missingAttributeEndsTheParseAndBadFrameDropsTheFramesAfterIt() throws Exception {
		String basic = "<basic basicImage='b.png' appearType='0' appearTime='0' transparency='100' left='0' top='0'"
				+ " width='%d' height='40' maintainPosition='true' disappearAfterAllEnd='false'/>";
		String xml = "<wallpaper><background>background.png</background><objects><object>" + String.format(basic, 10)
				+ "<animation animationType='1' gifFile='' interval='1' afterEnd='1' activity='true'><frames>"
				+ "<frame>a1.png</frame><frame><bad/></frame><frame>a2.png</frame></frames></animation>"
				+ "<rotate interval='1' step='5' afterEnd='1' activity='true' direction='1'/></object>"
				+ "<object>" + String.format(basic, 20) + "<rotate interval='1' step='5' afterEnd='1' activity='true'/></object>"
				+ "<object>" + String.format(basic, 30) + "</object></objects></wallpaper>";
		// A zip holding assets/wallpaper.xml serves as an asset path, so this test's own XML takes
		// the place of the shipped one for WallpaperPaint.
		File apk = Files.createTempFile("wallpaper", ".zip").toFile();
		try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))){
			out.putNextEntry(new ZipEntry("assets/wallpaper.xml"));
			out.write(xml.getBytes());
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		Application.res = new Resources(assets, null, null);
		List<WallpaperObject> objects = objects(new WallpaperPaint());
		assertEquals(2, objects.size());
		// The frame holding <bad/> drops itself and the a2.png after it, yet the parse goes on:
		// the rotate after the frames still sets rate 5.
		assertEquals(Arrays.asList("a1.png"), objects.get(0).frameObject().getBitmap());
		assertEquals(5, objects.get(0).rotateObject().getRate());
		// the second's rotate lacks its direction: nothing of it is set, and the third is not read
		assertEquals(20, objects.get(1).getWidth());
		// Width 20 was read before the rotate, so the object stays in the list even though its
		// rotate set nothing.
		assertEquals(0, objects.get(1).rotateObject().getRate());
	}

	@Test
	public void objectIsDrawnAtItsCentreInScreenPixelsWithItsTransparency(){
		// a screen half the background's height: 1 screen pixel is 2 background pixels
		show(240, 400);
		// (a) at frame 0: 80x80 centred on 280,200 is 40x40 centred on 140,100
		assertEquals(RED, at(121, 100));
		// The 40x40 square spans screen x 120 to 160 and y 80 to 120; these two reads sit one
		// pixel inside its edges, and the next two sit just outside.
		assertEquals(RED, at(159, 119));
		assertEquals(NAVY, at(119, 100));
		assertEquals(NAVY, at(161, 100));
		// 120x40 at background 200,600 is 60x20 centred on screen 100,300, the pixel read below.
		add("b.png", 200, 600, 120, 40).setCurrentAlpha(50);
		// One pass draws a frame with the new object in it; the red-channel check allows 2 for
		// rounding.
		pass(25);
		// alpha 50 * 255 / 100 = 127 of the blue over the navy
		assertEquals(Color.red(NAVY) + (Color.red(BLUE) - Color.red(NAVY)) * 127 / 255, Color.red(at(100, 300)), 2);
	}

	@Test
	public void loopDrawsEvery25msWhileVisibleFromTheElapsedTime(){
		show(480, 800);
		// Clearing to 0 means that any navy read afterwards proves a new frame was drawn.
		screen.eraseColor(0);
		pass(25);
		assertEquals(NAVY, at(10, 790));
		engine.onVisibilityChanged(false);
		// a frame drawn while hidden does not start the loop again
		engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
		screen.eraseColor(0);
		// 150 ms, six loop periods, pass while hidden, and the pixel stays 0, so nothing was
		// drawn.
		pass(150);
		assertEquals(0, at(10, 790));
		// shown again at 175 ms, frame 7: (a) shows its second image, a step further (280 + 16)
		engine.onVisibilityChanged(true);
		// No pass comes in between: becoming visible draws at once, at the frame the elapsed time
		// gives, though no frame was drawn while hidden.
		assertEquals(YELLOW, at(296, 200));
		screen.eraseColor(0);
		pass(25);
		assertEquals(NAVY, at(10, 790));
		// Destroying the surface stops the loop as hiding does, which the 0 after 100 ms shows.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		screen.eraseColor(0);
		pass(100);
		assertEquals(0, at(10, 790));
	}

	@Test
	public void scrollShowsASliceOfTheBackgroundAndMovesTheObjects(){
		show(240, 400);
		assertEquals(NAVY, at(230, 390));
		// At a scale of 2, the scroll's -120 screen pixels move the view 240 background pixels,
		// and 480 background pixels fill the 240-wide screen.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -120, 0);
		// background 240 to 720 is shown: its green half from background 480, screen 120
		assertEquals(NAVY, at(118, 390));
		assertEquals(GREEN, at(122, 390));
		// (a) centred on background 280 is at screen (280 - 240) / 2 = 20
		assertEquals(RED, at(20, 100));
		// Screen 140 is background 240 + 140 * 2 = 520, past (a)'s right edge at 320 and inside
		// the green half.
		assertEquals(GREEN, at(140, 100));
	}

	@Test
	public void frameAnimationLoopsOrPlaysOnceThenShowsItsFirstImage(){
		show(480, 800);
		WallpaperObject once = add("a1.png", 100, 600, 80, 80);
		WallpaperObject loop = add("a1.png", 300, 600, 80, 80);
		// Each object gets two images, shown 2 frames each, so one pass through them takes 4
		// frames.
		for(WallpaperObject object : new WallpaperObject[]{ once, loop }){
			object.frameObject().setImageType(1);
			object.frameObject().setInterval(2);
			object.frameObject().addBitmap("a1.png");
			object.frameObject().addBitmap("a2.png");
			object.frameObject().setActive(true);
		}
		// End effect 0 plays once; the other object keeps the frame effect's default, which loops.
		once.frameObject().setEndEffect(0);
		pass(25);
		assertEquals(RED, at(100, 600));
		assertEquals(RED, at(300, 600));
		// Frame 2 is image 2 / 2 = 1, a2.png, yellow for both.
		pass(25);
		assertEquals(YELLOW, at(100, 600));
		assertEquals(YELLOW, at(300, 600));
		// frame 6: past the 4 frames that the once plays
		pass(100);
		assertEquals(RED, at(100, 600));
		// The looping object at frame 6 is at image 6 / 2 = 3, and 3 mod 2 = 1, so it shows a2.png
		// again.
		assertEquals(YELLOW, at(300, 600));
	}

	@Test
	public void gifAnimationPlaysThroughMovie(){
		show(480, 800);
		WallpaperObject gif = add("c.png", 240, 600, 100, 100);
		// Image type 0 plays the GIF file, where type 1, as in the frame test, steps through a
		// list of images.
		gif.frameObject().setImageType(0);
		gif.frameObject().setGifFile("c.gif");
		gif.frameObject().setActive(true);
		gif.frameObject().init();
		pass(25);
		assertEquals(CYAN, at(240, 600));
		// two frames of 500 ms each
		pass(475);
		assertEquals(ORANGE, at(240, 600));
		// At 1000 ms the whole movie has played, and the default looping brings back the first
		// frame.
		pass(500);
		assertEquals(CYAN, at(240, 600));

		// off before its init and played once: its tap frame turns it on, and it plays
		WallpaperObject off = add("c.png", 100, 400, 100, 100);
		// Appear way 2 keeps it hidden until a tap, as with the shipped (c).
		off.setAppearWay(2);
		// maintainOri true keeps it at its own place, 100,400, which the read checks, rather than
		// at the tap at 10,10.
		off.setMaintainOri(true);
		off.frameObject().setImageType(0);
		off.frameObject().setGifFile("c.gif");
		off.frameObject().setEndEffect(0);
		off.frameObject().init();
		tap(engine, 10, 10);
		pass(50);
		assertEquals(CYAN, at(100, 400));
	}

	@Test
	public void moveGoesBackAndForthAlongItsPath(){
		show(480, 800);
		// (a), 80 wide, moves from 280 to 440 in steps of 16 every 4 frames, and back
		assertNotEquals(NAVY, at(300, 200));
		assertEquals(NAVY, at(420, 200));
		// 1000 ms is frame 40, which is 10 steps of 16, the whole 160 from 280 to 440, so (a) then
		// spans 400 to 480.
		pass(1000);
		assertEquals(NAVY, at(300, 200));
		assertNotEquals(NAVY, at(470, 200));
		// frame 48: two steps back from the end, at 424
		pass(200);
		// At 424 it spans 384 to 464, so 420 is covered and 470 is clear.
		assertNotEquals(NAVY, at(420, 200));
		assertEquals(NAVY, at(470, 200));
	}

	@Test
	public void rotateTurnsTheObjectAboutItsCentre(){
		show(480, 800);
		WallpaperObject object = add("b.png", 240, 600, 120, 40);
		object.rotateObject().setInterval(1);
		// 90 degrees a frame turns the 120x40 bar upright at frame 1 and flat again at frame 2.
		object.rotateObject().setRate(90);
		object.rotateObject().setDirection(1);
		object.rotateObject().setEndEffect(1);
		object.rotateObject().setActive(true);
		pass(25);
		// Upright, it spans x 220 to 260 and y 540 to 660, so 290,600 shows navy and 240,650 shows
		// blue.
		assertEquals(NAVY, at(290, 600));
		assertEquals(BLUE, at(240, 650));
		pass(25);
		// Flat again, it spans x 180 to 300 and y 580 to 620, so the two reads swap.
		assertEquals(BLUE, at(290, 600));
		assertEquals(NAVY, at(240, 650));
	}

	@Test
	public void fadeChangesTheTransparency(){
		show(480, 800);
		WallpaperObject object = add("b.png", 240, 600, 120, 40);
		object.fadeObject().setInterval(1);
		object.fadeObject().setRate(50);
		object.fadeObject().setFromAlpha(100);
		object.fadeObject().setToAlpha(0);
		object.fadeObject().setActive(true);
		// Frame 1 is one step of 50 down from 100, so 50 % transparency, the same blend as an
		// alpha of 50.
		pass(25);
		assertEquals(Color.red(NAVY) + (Color.red(BLUE) - Color.red(NAVY)) * 127 / 255, Color.red(at(240, 600)), 2);
		pass(50);
		// By frame 3 the fade has reached 0, and no blue is left.
		assertEquals(NAVY, at(240, 600));
	}

	@Test
	public void resizeScalesTheObjectAboutItsCentre(){
		show(480, 800);
		WallpaperObject object = add("b.png", 240, 600, 120, 40);
		object.resizeObject().setInterval(1);
		object.resizeObject().setRate(100);
		object.resizeObject().setFromSize(1);
		object.resizeObject().setToSize(2);
		object.resizeObject().setActive(true);
		// At frame 1, one step of 100 % reaches size 2: 240x80 centred on 240,600, spanning x 120
		// to 360 and y 560 to 640.
		pass(25);
		assertEquals(BLUE, at(350, 635));
		assertEquals(BLUE, at(130, 565));
		// 370 lies past the doubled width.
		assertEquals(NAVY, at(370, 600));
	}

	@Test
	public void objectsAppearAtOnceAfterTheirTimeOrOnATap(){
		show(480, 800);
		// (a) is shown from the start, with no pass.
		assertNotEquals(NAVY, at(280, 200));
		// (b), centred on 460,520, after 2000 ms: from frame 81
		pass(2000);
		// Frame 80 = 2000 / 25 is not yet past (b)'s delay of 80 frames, which is read from the
		// asset.
		assertEquals(NAVY, at(460, 520));
		pass(25);
		assertEquals(BLUE, at(460, 520));
		// (c) waits for a tap
		assertEquals(NAVY, at(50, 50));
	}

	@Test
	public void tapShowsTheTapObjectThereAndATapMoreAddsACopyThatVanishes() throws Exception {
		show(240, 400);
		// The view now starts at background 240, so screen x is background 240 + 2x.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -120, 0);
		// Screen 60,325 is background 360,650; this first tap shows (c) itself there.
		tap(engine, 60, 325);
		pass(25);
		assertEquals(CYAN, at(60, 325));
		tap(engine, 180, 325);
		pass(50);
		assertEquals(CYAN, at(180, 325));
		// The first tap showed (c) itself, and only the second tap added a copy.
		assertEquals(1, clicked().size());
		// the copy's GIF and resize end after 40 frames; the copy is removed
		pass(1200);
		// 1200 ms is 48 frames, past the copy's 40, so the copy is gone and the green background
		// shows again.
		assertEquals(GREEN, at(180, 325));
		assertEquals(0, clicked().size());
		// the first stays, at its end: its basic image at twice its size
		assertEquals(MAGENTA, at(20, 325));
	}

	@Test
	public void tapCopiesAnObjectThatKeepsItsPlaceOnlyWhenAllItsEffectsStop() throws Exception {
		show(480, 800);
		WallpaperObject stops = add("b.png", 240, 600, 120, 40);
		WallpaperObject loops = add("b.png", 240, 700, 120, 40);
		for(WallpaperObject object : new WallpaperObject[]{ stops, loops }){
			object.setAppearWay(2);
			object.setDisappearAfterEnd(true);
			object.resizeObject().setInterval(1);
			object.resizeObject().setRate(100);
			object.resizeObject().setActive(true);
		}
		// add turned the frame effect off, so the resize is the only running effect; stops keeps
		// the resize's default end effect, and loops sets 1.
		loops.resizeObject().setEndEffect(1);
		// The first tap shows both objects and the shipped (c).
		tap(engine, 400, 100);
		pass(25);
		assertEquals(BLUE, at(240, 600));
		assertEquals(BLUE, at(240, 700));
		tap(engine, 400, 300);
		pass(50);
		// the shipped (c) is copied at the tap, and the one that stops at its own place
		List<WallpaperObject> copies = clicked();
		// There are two copies, not three: loops, whose resize never stops, gets none.
		assertEquals(2, copies.size());
		assertEquals(240f, copies.get(1).getPoint().getX(), 0f);
		assertEquals(600f, copies.get(1).getPoint().getY(), 0f);
	}

	@Test
	public void clearedBackgroundIsRecycledAndLoadedAgain() throws Exception {
		show(480, 800);
		// Reads the painter's private bitmap by reflection so that its recycling can be checked
		// afterwards.
		Bitmap background = (Bitmap)field(engine.getPainter(), "backgroundBitmap");
		engine.getPainter().clearBackgroundBitmap();
		assertTrue(background.isRecycled());
		screen.eraseColor(0);
		// The next frame draws navy again, so a cleared background is loaded anew when it is
		// needed.
		pass(25);
		assertEquals(NAVY, at(10, 790));
	}
}
