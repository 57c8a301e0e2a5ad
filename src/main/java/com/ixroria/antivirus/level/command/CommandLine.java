package com.ixroria.antivirus.level.command;

import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.level.entity.Entity;
import com.ixroria.antivirus.level.grid.Grid;

/**
 * The command line holds a list of commands to be executed in order.
 */
public class CommandLine {
	private CommandLineObserver listener;
	private Array<Command> cmds = new Array<Command>();
	private boolean locked;
	
	/**
	 * Returns true if this command line can accept new commands
	 */
	public boolean canAddCommand() {
		// Holds at most 10 commands, and none while locked.
		return cmds.size < 10 && !locked;
	}
	
	/**
	 * Sets the listener that receives callbacks from this object
	 */
	public void setListener(CommandLineObserver obs) {
		listener = obs;
	}
	
	/**
	 * Adds the specified command to this command line
	 */
	public void addCommand(Command cmd) {
		// Callers should check canAddCommand first, since a full or locked line throws here.
		if(!canAddCommand())
			throw new RuntimeException("CommandLine full!");
		cmds.add(cmd);
		if(listener != null)
			listener.onCommandAdded(this, cmd);
	}
	
	/**
	 * Locks this command line to certain actions (like adding commands)
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * Returns true iff this command line is currently locked
	 */
	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Removes the last command from this command line
	 */
	public void removeCommand() {
		// Empty or locked lines ignore the request silently instead of throwing.
		if(cmds.size == 0 || locked)
			return;
		cmds.pop();
		if(listener != null)
			listener.onCommandRemoved(this);
	}
	
	/**
	 * Empties this command line
	 */
	public void clearCommands() {
		// Pops one at a time so the listener gets one removal callback per command, and this
		// ignores the lock.
		while(cmds.size > 0) {
			cmds.pop();
			if(listener != null)
				listener.onCommandRemoved(this);
		}
	}
	
	/**
	 * Enqueues all the commands to the specified grid for the target entity
	 */
	public void execute(Entity target, Grid grid) {
		// Commands are handed to the grid in insertion order; the list itself is kept, not
		// consumed.
		for(int i=0; i<cmds.size; i++)
			grid.addCommand(target, cmds.get(i));
		if(listener != null)
			listener.onCommandLineExecute(this, target);
	}
	
	/**
	 * Returns a list of all the commands in this command line
	 */
	public Array<Command> getCommands() {
		return cmds;
	}
}
