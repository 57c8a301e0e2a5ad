/*
 * Controllable entity that can push and explode and starts half-transparent. setCanBeControlled
 * swaps between the normal and evil textures. setEnabled fades alpha to 1 or 0.25. It also starts
 * or stops a forever scale pulse, kept in superAction so it is added only once and can be removed.
 */
package com.ixroria.antivirus.level.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixroria.antivirus.Assets;

public class Player extends Entity {
	/**
	 * Null while no pulse runs.
	 */
	Action superAction;
	private Color prefColor;
	public Player(int sqx, int sqy) {
		super(Assets.player, sqx, sqy, 1.0f);
		setCanPush(true);
		setCanExplode(true);
		prefColor = new Color(1, 1, 1, 1);
		setColor(new Color(1, 1, 1, 0.5f));
		setTouchable(Touchable.enabled);
	}
	
	public void setCanBeControlled(boolean b) {
		if(!b) {
			tr = Assets.player_evil;
		} else {
			tr = Assets.player;
		}
	}
	/**
	 * Fades this player in or out; superEnabled adds a pulsing scale animation
	 */
	public void setEnabled(boolean enabled, boolean superEnabled) {
		prefColor.a = enabled ? 1.0f : 0.25f;
		addAction(Actions.color(prefColor, 0.25f));
		if(superEnabled && superAction == null) {
			// Pulses between 1.1 and 0.9 scale, 1.2 seconds per cycle.
			superAction = Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f, 1.1f, 0.6f, Interpolation.pow2),
					Actions.scaleTo(0.9f, 0.9f, 0.6f, Interpolation.pow2)));
			addAction(superAction);
		} else if(!superEnabled && superAction != null) {
			removeAction(superAction);
			// Restores normal scale, since the pulse may have stopped mid-cycle.
			addAction(Actions.scaleTo(1, 1, 0.25f));
			superAction = null;
		}
	}
}
