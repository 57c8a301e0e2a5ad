/*
 * Base grid actor that converts square coordinates to world positions through SQM.transform and
 * holds push, explode and dead flags that subclasses set. Moves are not applied directly: tryMove*
 * turn a direction into a unit offset and pass it to the parent Grid, found by getGrid. draw
 * renders the texture scaled by relSize, centred in its square.
 */
package com.ixroria.antivirus.level.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixroria.antivirus.level.SQM;
import com.ixroria.antivirus.level.grid.Grid;

public class Entity extends Actor {
	protected TextureRegion tr;
	/**
	 * Fraction of the square the texture fills.
	 */
	protected float relSize;
	private boolean canPush;
	private boolean canBePushed;
	private boolean canExplode;
	private boolean isDead;
	
	protected Entity(TextureRegion tr, int sqx, int sqy, float relSize) {
		this.tr = tr;
		
		setX(SQM.transform(sqx));
		setY(SQM.transform(sqy));
		
		setWidth(SQM.transform(1));
		setHeight(SQM.transform(1));
		// Centre origin so scaling and rotation happen around the middle of the square.
		setOriginX(getWidth() / 2);
		setOriginY(getHeight() / 2);
		this.relSize = relSize;
	}
	
	protected Entity(TextureRegion tr, int sqx, int sqy) {
		this(tr, sqx, sqy, 1.0f);
	}
	
	public Grid getGrid() {
		Actor a = getParent();
		// Null when the actor has no parent or its parent is not a Grid.
		if(a != null && a instanceof Grid)
			return (Grid)a;
		return null;
	}
	
	protected void setCanPush(boolean b) {
		canPush = b;
	}
	
	protected void setCanBePushed(boolean b) {
		canBePushed = b;
	}
	
	protected void setCanExplode(boolean b) {
		canExplode = b;
	}
	
	public boolean canPush() {
		return canPush;
	}
	
	public boolean canBePushed() {
		return canBePushed;
	}
	
	public boolean canExplode() {
		return canExplode;
	}
	
	public void die() {
		isDead = true;
	}
	
	public boolean isDead() {
		return isDead;
	}
	
	//called when this entity has moved to the point specified
	public void didMove(Grid.Point p) {}
	
	public void tryMoveRight() {
		tryMoveGeneric(1, 0);
	}
	
	public void tryMoveLeft() {
		tryMoveGeneric(-1, 0);
	}
	
	/**
	 * Up is +y, because scene2d's y axis grows upward.
	 */
	public void tryMoveUp() {
		tryMoveGeneric(0, 1);
	}
	
	public void tryMoveDown() {
		tryMoveGeneric(0, -1);
	}
	
	private void tryMoveGeneric(int moveX, int moveY) {
		Grid g = getGrid();
		// Without a Grid the move is only logged and the entity stays put.
		if(g != null)
			g.tryMove(this, moveX, moveY);
		else
			System.err.println("Entity tried to move, but found no (suitable) parent (I WANT A GRID)");
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = batch.getColor();
		Color tc = getColor();
		// Multiplying by parentAlpha lets fades on parent groups reach this entity.
		batch.setColor(new Color(tc.r, tc.g, tc.b, tc.a * parentAlpha));
		// With square width w and relSize 0.5, this offsets by w/4 and draws at w/2.
		batch.draw(tr,
				getX() + getWidth()*(1-relSize)/2,
				getY() + getHeight()*(1-relSize)/2,
				getOriginX(), getOriginY(),
				getWidth()*relSize, getHeight()*relSize,
				getScaleX(), getScaleY(), getRotation());
		batch.setColor(c);
	}
}
