/*
 * Builds the Level for a zero-based id from a chain of branches, one per level. Each branch gives
 * a number, two dimensions, help text, a layout string and, in later levels, forced programs.
 * Every branch compares the counter lvl and then increments it, so the order of the branches alone
 * decides which id gets which level. A new Level is created on every call, and ids outside the
 * matched range return null.
 */
package com.ixroria.antivirus.level;

import com.ixroria.antivirus.level.command.Command;

public class Levels {

    /**
     * Equal to the highest id that get matches; get returns null for any id above it.
     */
    public static final int MAX_LEVEL = 19;

    /**
     * Example: id 2 fails against 0 and then 1, matches at the third test, and lvl is already 3
     * when that Level is built. So each Level gets its id plus one as its first argument.
     */
    public static Level get(int id) {
        // Shared counter that every else-if tests and increments, so inserting or moving a branch
        // renumbers every level after it.
        int lvl = 0;
        if(id == lvl++) {
            // The layout string here is 18 characters long, equal to 6*3.
            return new Level(lvl, 6, 3,
                    "The blue ball is your program. Use Arrow keys or WASD to give it commands. Press enter to execute them.\n" +
                            "Push in that box!",
                    "   xxxp boxx   xxx");
        } else if (id == lvl++){
            // R is handled by LevelScene.keyDown, which clears every command line. Backspace is
            // not matched there and is passed on to the selected command line.
            return new Level(lvl, 5, 5,
                    "You can remove commands with backspace or you can reset the level entirely with \"R\"",
                    "       o  ob bo  b   xpx ");
        } else if (id == lvl++){
            return new Level(lvl, 6, 4,
                    "You can't walk through walls. You can, however, push rocks!",
                    "  H o  pH b   Hb    ro  ");
        } else if (id == lvl++){
            // These are the two ways to switch in LevelScene: keyDown cycles playerID on Q, and
            // touchDown selects the Player that was clicked.
            return new Level(lvl, 5, 5,
                    "Switch between multiple programs with \"Q\" or by clicking on them.",
                    "     pHob HHHHHHob pHob  ");
        } else if (id == lvl++){
            return new Level(lvl, 7,3,
                    "Walk in to a wall and you explode!",
                    "HHHHHHHp b p oHHHHHHH");
        } else if (id == lvl++){
            return new Level(lvl, 5,5,
                    "",
                    "o Hp    b         b o Hp ");
        } else if (id == lvl++) {
            // LevelScene does not handle the space bar itself; like other unmatched keys it
            // reaches the selected command line's keyPressed while the grid is idle.
            return new Level(lvl,6,6,
                    "Use the space bar to make a program stand still",
                    "HHHHHHHp  oHHH HHHHH bpHHHpHHHHHHHHH");
        } else if (id == lvl++) {
            return new Level(lvl,7,7,
                    "",
                    "          oH     bH   p x  p   bH     oH         ");
        } else if (id == lvl++) {
            return new Level(lvl,6,5,
                    "",
                    "  pH    bH   pxoo   bH     H  ");
        } else if (id == lvl++) {
            // From this level on, branches pass Level.ForcedProgram values: an int index followed
            // by a fixed command sequence. LevelScene passes the grid and every command line to
            // Level.addForcePrograms once they are built.
            return new Level(lvl,7,3,
                    "Some programs can't be controlled",
                    "HHHHHHHp b p oHHHHHHH",
                    new Level.ForcedProgram(1, Command.WAIT, Command.WAIT, Command.WAIT, Command.WAIT, Command.MOVE_LEFT));
        } else if (id == lvl++) {
            // Indices 3, 2, 1 and 0 wait 3, 4, 5 and 6 steps before the same right, right, left
            // tail, so each lower index starts one step later. keyDown only checks the left shift
            // key for stepping backwards.
            return new Level(lvl,5,4,
                    "You can use shift+Q to step backwards through the programs (just like ctrl+shift tab in a browser!)",
                    "p x pp x pp x  p x  ",
                    new Level.ForcedProgram(3, Command.WAIT, Command.WAIT, Command.WAIT,Command.MOVE_RIGHT, Command.MOVE_RIGHT,Command.MOVE_LEFT),
                    new Level.ForcedProgram(2, Command.WAIT, Command.WAIT, Command.WAIT,Command.WAIT, Command.MOVE_RIGHT, Command.MOVE_RIGHT,Command.MOVE_LEFT),
                    new Level.ForcedProgram(1, Command.WAIT, Command.WAIT, Command.WAIT,Command.WAIT, Command.WAIT, Command.MOVE_RIGHT, Command.MOVE_RIGHT,Command.MOVE_LEFT),
                    new Level.ForcedProgram(0, Command.WAIT, Command.WAIT, Command.WAIT,Command.WAIT, Command.WAIT, Command.WAIT, Command.MOVE_RIGHT, Command.MOVE_RIGHT,Command.MOVE_LEFT));
        } else if (id == lvl++) {
            return new Level(lvl,5,3,
                    "",
                    "p x   ob    x p",
                    new Level.ForcedProgram(0, Command.MOVE_RIGHT, Command.MOVE_RIGHT, Command.MOVE_LEFT,Command.MOVE_LEFT, Command.MOVE_DOWN, Command.MOVE_DOWN,Command.MOVE_RIGHT,Command.MOVE_RIGHT));
        } else if (id == lvl++) {
            return new Level(lvl,8,5,
                    "Programs can swap places if they stand next to eachother",
                    "HHHHHHoHHHHHHHbHH  pp  HHbHHHHHHHoHHHHHH",
                    new Level.ForcedProgram(1,Command.MOVE_LEFT, Command.MOVE_LEFT, Command.MOVE_LEFT,Command.MOVE_DOWN));
        } else if (id == lvl++) {
            return new Level(lvl,7,5,
                    "Not all boxes have to be used. Just make sure to cover all the squares",
                    "           bp o    p     bp        ",
                    new Level.ForcedProgram(0,Command.MOVE_LEFT, Command.MOVE_LEFT, Command.MOVE_LEFT,Command.MOVE_LEFT, Command.MOVE_DOWN, Command.MOVE_LEFT, Command.MOVE_UP),
                    new Level.ForcedProgram(2,Command.MOVE_LEFT, Command.MOVE_LEFT, Command.MOVE_LEFT,Command.MOVE_LEFT, Command.MOVE_UP, Command.MOVE_LEFT, Command.MOVE_DOWN));
        } else if (id == lvl++) {
            // Four forced programs at indices 0, 1, 3 and 4; index 2 gets none.
            return new Level(lvl,7,7,"",
                    "p r   opHHrrHb H   H  H   r  r p HpbHrHHH o  r p ",
                    new Level.ForcedProgram(0,Command.WAIT, Command.WAIT, Command.WAIT,Command.MOVE_DOWN,Command.MOVE_DOWN,Command.MOVE_DOWN,Command.MOVE_DOWN,Command.MOVE_DOWN),
                    new Level.ForcedProgram(1,Command.WAIT, Command.WAIT, Command.WAIT,Command.WAIT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.WAIT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT),
                    new Level.ForcedProgram(3,Command.WAIT, Command.MOVE_LEFT, Command.MOVE_LEFT,Command.MOVE_LEFT,Command.MOVE_LEFT),
                    new Level.ForcedProgram(4,Command.WAIT, Command.WAIT, Command.WAIT,Command.MOVE_UP,Command.WAIT,Command.MOVE_UP,Command.WAIT,Command.WAIT,Command.WAIT,Command.MOVE_UP));
        } else if (id == lvl++) {
            return new Level(lvl,5,5,
                    "",
                    "    p   boHHHH    bo    p",
                    new Level.ForcedProgram(0,Command.MOVE_UP, Command.MOVE_UP,  Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_LEFT, Command.MOVE_LEFT, Command.MOVE_DOWN, Command.MOVE_RIGHT));
        } else if (id == lvl++) {
            // Indices 0 to 3 each get five MOVE_RIGHT commands.
            return new Level(lvl,7,5,
                    "",
                    "        p  pb opp pb  p  pb        ",

                    new Level.ForcedProgram(0,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT),
                    new Level.ForcedProgram(1,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT),
                    new Level.ForcedProgram(2,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT),
                    new Level.ForcedProgram(3,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_RIGHT));
        } else if (id == lvl++) {
            return new Level(lvl,6,5,
                    "",
                    "ob  boob  bo              pp  ",
                    new Level.ForcedProgram(0,Command.MOVE_UP,Command.MOVE_RIGHT,Command.MOVE_UP,Command.MOVE_UP,Command.MOVE_RIGHT,Command.MOVE_LEFT,Command.MOVE_LEFT,Command.MOVE_UP,Command.MOVE_LEFT));
        } else if (id == lvl++) {
            // Indices 1 to 5 share one nine-command down/up sequence; index 0 gets none.
            return new Level(lvl,7,3,
                    "",
                    "      oppppppb       ",
                    new Level.ForcedProgram(1,Command.MOVE_DOWN,Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN, Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN),
                    new Level.ForcedProgram(2,Command.MOVE_DOWN,Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN, Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN),
                    new Level.ForcedProgram(3,Command.MOVE_DOWN,Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN, Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN),
                    new Level.ForcedProgram(4,Command.MOVE_DOWN,Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN, Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN),
                    new Level.ForcedProgram(5,Command.MOVE_DOWN,Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN, Command.MOVE_UP, Command.MOVE_UP, Command.MOVE_DOWN, Command.MOVE_DOWN));
        } else if (id == lvl++) {
            // Only indices 2 and 3 are forced.
            return new Level(lvl,5,5,
                    "",
                    "HHr op  rb H r Hp rp r  p",
                    new Level.ForcedProgram(2,Command.MOVE_LEFT ,Command.MOVE_LEFT,Command.MOVE_RIGHT,Command.MOVE_RIGHT,Command.MOVE_UP),
                    new Level.ForcedProgram(3,Command.MOVE_DOWN ,Command.WAIT,Command.MOVE_UP,Command.MOVE_UP,Command.MOVE_RIGHT));
        }

        // Returned for a negative id or for any id above 19.
        return null;
    }

}
