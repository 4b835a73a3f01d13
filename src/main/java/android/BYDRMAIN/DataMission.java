/*
 * Holds one mission's settings and picks random ghost names weighted by the per-name rates in
 * ghostRates.
 */
package android.BYDRMAIN;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

class DataMission{
	//存放关卡文件中的关于关卡的实体类
	int id;//关卡的id编号
	int gameType;//模式
	int totalTime;//可以通关的目标时间
	int catchRate;//关卡本身的catchRate  
	int getMoney;//在此关卡中获得的钱
	int goalMoney;//过关目标
	int[] stars=new int[3];//三个星级的要求
	String matrixName;
	int ghostTotal;
	String addImage;
	HashMap<String,Integer> ghostRates=new HashMap<String,Integer>();
	
	Vector<DataPot> dataPot=new Vector<DataPot>();
	
	/**
	 * Rolls r below Status.missionGhostRateTotal and adds up rates in map order until the sum
	 * passes r. With a=2 visited before b=3 and r=3, the sums are 2 then 5, so b is returned. If r
	 * is never passed, the last key is returned; an empty map gives null.
	 */
	String getAGhost(){
		int r=GameScene.rand.nextInt(Status.missionGhostRateTotal);
		int rate=0;
		String res=null;
		Set<String> s=ghostRates.keySet();
		Iterator<String> i=s.iterator();
		while(i.hasNext()){
			res=i.next();
			rate+=ghostRates.get(res);
			if(r<rate)return res;
		}
		return res;
	}
}
