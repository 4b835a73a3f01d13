/*
 * Wraps an Android Canvas in a mobile-Java-style drawing API: colors as 0xRRGGBB, anchor bit flags
 * that place images and text relative to a point, and transform codes for mirrored or rotated
 * sprites. One Paint carries color, font size, alpha, alignment and color filter across calls, so
 * a setting persists into later draws until changed. The clip is mirrored in a Rect; setClip
 * restores the saved canvas state when a new clip would reach past the current one, because canvas
 * clipping only intersects. drawRegion combines a temporary clip with drawTransImage to draw one
 * cell of a sprite sheet.
 */
package android.BYDR;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * 用来管理游戏图形化部分的类
 */
public class Graphics {
	/**
	 * Transform codes are matched in drawTransImage and drawRegion; any other value leaves the
	 * matrix identity, so the bitmap lands at the canvas origin.
	 */
	public final static byte TRANS_NONE = 0;
	/**
	 * 旋转180度
	 */
	public final static byte TRANS_ROT180 = 3;
	public final static byte TRANS_ROT270 = 6;

	/**
	 * 镜像和旋转180度(180 degree rotation after mirroring)
	 */
	public final static byte TRANS_MIRROR_ROT180 = 1;

	/**
	 * 镜像(mirror the image horizontally)
	 */
	public final static byte TRANS_MIRROR = 2;

	/**
	 * 镜像和旋转90度(90 degree clockwise rotation after mirroring)
	 */
	public final static byte TRANS_MIRROR_ROT90 = 7;

	/**
	 * 镜像和旋转270度(270 degree clockwise rotation after mirroring)
	 */
	public final static byte TRANS_MIRROR_ROT270 = 4;

	public static final int DOTTED = 1;
	public static final int SOLID = 0;

	/**
	 * drawString moves y only for TOP or VCENTER, so BASELINE, BOTTOM or no vertical flag treat y
	 * as the text baseline.
	 */
	public static final int BASELINE = 64;

	/**
	 * Flags are OR-ed; horizontal tests check LEFT before HCENTER, and with neither set the point
	 * is the right edge.
	 */
	public static final int LEFT = 1 << 2;
	public static final int RIGHT = 1 << 3;
	public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
	public static final int VCENTER = 2;
	public static final int HCENTER = 1;
	public static final int TOP = 1 << 4;
	public static final int BOTTOM = 1 << 5;
	/**
	 * Running total of translate calls, kept here for getTranslateX and getTranslateY.
	 */
	private int tx, ty;
	

	/**
	 * trans旋转90度(90 degree clockwise rotation of the image)
	 */
	public final static byte TRANS_ROT90 = 5;
	private Bitmap bitmap;
	public Canvas canvas;
	public Paint paint;
	/**
	 * Mirrors the clip most recently requested through setClip, which compares against it.
	 */
	private Rect clip;

	public Graphics(Bitmap bitmap) {
		this(new Canvas(bitmap), bitmap);
	}

