package android.BYDRMAIN;

import android.widget.Toast;

public class SDK {
	/**
	 * These coin amounts match the numbers written into the last four prompts in messages; change
	 * both together.
	 */
	static final int EXCHANGE_MONEY0 = 5000;
	static final int EXCHANGE_MONEY1 = 15000;
	static final int EXCHANGE_MONEY2 = 30000;
	static final int EXCHANGE_MONEY3 = 50000;
	
	/**
	 * Static fields initialize in textual order, so these must stay above messages or the prompts
	 * would show 0. The prompts are built once, so later changes to these values don't reach them.
	 */
	static int reliveGive = 10;
	static int libaoRelive = 20;
	static int libaoMoney = 30000;
	
	static void startBilling(int id,CallBackPayOver callBack){
		// id indexes messages and must be 0 to 9; anything else throws
		// ArrayIndexOutOfBoundsException.
		String fee=messages[id][0];
		String message=messages[id][1];
		MainActivity.checkFee(fee, id,message, GhostActivity.activity, callBack);
	}
	static void startSDKPay(CallBackPayOver callBack,int id){
		System.out.println("billing pay");
		callBack.payOK();
	}
	
	// Each entry: fee, prompt text ('#' marks where the fee goes)
	static String[][]messages={
		{"2","对不起，您的原地复活次数用完了，仅需#元，即可获得"+reliveGive+"次原地复活的机会，再困难的关卡也能轻松通过！"},   //REBORN_CODE
		{"2","黄青蛙拥有超级弹跳力，可以跳跃双倍距离，极速通关轻松无比，仅需#元即可拥有！您也可以通过商城中的大礼包获得，礼包中除了黄青蛙外，还有很多神秘礼品等着您，快去看看吧！"},  //SK1_CODE
		{"2","蓝青蛙拥有天生神力，无视乒乓球和纸团，并可以摧毁最坚硬的岩石，扫除您前进路上一切障碍，仅需#元即可拥有！您也可以通过商城中的大礼包获得，礼包中除了蓝青蛙外，还有很多神秘礼品等着您，快去看看吧！"},  //SK2_CODE
		{"2","对不起，您只能免费试玩前三关，仅需#元，即可激活完整版，挑战全部五大场景共六十个关卡！"},  //FULL_CODE
		{"2","风驰超值大礼包来啦！仅需#元，即可永久使用闪电速度的黄青蛙和力大无穷的蓝青蛙！另外，我们还免费赠送"+libaoRelive+"次复活机会，让您成为不死之身！还没完，此外再吐血赠送您"+libaoMoney+"个金币，去商城体验大富豪的感觉吧！"},  //SK_ALL_CODE
		{"2","仅需#元，即可使您在游戏中获得的金币翻倍，迅速成为大富翁，商城中的强力道具轻松拥有！"},  //DOUBLE_MONEY_CODE
		{"2","仅需#元，即可获得5000金币！"},//EXCHANGE_MONEY0_CODE
		{"2","仅需#元，即可获得15000金币！"},//EXCHANGE_MONEY1_CODE
		{"2","仅需#元，即可获得30000金币！"},//EXCHANGE_MONEY2_CODE
		{"2","仅需#元，即可获得50000金币！"}//EXCHANGE_MONEY3_CODE
	};
	
	

	static void uploadScore(long score) {
		MainActivity.showDialog(GhostActivity.activity, "是否上传积分？", "确定", "返回", new CallBackDialogAction() {
			@Override
			public void ok() {
				Toast.makeText(GhostActivity.activity, "上传积分", Toast.LENGTH_LONG).show();
				MainActivity.close();
			}
			@Override
			public void cancel() {
				Toast.makeText(GhostActivity.activity, "取消上传", Toast.LENGTH_LONG).show();
				MainActivity.close();
			}
		});
		
	}
	static void uploadAchievement(int id) {
		
	}
	static void moreGame() {
	}

}
