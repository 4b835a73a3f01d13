/*
 * Closing scene for demo mode: it draws a centred white message and ends the game when a release
 * lands anywhere on the screen.
 */
package android.BYDR;

/**
 * 演示结束
 */
public class DemoOverScene extends Scene {
	@Override
	public void actionUpdate() {
		if (Control.releaseRect(0, 0, width, height))
			finishGame();
	}

	@Override
	public void logicUpdate() {
	}

	@Override
	public void draw(Graphics g) {
		g.setColor(0xffffffff);
		g.setFontSize(20);
		g.drawString("演示结束，点击屏幕退出", halfWidth, halfHeight, Graphics.CENTER);
	}
}
