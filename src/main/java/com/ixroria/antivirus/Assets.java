/*
 * Loads each texture and sound from data/ into public static fields and registers each one with a
 * shared list, so one dispose() call frees them all. The region and sound helpers build the path
 * from a bare name. Textures need a running libGDX application, so load() runs from the
 * application's create. Sounds played through play() pass one on/off flag, and that flag survives
 * dispose().
 */
package com.ixroria.antivirus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Art, sounds and the sound setting. The files under data/ are blank placeholders: flat colours
 * and silence.
 */
public class Assets {

	/**
	 * Each region wraps a whole texture loaded from its own file, so regions never share a
	 * texture.
	 */
	public static TextureRegion player, player_evil, rock, block_blockade, block_code, block_background,
			boom, error, cmd_move, cmd_wait, cmd_death, cmd_line, sound_on, sound_off;
	/**
	 * Taken from a region, so this texture is registered and freed by dispose() like the rest.
	 */
	public static Texture overlay;
	public static Sound typeSFX, eraseSFX, executeSFX, thinkSFX, boomSFX, winSFX, launchSFX;

	/**
	 * Only play() reads this; a Sound played directly ignores it.
	 */
	private static boolean shouldPlaySounds = true;
	/**
	 * Owns every object passed to autoRemove until dispose() runs.
	 */
	private static Array<Disposable> disposables = new Array<Disposable>();

	public static void load() {
		player = region("player");
		player_evil = region("player_evil");
		rock = region("rock");
		block_blockade = region("block_blockade");
		block_code = region("block_code");
		block_background = region("block_background");
		boom = region("boom");
		error = region("error");
		cmd_move = region("cmd_move");
		cmd_wait = region("cmd_wait");
		cmd_death = region("cmd_death");
		cmd_line = region("cmd_line");
		sound_on = region("sound_on");
		sound_off = region("sound_off");
		overlay = region("overlay").getTexture();

		typeSFX = sound("type");
		eraseSFX = sound("erase");
		executeSFX = sound("execute");
		thinkSFX = sound("think");
		boomSFX = sound("boom");
		winSFX = sound("win");
		launchSFX = sound("launch");
	}

	/**
	 * For example, "rock" loads data/rock.png.
	 */
	private static TextureRegion region(String name) {
		return new TextureRegion(autoRemove(new Texture(Gdx.files.internal("data/" + name + ".png"))));
	}

	/**
	 * For example, "win" loads data/win.wav.
	 */
	private static Sound sound(String name) {
		return autoRemove(Gdx.audio.newSound(Gdx.files.internal("data/" + name + ".wav")));
	}

	/**
	 * Keeps d until the game ends, then disposes it with the art and sounds.
	 */
	public static <T extends Disposable> T autoRemove(T d) {
		disposables.add(d);
		return d;
	}

	public static void play(Sound sound) {
		// When off, the call is dropped; a sound already playing is not stopped.
		if (shouldPlaySounds)
			sound.play();
	}

	public static boolean shouldPlaySounds() {
		return shouldPlaySounds;
	}

	public static void setShouldPlaySounds(boolean b) {
		shouldPlaySounds = b;
	}

	public static void dispose() {
		for (Disposable d : disposables)
			d.dispose();
		// Emptied after disposing so a second dispose() frees nothing twice, while the static
		// fields still hold the freed objects.
		disposables.clear();
	}
}
