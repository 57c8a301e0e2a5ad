/*
 * Runs one puzzle level as a libGDX Screen that also handles its own input. A Stage with an
 * 800x600 virtual area holds the grid, a title label, a help label, a sound toggle and one
 * CommandLineActor per player. init rebuilds the grid and command lines from the current Level,
 * and both restart and setLevel go through it. clas is kept in the same order as grid.getPlayer,
 * and playerID picks the command line that is shown and receives typed keys. Tab/Q switching,
 * Enter and command editing are refused while the grid runs, but clicking another player still
 * switches to it.
 */
package com.ixroria.antivirus.level;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.Game;
import com.ixroria.antivirus.level.command.Command;
import com.ixroria.antivirus.level.command.CommandLine;
import com.ixroria.antivirus.level.command.CommandLineActor;
import com.ixroria.antivirus.level.entity.Player;
import com.ixroria.antivirus.level.grid.Grid;

public class LevelScene extends InputAdapter implements Screen {

    private Stage stage;
    private Label lvlLabel;
    private Label lvlHelp;
    private Grid grid;
    private Level level;
    /**
     * Index of the selected player; it is valid both for grid.getPlayer and for clas, and that
     * command line is the one shown and edited.
     */
    private int playerID;
    /**
     * One command-line actor per grid player, in player order, rebuilt on every init.
     */
    private Array<CommandLineActor> clas;

    float fadeInTimer;

