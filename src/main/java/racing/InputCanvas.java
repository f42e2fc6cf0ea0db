/*
 * Turns key presses and screen touches into calls on the shared SUMIDlet, and hands painting to
 * it. Either the left soft key or a touch in the bottom-left corner pauses the game: it raises
 * showMenuOverlay, stamps pauseStart and cancels the game timer. While the overlay shows, input
 * picks one of four rows: resume, abandon, toggle sound or exit. Resuming must build a new Timer
 * and StartupTask, because a cancelled java.util.Timer cannot schedule again. It also adds the
 * length of the pause to GameState2.pausedTime.
 */
package racing;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class InputCanvas extends Canvas {
	private final SUMIDlet app;

	InputCanvas(final SUMIDlet app) {
		this.app = app;

	}

	@Override
	protected final void paint(final Graphics g) {
		try {
			app.paint(g);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void keyPressed(final int keyCode) {

		// -6 and -21 are the left soft key codes of different handsets
		if (!this.app.showMenuOverlay && (keyCode == -6 || keyCode == -21)) {
			// The flag is set before the checks below, so this same press falls into the overlay
			// branch and is never sent to keyEvent.
			this.app.showMenuOverlay = true;
			this.app.pauseStart = System.currentTimeMillis();
			SUMIDlet.getTimer(this.app).cancel();
			SUMIDlet.raceCanvas.repaint(0, 0, SUMIDlet.screenWidth, SUMIDlet.screenHeight);
		}

		int action = 0;

		try {
			// getGameAction throws for a key code that is not valid; 0 then matches none of the
			// Canvas action constants, so the press does nothing in the overlay.
			action = this.getGameAction(keyCode);
		} catch (final IllegalArgumentException e) {
			action = 0;
		}

		if (this.app.showMenuOverlay) {
			if (action == Canvas.DOWN) {
				this.app.menuSelection = this.app.menuSelection + 1;
				// Keeps the selection in 0..3: pressing down on row 3 gives 4, which wraps to 0.
				if (this.app.menuSelection > 3) {
					this.app.menuSelection = 0;
				}
				// Repaints only the overlay strip, which is 160 px wide and starts 82 px above the
				// bottom edge.
				SUMIDlet.raceCanvas.repaint(0, SUMIDlet.screenHeight - 82, 160, 84);
			}

			if (action == Canvas.UP) {
				this.app.menuSelection = this.app.menuSelection - 1;
				if (this.app.menuSelection < 0) {
					this.app.menuSelection = 3;
				}
				SUMIDlet.raceCanvas.repaint(0, SUMIDlet.screenHeight - 82, 160, 84);
			}

			if (action == Canvas.FIRE) {
				if (this.app.menuSelection == 0) {
					SUMIDlet.setTimerTask(this.app, new StartupTask(this.app));
					SUMIDlet.setTimer(this.app, new Timer());
					// Runs the task at once, then every 40 ms.
					SUMIDlet.getTimer(this.app).schedule(SUMIDlet.getTimerTask(this.app), 0, 40);
					// For example, pauseStart 10000 and a resume at 13500 add 3500 ms of pause.
					GameState2.pausedTime += System.currentTimeMillis() - this.app.pauseStart;
					this.app.pauseStart = 0;
					this.app.showMenuOverlay = false;
				}

				if (this.app.menuSelection == 1) {
					SUMIDlet.setTimerTask(this.app, new StartupTask(this.app));
					SUMIDlet.setTimer(this.app, new Timer());
					SUMIDlet.getTimer(this.app).schedule(SUMIDlet.getTimerTask(this.app), 0, 40);
					GameState2.pausedTime += System.currentTimeMillis() - this.app.pauseStart;
					this.app.pauseStart = 0;
					this.app.showMenuOverlay = false;
					// Same resume as entry 0, then the race is abandoned and, as after a quick race, the
					// main menu follows instead of the results.
					GameState2.abandoned = true;
					GameState2.quickRace = true;
				}

				if (this.app.menuSelection == 2) {
					try {
						// The flag flips before the player is touched, so if start or stop throws
						// a MediaException the flag stays flipped.
						SUMIDlet.SoundOn = !SUMIDlet.SoundOn;
						if (SUMIDlet.SoundOn) {
							SUMIDlet.MusicPlayer.start();
						} else
							if (((SUMIDlet.MusicPlayer != null) && (SUMIDlet.MusicPlayer.getState() == Player.STARTED))) {
								SUMIDlet.MusicPlayer.stop();
							}

					} catch (final MediaException e) {
						e.printStackTrace();
					}

				}

				if (this.app.menuSelection == 3) {
					SUMIDlet.invokeNotifyDestroyed(this.app);
					// Returning skips the game-action forwarding below once the app has been told
					// to close.
					return;
				}
			}

		} else {
			// A press carries the game action; keyReleased sends the raw key code.
			this.app.keyEvent(SUMIDlet.KEY_PRESSED, action);
		}

	}

	@Override
	protected final void keyReleased(final int keyCode) {

		if (!this.app.showMenuOverlay) {
			// Releases pass the raw key code, not a game action.
			this.app.keyEvent(SUMIDlet.KEY_RELEASED, keyCode);
		}
	}

	public final void pointerPressed(final int x, final int y) {

		// Outside the overlay, a touch on the left or right half steers; a touch on the exact
		// centre column does neither.
		if (!this.app.showMenuOverlay && x > (SUMIDlet.screenWidth / 2)) {
			this.app.keyEvent(SUMIDlet.KEY_PRESSED, Canvas.RIGHT);
		} else if (!this.app.showMenuOverlay && x < (SUMIDlet.screenWidth / 2)) {
			this.app.keyEvent(SUMIDlet.KEY_PRESSED, Canvas.LEFT);
		}

		// With a 240x320 screen, a touch at (10,300) first steers LEFT and then opens the overlay.
		// The return keeps that same touch from also picking an overlay row.
		if (!this.app.showMenuOverlay && (y > ((SUMIDlet.screenHeight) - 28)) && (x < 28)) {
			this.app.showMenuOverlay = true;
			this.app.pauseStart = System.currentTimeMillis();
			SUMIDlet.getTimer(this.app).cancel();
			SUMIDlet.raceCanvas.repaint(0, 0, SUMIDlet.screenWidth, SUMIDlet.screenHeight);
			return;
		} else if (!this.app.showMenuOverlay && y > SUMIDlet.screenHeight - 35) {
			this.app.keyEvent(SUMIDlet.KEY_PRESSED, Canvas.DOWN);
		}

		if (this.app.showMenuOverlay) {
			// Rows are 20 px tall, and every bound is strict. With height 320, overlayTop is 238:
			// y 250 picks row 0, but y 258 picks no row.
			int overlayTop = SUMIDlet.screenHeight - 82;
			if (((x < 160) && (overlayTop < y)) && (y < (overlayTop + 20))) {
				this.app.menuSelection = 0;
				SUMIDlet.setTimerTask(this.app, new StartupTask(this.app));
				SUMIDlet.setTimer(this.app, new Timer());
				SUMIDlet.getTimer(this.app).schedule(SUMIDlet.getTimerTask(this.app), 0, 40);
				GameState2.pausedTime += System.currentTimeMillis() - this.app.pauseStart;
				this.app.pauseStart = 0;
				this.app.showMenuOverlay = false;
			}

			if (((x < 160) && ((overlayTop + 20) < y)) && (y < (overlayTop + 40))) {
				this.app.menuSelection = 1;
				SUMIDlet.setTimerTask(this.app, new StartupTask(this.app));
				SUMIDlet.setTimer(this.app, new Timer());
				SUMIDlet.getTimer(this.app).schedule(SUMIDlet.getTimerTask(this.app), 0, 40);
				GameState2.pausedTime += System.currentTimeMillis() - this.app.pauseStart;
				this.app.pauseStart = 0;
				this.app.showMenuOverlay = false;
				GameState2.abandoned = true;
				GameState2.quickRace = true;
			}

			if (((x < 160) && ((overlayTop + 40) < y)) && (y < (overlayTop + 60))) {
				this.app.menuSelection = 2;

				try {
					SUMIDlet.SoundOn = !SUMIDlet.SoundOn;
					if (SUMIDlet.SoundOn) {
						SUMIDlet.MusicPlayer.start();
					} else
						if (((SUMIDlet.MusicPlayer != null) && (SUMIDlet.MusicPlayer.getState() == Player.STARTED))) {
							SUMIDlet.MusicPlayer.stop();
						}

				} catch (final MediaException e) {
					e.printStackTrace();
				}

			}

			// There is no return here, so the repaint below still runs.
			if (((x < 160) && ((overlayTop + 60) < y)) && (y < (overlayTop + 80))) {
				SUMIDlet.invokeNotifyDestroyed(this.app);
			}

			SUMIDlet.raceCanvas.repaint(0, SUMIDlet.screenHeight - 82, 160, 84);

		}

	}

	public final void pointerReleased(final int x, final int y) {
		// Every pointer release is sent as a release with action 0.
		this.app.keyEvent(SUMIDlet.KEY_RELEASED, 0);
	}
}
