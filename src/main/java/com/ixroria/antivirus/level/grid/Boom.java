/*
 * Short explosion effect placed over one grid square, positioned with the same square-plus-gap
 * formula as Grid. It starts half-transparent at normal size, then over 0.25 seconds doubles in
 * size around its centre while fading out, and finally removes itself from its parent.
 */
package com.ixroria.antivirus.level.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.level.SQM;

public class Boom extends Actor{
    public Boom(int sqx, int sqy){
        setX(SQM.transform(sqx) + Grid.GRID_SQUARE_PADDING * sqx);
        setY(SQM.transform(sqy) + Grid.GRID_SQUARE_PADDING * sqy);
        
        setWidth(SQM.transform(1));
        setHeight(SQM.transform(1));
        setOriginX(getWidth() / 2f);
        setOriginY(getHeight() / 2f);
        
        setColor(1f, 1f, 1f, 0.5f);
        setScale(1f);
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(2f, 2f, 0.25f), Actions.fadeOut(0.25f)), Actions.removeActor()));
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        Color c = batch.getColor();
        Color tc = getColor();
        // Tints the batch with this actor's colour, with its alpha multiplied by the parent's, and
        // restores the previous batch colour afterwards so later draws keep their own tint.
        batch.setColor(new Color(tc.r, tc.g, tc.b, tc.a * parentAlpha));
        batch.draw(Assets.boom, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(c);
    }
}