	/**
	 * Built this way, the object has no bitmap and getBitmap returns null.
	 */
	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		// Clipping to the full surface and saving gives setClip a full-size state to restore to.
		this.canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
		this.canvas.save(Canvas.CLIP_SAVE_FLAG);
		paint = new Paint();
		clip = canvas.getClipBounds();
	}

	public Graphics(Canvas canvas, Bitmap bitmap) {
		this.canvas = canvas;
		this.bitmap = bitmap;
		this.canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		this.canvas.save(Canvas.CLIP_SAVE_FLAG);
		paint = new Paint();
		clip = canvas.getClipBounds();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * 获得clip的X
	 * 
	 * @return
	 */
	public int getClipX() {
		return canvas.getClipBounds().left;
	}

	/**
	 * 获得clip的Y
	 */
	public int getClipY() {
		return canvas.getClipBounds().top;
	}
	

	/**
	 * 获得clip的宽度
	 */
	public int getClipWidth() {
		return canvas.getClipBounds().width();
	}

	/**
	 * 获得clip的高度
	 */

	public int getClipHeight() {
		return canvas.getClipBounds().height();
	}

	/**
	 * 获得颜色
	 * 
	 * @return
	 */
	public int getColor() {
		// Alpha bits are stripped, so the result matches the 0xRRGGBB form setColor takes.
		return paint.getColor() & 0x00ffffff;
	}

	/**
	 * 设置指定的颜色为RGB颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		// Alpha is forced to opaque: 0x80FF0000 becomes 0xFFFF0000; setAlphaColor keeps the
		// caller's alpha.
		paint.setColor(color | 0xFF000000);

	}

	/**
	 * 设定指定粗细
	 */
	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	/**
	 * 获得设定的粗细
	 */
	public float getStrokeWidth() {
		return paint.getStrokeWidth();
	}

	public void setAlphaColor(int color) {
		paint.setColor(color);
	}

	/**
	 * 设置颜色为指定的RGB颜色
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setColor(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0
				|| blue > 255) {
			throw new IllegalArgumentException("Value out of range");
		} else {
			// Example: (255, 128, 0) packs to 0xFF8000 before alpha is added.
			int color = (red << 16) | (green << 8) | blue;
			paint.setColor(color | 0xFF000000);
		}
	}

	/**
	 * 画填充矩形
	 */
	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * 画填充矩形
	 */
	public void fillRect(Rect rect) {
		canvas.drawRect(rect, paint);
	}

	/**
	 * 画填充圆角矩形
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth,
				arcHeight, paint);
	}

	/**
	 * 画图片
	 */
	public void drawImage(Image img, float x, float y, int anchor) {
		// 获得镜象
		drawTransImage(img, x, y, anchor, 0);
	}

	/**
	 * 画图片
	 */
	public void drawImage(String pathName, float x, float y, int anchor) {
		Image img = Image.getImage(pathName);
		// 获得镜象
		drawTransImage(img, x, y, anchor, 0);
	}

	/**
	 * 画有镜象的图片
	 */
	public void drawTransImage(Image img, float x, float y, int anchor,
			int transform) {
		float imgRX, imgRY;
		// Example: a 40x20 image at (100, 50) with HCENTER|VCENTER gets its top-left at (80, 40);
		// halves use integer division.
		if ((anchor & LEFT) != 0) {
			imgRX = x;
		} else if ((anchor & HCENTER) != 0) {
			imgRX = x - img.getWidth() / 2;
		} else {
			imgRX = x - img.getWidth();
		}

		if ((anchor & TOP) != 0) {
			imgRY = y;
		} else if ((anchor & VCENTER) != 0) {
			imgRY = y - img.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			imgRY = y - img.getHeight();
		} else {
			imgRY = y - img.getHeight();
		}
		Matrix matrix = new Matrix();
		// Offsets come from unrotated width and height. Each flip scales about the origin, then
		// the translation moves the image back into its box; TRANS_MIRROR maps x from 0..w to
		// -w..0, so it adds the width.
		switch (transform) {
		case TRANS_NONE:
			matrix.setTranslate(imgRX, imgRY);// 位移
			break;
		case TRANS_MIRROR_ROT180:
			matrix.setScale(1, -1);
			matrix.postTranslate(imgRX, imgRY + img.getHeight());
			break;
		case TRANS_MIRROR:
			matrix.setScale(-1, 1);
			matrix.postTranslate(imgRX + img.getWidth(), imgRY);
			break;
		case TRANS_ROT180:
			matrix.setScale(-1, -1);
			matrix.postTranslate(imgRX + img.getWidth(), imgRY
					+ img.getHeight());
			break;
		// Mirror then 270-degree rotation transposes the image into the positive quadrant, so only
		// the anchor offset is needed.
		case TRANS_MIRROR_ROT270:
			matrix.setScale(-1, 1);
			matrix.postRotate(270);
			matrix.postTranslate(imgRX, imgRY);
			break;
		// A 90-degree rotation maps x into -height..0, so the height is added back on x.
		case TRANS_ROT90:
			matrix.setRotate(90);
			matrix.postTranslate(imgRX + img.getHeight(), imgRY);
			break;
		case TRANS_ROT270:
			matrix.setRotate(270);
			matrix.postTranslate(imgRX, imgRY + img.getWidth());
			break;
		case TRANS_MIRROR_ROT90:
			matrix.setScale(-1, 1);
			matrix.postRotate(90);
			matrix.postTranslate(imgRX + img.getHeight(), imgRY + img.getWidth());
			break;
		}
		canvas.drawBitmap(img.getBitmap(), matrix, paint);
	}

	/**
	 * 旋转绘图
	 */
	public void drawRoteImage(Image img, float rx, float ry, float angle) {
		// preRotate turns the image about its own centre before the translation places its
		// top-left at (rx, ry).
		Matrix matrix = new Matrix();
		matrix.setTranslate(rx, ry);// 位移
		matrix.preRotate(angle, (float) img.getWidth() / 2,
				(float) img.getHeight() / 2);
		canvas.drawBitmap(img.getBitmap(), matrix, paint);
	}

	/**
	 * 画出图像对象指定的一部分，并指出放置方式
	 * 
	 * @param img
	 *            源图像对象
	 * @param x_src
	 *            从源图像要绘制的区域左上角X坐标
	 * @param y_src
	 *            从源图像要绘制的区域左上角Y坐标
	 * @param width
	 * @param height
	 * @param transform
	 *            对选区的转换操作(如翻转)
	 * @param x_dest
	 *            放置位置的X坐标
	 * @param y_dest
	 *            放置位置的Y坐标
	 * @param anchor
	 *            放置位置的定位
	 */
	public void drawRegion(Image img, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		float imgRX, imgRY;
		if ((anchor & LEFT) != 0) {
			imgRX = x_dest;
		} else if ((anchor & HCENTER) != 0) {
			imgRX = x_dest - width / 2;
		} else {
			imgRX = x_dest - width;
		}
		if ((anchor & TOP) != 0) {
			imgRY = y_dest;
		} else if ((anchor & VCENTER) != 0) {
			imgRY = y_dest - height / 2;
		} else if ((anchor & BOTTOM) != 0) {
			imgRY = y_dest - height;
		} else {
			imgRY = y_dest - height;
		}
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		// 设置裁切区域
		switch (transform) {
		case Graphics.TRANS_NONE:
			setClip(imgRX, imgRY, width, height);
			imgRX -= x_src;
			imgRY -= y_src;
			break;
		case Graphics.TRANS_MIRROR_ROT180:
			setClip(imgRX, imgRY, width, height);
			imgRX -= x_src;
			imgRY += height - imgHeight + y_src;
			break;
		case Graphics.TRANS_MIRROR:
			setClip(imgRX, imgRY, width, height);
			imgRX += width - imgWidth + x_src;
			imgRY -= y_src;
			break;
		case Graphics.TRANS_ROT180:
			setClip(imgRX, imgRY, width, height);
			imgRX += width - imgWidth + x_src;
			imgRY += height - imgHeight + y_src;
			break;
		case Graphics.TRANS_MIRROR_ROT270:
			// Rotated transforms swap the box to height by width, and source offsets swap axes to
			// match.
			setClip(imgRX, imgRY, height, width);
			imgRX -= y_src;
			imgRY -= x_src;
			break;
		case Graphics.TRANS_ROT90:
			setClip(imgRX, imgRY, height, width);
			imgRX += y_src + height - imgHeight;
			imgRY -= x_src;
			break;
		case Graphics.TRANS_ROT270:
			setClip(imgRX, imgRY, height, width);
			imgRX -= y_src;
			imgRY += x_src + width - imgWidth;
			break;
		case Graphics.TRANS_MIRROR_ROT90:
			setClip(imgRX, imgRY, height, width);
			imgRX += height - imgHeight + y_src;
			imgRY += width - imgWidth + x_src;
			break;
		}
		// 调用画镜象
		drawTransImage(img, imgRX, imgRY, Graphics.LEFT | Graphics.TOP,
				transform);
		// The clip is reset to the whole logical scene, not to whatever clip was active before the
		// call.
		setClip(0, 0, Scene.width, Scene.height);
	}

	/**
	 * 将图像缩放后画出来
	 */
	public void drawScaleImage(Image img, int x, int y, int anchor, int sw, int sh) {
		float imgRX, imgRY;
		float scaleX, scaleY;
		// Example: a 64x32 image drawn at sw 128 and sh 16 scales by 2 and 0.5; the anchor uses
		// the scaled size.
		scaleX = (float) sw / (float) img.getWidth();
		scaleY = (float) sh / (float) img.getHeight();
		if ((anchor & LEFT) != 0) {
			imgRX = x;
		} else if ((anchor & HCENTER) != 0) {
			imgRX = x - sw / 2;
		} else {
			imgRX = x - sw;
		}

		if ((anchor & TOP) != 0) {
			imgRY = y;
		} else if ((anchor & VCENTER) != 0) {
			imgRY = y - sh / 2;
		} else if ((anchor & BOTTOM) != 0) {
			imgRY = y - sh;
		} else {
			imgRY = y - sh;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY);
		matrix.postTranslate(imgRX, imgRY);// 位移
		canvas.drawBitmap(img.getBitmap(), matrix, paint);
	}

	/**
	 * 画线
	 */
	public void drawLine(int x0, int y0, int x1, int y1) {
		canvas.drawLine(x0, y0, x1, y1, paint);
	}

	/**
	 * 画空心矩形
	 */
	public void drawRect(int x, int y, int width, int height) {
		// A copy of the paint is stroked, so the STROKE style never leaks into the shared paint
		// used by fill calls.
		Paint tPaint = new Paint(paint);
		tPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, tPaint);
	}

	/**
	 * 画空心矩形
	 */
	public void drawRect(Rect rect) {
		Paint tPaint = new Paint(paint);
		tPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, tPaint);
	}

	/**
	 * 画空心圆角矩形
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		Paint tPaint = new Paint(paint);
		tPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth,
				arcHeight, tPaint);
	}

	/**
	 * 设置区域
	 */
	 public void setClip(float x, float y, float w, float h) {
	  // An unchanged clip does nothing. One that extends past the current clip first restores the
	  // saved full-size state, since clipRect can only shrink the clip. Coordinates are truncated
	  // to int when stored.
	  if (x != clip.left || (x + w) != clip.right || y != clip.top
	    || (y + h) != clip.bottom) {
	   if (x < clip.left || x + w > clip.right || y < clip.top
	     || y + h > clip.bottom) {
	    canvas.restore();
	    canvas.save(Canvas.CLIP_SAVE_FLAG);
	   }
	   clip.left = (int) x;
	   clip.top = (int) y;
	   clip.right = (int) (x + w);
	   clip.bottom = (int) (y + h);
	   canvas.clipRect(clip);
	  }
	 }

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle,
				arcAngle, true, paint);
	}

	/**
	 * 移动坐标原点
	 */
	public void translate(int x, int y) {
		tx+=x;
		ty+=y;
		// tx and ty only grow through this method; nothing here resets them.
		canvas.translate(x, y);
	}

	/**
	 * 获得移动坐标原点
	 */
	public int getTranslateX() {
		return tx;
	}
	public int getTranslateY() {
		return ty;
	}
	

	/**
	 * 画笔设置颜色变换
	 */
	public void setColorFiler(float[] array) {
		paint.setColorFilter(null);
		ColorMatrix cm = new ColorMatrix();
		// ColorMatrix.set expects a 4x5 matrix as 20 floats in row order.
		cm.set(array);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	public void clearColorFiler() {
		paint.setColorFilter(null);
	}

	/**
	 * 画填充三角形
	 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// The path returns to the first point, and the paint's style decides fill or outline; the
		// default Paint fills.
		Path tPath = new Path();
		tPath.moveTo(x1, y1);
		tPath.lineTo(x2, y2);
		tPath.lineTo(x3, y3);
		tPath.lineTo(x1, y1);
		canvas.drawPath(tPath, paint);
	}

	/**
	 * 画字
	 */
	public void drawString(String str, int x, int y, int anchor) {
		Paint.Align align;
		// HCENTER wins over RIGHT. The chosen alignment stays on the shared paint after this call.
		if ((anchor & HCENTER) != 0) {
			align = Paint.Align.CENTER;
		} else if ((anchor & RIGHT) != 0) {
			align = Paint.Align.RIGHT;
		} else {
			align = Paint.Align.LEFT;
		}
		float fontHeight = getFontHeight();
		if ((anchor & VCENTER) != 0) {
			// TOP moves the baseline down one full font height (descent minus ascent); VCENTER
			// moves it half that.
			y += fontHeight / 2;
		} else if ((anchor & TOP) != 0) {
			y += fontHeight;
		}
		paint.setTextAlign(align);
		canvas.drawText(str, x, y, paint);
	}

	/**
	 * 设置字体大小
	 */

	public void setFontSize(int textSize) {
		paint.setTextSize(textSize);
	}

	/**
	 * 获取字体大小
	 */

	public int getFontSize() {
		return (int) paint.getTextSize();
	}

	public void setTypeFace(String url) {
		// Each call loads the font file from the activity's assets again.
		Typeface tf = Typeface.createFromAsset(GameSurfaceView.activity
				.getAssets(), url);
		paint.setTypeface(tf);
	}

	/**
	 * 获得字体高度
	 */
	public int getFontHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (fm.descent - fm.ascent);
	}

	public void setAlpha(int a) {
		// setColor resets alpha to opaque, so setAlpha must come after any setColor to take
		// effect.
		paint.setAlpha(a);
	}
}
