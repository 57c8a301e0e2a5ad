/*
 * Plays the closing dialogue of the main game one line at a time, then stages the final choice on
 * a command line and passes the result to Game.postGame. A single centred label is cross-faded
 * through MSGS. Enter advances it, or it advances on its own after a delay that grows with the
 * line's length. Three float timers ticked in render (textInputDisable, showCodeTime and
 * fadeOutTimer) decide which keys keyDown acts on at each stage. After the last line, showCode
 * adds a command line behind the text, and two seconds later a command is typed into it. From
 * three seconds on, Enter or Backspace picks the ending, and four seconds after that the scene
 * reports it.
 */
package com.ixroria.antivirus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.ixroria.antivirus.level.LevelBackground;
import com.ixroria.antivirus.level.command.Command;
import com.ixroria.antivirus.level.command.CommandLine;
import com.ixroria.antivirus.level.command.CommandLineActor;

public class PostGameScene extends InputAdapter implements Screen{

	private Stage stage;
	private final static String[] MSGS = {
			"Success!",
			"All the bugs that were created in the attack are now fixed",
			"You look at your superior. He gives you an approving nod and asks:",
			"\" Can we launch the missiles now? \"",
			"You nod in reply. He shows a brief smile and then raises his voice:",
			"\" Alright people, world war three isn't going to start itself! \"",
			"People around you begin to move. Someone hands you a USB drive.",
			"You put it into your computer. The launch codes appear on your screen.",
			"\" Kid, since you fixed all our computer troubles today, you do the honors. Launch the missiles! \"",
			"\" It is the right thing to do \"",
	};
	
	private Label msg;
	/**
	 * Index into MSGS of the line shown or being faded in; it reaches MSGS.length once the last
	 * line has been passed.
	 */
	int msgPos;
	/**
	 * Seconds left before Enter is accepted; it keeps counting below zero, and that negative part
	 * is how long the current line has been readable, which render uses for auto-advance.
	 */
	float textInputDisable;
	/**
	 * Set when the choice is made: true for Backspace, false for Enter, then passed to
	 * Game.postGame.
	 */
	boolean goodEnding;
	private Array<Disposable> disposables;

	private CommandLineActor cla;
	/**
	 * Holds a negative sentinel until a choice is made; keyDown sets it to -1, and render ends the
	 * scene once it passes 3, four seconds later.
	 */
	float fadeOutTimer = -9001;
	private BlackSprite black;
	public PostGameScene(){
		stage = new Stage();
		disposables = new Array<Disposable>();
		
		BitmapFont bf = new BitmapFont();
		LabelStyle ls = new LabelStyle(bf, Color.WHITE);
		disposables.add(bf);

		msgPos = 0;
		msg = new Label(MSGS[msgPos], ls);
		// Starts transparent and fades in over half a second, the same length as the input lockout
		// set below.
		msg.getColor().a = 0;
		msg.addAction(Actions.fadeIn(0.5f));
		msg.setAlignment(Align.center);
		// Centred on the middle of the 800x600 virtual viewport set up in resize.
		msg.setX(400-msg.getWidth()/2);
		msg.setY(300-msg.getHeight()/2);
		
		textInputDisable = 0.5f;
		stage.addActor(msg);
		
		// Added after the label, so it draws over it, and starts fully opaque.
		black = new BlackSprite();
		black.setAlpha(1.0f);
		black.fade(0, 1.0f, 0);
		stage.addActor(black);
	}


	/**
	 * Stays at its negative initial value until showCode sets it to 0; after that it counts
	 * seconds since the command line appeared.
	 */
	float showCodeTime = -9001;
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	
		stage.act(delta);
		stage.draw();
		
		// showCode sets textInputDisable far below -15, so this countdown and the auto-advance
		// stop after the last line.
		if (textInputDisable > -15){
			textInputDisable -= delta;
			// Auto-advance once a line has been readable for 2 s plus 0.05 s per character: for
			// "Success!" (8 characters) the threshold is -2.4, reached 2.9 s after the 0.5 s
			// lockout was set.
			if (textInputDisable < -2 -msg.getText().length()*0.05f)
				keyDown(Keys.ENTER);				
		}
		
