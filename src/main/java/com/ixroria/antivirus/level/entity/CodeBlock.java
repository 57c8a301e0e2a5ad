package com.ixroria.antivirus.level.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixroria.antivirus.Assets;
import com.ixroria.antivirus.level.grid.Grid;

/**
 * Code block entity
 * Turns green when moved onto a point that requires a program, yellow otherwise
 */
public class CodeBlock extends Entity {
	public CodeBlock(int sqx, int sqy) {
		super(Assets.block_code, sqx, sqy, 1.0f);
		setCanBePushed(true);
		setColor(Color.WHITE);
	}

	@Override
	public void didMove(Grid.Point p) {
		super.didMove(p);
		Grid g = getGrid();
		if(g != null) {
			if(g.requireProgramAt(p))
				addAction(Actions.color(new Color(0, 1, 0, 1), 0.25f));
			else
				addAction(Actions.color(new Color(1, 1, 0, 1), 0.25f));
		}
	}
}
