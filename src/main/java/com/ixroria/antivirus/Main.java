package com.ixroria.antivirus;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start: an 800x600 window running the Game, with GL20 for LevelBackground's shader.
 */
public class Main {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		// The 800x600 size matches the stage that BlackSprite covers and the points the tests
		// click.
		config.width = 800;
		config.height = 600;
		config.useGL20 = true;
		new LwjglApplication(new Game(), config);
	}
}
