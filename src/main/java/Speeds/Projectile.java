/*
 * Moves a shot 8 pixels toward the way it faces on each move(), while it stays strictly between 0
 * and 176 and has life left; otherwise life is set to 0.
 */
package Speeds;

class Projectile {
	protected short fromEnemy = 0;
	protected short life = 0;
	protected int posX = 0;
	protected int posY = 0;
	protected boolean forward = true;

	public Projectile(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
		life = 22;
	}

	public void move() {
		if (forward) {
			if ((posX > 0)&& (posX < 176)&& (life > 0))
				posX += 8;
			else
				life = 0;
		} else {
			if ((posX > 0)&& (posX < 176)&& (life > 0))
				posX -= 8;
			else
				life = 0;
		}

	}
}
