/*
 * Shows a loading screen and then hands control to MenuScene once everything it waited for is
 * loaded. The constructor passes the image key list to Image.initRes and starts a background
 * thread that reads the Status and Achievement XML and registers the sound clips. Each draw call
 * paints the cover image with Image.percent, then checks two conditions: that percent has reached
 * 100 and that the thread has set xmlOver. Only when both hold does it remove the cover and switch
 * scenes. The image loading and the background thread run side by side, so either may finish
 * first.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Image;
import android.BYDR.Scene;
import android.BYDR.Sound;

public class LoadingScene extends Scene{
	int frame=0;
	/**
	 * Image keys given to Image.initRes in the constructor; draw fetches and later removes "cover"
	 * using the same key string it has in this list.
	 */
	String[] res={"bomb/0/0","bomb/0/1","bomb/1/0","bomb/1/1","bomb/2/0","bomb/2/1","bomb/3/0","bomb/3/1","bomb/4/0","bomb/4/1","bomb/buddhal/0","bomb/fire/0","bomb/fire/1","bomb/fire/2","bomb/godhand/1","bomb/godhand/2","bomb/godhand/3","bomb/godhand/4","bomb/godhand/5","bomb/godhand/6","coin/jinbi00","coin/jinbi01","coin/jinbi02","coin/jinbi03","coin/jinbi04","coin/jinbi05","coin/jinbi06","coin/jinbi07","coin/num","coin/x","cover","gameitem/ring/00","gameitem/ring/01","gameitem/ring/10","gameitem/ring/11","gameitem/ring/20","gameitem/ring/21","gameitem/ring/30","gameitem/ring/31","gameitem/ring/40","gameitem/ring/50","gameitem/ring/ring","gameitem/sword/0","gameitem/sword/1","gameitem/sword/2","gameitem/sword/3","gameitem/sword/4","gameitem/sword/5","gameitem/sword/sword","gameitem/time/0","gameitem/time/1","gameitem/time/2","gameitem/time/3","gameitem/time/4","gameitem/tower/0","gameitem/tower/1","gameitem/tower/2","gameitem/tower/3","gameitem/tower/4","gameitem/tower/5","gameitem/tower/6","gamesurface/0","gamesurface/1","gamesurface/100coin","gamesurface/150coin","gamesurface/2","gamesurface/200coin","gamesurface/3","gamesurface/4","gamesurface/5","gamesurface/50coin","gamesurface/6","gamesurface/7","gamesurface/8","gamesurface/9","gamesurface/arrowleft","gamesurface/arrowright","gamesurface/avatar/baishe0","gamesurface/avatar/baishe1","gamesurface/avatar/baiwuchang0","gamesurface/avatar/baiwuchang1","gamesurface/avatar/denglong0","gamesurface/avatar/denglong1","gamesurface/avatar/guhun0","gamesurface/avatar/guhun1","gamesurface/avatar/guihuo0","gamesurface/avatar/guihuo1","gamesurface/avatar/heiwuchang0","gamesurface/avatar/heiwuchang1","gamesurface/avatar/huxian0","gamesurface/avatar/huxian1","gamesurface/avatar/jiangshi0","gamesurface/avatar/jiangshi1","gamesurface/avatar/mamian0","gamesurface/avatar/mamian1","gamesurface/avatar/niutou0","gamesurface/avatar/niutou1","gamesurface/background","gamesurface/baguapan","gamesurface/bigqiankunquan","gamesurface/bigshijianfu","gamesurface/bigtaomujian","gamesurface/bigzhenyaota","gamesurface/buyao","gamesurface/coin","gamesurface/daojukuang","gamesurface/daojunum","gamesurface/defen","gamesurface/fu1","gamesurface/fu2","gamesurface/fu3","gamesurface/fu4","gamesurface/fu5","gamesurface/god","gamesurface/guanka","gamesurface/guankanum","gamesurface/jiejimoshibg","gamesurface/juxu","gamesurface/luckybox","gamesurface/lv1","gamesurface/lv10","gamesurface/lv11","gamesurface/lv12","gamesurface/lv13","gamesurface/lv14","gamesurface/lv15","gamesurface/lv16","gamesurface/lv2","gamesurface/lv3","gamesurface/lv4","gamesurface/lv5","gamesurface/lv6","gamesurface/lv7","gamesurface/lv8","gamesurface/lv9","gamesurface/miao","gamesurface/open","gamesurface/potlid","gamesurface/potlidlight","gamesurface/potlight0","gamesurface/potlight1","gamesurface/power","gamesurface/qiankunquan","gamesurface/scorenum","gamesurface/shang1","gamesurface/shang2","gamesurface/shijianfu","gamesurface/shop","gamesurface/stop","gamesurface/lv","gamesurface/taomujian","gamesurface/lvshuzi","gamesurface/timenum","gamesurface/titbg","gamesurface/xia1","gamesurface/xia2","gamesurface/xiang0","gamesurface/xiang1","gamesurface/xiaolingfu","gamesurface/xiaopixiu","gamesurface/xiaoshouzhi","gamesurface/xiegang","gamesurface/zhenyaota","gamesurface/zhongjiang01","gamesurface/zhongjiang06","gamesurface/zhongjiangtit","gamesurface/miaored","gamesurface/timenumred","ghost/baishe/0","ghost/baishe/1","ghost/baishe/catch","ghost/baiwuchang/0","ghost/baiwuchang/1","ghost/baiwuchang/2","ghost/baiwuchang/catch","ghost/denglong/0","ghost/denglong/1","ghost/denglong/catch","ghost/guhun/0","ghost/guhun/1","ghost/guhun/catch","ghost/guihuo/0","ghost/guihuo/1","ghost/guihuo/catch","ghost/heiwuchang/0","ghost/heiwuchang/1","ghost/heiwuchang/2","ghost/heiwuchang/catch","ghost/huxian/0","ghost/huxian/1","ghost/huxian/catch","ghost/jiangshi/0","ghost/jiangshi/1","ghost/jiangshi/2","ghost/jiangshi/catch","ghost/mamian/0","ghost/mamian/1","ghost/mamian/catch","ghost/niutou/0","ghost/niutou/1","ghost/niutou/catch","ghost/pixiu/0","ghost/pixiu/1","ghost/pixiu/catch","gui/back","gui/backzhucaidan","gui/chongkaiciguan","gui/crossing/dian0","gui/crossing/dian1","gui/crossing/guankabg","gui/crossing/guankanum0_0","gui/crossing/guankanum0_1","gui/crossing/guankanum10_0","gui/crossing/guankanum10_1","gui/crossing/guankanum11_0","gui/crossing/guankanum11_1","gui/crossing/guankanum1_0","gui/crossing/guankanum1_1","gui/crossing/guankanum2_0","gui/crossing/guankanum2_1","gui/crossing/guankanum3_0","gui/crossing/guankanum3_1","gui/crossing/guankanum4_0","gui/crossing/guankanum4_1","gui/crossing/guankanum5_0","gui/crossing/guankanum5_1","gui/crossing/guankanum6_0","gui/crossing/guankanum6_1","gui/crossing/guankanum7_0","gui/crossing/guankanum7_1","gui/crossing/guankanum8_0","gui/crossing/guankanum8_1","gui/crossing/guankanum9_0","gui/crossing/guankanum9_1","gui/crossing/guankashuzi","gui/crossing/jiejimoshi","gui/crossing/ok","gui/crossing/pagedown","gui/crossing/pageup","gui/crossing/star0","gui/crossing/star1","gui/crossing/suo","gui/gameover/gamechenggong","gui/gameover/gameove","gui/gameover/gongxistar","gui/gameover/guguan","gui/mainmenu/about","gui/mainmenu/guanbi","gui/mainmenu/help","gui/mainmenu/moregame","gui/mainmenu/opengame","gui/mainmenu/quan","gui/mainmenu/shezhi","gui/mainmenu/tuijian","gui/mainmenu/zhucaidan_bg1","gui/no","gui/option/chengjiu","gui/option/close","gui/option/gamehelp","gui/option/musicjidutiao","gui/option/musicjidutiaobg","gui/option/open","gui/option/shengyin","gui/option/tijiaochengji","gui/option/yinxiao","gui/tanchukuang","gui/tongyonganniu","gui/tongyonganniu1","gui/xiayiguan","gui/yes","logoscreen","num","number","shop/shop01","shop/shop02","shop/shop03","shop/shop04","shop/shop05","shop/shopbg","shop/shoptit"};
	/**
	 * Image.initRes runs on the calling thread before the worker starts, and the constructor
	 * returns without waiting for the worker.
	 */
	LoadingScene(){
		Image.initRes(res);
		// XML reading and sound registration run off the calling thread, and their completion is
		// reported only through xmlOver.
		new Thread(){
			@Override
			public void run(){
				// Both XML reads take the shared GhostActivity.activity and finish before any
				// sound is registered.
				Status.readXML(GhostActivity.activity);
				Achievement.readXML(GhostActivity.activity);
				// Each clip is registered with a category, Sound.MUSIC or Sound.SOUND; here
				// maintheme, pixiumaintheme and time are MUSIC and the rest are SOUND.
				Sound.add(R.raw.maintheme, Sound.MUSIC);
				Sound.add(R.raw.button, Sound.SOUND);
				Sound.add(R.raw.award, Sound.SOUND);
				Sound.add(R.raw.fail, Sound.SOUND);
				Sound.add(R.raw.pass, Sound.SOUND);
				Sound.add(R.raw.item0,Sound.SOUND);
				Sound.add(R.raw.item1,Sound.SOUND);
				Sound.add(R.raw.godhand0,Sound.SOUND);
				Sound.add(R.raw.godhand1,Sound.SOUND);
				Sound.add(R.raw.godhand2,Sound.SOUND);
				Sound.add(R.raw.bomb,Sound.SOUND);
				Sound.add(R.raw.coin,Sound.SOUND);
				Sound.add(R.raw.godtheme,Sound.SOUND);
				Sound.add(R.raw.pixiumaintheme,Sound.MUSIC);
				Sound.add(R.raw.potlight,Sound.SOUND);
				Sound.add(R.raw.time,Sound.MUSIC);
				Sound.add(R.raw.baishe,Sound.SOUND);
				Sound.add(R.raw.mamian,Sound.SOUND);
				Sound.add(R.raw.niutou,Sound.SOUND);
				Sound.add(R.raw.huxian,Sound.SOUND);
				Sound.add(R.raw.jiangshi,Sound.SOUND);
				Sound.add(R.raw.potlight,Sound.SOUND);
				Sound.add(R.raw.potlid,Sound.SOUND);
				// Set only after every read and Sound.add above returns; if any of them throws,
				// run ends early, xmlOver stays false and draw never changes scene.
				xmlOver=true;
			}
		}.start();
	}
	/**
	 * Although it is written after the constructor, this initializer runs before the constructor
	 * body, so it cannot overwrite a true already set by the worker thread.
	 */
	boolean xmlOver=false;
	
	@Override
	public void actionUpdate() {
		
	}

	@Override
	public void draw(Graphics g) {
		// The cover is drawn at the scene's halfWidth and halfHeight with the same anchor value as
		// the text below.
		g.drawImage(Image.getImage("cover"), halfWidth, halfHeight, 3);
		g.setColor(0xffffff00);
		g.setFontSize(25);
		// The label sits 100 units below the cover's position and shows the current Image.percent,
		// for example 40 while loading is part done.
		g.drawString("读取中"+Image.percent+"%", halfWidth, halfHeight+100,3);
		// switch to the menu once all images and the background loading thread are done
		if(Image.percent==100&&xmlOver){
			// The cover is removed from Image right before the scene is replaced, after its last
			// use in this method.
			Image.removeImage("cover");
			changeScene(new MenuScene());
		}
	}

	@Override
	public void logicUpdate() {
		// frame counts up by one per call until it reaches 9 and then stays there, so after nine
		// calls it holds 9.
		if(frame<9){
			frame++;
		}
	}

}
