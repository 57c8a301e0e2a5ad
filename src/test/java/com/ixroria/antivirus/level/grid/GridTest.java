/*
 * Checks the grid's move rules, command lines and level data with no window or audio. Each test
 * builds a small Grid, adds players with queued commands and entities, runs a single executeTick
 * and checks which entities stand where, what exploded and what is left. Private members such as
 * isWin and GridBackground's region are reached by reflection, and the missing art is patched
 * where a test needs it.
 */
package com.ixroria.antivirus.level.grid;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.level.Level;
import com.ixroria.antivirus.level.Levels;
import com.ixroria.antivirus.level.command.Command;
import com.ixroria.antivirus.level.command.CommandLine;
import com.ixroria.antivirus.level.command.CommandLineActor;
import com.ixroria.antivirus.level.entity.Blockade;
import com.ixroria.antivirus.level.entity.CodeBlock;
import com.ixroria.antivirus.level.entity.Entity;
import com.ixroria.antivirus.level.entity.Player;
import com.ixroria.antivirus.level.entity.Rock;

/**
 * The grid's rules, command lines and levels, with no window: one tick at a time.
 */
public class GridTest {

	@BeforeClass
	public static void silence() {
		// no audio without a window
		Assets.setShouldPlaySounds(false);
	}

	static Player player(Grid g, int x, int y, Command... cmds) {
		// The grid creates the player itself, so it is fetched back from its square before
		// commands are queued on it.
		g.addPlayer(x, y);
		Player p = (Player) g.entityAt(x, y);
		for (Command c : cmds)
			g.addCommand(p, c);
		return p;
	}

	static int count(Grid g, Class<?> type) {
		int n = 0;
		// Counts the grid's direct children of a type, such as explosion marks.
		for (Actor a : g.getChildren())
			if (type.isInstance(a))
				n++;
		return n;
	}

	@Test
	public void aPushMovesOneEntityAndNeverAChain() {
		Grid g = new Grid(4, 1);
		Player p = player(g, 0, 0, Command.MOVE_RIGHT);
		Rock rock = new Rock(1, 0);
		// On a 4x1 grid the player at 0 pushes the rock from 1 to 2.
		g.addEntity(rock, 1, 0);
		g.executeTick();
		assertSame(p, g.entityAt(1, 0));
		assertSame(rock, g.entityAt(2, 0));

		Grid chain = new Grid(4, 1);
		player(chain, 0, 0, Command.MOVE_RIGHT);
		// Here the rock at 1 has the code block at 2 behind it, and neither moves.
		Entity first = new Rock(1, 0), second = new CodeBlock(2, 0);
		chain.addEntity(first, 1, 0);
		chain.addEntity(second, 2, 0);
		chain.executeTick();
		assertSame(first, chain.entityAt(1, 0));
		assertSame(second, chain.entityAt(2, 0));
	}

	@Test
	public void movingIntoABlockadeOrOffTheBoardExplodesTheMover() {
		Grid g = new Grid(3, 1);
		player(g, 1, 0, Command.MOVE_RIGHT, Command.MOVE_LEFT);
		g.addEntity(new Blockade(2, 0), 2, 0);
		// The player at 1 moves into the blockade at 2 and explodes; its second command,
		// MOVE_LEFT, is never run.
		g.executeTick();
		assertNull(g.entityAt(1, 0));
		assertTrue(g.entityAt(2, 0) instanceof Blockade);
		assertEquals(1, count(g, Boom.class));
		// the blockade's square keeps its error mark, the exploded one's is taken away
		assertEquals(1, count(g, MovementError.class));
		// The exploded player's remaining commands are all dropped.
		assertEquals(0, g.commands.size);

		Grid edge = new Grid(2, 1);
		player(edge, 0, 0, Command.MOVE_LEFT, Command.MOVE_RIGHT);
		// MOVE_LEFT from square 0 leaves the 2-wide board.
		edge.executeTick();
		assertNull(edge.entityAt(0, 0));
		assertEquals(0, edge.commands.size);
	}

	@Test
	public void movingOntoAProgramThatStaysExplodesTheMover() {
		Grid g = new Grid(2, 1);
		Player waiting = player(g, 0, 0, Command.WAIT);
		player(g, 1, 0, Command.MOVE_LEFT);
		// The mover from square 1 explodes, and the waiting player at 0 stays put.
		g.executeTick();
		assertSame(waiting, g.entityAt(0, 0));
		assertNull(g.entityAt(1, 0));
	}