    public LevelScene(int levelID) {
        stage = new Stage();
        level = Levels.get(levelID);
        fadeInTimer = 0;
        init(true);
        stage.addActor(grid);
        stage.addActor(new LevelBackground(LevelBackground.TYPE_BG));
        SoundToggler tog = new SoundToggler();
        float size = 40f;
        // Puts the 40-unit toggle in the top-right corner: 800 - 40*1.25 = 750 and 600 - 50 = 550,
        // which leaves a 10-unit margin on both sides.
        tog.setX(800 - size*1.25f);
        tog.setY(600 - size*1.25f);
        tog.setWidth(size);
        tog.setHeight(size);
        stage.addActor(tog);
        // Sends touch and key events to touchDown and keyDown below; hide clears this again.
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Rebuilds the level from scratch: a fresh Grid, reused labels, new command lines, forced
     * programs and the selected player, then starts the grid. isNewLevel decides whether the
     * labels fade in, and its negation is passed to grid.start.
     */
    private void init(boolean isNewLevel) {
        // Takes the old grid off the stage so that a restart does not leave two grids behind.
        if(grid != null) {
            grid.remove();
        }
        grid = new Grid(level.w, level.h);
        stage.addActor(grid);

        // Each label is built once and only given new text later; its font is handed to
        // Assets.autoRemove.
        if(lvlLabel == null) {
            BitmapFont font = new BitmapFont();
            LabelStyle style = new LabelStyle(font,Color.WHITE);
            lvlLabel = new Label("Patch #" + level.levelID,style);
            lvlLabel.setFontScale(2.5f);
            Assets.autoRemove(font);
            lvlLabel.remove();
        } else {
            lvlLabel.setText("Patch #" + level.levelID);
        }
        // Centres the label on x = 400 by multiplying its width by the 2.5 font scale before
        // halving it; it sits a quarter square (11.25 units) above the top edge of the grid.
        lvlLabel.setX(400 - lvlLabel.getWidth()*2.5f/2);
        lvlLabel.setY(grid.getY()+grid.getHeight() + SQM.transform(.25f));
        // Removing the label and adding it again puts it after the new grid in draw order, and it
        // stays in the stage only once.
        lvlLabel.remove();
        stage.addActor(lvlLabel);

        if(lvlHelp == null) {
            BitmapFont font = new BitmapFont();
            LabelStyle style = new LabelStyle(font,Color.WHITE);
            lvlHelp = new Label(level.help,style);
            lvlHelp.setAlignment(Align.center);
            lvlHelp.setFontScale(1f);
            Assets.autoRemove(font);
        } else {
            lvlHelp.setText(level.help);
        }
        lvlHelp.setX(400 - lvlHelp.getWidth()*1f/2);
        lvlHelp.setY(127.5f);
        lvlHelp.remove();
        stage.addActor(lvlHelp);

        // Only a new level fades the labels in from zero alpha over one second; a restart leaves
        // them as they are.
        if(isNewLevel) {
            lvlLabel.getColor().a = 0;
            lvlLabel.addAction(fadeIn(1f, Interpolation.sineIn));
            lvlHelp.getColor().a = 0;
            lvlHelp.addAction(fadeIn(1f, Interpolation.sineIn));
        }

        // The level fills the grid first, because the player count read next comes from the grid.
        level.init(grid);
        if(clas != null) {
            for(CommandLineActor cla : clas) {
                cla.remove();
            }
        }
        clas = new Array<CommandLineActor>();
        int numPlayers = grid.numberOfPlayers();
        for(int i = 0; i < numPlayers; ++i) {
            CommandLineActor cla = new CommandLineActor(new CommandLine(),grid.getPlayer(i));
            stage.addActor(cla);
            clas.add(cla);
        }
        // Forced programs are applied only after every command line exists, so they can reach the
        // line of any player index.
        level.addForcePrograms(grid,clas);
        // Selects the first unlocked command line; if every line is locked, playerID keeps its
        // previous value and no line is shown here.
        for(int i = 0; i < numPlayers; ++i) {
            if(!clas.get(i).getCommandLine().isLocked()) {
                playerID = i;
                clas.get(i).show(true);
                break;
            }
        }
        // Level 1 passes 2 as the second argument; every other level passes 1.
        grid.start(!isNewLevel, level.levelID == 1 ? 2 : 1);
    }

    /**
     * Fades both labels out over half a second.
     */
    public void prepareLevelChange() {
        lvlLabel.addAction(fadeOut(.5f));
        lvlHelp.addAction(fadeOut(.5f));
    }

    /**
     * Restarts the same level but keeps the player's work. It saves the commands of each line and
     * the selected index, rebuilds everything with init(false), then adds the saved commands back
     * to each unlocked line at the same index. This depends on the rebuilt level having the same
     * player count and order as before.
     */
    public void restart() {
        Array<Array<Command>> cmdSave = new Array<Array<Command>>();
        for(int i = 0; i < clas.size; ++i) {
            cmdSave.add(clas.get(i).getCommandLine().getCommands());
        }
        int pidSave = playerID;
        init(false);
        for(int i = 0; i < clas.size; ++i) {
            CommandLineActor cla = clas.get(i);
            // Shows the line that was selected before and hides the others, because init may have
            // picked a different first unlocked line.
            if(i == pidSave) {
                cla.show(true);
            } else {
                cla.hide(true);
            }
            // Locked lines are left as init built them.
            if(!cla.getCommandLine().isLocked()) {
                CommandLine cl = cla.getCommandLine();
                Array<Command> save = cmdSave.get(i);
                for(int k = 0; k < save.size; ++k) {
                    cl.addCommand(save.get(k));
                }
            }
        }
        playerID = pidSave;
    }

    public void setLevel(int levelID) {
        level = Levels.get(levelID);
        init(true);
    }

    @Override
    public void render(float delta) {
        // Clears the screen to dark grey, then advances the actors by delta and draws them.
        Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps a fixed 800x600 area with its aspect ratio, then shifts the camera by the gutter
        // sizes so that stage coordinates line up with the letterboxed area.
        stage.setViewport(800f,600f, true);
        stage.getCamera().translate(-stage.getGutterWidth(), -stage.getGutterHeight(), 0);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Stops this scene from receiving input once another screen takes over.
        Gdx.input.setInputProcessor(null);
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
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Converts window pixels to stage units before the hit test, so clicks match the 800x600
        // layout at any window size.
        Vector2 pos = stage.screenToStageCoordinates(new Vector2(screenX,screenY));
        Actor actor = stage.hit(pos.x,pos.y, true);
        if(actor != null) {
            // Clicking the selected player uses up the event and changes nothing. Clicking another
            // player finds its index and swaps which command line is shown. Clicking the sound
            // toggle flips it, but the event is still reported as unhandled.
            if (actor instanceof Player) {
                Player hit = (Player) actor;
                if(hit == grid.getPlayer(playerID)) {
                    return true;
                }
                int numPlayers = grid.numberOfPlayers();
                for(int i = 0; i < numPlayers; ++i) {
                    Player p = grid.getPlayer(i);
                    if(p == hit) {
                        clas.get(playerID).hide(false);
                        playerID = i;
                        clas.get(playerID).show(false);
                        return true;
                    }
                }
            } else if(actor instanceof SoundToggler) {
                ((SoundToggler)actor).toggle();
            }
        }
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Tab or Q cycles the selected player, going backwards while left shift is held. With
        // three players, 0 with shift gives -1, which wraps to 2; 2 without shift gives 3, and 3 %
        // 3 = 0.
        if(keycode == Input.Keys.TAB || keycode == Input.Keys.Q) {
            // Switching is refused while the grid runs and does nothing with a single player, but
            // both cases still use up the key.
            if(grid.isRunning()) return true;
            int numPlayers = grid.numberOfPlayers();
            if(numPlayers == 1) return true;
            clas.get(playerID).hide(false);
            if(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
                playerID--;
            } else {
                playerID++;
            }
            if(playerID < 0) {
                playerID = numPlayers-1;
            } else {
                playerID %= numPlayers;
            }
            clas.get(playerID).show(false);
            return true;
        }
        else if(keycode == Input.Keys.R) {
            // R empties every command line before asking Game to restart.
            for(int i = 0; i < clas.size; ++i) {
                clas.get(i).getCommandLine().clearCommands();
            }
            Game.restart();
            return false;
        } else if(keycode == Input.Keys.ENTER) {
            // When the grid is idle, Enter plays the execute sound, hands each command line to the
            // grid, then starts the grid's own execution.
            if(!grid.isRunning()) {
                Assets.play(Assets.executeSFX);
                for (int i = 0; i < clas.size; ++i) {
                    clas.get(i).execute(grid);
                }
                grid.execute();
            }
            return false;
        }
        // Any other key, such as space or backspace, goes to the selected command line, and only
        // while the grid is idle.
        if(!grid.isRunning()) {
            clas.get(playerID).keyPressed(keycode);
        }
        return false;
    }
}
