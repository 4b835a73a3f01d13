package android.BYDR;

/**
 * Draws digit strings from one strip image that holds ten equal-width glyphs side by side, with
 * the glyph for digit n at n times the width. setName must run before any draw, because
 * drawNumbers reads the static image it loads.
 */
public class Numbers {
	static Image image;
	static String name;
	
	public static void setName(String name) {
		Numbers.name = name;
		image = Image.getImage(name);
	}
	
	public static int drawNumbers(Graphics g, int x, int y, long num, int anchor){
		return drawNumbers(g, x, y, num+"", anchor);
	}
	/**
	 * Left-pads with zeros up to length: num=7 with length 3 draws "007", while longer numbers are
	 * drawn unpadded.
	 */
	public static int drawNumbers(Graphics g, int x, int y, long num, int anchor, int length){
		String n = num+"";
		int l = n.length();
		String t = "";
		for(int i=l;i<length;i++){
			t += "0";
		}
		return drawNumbers(g, x, y, t+n, anchor);
	}
	public static int drawNumbers(Graphics g, int x, int y, String num, int anchor){
		int w = image.getWidth()/10;
		int h = image.getHeight();
		// 按锚点调整绘制起点
		if((anchor & 4) == 0){
			if((anchor & 8) != 0){
				x -= w*num.length();
			}else if((anchor & 1) != 0){
				x -= w*num.length()/2;
			}
		}
		if((anchor & 0x10) == 0){
			if((anchor & 0x20) != 0){
				y -= h;
			}else if((anchor & 2) != 0){
				y -= h/2;
			}
		}
		for(int i=0;i<num.length();i++){
			char c = num.charAt(i);
			// The glyph index is the character minus '0'.
			int n = c-48;
			g.drawRegion(image, n*w+0, 0, w, h, 0, x, y, 20);
			x+=w;
		}
		// Returns the drawn width so callers can place following content.
		return num.length()*w;
	}
}
