/*
 * Immovable entity drawn with the blockade texture and marked not pushable.
 */
package com.ixroria.antivirus.level.entity;

import com.ixroria.antivirus.Assets;

public class Blockade extends Entity {
	public Blockade(int sqx, int sqy) {
		super (Assets.block_blockade, sqx, sqy);
		setCanBePushed(false);
	}
}
