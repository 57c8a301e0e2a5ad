/*
 * Holds the puzzle board: an x-by-y array of entities, a mask of program squares that must end up
 * covered by code blocks, and a queue of commands per entity. Setup goes through addProgram,
 * addPlayer, addEntity and addCommand; start builds the tiles, and execute then runs the queues
 * one tick at a time. Each tick pops one command per entity and executes it, with moves recorded
 * as pending through tryMove. It then drops conflicting moves, animates the rest, and explodes
 * movers left on error squares. Finally it schedules either the next tick or the win check as a
 * delayed action on the group.
 */
package com.ixroria.antivirus.level.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.Game;
import com.ixroria.antivirus.level.SQM;
import com.ixroria.antivirus.level.command.Command;
import com.ixroria.antivirus.level.entity.CodeBlock;
import com.ixroria.antivirus.level.entity.Entity;
import com.ixroria.antivirus.level.entity.Player;

public class Grid extends Group{
    
    /**
     * Entities indexed [x][y]; a square holds at most one entity and is null when empty.
     */
    Entity[][] grid;
    /**
     * Squares that must hold a CodeBlock for the level to be won, with the same indexing as grid.
     */
    boolean[][] program;
    
    boolean isRunning;
    
    /**
     * Per-entity command queue; executeTick pops the head each tick and removes the entry once it
     * is empty.
     */
    ObjectMap<Entity, Array<Command>> commands;
    /**
     * The command each entity executes in the current tick; canMoveGeneric treats an occupant
     * found here as about to leave its square.
     */
    ObjectMap<Entity, Command> currCommands;
    
    /**
     * Target square requested by each entity during the current tick, filled by tryMove and pruned
     * by executeTick before moves are applied.
     */
    ObjectMap<Entity, Point> pendingMoves;
    
    /**
     * Per-square flag that a MovementError was shown this tick. It is reset at the start of each
     * tick, and executeTick also uses it to reject any move into a flagged square and to pick
     * which entities explode.
     */
    boolean[][] didDisplayError;
    
    /**
     * Gap between squares, so square n starts at SQM.transform(n) plus n gaps; Boom, MovementError
     * and entity placement use the same formula.
     */
    public static final float GRID_SQUARE_PADDING = SQM.transform(0.05f);
    
    public Grid(int sizeW, int sizeH){
        grid = new Entity[sizeW][sizeH];
        program = new boolean[sizeW][sizeH];
        
        // Transform is enabled so the group's scale animations in start and checkWin apply to the
        // children; only children receive touch input.
        setTransform(true);
        setTouchable(Touchable.childrenOnly);
        
        setWidth(SQM.transform(sizeW) + sizeW * GRID_SQUARE_PADDING);
        setHeight(SQM.transform(sizeH) + sizeH * GRID_SQUARE_PADDING);
        // Centres the board on the point (400, 370) of the parent; the origin is the centre, so
        // scaling grows and shrinks around it.
        setX(400f - getWidth() / 2f);
        setY(370f - getHeight() / 2f);
        setOriginX(getWidth() / 2f);
        setOriginY(getHeight() / 2f);
        
        commands = new ObjectMap<Entity, Array<Command>>();
        currCommands = new ObjectMap<Entity, Command>();
        pendingMoves = new ObjectMap<Entity, Point>();
        
        // Sized from grid, and reading grid[0] requires sizeW of at least 1.
        didDisplayError = new boolean[grid.length][grid[0].length];
        
        isRunning = false;
    }
    
    public boolean isRunning(){
        return isRunning;
    }
    
    /**
     * Shows at most one MovementError per square per tick; coordinates outside the board are
     * ignored, so callers may pass a target that ran off the edge.
     */
    private void maybeDisplayError(int x, int y){
        if(x < 0 || x >= didDisplayError.length)return;
        if(y < 0 || y >= didDisplayError[x].length)return;
        
        if(!didDisplayError[x][y]){
            didDisplayError[x][y] = true;
            addActor(new MovementError(x, y));
        }
    }
    