	@Test
	public void neighbouringProgramsSwap() {
		Grid g = new Grid(2, 1);
		Player left = player(g, 0, 0, Command.MOVE_RIGHT);
		Player right = player(g, 1, 0, Command.MOVE_LEFT);
		// Two players stepping into each other's squares trade places.
		g.executeTick();
		assertSame(left, g.entityAt(1, 0));
		assertSame(right, g.entityAt(0, 0));
	}

	@Test
	public void aWinNeedsEveryProgramSquareCoveredByACodeBlock() throws Exception {
		// isWin is private, so it is called by reflection.
		Method isWin = Grid.class.getDeclaredMethod("isWin");
		isWin.setAccessible(true);
		Grid g = new Grid(2, 1);
		g.addProgram(0, 0, true);
		g.addProgram(1, 0, false);
		assertEquals(false, isWin.invoke(g));
		// A rock on one program square is not enough.
		g.addEntity(new Rock(1, 0), 1, 0);
		assertEquals(false, isWin.invoke(g));
		g.clearEntities();
		// Only code blocks on both program squares give a win.
		g.addEntity(new CodeBlock(0, 0), 0, 0);
		g.addEntity(new CodeBlock(1, 0), 1, 0);
		assertEquals(true, isWin.invoke(g));
	}

	@Test
	public void aProgramSquaresCodeTileIsDrawnOverItsPlainTile() throws Exception {
		if (Assets.block_code == null)
			Assets.block_code = new TextureRegion(); // no art is loaded without a window
		Grid g = new Grid(1, 1);
		g.addProgram(0, 0, false);
		g.start(true, 1f);
		Field region = GridBackground.class.getDeclaredField("tr");
		region.setAccessible(true);
		// children are drawn in order, so the last one is on top
		assertSame(Assets.block_code, region.get(g.getChildren().peek()));
	}

	@Test
	public void aLineHoldsTenCommandsAndALockedLineNone() {
		CommandLineActor cla = new CommandLineActor(new CommandLine(), null);
		CommandLine line = cla.getCommandLine();
		// Twelve presses, but a line keeps only ten commands.
		for (int i = 0; i < 12; i++)
			cla.keyPressed(com.badlogic.gdx.Input.Keys.SPACE);
		assertEquals(10, line.getCommands().size);
		assertFalse(line.canAddCommand());

		line.clearCommands();
		line.setLocked(true);
		// The locked line takes no command from a key, and a direct addCommand throws.
		cla.keyPressed(com.badlogic.gdx.Input.Keys.UP);
		assertEquals(0, line.getCommands().size);
		try {
			line.addCommand(Command.WAIT);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	/**
	 * One line per player in player order, then the level adds its forced programs to those lines.
	 */
	static Array<CommandLineActor> build(Level level, Grid g) {
		level.init(g);
		Array<CommandLineActor> clas = new Array<CommandLineActor>();
		for (int i = 0; i < g.numberOfPlayers(); i++)
			clas.add(new CommandLineActor(new CommandLine(), g.getPlayer(i)));
		level.addForcePrograms(g, clas);
		return clas;
	}

	@Test
	public void forcedProgramsGetLockedLines() {
		// Index 9 is the level shown as "Patch #10", since levelID is one more than the index.
		Level level = Levels.get(9);
		Grid g = new Grid(level.w, level.h);
		Array<CommandLineActor> clas = build(level, g);
		assertFalse(clas.get(0).getCommandLine().isLocked());
		CommandLine forced = clas.get(1).getCommandLine();
		assertTrue(forced.isLocked());
		// Program 1 is forced and program 0 is free.
		assertEquals("[WAIT, WAIT, WAIT, WAIT, MOVE_LEFT]", forced.getCommands().toString());
		// A locked line also keeps its commands when asked to remove one.
		forced.removeCommand();
		assertEquals(5, forced.getCommands().size);
	}

	@Test
	public void everyLevelBuildsAndNoneFollowsTheLast() {
		// Indices 0 to MAX_LEVEL inclusive each build a level with at least one line, and
		// Levels.get returns null for the next index.
		for (int id = 0; id <= Levels.MAX_LEVEL; id++) {
			Level level = Levels.get(id);
			assertEquals(id + 1, level.levelID);
			Grid g = new Grid(level.w, level.h);
			assertTrue(build(level, g).size > 0);
		}
		assertNull(Levels.get(Levels.MAX_LEVEL + 1));
	}
}
