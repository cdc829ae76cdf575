/*
 * Sprite that joins gv.effects when init runs and leaves it on destroy; live starts at 100.
 */
package effects;

import ixtebex.game.g2p2d_micro_battles.GameView;

import sprites.Sprite;

public class GameEffect extends Sprite {

	protected int live;

	public GameEffect(GameView gameView) {
		super(gameView);
		live = 100;
	}

	protected void init() {
		add();
	}

	private void add() {
		gv.effects.add(this);
	}

	@Override
	public void destroy() {
		gv.effects.remove(this);
	}

}
