/*
 * Caches decoded asset bitmaps by name and loads each one on its first request. initRes can fill
 * the cache on a background thread while percent reports progress. The cache methods are
 * synchronized, so that thread and the game thread can share the map.
 */
package android.BYDR;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 图片缓存, 图片在assets下的 名字+后缀
 */
public class Image {
	static final String PATH = "", EXT = ".png", EXT2 = ".jpg";
	static HashMap<String, Image> images = new HashMap<String, Image>();
	/** 后台读取的进度 0-100 */
	public static volatile int percent = 100;
	private Bitmap bitmap;
	public float x, y;

	Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 取图片, 缓存里没有就读取 */
	public static synchronized Image getImage(String name) {
		Image img = images.get(name);
		if (img == null) {
			img = new Image(load(name));
			images.put(name, img);
		}
		return img;
	}

	static Bitmap load(String name) {
		// Tries .png first, then .jpg; any open or decode failure moves on to the next extension.
		for (String ext : new String[] { EXT, EXT2 }) {
			try {
				InputStream is = GameSurfaceView.activity.getAssets().open(PATH + name + ext);
				Bitmap b = BitmapFactory.decodeStream(is);
				is.close();
				if (b != null)
					return b;
			} catch (Exception e) {
			}
		}
		// 缺图用空白图代替
		System.out.println("image missing: " + name);
		// A missing picture becomes a blank 40x40 bitmap and is cached like a real one, so the
		// message prints once per name until it is removed.
		return Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
	}

	/** 后台线程预读一组图片 */
	public static void initRes(final String[] names) {
		if (names.length == 0) {
			percent = 100;
			return;
		}
		percent = 0;
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < names.length; i++) {
					getImage(names[i]);
					// For example, with 3 names percent goes 33, 66, 100; integer division keeps
					// it below 100 until the last image is loaded.
					percent = (i + 1) * 100 / names.length;
				}
			}
		}.start();
	}

	public static synchronized void clear() {
		// Recycled bitmaps cannot be drawn, so Image objects fetched before clear() must not be
		// drawn afterwards.
		for (Image img : images.values())
			img.bitmap.recycle();
		images.clear();
	}

	public static synchronized void removeImage(String name) {
		Image img = images.remove(name);
		if (img != null)
			img.bitmap.recycle();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void draw(Graphics g) {
		g.drawImage(this, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
