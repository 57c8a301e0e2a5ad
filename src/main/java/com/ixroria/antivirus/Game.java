package com.ixroria.antivirus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.ixroria.antivirus.level.LevelScene;
import com.ixroria.antivirus.level.Levels;

/**
 * The application: level 1 on start, then each level in turn on one LevelScene, then the closing
 * story and its epilogue. The static calls act on the one running Game.
 */
public class Game extends com.badlogic.gdx.Game {

	private static Game game;
	private static LevelScene levelScene;
	/**
	 * Zero-based: 0 is the level labelled "Patch #1". It is package-visible so the tests can read
	 * and set it.
	 */
	static int levelID;

	@Override
	public void create() {
		game = this;
		Assets.load();
		startStory();
	}

	public static void startStory() {
		levelID = 0;
		// A fresh LevelScene each time, so a replay starts clean from level 0.
		levelScene = new LevelScene(levelID);
		show(levelScene);
	}

	public static void restart() {
		levelScene.restart();
	}

	public static void prepareLevelChange() {
		levelScene.prepareLevelChange();
	}

	public static void nextLevel() {
		// Ids run from 0 to MAX_LEVEL inclusive. After the last one, the closing story replaces
		// the level scene.
		if (levelID < Levels.MAX_LEVEL)
			levelScene.setLevel(++levelID);
		else
			show(new PostGameScene());
	}

	public static void postGame(boolean goodEnding) {
		show(new PostPostGameScene(goodEnding));
	}

	/**
	 * The old screen may still be in its own render, so it is disposed at the start of the next
	 * frame.
	 */
	private static void show(Screen screen) {
		final Screen old = game.getScreen();
		game.setScreen(screen);
		if (old != null)
			Gdx.app.postRunnable(new Runnable(){
				@Override
				public void run() {
					old.dispose();
				}
			});
	}

	@Override
	public void dispose() {
		super.dispose();
		// super.dispose only hides the current screen, so it is disposed here, before the shared
		// art and sounds.
		getScreen().dispose();
		Assets.dispose();
	}
}
