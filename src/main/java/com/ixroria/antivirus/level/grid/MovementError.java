/*
 * Marker for a square where a move failed, placed over grid square sqx, sqy with the same
 * square-plus-gap formula as Grid. It is drawn half-transparent, fades out over 0.25 seconds and
 * is then removed. Grid keeps at most one per square per tick and reads sqx and sqy to remove the
 * marker on a square whose entity exploded.
 */
package com.ixroria.antivirus.level.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.level.SQM;

public class MovementError extends Actor{
    public final int sqx, sqy;
    public MovementError(int sqx, int sqy){
        this.sqx = sqx;
        this.sqy = sqy;
        
        setX(SQM.transform(sqx) + Grid.GRID_SQUARE_PADDING * sqx);
        setY(SQM.transform(sqy) + Grid.GRID_SQUARE_PADDING * sqy);
        
        setWidth(SQM.transform(1));
        setHeight(SQM.transform(1));
        setOriginX(getWidth() / 2f);
        setOriginY(getHeight() / 2f);
        
        setColor(1f, 1f, 1f, 0.5f);
        addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.removeActor()));
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        Color c = batch.getColor();
        Color tc = getColor();
        // Applies this actor's fading alpha times the parent's, then restores the batch colour
        // afterwards.
        batch.setColor(new Color(tc.r, tc.g, tc.b, tc.a * parentAlpha));
        batch.draw(Assets.error, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(c);
    }
}
