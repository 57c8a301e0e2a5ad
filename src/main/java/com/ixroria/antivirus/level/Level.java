/*
 * Describes one puzzle layout as a w-by-h character map and fills a Grid from it, then pins
 * scripted command sequences onto chosen players. init clears the grid and places programs, code
 * blocks, rocks, blockades and players by character. addForcePrograms must run after command-line
 * actors exist for the grid's players; it writes each ForcedProgram into its player's command line
 * and locks it. randThing draws a random map character, using balance to keep 'o' and 'b' counts
 * close.
 */
package com.ixroria.antivirus.level;

import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.level.command.Command;
import com.ixroria.antivirus.level.command.CommandLine;
import com.ixroria.antivirus.level.command.CommandLineActor;
import com.ixroria.antivirus.level.entity.Blockade;
import com.ixroria.antivirus.level.entity.CodeBlock;
import com.ixroria.antivirus.level.entity.Player;
import com.ixroria.antivirus.level.entity.Rock;
import com.ixroria.antivirus.level.grid.Grid;

import java.util.Iterator;

public class Level {
	public final int w, h;
	public final int levelID;
	private String map;

	public final String help;
	
	private ForcedProgram[] forcedPrograms;
	
	/**
	 * Pairs a player id, as looked up by Grid.getPlayer, with commands in the order they are
	 * appended; the varargs array is stored as passed.
	 */
	public static class ForcedProgram {
		public final int playerID;
		public final Command[] cmds;
		public ForcedProgram(int player, Command... commands) {
			this.playerID = player;
			this.cmds = commands;
		}
	}
	
	public Level(int levelID, int w, int h, String help, String map, ForcedProgram... forcedPrograms){
		this.levelID = levelID;
		this.help = help;
		this.w = w;
		this.h = h;
		this.map = map;
		this.forcedPrograms = forcedPrograms;
	}
	
	/**
	 * Number of 'o' minus number of 'b' returned so far by randThing.
	 */
	int balance;
	// Picks a random map cell, keeping programs and code blocks roughly balanced
	private char randThing(){
		// Bands: below 0.5 empty, 0.5 to 0.6 a program or code block, 0.6 to 0.7 empty, then 'p',
		// 'r' and 'H' a tenth each.
		double rand = Math.random();
		if (rand < 0.5)
			return ' ';
		if (rand < 0.6f){
			// With counts equal the two are equally likely; otherwise the one behind is returned,
			// so after the first pick they alternate.
			if (balance == 0){
				if (rand < 0.55f){
					balance++;
					return 'o';
				} else {
					balance--;
					return 'b';
				}
			}
			if (balance > 0){
				balance--;
				return 'b';
			} 
			balance++;
			return 'o';
		}
		if (rand < 0.7f)
			return ' ';
		if (rand < 0.8f){
			return 'p';
		}
		if (rand < 0.9f){
			return 'r';
		}
		if (rand <= 1){
			return 'H';
		}
		return ' ';
	}
	
	public void init(Grid g){
		g.clearEntities();
		for (int i = 0; i < w; i++){
			for (int j = 0; j < h; j++){
				int x = i%w;
				// map rows are stored top to bottom
				int y = h-j-1;
				// The map is read row-major and must hold at least w*h characters; e.g. with w =
				// 3, index 4 is i = 1, j = 1, placed at x = 1, y = h-2. Characters not listed
				// below, such as spaces, leave the cell empty.
				char c = map.charAt(j*w+i);
				switch (c){
				case 'o':
					g.addProgram(x, y, false);
					break;
				case 'x':
					// 'x' is also a program, created with the flag set to true.
					g.addProgram(x, y, true);
					break;
				case 'b':
					g.addEntity(new CodeBlock(x, y), x, y);
					break;
				case 'r':
					g.addEntity(new Rock(x, y), x, y);
					break;
				case 'H':
					g.addEntity(new Blockade(x, y), x, y);
					break;
				case 'p':
					g.addPlayer(x, y);
					break;
				}
			}
		}
	}
	
	private CommandLineActor findCLA(Grid g, Array<CommandLineActor> clas, int playerID){
		Player p = g.getPlayer(playerID);
		for (CommandLineActor cla : clas){
			// Matches by reference to the grid's player object; returns null when no actor targets
			// it.
			if (cla.getTarget() == p)
				return cla;
		}
		return null;
	}
	public void addForcePrograms(Grid g, Array<CommandLineActor> clas){
		for (int i = 0; i < forcedPrograms.length; i++){
			ForcedProgram fp = forcedPrograms[i];
			
			// Every forced player id needs an actor in clas, since the result is used without a
			// null check.
			CommandLineActor cla = findCLA(g, clas, fp.playerID);
			cla.getTarget().setCanBeControlled(false);
			CommandLine cl = cla.getCommandLine();
			for (Command cmd : fp.cmds){				
				cl.addCommand(cmd);
			}
			// Locked after the commands are appended.
			cl.setLocked(true);

		}
	}
}
