package com.ixroria.antivirus.level.command;

import com.ixroria.antivirus.level.entity.Entity;

/**
 * Represents a command that an entity can execute and will execute during gameplay
 */
public enum Command {
	MOVE_UP,
	MOVE_DOWN,
	MOVE_LEFT,
	MOVE_RIGHT,
	/** pass the turn (stand still) */
	WAIT,
	DEATH,
	;
	
	public boolean isMovement() {
		return this == MOVE_UP 
				|| this == MOVE_DOWN 
				|| this == MOVE_LEFT 
				|| this == MOVE_RIGHT;
	}
	
	/**
	 * Executes this command on target, unless the target is dead
	 */
	public void execute(Entity target) {
		// Dead targets skip every command, so the queued commands after a death become no-ops.
		if(target.isDead())
			return;
		
		switch(this) {
		case MOVE_UP:
			target.tryMoveUp();
			break;
		case MOVE_DOWN:
			target.tryMoveDown();
			break;
		case MOVE_LEFT:
			target.tryMoveLeft();
			break;
		case MOVE_RIGHT:
			target.tryMoveRight();
			break;
		// WAIT and DEATH change no position; they only take up a slot in the turn.
		case WAIT:
			break;
		case DEATH:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true iff the command can be executed on the specified target
	 */
	public boolean canExecute(Entity target) {
		// Only moves consult the grid; WAIT, DEATH and any other constant are always executable.
		switch(this) {
		case MOVE_UP:
			return target.getGrid().canMoveUp(target);
		case MOVE_DOWN:
			return target.getGrid().canMoveDown(target);
		case MOVE_LEFT:
			return target.getGrid().canMoveLeft(target);
		case MOVE_RIGHT:
			return target.getGrid().canMoveRight(target);
		case WAIT:
			return true;
		case DEATH:
			return true;
		default:
			return true;
		}
	}
}
