package com.ixroria.antivirus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Black cover over the whole 800x600 stage, drawn at its own alpha.
 */
public class BlackSprite extends Actor{

	public BlackSprite(){
		// Matches the 800x600 window set up in Main, so the cover spans the whole screen.
		setBounds(0, 0, 800, 600);
	}

	public void setAlpha(float alpha){
		getColor().a = alpha;
	}

	/**
	 * Goes to alpha over duration seconds, after delay seconds.
	 */
	public void fade(float alpha, float duration, float delay){
		// The alpha action starts from the alpha held when the delay ends, not when fade is
		// called.
		addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(alpha, duration)));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		// The batch colour is saved and put back so later draws are not tinted black.
		Color c = batch.getColor();
		// The overlay is opaque, so tinted black it is black.
		batch.setColor(new Color(0, 0, 0, getColor().a * parentAlpha));
		batch.draw(Assets.overlay, getX(), getY(), getWidth(), getHeight());
		batch.setColor(c);
	}
}
