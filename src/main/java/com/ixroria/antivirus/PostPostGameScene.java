/*
 * Plays the epilogue for the ending chosen in the previous scene, then shows a credits label and
 * lets the player restart with R. The constructor picks MSGS_GOOD or MSGS_BAD. render counts
 * textInputDisable down and calls keyDown(ENTER) once a line has been shown long enough. keyDown
 * cross-fades the label to the next line or, after the last one, fades in the credits label. R
 * does nothing until that label is nearly opaque.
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

public class PostPostGameScene extends InputAdapter implements Screen{
	private Stage stage;

	/**
	 * In both lists the entry at index length-2 is "The End", which render holds for a fixed time.
	 */
	private final static String[] MSGS_GOOD = {
			"\"This is wrong\"",
			"You stand up and give your superior a pleading look:",
			"\" We can't do this! Millions will die! \"",
			"With a dissappointed look to his face, your superior replies:",
			"\" Yes they will. And so will you. \"",
			"Something hits you in the head from behind. You loose balance and fall to the ground.",
			"You look up and see someone at your keyboard, typing frantically.",
			"Moments later you hear the missiles outside your window.",
			"Security arrives and handcuffs you.",
			"You know what happens next.\nYou will be tried for treason, found guilty and thrown in jail where you will die from an \"accident\".",
			"Nothing changed from what you did...",
			"..but at least you did the right thing.",
			"", "Right?", "",
			"The End",
			"",
	};
	private final static String[] MSGS_BAD = {
			"Outside your window you see the rockets rise. Hundreds of them all at once!",
			"One for nearly each capital in the world",
			"Millions will die from these rockets",
			"And you launched them",
			"But you only did your job. You're just a simple programmer following orders.",
			"It's an honor, when you think about it. This moment will be talked about for generations to come.\nAnd you made it happen!",
			"If you had refused another person would just have done it instead.",
			"And you would be thrown in jail for disobedience.",
			"You can now live out the rest of your life in peace, knowing you did the right thing.",
			"",
			"It was the right thing to do, wasn't it?",
			"",
			"The End",
			""
	};
	
	private String[] MSGS;
	private Label msg;
	int msgPos;
	float textInputDisable;
	/**
	 * Credits label, hidden at alpha 0 until the last line has passed; its alpha also gates the R
	 * key.
	 */
	Label ixroria;
	private Array<Disposable> disposables;

	public PostPostGameScene(boolean good){
		stage = new Stage();
		if (good)
			MSGS = MSGS_GOOD;
		else
			MSGS = MSGS_BAD;
		
		disposables = new Array<Disposable>();
		
		// Two fonts are created, one per label, and both are kept for dispose.
		BitmapFont bf = new BitmapFont();
		LabelStyle ls = new LabelStyle(bf, Color.WHITE);
		disposables.add(bf);
		
		ixroria = new Label("Made by @ExampleDev for Ludum Dare 27\nPress R to play again", ls);
		ixroria.setAlignment(Align.center);
		ixroria.setX(400-ixroria.getWidth()/2);
		// Only x is centred; y is fixed at 300.
		ixroria.setY(300);
		ixroria.getColor().a = 0;
		
		stage.addActor(ixroria);
		
		bf = new BitmapFont();
		ls = new LabelStyle(bf, Color.WHITE);
		disposables.add(bf);


		msgPos = 0;
		msg = new Label(MSGS[msgPos], ls);
		msg.getColor().a = 0;
		msg.addAction(Actions.fadeIn(0.5f));
		msg.setAlignment(Align.center);
		msg.setX(400-msg.getWidth()/2);
		msg.setY(300-msg.getHeight()/2);
		
		// Enter is ignored for half a second while the first line fades in.
		textInputDisable = 0.5f;
		stage.addActor(msg);
		
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	
		stage.act(delta);
		stage.draw();

		// Counts down every frame with no lower stop; once msgPos is past the end, keyDown(ENTER)
		// returns early, so repeated calls have no effect.
		textInputDisable -= delta;
		// "The End" stays up until the timer passes -5, 5.5 s after it was shown, whatever its
		// length.
		if (msgPos == MSGS.length-2){
			if (textInputDisable < -5)
			keyDown(Keys.ENTER);
		} else	if (textInputDisable < -2 -msg.getText().length()*0.05f)
			keyDown(Keys.ENTER);
	}

	@Override
	public void resize(int width, int height) {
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
		for (Disposable d : disposables)
			d.dispose();
	}

	@Override
	public boolean keyDown (int keycode) {
		if (keycode == Keys.R){
			// Restart only once the credits are at least 90% faded in.
			if (ixroria.getColor().a >= 0.9f){
				Game.startStory();
				return true;
			}
		} else if (keycode == Keys.ENTER && textInputDisable < 0){
			// After the last line has been passed there is nothing left to advance.
			if (msgPos >= MSGS.length)
				return false;
			msgPos++;
			if (msgPos < MSGS.length){
				// The 0.5 s lockout outlasts the 0.25 s fade-out, so the runnable reads the msgPos
				// just set.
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
			}
			// Reached once, when msgPos first equals MSGS.length: the credits fade in over one
			// second.
			ixroria.addAction(Actions.sequence( 
					Actions.fadeIn(1)));
			// Makes this screen receive the R key.
			Gdx.input.setInputProcessor(this);
		}
		return false;
	}
	
}
