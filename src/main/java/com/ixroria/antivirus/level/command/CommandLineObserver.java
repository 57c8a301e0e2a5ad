package com.ixroria.antivirus.level.command;

import com.ixroria.antivirus.level.entity.Entity;

/**
 * Listener class used in CommandLine objects to notify it's observers whenever
 * an event relating to a particular command line instance happened.
 *
 */
public interface CommandLineObserver {
	/**
	 * Called after the command has been appended to the list.
	 */
	public void onCommandAdded(CommandLine cl, Command cmd);
	/**
	 * Called once per removed command, including each one removed by a clear.
	 */
	public void onCommandRemoved(CommandLine cl);
	public void onCommandLineExecute(CommandLine cl, Entity target);
}
