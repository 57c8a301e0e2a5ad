/*
 * Shows a sound-on or sound-off icon; toggle flips the global sound setting in Assets and swaps
 * the icon to match, and LevelScene calls toggle when a click hits this actor.
 */
package com.ixroria.antivirus.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixroria.antivirus.Assets;

public class SoundToggler extends Actor {

    TextureRegion tr;

    public SoundToggler() {
        if(Assets.shouldPlaySounds()) {
            tr = Assets.sound_on;
        } else {
            tr = Assets.sound_off;
        }
        setColor(Color.GREEN);
    }

    public void toggle() {
        Assets.setShouldPlaySounds(!Assets.shouldPlaySounds());
        if(Assets.shouldPlaySounds()) {
            tr = Assets.sound_on;
        } else {
            tr = Assets.sound_off;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Draws the icon with a white tint, then sets the batch colour back to what getColor
        // returned; the actor's green colour is not used here.
        Color previousColor = batch.getColor();
        batch.setColor(Color.WHITE);
        batch.draw(tr,getX(),getY(),getOriginX(),getOriginY(),getWidth(),getHeight(),getScaleX(),getScaleY(),getRotation());
        batch.setColor(previousColor);
    }
}
