/*
 * Moves and draws one catchable ghost, built from its name's entry in Status.ghostData. Each frame
 * update advances count, retires the ghost once it leaves the screen, and runs the move routine
 * chosen by moveType; draw renders the current state. catchByBomb decides a capture from distance
 * and a random roll. In G_STATE_CATCH, update pays the reward when count reaches 10 and switches
 * to the coin state, which calls game.ghostDie after 20 frames.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Image;
import android.BYDR.Numbers;
import android.BYDR.Sound;

public class Ghost implements Constant{
	String name;
	DataGhost data; //鬼火的具体信息
	float x,y; //鬼火的xy坐标
	int count;
	boolean escaping=false; //是否逃脱
	boolean faceRight; //是否向右
	/**
	 * Shared by all ghosts; must be assigned before catch tests or rewards, because catchByBomb
	 * and update dereference it.
	 */
	static GameScene game; //游戏窗口
	int state; // 鬼火的状态
	int moveType; //鬼火的移动方式
	int jumpCountTotal; //两次跳跃之间的等待帧数
	//ai控制参数
	int aiCount;
	float dx,dy;
	
    int hidingCount; //隐藏计数
    int hidingShow;
    int hidingShowTotal;
    
    static final float G=0.6f;//模拟重力加速度 
    /**
     * Ground line for jumping ghosts, fixed from GameScene.height when the class loads.
     */
    final static int jumpY0=GameScene.height-(80+15);
    /**
     * Margin past each screen edge where ghosts spawn and beyond which they are removed.
     */
    static final int X0=50; //超出屏幕边界的距离
    int pixiuState;
    int pixiuLap;
    public Ghost(String name) {
        // Random spawn side: a right-facing ghost starts X0 left of the screen, and a left-facing
        // one starts X0 past the right edge.
        faceRight=GameScene.rand.nextInt(2)==0;
        if(faceRight){
            x=-X0;
		}else{
			x=GameScene.width+X0;
		}
		state=G_STATE_MOVE;
        this.name=name;
        // The name must exist in Status.ghostData, or the moveType check below fails on null data.
        data=Status.ghostData.get(name);
        if(data.moveType.equals("jump")){
        	moveType=G_MOVE_JUMP_STAND; //鬼火在陆上状态下的站立
        	jumpCountTotal=5;
       
        	y=jumpY0;
        }else if(data.moveType.equals("pixiu")){
        	moveType=G_MOVE_PIXIU;
        }else if(data.moveType.equals("wuchang")){
        	moveType=G_MOVE_WUCHANG;
        	// Start height is random in 50 to 249.
        	y=GameScene.rand.nextInt(200)+50;
        }else{
        	moveType=G_MOVE_NORMAL;
        	y=GameScene.rand.nextInt(200)+50;
        }
	}
	/**
	 * Builds a formation ghost that moves straight by dx in its facing direction; this overwrites
	 * the random side the constructor chose.
	 */
	static Ghost getMatrixGhost(String name,int x,int y,boolean face,float dx){
		Ghost g=new Ghost(name);
		g.x=x;
		g.y=y;
		g.dx=dx;
		g.moveType=G_MOVE_MATRIX;
		g.faceRight=face;
		return g;
	}
	static Ghost getPixiu(int x,int y){
		Ghost g=new Ghost("pixiu");
		g.x=x;
		g.y=y;
		g.moveType=G_MOVE_PIXIU;
		g.faceRight=true;
		g.pixiuLap=0;
		g.pixiuState=0;
		return g;
	}
    public void draw(Graphics g) {
    	int trans;
    	// Right-facing ghosts are mirrored, and the anchor offset is applied on the opposite side.
    	if(faceRight){
    		trans=Graphics.TRANS_MIRROR;
    	}else trans=Graphics.TRANS_NONE;
        int drawX;
        int drawY;
        if (faceRight  ) {
            drawX=(int) (x - data.pointX );
        } else {
            drawX=(int) (x + data.pointX );
        }
        drawY=(int) (y -data.pointY);

        switch (state){
        	case G_STATE_NULL:
                break;
        	case G_STATE_MOVE:
        		switch(moveType){
        			case G_MOVE_NORMAL:
        			case G_MOVE_MATRIX:
        			case G_MOVE_PIXIU:
        				// Hiding fade: with hidingShowTotal 30, alpha drops from 255 to 25 as
        				// hidingShow counts down from 30 to 21. It stays 0 from 20 to 10, then
        				// rises from 25 at 9 back to 255 at 0.
        				if (data.hidingCount1>0) {
        					if(hidingShow>hidingShowTotal-10){
        						g.setAlpha((hidingShow-hidingShowTotal+10)*255/10);
        					}else if(hidingShow<10){
        						g.setAlpha(((10-hidingShow)*255)/10);
        					}else g.setAlpha(0);
        				}
            			// count%8/4 switches between frames 0 and 1 every four updates.
            			g.drawTransImage(Image.getImage("ghost/" + data.image +"/"+(count%8/4)),drawX,drawY,3,trans);
            			g.setAlpha(255);
						break;

        			case  G_MOVE_JUMP_STAND:
        				g.drawTransImage(Image.getImage("ghost/" + data.image +"/"+0),drawX,drawY,3,trans);
        				break;
        			case G_MOVE_WUCHANG:
        				if (data.hidingCount1>0) {
        					if(hidingShow>hidingShowTotal-10){
        						g.setAlpha((hidingShow-hidingShowTotal+10)*255/10);
        					}else if(hidingShow<10){
        						g.setAlpha(((10-hidingShow)*255)/10);
        					}else g.setAlpha(0);
        				}
        				// count%11/4 steps through frames 0, 1 and 2, holding them for four, four
        				// and three updates.
        				g.drawTransImage(Image.getImage("ghost/" + data.image +"/"+(count%11/4)),drawX,drawY,3,trans);
        				g.setAlpha(255);
        				break;
        			case G_MOVE_JUMP_UP:
        				g.drawTransImage(Image.getImage("ghost/" + data.image +"/"+1),drawX,drawY,3,trans);
        				break;
        			case G_MOVE_JUMP_DOWN:
        				g.drawTransImage(Image.getImage("ghost/" + data.image +"/"+2),drawX,drawY,3,trans);
        				break;
        		}
        		break;
        	case G_STATE_COIN:
        		Numbers.setName("coin/num");
        		// The coin value rises two pixels per frame from 20 pixels above the ghost.
        		Numbers.drawNumbers(g, (int)x, (int)y-20-count*2, data.value, 20);
        		g.drawImage("coin/x",(int)x,(int)y-20-count*2,24);
        		break;
        	case G_STATE_CATCH:
        		g.drawTransImage(Image.getImage("ghost/"+data.image+"/catch"),drawX,drawY,3,trans);
        		break;
        }
        if(Status.debug){
            g.setColor(-1);
            g.fillArc((int) x -  data.r,(int) y -  data.r,  data.r * 2,  data.r * 2,0,360);
            g.setColor(-65536);        	
            g.fillArc((int) x -1,(int) y -1,2,2,0,360);
        }
    }

    public void update() {
    	// count wraps from 255 to 0; the coin phase resets it so its 20-frame timer starts from
    	// zero.
    	if(count<255)count++;
    	else count=0;
    	// A formation ghost is removed only past the edge it moves toward, so one placed beyond
    	// its trailing edge survives while it crosses.
    	if(moveType!=G_MOVE_MATRIX){
            if (x < -X0 || x > GameScene.width + X0) {
                state = G_STATE_NULL;
            }
    	}else{
    		if((faceRight&&x>GameScene.width+X0)||(!faceRight&&x<-X0))
    			state=G_STATE_NULL;
    	}
        switch (state) {
        	case G_STATE_MOVE:
                // hidingShow runs the fade-out, hidden and fade-in window; at 0, hidingCount
                // counts the fully visible wait. New lengths are drawn from [hidingCount0,
                // hidingCount1) and [hidingShow0, hidingShow1), so each upper bound must exceed
                // its lower bound or nextInt throws.
                if (data.hidingCount1>0) {
                	if(hidingShow>0)hidingShow--;
                	else{
                		if(hidingCount>0)hidingCount--;
                		else{
                			hidingCount=(GameScene.rand.nextInt(data.hidingCount1-data.hidingCount0)+data.hidingCount0);
                			hidingShowTotal=(GameScene.rand.nextInt(data.hidingShow1-data.hidingShow0)+data.hidingShow0);
                    		hidingShow=hidingShowTotal;
                    	}
                	}
                }
                if (moveType==G_MOVE_NORMAL||moveType==G_MOVE_WUCHANG) aiUpdate();
                else if(moveType==G_MOVE_MATRIX){
                	if(faceRight)x+=dx;
                	else x-=dx;
                }else if(moveType==G_MOVE_PIXIU) pixiuUpdate();
                else jumpUpdate();
                break;
            case G_STATE_COIN:
            	// After 20 coin frames the ghost is removed and passed back to the scene.
            	if(count==20){
            		state=G_STATE_NULL;
            		game.ghostDie(this);
            	}
            	break;
            case G_STATE_CATCH:
        		// At count 10 the ghost's type selects a sound and achievement, then the ghost
        		// pays out and becomes a coin.
        		if(count==10){
        			//判读加入成就
        			if (data.type.equals("baiwuchang")) {
        			    Sound.playSoundOnce(R.raw.jiangshi);
        			    Achievement.check(22, 1L);
        			} else if (data.type.equals("heiwuchang")) {
        			    Sound.playSoundOnce(R.raw.jiangshi);
                        Achievement.check(23, 1L);
                    } else if (data.type.equals("huxian")) {
                        Sound.playSoundOnce(R.raw.huxian);
                        Achievement.check(24, 1L);
                    } else if (data.type.equals("baishe")) {
                        Sound.playSoundOnce(R.raw.baishe);
                        Achievement.check(25, 1L);
                    } else if (data.type.equals("niutou")) {
                        Sound.playSoundOnce(R.raw.niutou);
                        Achievement.check(27, 1L);
                    } else if (data.type.equals("mamian")) {
                        Sound.playSoundOnce(R.raw.mamian);
                        Achievement.check(26, 1L);
                    } else if (data.type.equals("pixiu")) {
                        Achievement.check(28, 1L);
                    } else if (data.type.equals("guihuo")) {
                        Achievement.check(19, 1L);
                    } else if (data.type.equals("denglong")) {
                        Achievement.check(20, 1L);
                    } else if (data.type.equals("jiangshi")) {
                        Achievement.check(21, 1L);
                    }
        			count=0;
                    state=G_STATE_COIN;
                    Status.moneyPlus(data.value);
                    game.missionData.getMoney+=data.value;
                    game.addCoin(x,y);
                    if (Status.tutorialsOpen[3] == 0) {
                        GameScene.showGameTuorials = true;
                        GameScene.showTuorialsId = 3;
                    }
                    if (GameScene.isArcade){
                        Status.exp += data.exp;
                        System.out.println(Status.exp);
                    }
                    Sound.playSoundOnce(R.raw.coin);
                }
        		break;
        }
    }
    private void aiUpdate(){
    	// When aiCount runs out, a new velocity is drawn. dx is in [dx0, dx1) toward the facing
    	// side. dy points down in the top quarter of the screen, up in the bottom quarter, and is
    	// in [-dy1, dy1) otherwise. The hold time comes from [t0, t1).
    	if(aiCount==0){
    		if(faceRight)dx=GameScene.rand.nextFloat()*(data.dx1-data.dx0)+data.dx0;
    		else dx=-(GameScene.rand.nextFloat()*(data.dx1-data.dx0)+data.dx0);
            if(y<GameScene.halfHeight/2){
            	dy=GameScene.rand.nextFloat()*(data.dy1-data.dy0)+data.dy0;
            }else if(y>GameScene.halfHeight+GameScene.halfHeight/2){
            	dy=-(GameScene.rand.nextFloat()*(data.dy1-data.dy0)+data.dy0);
            }else dy=GameScene.rand.nextFloat()*(2*data.dy1)-data.dy1;
    		aiCount=GameScene.rand.nextInt(data.t1-data.t0)+data.t0;
    	}else aiCount--;
        // Escaping ghosts move 5 extra pixels per frame horizontally.
        if(escaping){
    		x+=((dx>0)?dx+5:dx-5);
    		y+=dy;
    	}else{
    		x+=dx;
    		y+=dy;
    	}
    }
    /**
     * The pixiu circles clockwise: right, down, left, up, changing phase near the next edge
     * (turnMargin 150). Each finished circle adds a lap. Once pixiuLap reaches 3, phase 0 no
     * longer turns down, so it leaves past the right edge and update removes it.
     */
    private void pixiuUpdate(){
    	int turnMargin=150;
    	if(aiCount==0){
    		switch(pixiuState){
    			case 0:
    				faceRight=true;
    				dx=GameScene.rand.nextFloat()*(data.dx1-data.dx0)+data.dx0;
    				dy=GameScene.rand.nextFloat()*(2*data.dy0)-data.dy0;
    				if(x>GameScene.width-turnMargin&&pixiuLap<3)pixiuState=1;
    				break;
				case 1:
					dx=GameScene.rand.nextFloat()*(2*data.dx0)-data.dx0;
					dy=GameScene.rand.nextFloat()*(data.dy1-data.dy0)+data.dy0;
    				if(y>GameScene.height-turnMargin)pixiuState=2;
    				break;
    			case 2:
    				faceRight=false;
    				dx=-(GameScene.rand.nextFloat()*(data.dx1-data.dx0)+data.dx0);
    				dy=GameScene.rand.nextFloat()*(2*data.dy0)-data.dy0;
    				if(x<turnMargin)pixiuState=3;
    				break;
    			case 3:
    				dx=GameScene.rand.nextFloat()*(2*data.dx0)-data.dx0;
    				dy=-(GameScene.rand.nextFloat()*(data.dy1-data.dy0)+data.dy0);
    				if(y<turnMargin){
    					pixiuState=0;
    					pixiuLap++;
    				}
    				break;
    		}
    		// Phase checks happen only when aiCount runs out, so the pixiu may go past the margin
    		// before turning.
    		aiCount=GameScene.rand.nextInt(data.t1-data.t0)+data.t0;
    	}else aiCount--;
    	x+=dx;
    	y+=dy;
    }
    /**
     * Airborne, y falls by dy each frame and dy loses G. With dy 6 it climbs for about 10 frames
     * before the down pose. Landing snaps y to jumpY0 and resets count.
     */
    private void jumpUpdate(){
    	switch(moveType){
    	case G_MOVE_JUMP_UP:
    	case G_MOVE_JUMP_DOWN:
    		if(faceRight)x+=dx;
    		else x-=dx;
    		y-=dy;
    		dy-=G;
    		break;
    	case G_MOVE_JUMP_STAND:
    		// A new hop starts when count equals jumpCountTotal. The next wait comes from [t0,
    		// t1), or is cut to 3 frames with 5 extra pixels of speed when escaping.
    		if(count==jumpCountTotal){
    			dx=GameScene.rand.nextFloat()*(data.dx1-data.dx0)+data.dx0;
        		jumpCountTotal=(GameScene.rand.nextInt(data.t1-data.t0)+data.t0);
        		count=0;
        		if(escaping){
        			dx+=5;
        			jumpCountTotal=3;
        		}
        		dy=GameScene.rand.nextFloat()*(data.dy1-data.dy0)+data.dy0;
        		moveType=G_MOVE_JUMP_UP;
    		}
    		break;
    	}
    	if(moveType==G_MOVE_JUMP_UP&&dy<0)moveType=G_MOVE_JUMP_DOWN;
    	if(moveType==G_MOVE_JUMP_DOWN&&y>=jumpY0){
    		y=jumpY0;
    		moveType=G_MOVE_JUMP_STAND;
    		count=0;
    	}
    }
    /**
     * Only moving ghosts whose centre is closer than bomb.R + data.r qualify. A roll below
     * Status.catchRateTotal then succeeds if it is under the sum of ghost, bomb, level, common and
     * money rates. moneyRate comes from the first row whose threshold is at least Status.money,
     * else the last row; for example, rows {100,5},{500,2} with money 300 give 2.
     */
    public boolean catchByBomb(Bomb bomb) {
    	if(state!=G_STATE_MOVE){
    		return false;
    	}
        float l = (float) Math.sqrt((y - bomb.y) * (y - bomb.y) + (x - bomb.x) * (x - bomb.x)); 
        if (l < bomb.R + data.r) {
        	int r=GameScene.rand.nextInt(Status.catchRateTotal);
        	int levelRate=game.missionData.catchRate;
        	int moneyRate=Status.moneyRate[Status.moneyRate.length-1][1];
        	for(int i=0;i<Status.moneyRate.length;i++){
        		if(Status.money<=Status.moneyRate[i][0]){
        			moneyRate=Status.moneyRate[i][1];
        			break;
        		}
        	}
        	int totalRate = data.catchRate + bomb.rate + levelRate + Status.stageCommonRate + moneyRate;
        	System.out.println("totalRate:" + totalRate + "   r:" + r);
        	if(r < totalRate)return true;
        	else return false;
        }
        return false;
    }
}
