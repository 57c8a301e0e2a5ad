/*
 * Starts the real Game once in an 800x600 LWJGL window and plays it through its screens from
 * JUnit. Every call into the game goes through on(), which runs the work on the render thread and
 * waits for it. Keys and clicks go straight to the current input processor, and private scene
 * fields are read by reflection. Time is advanced by rendering the screen with one-second deltas
 * inside a single task. Before each test a new story starts at level one.
 */
package com.ixroria.antivirus;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.level.LevelScene;
import com.ixroria.antivirus.level.Levels;
import com.ixroria.antivirus.level.command.CommandLineActor;
import com.ixroria.antivirus.level.entity.Player;
import com.ixroria.antivirus.level.grid.Grid;

/**
 * The jobs, played on the real game in a window as the start class runs it.
 */
public class GameTest {
	static LwjglApplication app;
	static Game game;

	@BeforeClass
	public static void start() throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 800;
		config.height = 600;
		config.useGL20 = true;
		// Without this, app.exit() at the end would end the JVM that JUnit runs in.
		config.forceExit = false;
		game = new Game();
		app = new LwjglApplication(game, config);
		// create() runs on the window's thread, so this polls once a second, for at most 600
		// seconds, until it has set a screen.
		for (int i = 0; i < 600 && game.getScreen() == null; i++)
			Thread.sleep(1000);
	}

	@AfterClass
	public static void stop() {
		app.exit();
	}

	@Before
	public void newStory() throws Exception {
		// The game starts a story only at its start or from the epilogue; from a level, the old
		// scene's hide takes the input away from the new one.
		on(() -> { Game.startStory(); Gdx.input.setInputProcessor((LevelScene) game.getScreen()); return null; });
	}

	/**
	 * The task runs on the next frame; get waits up to 600 seconds and wraps anything c throws in
	 * an ExecutionException.
	 */
	static <T> T on(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		Gdx.app.postRunnable(task);
		return task.get(600, TimeUnit.SECONDS);
	}

	static void press(int... keys) throws Exception {
		// All keys go to keyDown in one frame and in order, with no keyUp.
		on(() -> { for (int k : keys) Gdx.input.getInputProcessor().keyDown(k); return null; });
	}

	static void click(float stageX, float stageY) throws Exception {
		on(() -> {
			// touchDown takes screen pixels with y pointing down, so the stage point is converted
			// first.
			Vector2 v = ((Stage) field(game.getScreen(), "stage")).stageToScreenCoordinates(new Vector2(stageX, stageY));
			return Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, 0);
		});
	}

	/** Renders the current screen in one-second steps until cond holds, at most maxSeconds. */
	static void passUntil(Callable<Boolean> cond, int maxSeconds) throws Exception {
		on(() -> {
			// The condition is checked before each render, so a condition that already holds
			// renders nothing, and no real frame runs between these renders.
			for (int i = 0; i < maxSeconds && !cond.call(); i++)
				game.getScreen().render(1f);
			return null;
		});
		// Checked again in a task of its own, so a test fails if maxSeconds renders did not reach
		// the condition.
		assertTrue(on(cond));
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so an inherited field is
		// not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object scene(String name) throws Exception {
		return on(() -> field(game.getScreen(), name));
	}

	@SuppressWarnings("unchecked")
	static String line() throws Exception {
		// The selected program's commands, picked out by playerID; the Array's toString gives the
		// form "[A, B]".
		return on(() -> ((Array<CommandLineActor>) field(game.getScreen(), "clas"))
				.get((Integer) field(game.getScreen(), "playerID")).getCommandLine().getCommands().toString());
	}

	static String label() throws Exception {
		return on(() -> ((Label) field(game.getScreen(), "lvlLabel")).getText().toString());
	}

	@Test
	public void startShowsLevelOne() throws Exception {
		assertTrue(game.getScreen() instanceof LevelScene);
		assertEquals("Patch #1", label());
		assertTrue(((Label) scene("lvlHelp")).getText().toString().startsWith("The blue ball"));
		// the selected program's line is shown, at the bottom
		assertEquals(0f, on(() -> ((CommandLineActor) ((Array<?>) field(game.getScreen(), "clas")).get(0)).getY()), 0);
	}

	@Test
	public void keysProgramTheSelectedLine() throws Exception {
		press(Keys.RIGHT, Keys.D, Keys.SPACE, Keys.W, Keys.BACKSPACE, Keys.X);
		// W is erased again by BACKSPACE, and X adds nothing.
		assertEquals("[MOVE_RIGHT, MOVE_RIGHT, WAIT]", line());
	}

	@Test
	public void solvingLevelOneLoadsLevelTwo() throws Exception {
		// Two moves right solve level one; ENTER runs the programs.
		press(Keys.RIGHT, Keys.RIGHT, Keys.ENTER);
		passUntil(() -> Game.levelID == 1, 10);
		assertEquals("Patch #2", label());
		// The new level starts with an empty line.
		assertEquals("[]", line());
	}

	@Test
	public void failedRunRestartsWithTheCommandsKept() throws Exception {
		press(Keys.RIGHT, Keys.ENTER);
		Object running = scene("grid");
		// The scene puts in a new grid when it restarts, so the wait is on the grid object
		// changing.
		passUntil(() -> field(game.getScreen(), "grid") != running, 10);
		assertEquals(0, Game.levelID);
		assertEquals("[MOVE_RIGHT]", line());
		Grid grid = (Grid) scene("grid");
		// The player is back on its start square.
		assertEquals("0,1", on(() -> grid.getPositionFor(grid.getPlayer(0)).toString()));
	}

	@Test
	public void resetEmptiesTheLines() throws Exception {
		press(Keys.RIGHT, Keys.UP, Keys.R);
		assertEquals("[]", line());
		assertEquals(0, Game.levelID);
	}

	@Test
	public void programsSwitchByKeyAndClickButNotWhileRunning() throws Exception {
		// nextLevel raises levelID from 9 to 10, and the label shows one more, "Patch #11".
		on(() -> { Game.levelID = 9; Game.nextLevel(); return null; });
		assertEquals("Patch #11", label());
		// Programs 0 to 3 are forced, so focus starts on program 4 of 6.
		assertEquals(4, scene("playerID"));
		// Q and TAB each step forward one program, wrapping around: 4 to 5, then 5 to 0.
		press(Keys.Q, Keys.TAB);
		assertEquals(0, scene("playerID"));
		// Shift is read from the keyboard itself, so it is held down for real.
		Robot robot = new Robot();
		robot.mouseMove(400, 300);
		robot.keyPress(KeyEvent.VK_SHIFT);
		// Polls every 100 ms, at most 100 times, until libGDX sees shift held.
		for (int i = 0; i < 100 && !on(() -> Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)); i++)
			Thread.sleep(100);
		// With shift down, Q steps back instead: 0 to 5, then 5 to 4.
		press(Keys.Q, Keys.Q);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		assertEquals(4, scene("playerID"));
		Player first = on(() -> ((Grid) field(game.getScreen(), "grid")).getPlayer(0));
		Vector2 p = on(() -> first.localToStageCoordinates(new Vector2(first.getWidth() / 2, first.getHeight() / 2)));
		// A click on the centre of program 0 selects it.
		click(p.x, p.y);
		assertEquals(0, scene("playerID"));
		// Once ENTER starts the run, Q leaves the selection where it is.
		press(Keys.ENTER, Keys.Q);
		assertEquals(0, scene("playerID"));
	}

	@Test
	public void soundButtonTogglesSounds() throws Exception {
		boolean on = Assets.shouldPlaySounds();
		// (770, 570) is a stage point on the sound button.
		click(770, 570);
		assertEquals(!on, Assets.shouldPlaySounds());
		Object button = on(() -> ((Stage) field(game.getScreen(), "stage")).hit(770, 570, true));
		// The button's icon shows the new setting: sound_off once sounds are off.
		assertSame(on ? Assets.sound_off : Assets.sound_on, field(button, "tr"));
		click(770, 570);
		assertEquals(on, Assets.shouldPlaySounds());
	}

	/** Plays the closing story from the last level and answers the launch code with key. */
	static void closingStory(int key, String endingMessages) throws Exception {
		// Past the last level nextLevel shows the closing story instead of another level.
		on(() -> { Game.levelID = Levels.MAX_LEVEL; Game.nextLevel(); return null; });
		PostGameScene story = (PostGameScene) game.getScreen();
		// Up to 200 one-second renders until the launch code is shown for more than 3 seconds.
		passUntil(() -> story.showCodeTime > 3, 200);
		press(key);
		passUntil(() -> game.getScreen() instanceof PostPostGameScene, 10);
		// The epilogue's message list must be the very ending list named.
		assertSame(scene(endingMessages), scene("MSGS"));
	}

	@Test
	public void launchingGivesTheBadEnding() throws Exception {
		closingStory(Keys.ENTER, "MSGS_BAD");
	}

	@Test
	public void erasingGivesTheGoodEndingThenRPlaysAgain() throws Exception {
		closingStory(Keys.BACKSPACE, "MSGS_GOOD");
		PostPostGameScene epilogue = (PostPostGameScene) game.getScreen();
		// Up to 300 renders until the epilogue's closing actor is nearly opaque.
		passUntil(() -> epilogue.ixroria.getColor().a >= 0.9f, 300);
		press(Keys.R);
		// R from the epilogue starts a new story at level one.
		assertTrue(game.getScreen() instanceof LevelScene);
		assertEquals(0, Game.levelID);
		assertEquals("Patch #1", label());
	}
}