		if (showCodeTime >= 0){
			// True only on the one frame in which elapsed time crosses 2 s, so the sound and the
			// command are added once.
			if (showCodeTime < 2 && showCodeTime + delta >= 2){
				Assets.play(Assets.typeSFX);
				cla.getCommandLine().addCommand(Command.DEATH);
				// Makes this screen receive keys so the choice can be made.
				Gdx.input.setInputProcessor(this);
			}
			showCodeTime += delta;
		}

		// Skipped while fadeOutTimer still holds its initial sentinel; runs from the -1 set by
		// keyDown.
		if (fadeOutTimer >= -2){
			fadeOutTimer+=delta;
			if (fadeOutTimer > 3){
				Game.postGame(goodEnding);
				return;
			}
		}
	}
	
	void showCode(){
		showCodeTime = 0;
		cla = new CommandLineActor(new CommandLine(), null);
		// Inserted at index 0 so it draws beneath the dialogue label and the black overlay.
		stage.getRoot().addActorAt(0, cla);
		cla.show(true);
		
		// The overlay is made opaque again, so the command-line view is revealed by the following
		// fade.
		black.setAlpha(1f);
		black.fade(0, 2f, 0.5f);

		LevelBackground bg = new LevelBackground(LevelBackground.TYPE_BG);
		// Also inserted at index 0, which pushes the command line to index 1, so the background
		// draws beneath everything.
		stage.getRoot().addActorAt(0, bg);
	}
	
	@Override
	public void resize(int width, int height) {
		// Fixed 800x600 virtual size with aspect ratio kept; the camera is shifted by the gutters
		// so content sits inside the letterbox.
		stage.setViewport(800, 600, true);
		stage.getCamera().translate(-stage.getGutterWidth(), -stage.getGutterHeight(), 0);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		// The fonts collected in disposables are released after the stage.
		for (Disposable d : disposables)
			d.dispose();
	}

	@Override
	public boolean keyDown (int keycode) {
		if (keycode == Keys.ENTER || keycode == Keys.BACKSPACE){
			// Ignored while the lockout after the previous line is running.
			if (textInputDisable < 0){
				// Once the command line exists, keys only decide the ending and never advance
				// dialogue; they are consumed even before the 3 s mark.
				if (showCodeTime > 0){
					if (showCodeTime > 3){
						// Enter launches and gives the bad ending; input is detached so no second
						// choice can follow.
						if (keycode == Keys.ENTER){
							Assets.play(Assets.launchSFX);
							Gdx.input.setInputProcessor(null);
							goodEnding = false;
							fadeOutTimer = -1;
							black.fade(1f, 1.0f, 1.5f);
						} else if (keycode == Keys.BACKSPACE){
							// Backspace is also forwarded to the command line before the good
							// ending is chosen.
							Gdx.input.setInputProcessor(null);
							goodEnding = true;
							cla.keyPressed(Keys.BACKSPACE);
							fadeOutTimer = -1;
							black.fade(1f, 1.0f, 0.5f);
						}
					}
					return true;
				}
				if (keycode == Keys.ENTER){
					msgPos++;
					if (msgPos < MSGS.length){
						// Fade out, swap text and re-centre at the new preferred size, then fade
						// in; the runnable reads msgPos 0.25 s later, and the 0.5 s lockout below
						// keeps msgPos from moving before then.
						msg.addAction(Actions.sequence( 
								Actions.fadeOut(0.25f),
								Actions.run(new Runnable(){
										@Override
										public void run() {
											msg.setText(MSGS[msgPos]);
											msg.setWidth(msg.getPrefWidth());
											msg.setHeight(msg.getPrefHeight());
											msg.setX(400-msg.getWidth()/2);
											msg.setY(300-msg.getHeight()/2);
										}
									}),
									Actions.fadeIn(0.25f)));
						textInputDisable = 0.5f;
						return true;
					} else {
						// Past the last line: the label fades out for good, and the lockout gets a
						// value that stops render's countdown while staying below zero.
						msg.addAction(Actions.fadeOut(0.25f));
						showCode();
						textInputDisable = -9001;
					}
				}
			}
		}
		return false;
	}
}
