/*
 * Draws one texture region stretched over the actor's bounds, honouring origin, scale and rotation
 * and tinted by the actor's colour with its alpha multiplied by the parent's.
 */
package com.ixroria.antivirus.level.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One tile of the grid's floor, drawn over its bounds.
 */
public class GridBackground extends Actor{
    private final TextureRegion tr;
    
    public GridBackground(TextureRegion tr){
        this.tr = tr;
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        Color c = batch.getColor();
        Color tc = getColor();
        batch.setColor(new Color(tc.r, tc.g, tc.b, tc.a * parentAlpha));
        batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Restores the batch colour so later actors are not drawn with this tint.
        batch.setColor(c);
    }
}
