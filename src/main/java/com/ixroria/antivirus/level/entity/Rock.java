/*
 * Pushable entity drawn with the rock texture at full square size.
 */
package com.ixroria.antivirus.level.entity;

import com.ixroria.antivirus.Assets;

public class Rock extends Entity {
	public Rock(int sqx, int sqy) {
		super(Assets.rock, sqx, sqy);
		setCanBePushed(true);
	}
}
