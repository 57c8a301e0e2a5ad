/*
 * Draws a CommandLine as a strip of command icons and turns key presses into commands for it. The
 * constructor registers the actor as the line's listener and starts it hidden below the screen,
 * though the listener callbacks do nothing here. hide and show slide the strip between y = -height
 * and y = 0 and dim or brighten the Player target. The hidden flag makes repeated calls no-ops.
 * execute re-enables the target and hands the queued commands to a Grid.
 */
package com.ixroria.antivirus.level.command;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.level.SQM;
import com.ixroria.antivirus.level.entity.Entity;
import com.ixroria.antivirus.level.entity.Player;
import com.ixroria.antivirus.level.grid.Grid;

public class CommandLineActor extends Actor implements CommandLineObserver {
	private CommandLine commandLine;
	private Player target;
	/**
	 * Strip size in pixels; draw places the first icon 9/80 of the width in, which is 90 at this
	 * width.
	 */
	private static final float W = 800, H = 140;
	boolean hidden;
	
	public CommandLineActor(CommandLine cl, Player target) {
		commandLine = cl;
		this.target = target;
		cl.setListener(this);
		setWidth(W);
		setHeight(H);
		setX(0);
		// Cleared first because hide returns early when already hidden, so this forces the initial
		// instant hide to run.
		hidden = false;
		hide(true);
	}
	
	public Player getTarget() {
		return target;
	}
	
	public CommandLine getCommandLine() {
		return commandLine;
	}
	
	//Observer callbacks, unused here
	@Override
	public void onCommandAdded(CommandLine cl, Command cmd) {}
	
	@Override
	public void onCommandRemoved(CommandLine cl) {}
	
	@Override
	public void onCommandLineExecute(CommandLine cl, Entity target) {}
	
	public void execute(Grid g) {
		if(target != null)
			target.setEnabled(true, false);
		commandLine.execute(target, g);
	}
	
	public void hide(boolean instant) {
		if(hidden)
			return;
		hidden = true;
		if(target != null)
			target.setEnabled(false, false);
		// Cancels a slide still in progress so two moveTo actions do not fight over the position.
		clearActions();
		if(instant)
			setPosition(0, -getHeight());
		else
			addAction(Actions.moveTo(0, -getHeight(), 0.25f, Interpolation.exp5));
	}
	
	public void show(boolean instant) {
		if(!hidden)
			return;
		hidden = false;
		if(target != null)
			target.setEnabled(true, true);
		clearActions();
		if(instant)
			setPosition(0, 0);
		else
			addAction(Actions.moveTo(0, 0, 0.25f, Interpolation.exp5));
	}
	
	public void keyPressed(int kc) {
		// The erase sound plays even when removeCommand changes nothing, which happens on an empty
		// or locked line.
		if(kc == Keys.DEL) {
			commandLine.removeCommand();
			Assets.play(Assets.eraseSFX);
			return;
		}
		
		// Checked before the switch so a full (10 commands) or locked line ignores keys instead of
		// addCommand throwing.
		if(!commandLine.canAddCommand())
			return;
		
		switch(kc) {
		case Keys.DPAD_UP:
		case Keys.W:
			commandLine.addCommand(Command.MOVE_UP);
			break;
		case Keys.DPAD_DOWN:
		case Keys.S:
			commandLine.addCommand(Command.MOVE_DOWN);
			break;
		case Keys.DPAD_LEFT:
		case Keys.A:
			commandLine.addCommand(Command.MOVE_LEFT);
			break;
		case Keys.DPAD_RIGHT:
		case Keys.D:
			commandLine.addCommand(Command.MOVE_RIGHT);
			break;
		case Keys.SPACE:
			commandLine.addCommand(Command.WAIT);
			break;
		default:
			// Unmapped keys return here so they play no typing sound.
			return;
		}
		
		Assets.play(Assets.typeSFX);
	}
	
	private TextureRegion textureRegionFor(Command cmd) {
		switch(cmd) {
		case MOVE_UP: case MOVE_DOWN: case MOVE_LEFT: case MOVE_RIGHT:
			return Assets.cmd_move;
		case WAIT:
			return Assets.cmd_wait;
		case DEATH:
			return Assets.cmd_death;
		}
		return null;
	}
	
	private float rotationFor(Command cmd) {
		if(cmd == null)
			return 0;
		switch(cmd) {
		case MOVE_UP:
			return 0;
		case MOVE_DOWN:
			return 180;
		case MOVE_LEFT:
			// Degrees counterclockwise as SpriteBatch rotates, relative to the MOVE_UP orientation
			// of the shared move icon.
			return 90;
		case MOVE_RIGHT:
			return -90;
		}
		return 0;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Array<Command> cmds = commandLine.getCommands();
		float cmdw = SQM.transform(1), cmdh = cmdw;
		float initialOff = getX() + getWidth()*9/80;
		float spacing = SQM.transform(0.1f);
		
		Color c = batch.getColor();
		// Red tint when locked, cyan otherwise; the batch's previous color is restored after the
		// loop.
		if(commandLine.isLocked())
			batch.setColor(new Color(1, 0, 0, 0.75f));
		else
			batch.setColor(new Color(0, 1, 1, 0.75f));
		
		// Runs one past the last command so slot cmds.size can hold the blinking cursor.
		for(int i=0; i<=cmds.size; i++) {
			float rotation;
			TextureRegion tr;
			int iOff = 0;
			//cursor for the next command
			if(i == cmds.size) {
				rotation = 0;
				// Skips the cursor whenever the millisecond clock is in the first half of a
				// second.
				if(System.currentTimeMillis()%1000 < 500) //blinking cursor, hidden half of every second
					break;
				// With the maximum of 10 commands, the cursor moves back to slot 9 and overlaps
				// the tenth icon.
				if(cmds.size > 9)
					iOff = -1;
				tr = Assets.cmd_line;
			} else {
				Command cmd = cmds.get(i);
				rotation = rotationFor(cmd);
				tr = textureRegionFor(cmd);
			}
			
			// For example, i = 2 at scale 1 gives initialOff + 2 * (cmdw + spacing).
			float x = initialOff + getScaleX() * (cmdw + spacing) * (i + iOff);
			// Centres each icon vertically within the strip's height.
			float y = getY() + (getHeight() - cmdh) / 2;
			batch.draw(tr, x, y, cmdw/2, cmdh/2, cmdw, cmdh, getScaleX(), getScaleY(), rotation);
		}
		batch.setColor(c);
	}
}
