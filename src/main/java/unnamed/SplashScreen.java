/*
 * Shows an image centred on a light background, then switches to the next screen. The switch comes
 * after 3000 ms on the timer thread or at the first key press, whichever is first, and both go
 * through dismiss.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image until a key is pressed or a few seconds have passed,
 * then the next screen.
 */
public final class SplashScreen extends Canvas {
	private Image image;
	private Display display;
	private Displayable next;
	private Timer timer = new Timer();

	public SplashScreen(String imagePath, Display display, Displayable next) throws IOException {
		this.image = Image.createImage(imagePath);
		this.display = display;
		this.next = next;
		timer.schedule(new TimerTask() {
			public void run() {
				dismiss();
			}
		}, 3000);
	}

	protected final void paint(Graphics g) {
		g.setColor(247, 247, 238);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	protected final void keyPressed(int keyCode) {
		dismiss();
	}

	private void dismiss() {
		// Cancelling the timer first stops the pending task, so a key pressed before three seconds
		// does not lead to a second switch later.
		timer.cancel();
		display.setCurrent(next);
	}
}