    private void maybeDisplayError(Point p){
        maybeDisplayError(p.x, p.y);
    }
    
    /**
     * Builds the background tiles, with an extra code tile on program squares, and optionally
     * animates the grid in. Each plain tile is inserted at index 0 so it sits behind entities
     * already added, and a code tile just after it, so it is drawn over its square's plain tile.
     */
    public void start(boolean instant, float speedMul){
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                for(int k = 0; k < 2; k++){
                    if(k == 1 && !program[i][j])
                        break;
                    GridBackground gb = new GridBackground(k == 1 ? Assets.block_code : Assets.block_background);
                    final float side = SQM.transform(1);
                    gb.setX(i * side + i * GRID_SQUARE_PADDING);
                    gb.setY(j * side + j * GRID_SQUARE_PADDING);
                    gb.setWidth(side);
                    gb.setHeight(side);
                    gb.setOriginX(side / 2f);
                    gb.setOriginY(side / 2f);
                    addActorAt(k, gb);
                }
            }
        }
        
        // Starts transparent at half scale, then fades in over speedMul seconds while scaling back
        // to full size in half that time.
        if(!instant){
            getColor().a = 0f;
            setScale(0.5f);
            addAction(Actions.parallel(Actions.fadeIn(1f * speedMul), Actions.scaleTo(1f, 1f, 0.5f * speedMul, Interpolation.sine)));
        }
    }
    
    /**
     * True when every program square holds a CodeBlock; a board without program squares counts as
     * won, and non-program squares are not checked.
     */
    private boolean isWin(){
        for(int i = 0; i < program.length; i++){
            for(int j = 0; j < program[i].length; j++){
                if(program[i][j]){
                    Entity e = entityAt(i, j);
                    if(!(e != null && (e instanceof CodeBlock)))
                        return false;
                }
            }
        }
        return true;
    }
    
    /**
     * A failed check restarts the level at once. A win plays the sound and zooms the board to
     * twice its size while fading it out over one second, and only then moves to the next level.
     */
    public void checkWin(){
        if(!isWin()){
            Game.restart();
            return;
        }
        
        Game.prepareLevelChange();
        Assets.play(Assets.winSFX);
        
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(2f, 2f, 1f, Interpolation.pow4In), Actions.fadeOut(1f)), Actions.run(new Runnable(){
            @Override
            public void run(){
                Game.nextLevel();
            }
        })));
    }
    
    /**
     * Marks a square as program; with preFill a CodeBlock is placed there too, which throws if the
     * square is already occupied.
     */
    public void addProgram(int x, int y, boolean preFill){
        program[x][y] = true;
        if(preFill)
            addEntity(new CodeBlock(x,y), x, y);
    }
    
    /**
     * Appends to the entity's queue, creating it on first use, so commands run in the order added,
     * one per tick.
     */
    public void addCommand(Entity target, Command cmd){
        Array<Command> arr = commands.get(target);
        if(arr == null){
            arr = new Array<Command>();
            commands.put(target, arr);
        }
        
        arr.add(cmd);
    }
    
    public void addPlayer(int x, int y){
        addEntity(new Player(x, y), x, y);
    }
    
    public boolean requireProgramAt(Point p){
        if(p == null)return false;
        return requireProgramAt(p.x, p.y);
    }
    
    /**
     * No bounds check: x and y must lie inside the board or the array access throws.
     */
    public boolean requireProgramAt(int x, int y){
        return program[x][y];
    }
    
    public void clearEntities(){
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                grid[i][j] = null;
            }
        }
        // Also removes every child actor, including background tiles and effects; tiles are only
        // created again by start.
        clearChildren();
    }
    
    /**
     * Linear scan of the whole board that returns null when the entity is not on it; positions are
     * found this way rather than stored.
     */
    public Point getPositionFor(Entity ent){
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                if(entityAt(i, j) == ent)
                    return new Point(i, j);
            }
        }
        
        return null;
    }
    
    public Entity entityAt(Point p){
        return entityAt(p.x, p.y);
    }
    
    /**
     * Out-of-range coordinates give null, the same as an empty square.
     */
    public Entity entityAt(int x, int y){
        if(x < 0 || x >= grid.length || y < 0 || y >= grid[0].length)return null;
        return grid[x][y];
    }
    
    /**
     * Throws if the square is occupied. Coordinates must be in range, because entityAt reports
     * out-of-range as empty and the array write then throws. The actor is placed at its square
     * without animation before didMove is told the position.
     */
    public void addEntity(Entity ent, int posx, int posy){
        if(entityAt(posx, posy) != null)
            throw new RuntimeException("Cannot place entity there!");
        
        grid[posx][posy] = ent;
        ent.setPosition(SQM.transform(posx) + (posx * GRID_SQUARE_PADDING), SQM.transform(posy) + (posy * GRID_SQUARE_PADDING));
        addActor(ent);
        ent.didMove(getPositionFor(ent));
    }
    
    public int numberOfPlayers(){
        int ret = 0;
        
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                Entity e = entityAt(i, j);
                if(e != null && e instanceof Player)
                    ret++;
            }
        }
        
        return ret;
    }
    
    /**
     * Returns the player at the given position in scan order, with x outer and y inner. Example:
     * with index 1, the first player found takes index from 1 to 0 and is skipped, and the second
     * sees 0 <= 0 and is returned. An index at or below 0 returns the first, and one past the
     * count returns null.
     */
    public Player getPlayer(int index){
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                Entity e = entityAt(i, j);
                if(e != null && e instanceof Player){
                    if(index-- <= 0){
                        return (Player)e;
                    }
                }
            }
        }
        
        return null;
    }
    
    public boolean tryMove(Entity ent, int moveX, int moveY){
        return tryMove(ent, moveX, moveY, true);
    }
    
    /**
     * Only records the move in pendingMoves; the board itself changes in executeTick. A pushable
     * entity in the way gets its own pending move with pushing disabled, so one push never chains
     * into a second.
     */
    public boolean tryMove(Entity ent, int moveX, int moveY, boolean allowPushing){
        if(canMove(ent, moveX, moveY)){
            Point pos = getPositionFor(ent);
            final Entity existing = grid[pos.x + moveX][pos.y + moveY];
            if(existing != null && allowPushing && ent.canPush() && existing.canBePushed()){
                // existing entity will be pushed
                tryMove(existing, moveX, moveY, false);
            }
            
            pendingMoves.put(ent, new Point(pos.x + moveX, pos.y + moveY));
            return true;
        }else{
            // error :(
            final Point p = getPositionFor(ent);
            // On failure both the mover's square and its target square are flagged; a target off
            // the board is skipped by maybeDisplayError.
            maybeDisplayError(p);
            maybeDisplayError(p.x + moveX, p.y + moveY);
            
            return false;
        }
    }
    
    public boolean canMoveRight(Entity ent){
        return canMove(ent, 1, 0);
    }
    
    public boolean canMoveLeft(Entity ent){
        return canMove(ent, -1, 0);
    }
    
    public boolean canMoveUp(Entity ent){
        return canMove(ent, 0, 1);
    }
    
    public boolean canMoveDown(Entity ent){
        return canMove(ent, 0, -1);
    }
    
    public boolean canMove(Entity ent, int moveX, int moveY){
        return canMoveGeneric(ent, moveX, moveY, true);
    }
    
    /**
     * Example: a player at (1,1) moving by (1,0) finds a box at (2,1). If the player can push and
     * the box can be pushed, the answer becomes whether the box could move to (3,1) with pushing
     * disabled. An occupant that is not pushed allows the move only when it has a command this
     * tick, and an empty target is allowed only inside the board.
     */
    private boolean canMoveGeneric(Entity ent, int moveX, int moveY, boolean allowPushing){
        Point pos = getPositionFor(ent);
        if(pos == null)
            return false;
        
        final Entity existing = entityAt(pos.x + moveX, pos.y + moveY);
        if(existing != null){
            if(ent.canPush() && existing.canBePushed() && allowPushing){
                return canMoveGeneric(existing, moveX, moveY, false);
            }else{
                // target entity will move, so don't worry
                return currCommands.containsKey(existing);
            }
        }
        
        final int resx = pos.x + moveX;
        final int resy = pos.y + moveY;
        return !(resx < 0 || resx >= grid.length || resy < 0 || resy >= grid[0].length);
    }
    
    private boolean otherEntityWillHaveLocation(Point loc, Entity excludeFromSearch){
        return otherEntityWillHaveLocation(loc, excludeFromSearch, 0);
    }
    
    /**
     * An entity with a pending move is counted at its target and any other at its current square,
     * so a move is rejected when some other entity ends the tick on that square. A depth above 5
     * returns false without scanning.
     */
    private boolean otherEntityWillHaveLocation(Point loc, Entity excludeFromSearch, int depth){
        if(depth > 5)return false;
        
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                Entity e = entityAt(i, j);
                if(e != null && e != excludeFromSearch){
                    Point p = pendingMoves.get(e);
                    if(p != null){
                        if(loc.equals(p)){
                            return true;
                        }
                    }else{
                        if(loc.equals(new Point(i, j))){
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Start and end square of a move that survived the conflict checks in executeTick.
     */
    static public class PointPair{
        public final Point p1;
        public final Point p2;
        public PointPair(Point p1, Point p2){
            this.p1 = p1;
            this.p2 = p2;
        }
    }
    
    void executeTick(){
        boolean done = true;
        
        ObjectMap.Keys<Entity> keys = commands.keys();
        
        // Error flags, pending moves and current commands are per tick, so they are reset before
        // any command runs.
        didDisplayError = new boolean[grid.length][grid[0].length];
        pendingMoves.clear();
        currCommands.clear();
        
        // Iterates over a copy of the keys, because emptied entries are removed from commands.
        for(Entity target : keys.toArray()){
            Array<Command> cmds = commands.get(target);
            
            // Takes the head of each queue, and done stays true only if every queue is emptied by
            // this pop. Example: queues of 3 and 1 commands give done false on ticks 1 and 2 and
            // true on tick 3.
            currCommands.put(target, cmds.removeIndex(0));
            if(cmds.size == 0){
                commands.remove(target);
            }else{
                done = false;
            }
        }
        
        keys = currCommands.keys();
        
        while(keys.hasNext){
            Entity target = keys.next();
            Command cmd = currCommands.get(target);
            
            cmd.execute(target);
        }
        
        final ObjectMap<Entity, PointPair> actuallyMove = new ObjectMap<Entity, PointPair>();
        
        boolean didError = true;

        // Repeats until a pass rejects nothing, rebuilding actuallyMove on every pass. Rejecting a
        // move leaves that entity on its current square, which otherEntityWillHaveLocation then
        // counts, so moves accepted in an earlier pass may now collide and must be checked again.
        while(pendingMoves.size > 0 && didError){
            didError = false;
            keys = pendingMoves.keys();
            actuallyMove.clear();
            
            while(keys.hasNext){
                Entity entry = keys.next();
                
                final Point pos = getPositionFor(entry);
                final Point target = pendingMoves.get(entry);
                
                // A move is rejected if its target was flagged this tick or another entity will
                // end up there; keys.remove drops it from pendingMoves and both squares are
                // flagged.
                if(!didDisplayError[target.x][target.y] && !otherEntityWillHaveLocation(target, entry)){
                    actuallyMove.put(entry, new PointPair(pos, target));
                }else{
                    keys.remove();
                    didError = true;
                    
                    maybeDisplayError(pos);
                    maybeDisplayError(target);
                }
            }
        }
        // we now have a set of legal moves
        
        if(actuallyMove.size > 0)
            Assets.play(Assets.thinkSFX);
        
        keys = actuallyMove.keys();
                        
        // Applies the surviving moves in map order, animating each actor to its new square over
        // 0.25 seconds.
        while(keys.hasNext){
            Entity entry = keys.next();
            PointPair move = actuallyMove.get(entry);

            Point pos = move.p1;
            Point target = move.p2;
            
            if(pos == null)
                System.out.println("pos is null");
            
            if(grid[pos.x][pos.y] == entry) // this may not be the case since we may have gotten pushed
                grid[pos.x][pos.y] = null;
            grid[target.x][target.y] = entry;
            entry.addAction(Actions.moveTo(SQM.transform(target.x) + target.x * GRID_SQUARE_PADDING, SQM.transform(target.y) + target.y * GRID_SQUARE_PADDING, 0.25f, Interpolation.exp5Out));
            entry.didMove(getPositionFor(entry));
        }
        
        boolean didBlowUp = false;
        
        // An explodable entity on a flagged square explodes only if its command this tick was a
        // movement. It is then replaced by a Boom, cleared from the board, its remaining commands
        // are dropped, it fades out, and the first MovementError on its square is removed.
        for(int i = 0; i < grid.length; i++){
            for(int j = 0; j < grid[i].length; j++){
                Entity e = entityAt(i, j);
                if(e != null && didDisplayError[i][j] && e.canExplode()){
                    Command cmd = currCommands.get(e);
                    if(cmd != null && cmd.isMovement()){
                        // blow up!
                        addActor(new Boom(i, j));
                        grid[i][j] = null;
                        commands.remove(e);
                        
                        didBlowUp = true;
                        
                        e.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.removeActor()));
                        
                        // remove the error
                        SnapshotArray<Actor> children = getChildren();
                        for(Actor a : children){
                            if(a instanceof MovementError){
                                MovementError me = (MovementError)a;
                                if(me.sqx == i && me.sqy == j){
                                    me.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if(didBlowUp)
            Assets.play(Assets.boomSFX);
        // When every queue was emptied, the win check runs after 0.35 seconds; otherwise the next
        // tick runs after 0.25 seconds, the same length as the move animation.
        if(done){
            addAction(Actions.sequence(Actions.delay(0.35f), Actions.run(new Runnable(){
                @Override
                public void run(){
                    checkWin();
                }
            })));
        }else{
            addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable(){
                @Override
                public void run(){
                    executeTick();
                }
            })));
        }
    }
    
    /**
     * Sets the running flag and runs the first tick, or goes straight to the win check when no
     * entity has a command queued; only whether the longest queue is empty is used.
     */
    public void execute(){
        isRunning = true;
        
        currCommands.clear();
        
        // find how long the longest command chain is
        ObjectMap.Keys<Entity> keys = commands.keys();
        int maxLength = 0;
        while(keys.hasNext){
            int l = commands.get(keys.next()).size;
            if(l > maxLength)
                maxLength = l;
        }
        
        if(maxLength == 0){
            // no commands exist, so just check the win
            checkWin();
            return;
        }else{
            executeTick();
        }
    }
    
    /**
     * Immutable board coordinate, used for entity positions and move targets.
     */
    static public class Point{
        public final int x;
        public final int y;
        public Point(int x, int y){
            this.x = x;
            this.y = y;
        }
        
        /**
         * Equal when both coordinates match; otherEntityWillHaveLocation compares squares this
         * way.
         */
        public boolean equals(Point other){
            if(x == other.x && y == other.y)
                return true;
            return false;
        }
        
        @Override
        public String toString(){
            return "" + x + "," + y;
        }
        
        @Override
        public int hashCode(){
            // Example: (3, 4) gives 30004.
            return x * 10000 + y;
        }
    }

    /**
     * Resets the batch tint to white and folds the group's own alpha into parentAlpha, so the fade
     * animations on the group reach every child.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        batch.setColor(Color.WHITE);
        super.draw(batch, parentAlpha * getColor().a);
    }
}
