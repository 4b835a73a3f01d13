/*
 * Shows the option overlay, with music and sound-effect toggles and a back button. MenuScene
 * raises it through the static showOption flag and calls actionUpdate only while that flag is set;
 * back clears it. Each toggle flips the global Sound setting and swaps its own image to match.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Scene;
import android.BYDR.Sound;

public class OptionScene extends Scene {

	static boolean showOption = false;
	Button back;
	int sceneId;
	int musicY, soundY;
	Button music, sound, home;
	String[] buttonTest = { "gui/option/gamehelp", "gui/backzhucaidan" };

	OptionScene() {
		back = new Button(halfWidth - 135, halfHeight - 100, null, "gui/back","gui/back");
		back.setType((byte) 0);
		back.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showOption = false;
			}
		});
		// back is registered with addItem as well as being polled in actionUpdate.
		addItem(back);

		String musicImage, soundImage;
		// The starting images follow the current Sound settings, so the toggles begin in step with
		// state set elsewhere.
		if (Sound.hasMusic()) {
			musicImage = "gui/option/open";
		} else {
			musicImage = "gui/option/close";
		}
		if (Sound.hasSound()) {
			soundImage = "gui/option/open";
		} else {
			soundImage = "gui/option/close";
		}

		music = new Button(halfWidth - 101, halfHeight - 10, musicImage);

		music.addOnClickListener(new ItemActionListener() {

			@Override
			public void action(Item item) {

				Sound.playSoundOnce(R.raw.button);

				// State is read from Sound at click time, not from the image, so each click flips
				// whatever setting is actually in force.
				if (Sound.hasMusic()) {
					music.setImage("gui/option/close");
					Sound.setMusicOff();
				} else {
					music.setImage("gui/option/open");
					Sound.setMusicOn();
				}
			}
		});
		sound = new Button(halfWidth + 51, halfHeight - 10, soundImage);
		sound.addOnClickListener(new ItemActionListener() {

			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				if (Sound.hasSound()) {
					sound.setImage("gui/option/close");
					Sound.setSoundOff();
				} else {
					sound.setImage("gui/option/open");
					Sound.setSoundOn();
				}
			}
		});

	}

	@Override
	public void logicUpdate() {

	}

	@Override
	public void actionUpdate() {
		music.action();
		sound.action();
		back.action();
	}

	@Override
	public void draw(Graphics g) {
		if (showOption) {
			// The clip is reset to the full screen so the dim layer covers all of it, whatever
			// clipping was active before.
			g.setClip(0.0F, 0.0F, width, height);
			g.setAlphaColor(0x55000000);
			g.fillRect(0, 0, width, height);
			// Restores full opacity after the translucent fill, so the panel and buttons draw
			// solid.
			g.setAlpha(255);

			g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
			g.drawImage("gui/option/shengyin", halfWidth - 120, halfHeight, 3);
			g.drawImage("gui/option/yinxiao", halfWidth + 30, halfHeight, 3);
			music.draw(g);
			sound.draw(g);
			back.draw(g);
		}
	}

}
