/*
 * Holds the game's shared state in static fields. That state is the configuration parsed from one
 * XML data file, plus player progress kept in SharedPreferences. readXML reads the data file from
 * the app's assets or from /sdcard, decrypts it if needed, and walks it with a pull parser. It
 * fills maps and vectors keyed by name or id. Child tags attach to the parent object most recently
 * started, which is held in a static field, and mission, tutorial, shop and help objects are
 * stored when their end tag arrives. saveStatus and loadStatus use the same key names, and
 * moneyPlus adds money up to a cap.
 */
package android.BYDRMAIN;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;
import android.widget.Toast;

import com.fchgame.oss.encrypter.Encrypter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so the whole process shares one copy of this state; the config maps stay
 * empty and the config numbers stay at their defaults until readXML has run.
 */
public class Status {
	/** 调试 */
	public static boolean debug;
	/**
	 * When true, readXML opens the data file under /sdcard instead of the bundled assets.
	 */
	static boolean readFromFile=false;
	/**
	 * When true, readXML reads data.fch and passes its text through Encrypter.decrypt; when false
	 * it reads data.xml as plain XML.
	 */
	static boolean encrypted=false;
	/** 现在的关 */
	public static int stage;
	/** 关的总数 */
	public static int STAGE_TOTAL = 3;
	/** 现在的小关 */
	public static int mission ;
	/** 关卡总数 */
	public static int MISSION_TOTAL=12;
	/** 关卡是否开启 */
	public static int[] missionOpen={0,-1,-1};
	/** 关卡星级 */
	public static byte[][] missionStar=new byte[STAGE_TOTAL][MISSION_TOTAL];
	/** 妖怪图片数据 */
	static HashMap<String, DataGhost> ghostData=new HashMap<String, DataGhost>();
	/** 要求最少持有的钱 */
	static long leastMoney;
	/** 金钱补给 */
	static int moneySupply;
	/** 现在拥有的钱 */
	static long money=0;
	/** 一共多少超度阵 */
	static int mpTotal;
	/** 超度阵要须要的狂度 */
	static int buddhaTime;
	/** 超度阵的范围 */
	static int buddhaRange;
	/** 炸弹的等级 */
	static int bombLevel;
	/** 炸弹的等级总数 */
	static final int BOMB_TOTAL=5;
	/** 各等级的炸弹出现几率 */
	static int[] bombRate=new int[BOMB_TOTAL];
	/** 炸弹作用时间(秒) */
	static int[] BOMB_TIME;
	/** 炸弹范围 */
	static int[] BOMB_RANGE;
	/** 关卡随机妖怪要用的参数 */
	static int missionGhostRateTotal;
	/** 每一阶捕虫要用的参数 */
	static int catchRateTotal;
	/** 妖怪的矩阵数据 */
	static HashMap<String, DataMatrix> matrixData=new HashMap<String, DataMatrix>();
	/** 矩阵的作用时间 */
	static int matrixTimeTotal;
	/** 矩阵的开启需要的道具 */
	static int matrixOpen;
	/** 单关数据 */
	static HashMap<Integer, DataMission> missionData=new HashMap<Integer, DataMission>();
	/** 游戏画面读取时所使用的文字信息 */
	static Vector<String> loadingMessage=new Vector<String>();
	/** 妖怪类型的数据 */
	static Vector<DataGhostGroup> ghostGroupData=new Vector<DataGhostGroup>();
	/** 魂器的数据 */
	static HashMap<String, DataPot> potData=new HashMap<String, DataPot>();
	/** 魂器数据计数器 */
	static int potRateTotal=0;
	/** 幸运箱数据 */
	static HashMap<String, Integer> luckyData=new HashMap<String, Integer>();
	/** 幸运箱文字 */
	static HashMap<String, String> luckyText=new HashMap<String, String>();
	/** 教程数据 */
	static HashMap<Integer,DataTutorials> tutorialsText=new HashMap<Integer,DataTutorials>();
	/** 商店数据 */
	static HashMap<Integer,ShopData> shopText=new HashMap<Integer,ShopData>();
	/** 帮助数据 */
	static HashMap<Integer,HelpData> helpText=new HashMap<Integer,HelpData>();
	/** 不会出妖怪时间 */
	static int notStimnotmptotal;
	/** 幸运箱数据计数器 */
	static int luckyTotal=0;
	public static int currentMission;
	
	/**
	 * Saved and restored under the key "exp".
	 */
	static int exp;
	/**道具数量**/
	static int gameItems[]=new int[4];
	/**教程数据出现次数**/
	static int tutorialsOpen[]=new int[15];
	/**收集到的数据**/
	static HelpData helpData;
	/**收集到的数据**/
	static DataMatrix matrix;
	/**收集到的数据**/
	static DataMission missiond;
	/**收集到的数据**/
	static ShopData shopdata;
	/**收集到的数据**/
	static DataTutorials dataTutorials;
	/**加成图片信息**/
	static HashMap<String, DataAdd> dataAdd=new HashMap<String, DataAdd>();
	/**
	 * Taken from the "common" attribute of the stagerate tag.
	 */
	static int stageCommonRate;
	
	/**是否开启简介动画**/
	static boolean Presentation=false; 
	/**是否显示结束字样**/
	static boolean showJieJi=false; 
	/**
	 * Taken from the "addtime" attribute of the gamestatus tag.
	 */
	static int addTime;
	/**
	 * Persisted under the key "EnergyBars"; not set by readXML.
	 */
	static int EnergyBars;
	static boolean stimGame=false;
	/**是否为完整版**/
	public static boolean fullVersion;
	/**
	 * Persisted under "levelNum"; readXML does not touch it.
	 */
	static int levelNum;
	static int[] levelMoney;
	/**
	 * levelExps and levelNames are parallel arrays, and index i of each comes from the i-th
	 * '#'-separated entry of the levels tag text.
	 */
	static int[] levelExps;
	static String[] levelNames;
	static int level;
	/**
	 * One row per '#'-separated entry of the coinrate text, each row holding the two
	 * comma-separated numbers of that entry.
	 */
	static int[][] moneyRate;
	
	/**
	 * 读取并解析游戏数据
	 * @param context
	 */
	public static void readXML(Context context){
		// Each parse adds to the existing maps, vectors and running totals rather than clearing
		// them first.
		InputStream is =null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			String file;
			// The encrypted flag alone picks the file name; readFromFile only picks where that
			// file is read from.
			if(encrypted)file = "data.fch";	
			else file = "data.xml";
			// A missing file on /sdcard is only printed here, so the code falls through to reading
			// from a null stream.
			if(readFromFile){
				File f=new File("/sdcard/"+file);
				try {
					is = new BufferedInputStream(new FileInputStream(f));
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} 
			}
				else is = context.getResources().getAssets().open(file);
				BufferedReader br=null;
				try {
					// The file is decoded as UTF-8 before any line handling.
					br = new BufferedReader(new InputStreamReader(is,"utf-8"));
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				String total="";
				String tmp;
				try {
					// Lines are joined with no separator and empty lines are skipped. For example,
					// the lines "<a>", "" and "</a>" become "<a></a>", so line breaks inside
					// element text are lost too.
					while((tmp=br.readLine())!=null)


				if (!tmp.equals("")){
					total+=tmp;
				}
					// Both streams are closed once reading ends; the parser later reads from a new
					// in-memory stream.
					br.close();
					is.close();
				
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (encrypted) {
					try {
						if(total==null)
						{
							Toast.makeText(context, "data文件读取出错，请检查地址是否正确", Toast.LENGTH_LONG).show();
							return;
						}
						// The whole joined text is replaced by its decrypted form. Any exception
						// shows a long toast and returns before parsing, so no config is loaded
						// from this call.
						total =  Encrypter.decrypt(total);

					} catch (Exception e) {
						Toast.makeText(context, "data文件出错，请检查密钥是否一致", Toast.LENGTH_LONG).show();
						return;
					}
				}
				is = new ByteArrayInputStream(total.getBytes("utf-8"));
				parser.setInput(is, "utf-8");
			// 为Pull解释器设置要解析的XML数据
			int eventType = parser.getEventType();

			// A single loop handles every tag; the parser advances at the bottom of each pass, so
			// a branch that calls nextText has already moved past the element's text.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Every gamestatus attribute read here is required. A missing or non-numeric
					// value makes parseInt throw NumberFormatException, and readXML does not catch
					// that exception.
					if (tagName.equalsIgnoreCase("gamestatus")) {
						debug = parser.getAttributeValue(null, "debug").equalsIgnoreCase("true");
						// The value is parsed as an int and then widened to the long field, so it
						// must fit in int range.
						leastMoney = Integer.parseInt(parser.getAttributeValue(null, "moneyleast"));
						moneySupply = Integer.parseInt(parser.getAttributeValue(null, "moneySupply"));
						mpTotal = Integer.parseInt(parser.getAttributeValue(null, "mptotal"));
						buddhaTime = Integer.parseInt(parser.getAttributeValue(null, "buddhatime"));
						buddhaRange = Integer.parseInt(parser.getAttributeValue(null, "buddharange"));
						missionGhostRateTotal = Integer.parseInt(parser.getAttributeValue(null, "missionghostratetotal"));
						catchRateTotal = Integer.parseInt(parser.getAttributeValue(null, "catchratetotal"));
						matrixTimeTotal = Integer.parseInt(parser.getAttributeValue(null, "matrixtime"));
						matrixOpen=Integer.parseInt(parser.getAttributeValue(null, "matrixopen"));
						notStimnotmptotal=Integer.parseInt(parser.getAttributeValue(null, "notmptotal"));
						addTime=Integer.parseInt(parser.getAttributeValue(null, "addtime"));
					} else if (tagName.equalsIgnoreCase("ghost")) {
						DataGhost data=new DataGhost();
						data.name=parser.getAttributeValue(null, "name");
						data.image=parser.getAttributeValue(null, "image");
						data.moveType=parser.getAttributeValue(null, "movetype");
						data.type=parser.getAttributeValue(null, "type");
						data.value=Integer.parseInt(parser.getAttributeValue(null, "value"));
						data.mp=Integer.parseInt(parser.getAttributeValue(null, "mp"));
						data.exp=Integer.parseInt(parser.getAttributeValue(null, "exp"));
						data.catchRate=Integer.parseInt(parser.getAttributeValue(null, "catchRate"));
						data.dx0=Float.parseFloat(parser.getAttributeValue(null, "dx0"));
						data.dx1=Float.parseFloat(parser.getAttributeValue(null, "dx1"));
						data.dy0=Float.parseFloat(parser.getAttributeValue(null, "dy0"));
						data.dy1=Float.parseFloat(parser.getAttributeValue(null, "dy1"));
						data.t0=Integer.parseInt(parser.getAttributeValue(null, "t0"));
						data.t1=Integer.parseInt(parser.getAttributeValue(null, "t1"));
						data.pointX=Integer.parseInt(parser.getAttributeValue(null, "pointx"));
						data.pointY=Integer.parseInt(parser.getAttributeValue(null, "pointy"));
						data.r=Integer.parseInt(parser.getAttributeValue(null, "r"));
						// The four hiding attributes are optional. If hidingcount0 is missing, the
						// first parse throws and none of the four is set; if only hidingshow1
						// fails, the first three keep their parsed values.
						try{
							data.hidingCount0=Integer.parseInt(parser.getAttributeValue(null, "hidingcount0"));
							data.hidingCount1=Integer.parseInt(parser.getAttributeValue(null, "hidingcount1"));
							data.hidingShow0=Integer.parseInt(parser.getAttributeValue(null, "hidingshow0"));
							data.hidingShow1=Integer.parseInt(parser.getAttributeValue(null, "hidingshow1"));
						}catch(NumberFormatException e){}
						// Ghosts are keyed by name, so a later ghost with the same name replaces
						// the earlier one.
						ghostData.put(data.name, data);
					} else if (tagName.equalsIgnoreCase("bombrate")
					) {
						// The comma list fills the fixed array of BOMB_TOTAL (5) slots from index
						// 0. It may hold at most five values, and any slots it leaves out keep
						// their earlier values.
						String[] ts=parser.nextText().split(",");
						for (int i = 0; i < ts.length; i++) {
							bombRate[i]=Integer.parseInt(ts[i]);
						}
					}else if (tagName.equalsIgnoreCase("stagerate")
					) {
						stageCommonRate=Integer.parseInt(parser.getAttributeValue(null, "common"));
					}
					else if (tagName.equalsIgnoreCase("coinrate")) {
						// For example, the text "10,1#20,2" gives moneyRate {{10,1},{20,2}}. Each
						// entry needs at least two comma-separated numbers.
						String[] ts=parser.nextText().split("#");
						moneyRate=new int[ts.length][2];
						
						for (int i = 0; i < moneyRate.length; i++) {
							String[] vs = ts[i].split(",");
							moneyRate[i][0]=Integer.parseInt(vs[0]);
							moneyRate[i][1]=Integer.parseInt(vs[1]);
						}
					}else if (tagName.equalsIgnoreCase("levels")) {
							// For example, "0,Novice#100,Adept" gives levelExps {0,100} and
							// levelNames {"Novice","Adept"}. Only the number part is trimmed.
							final String[] levels = parser.nextText().split("#");
							levelExps=new int[levels.length];
							levelNames=new String[levels.length];
							for (int i = 0; i < levels.length; i++) {
								final String[] ts=levels[i].split(",");
								levelExps[i]=Integer.parseInt(ts[0].trim());
								levelNames[i]=ts[1];
							}
					}
					else if (tagName.equalsIgnoreCase("bombrange")) {
						// Unlike bombrate, bombrange and bombtime allocate a new array sized to
						// the number of entries, replacing any earlier array.
						String ts[]=parser.nextText().split(",");
						BOMB_RANGE=new int[ts.length];

						for (int i = 0; i < BOMB_RANGE.length; i++) {
							BOMB_RANGE[i]=Integer.parseInt(ts[i]);
						}
					}else if (tagName.equalsIgnoreCase("bombtime")) {
						
						String ts[]=parser.nextText().split(",");
						BOMB_TIME=new int[ts.length];
						for (int i = 0; i < BOMB_TIME.length; i++) {
							BOMB_TIME[i]=Integer.parseInt(ts[i]);
						}
					}
					 else if (tagName.equalsIgnoreCase("matrix")) {
						// The new matrix is kept in the static field so that the mghost tags after
						// it can add their ghosts to it.
						matrix=new DataMatrix();
						matrix.name=parser.getAttributeValue(null, "name");
						matrix.cellW=Integer.parseInt(parser.getAttributeValue(null, "cellw"));
						matrix.cellH=Integer.parseInt(parser.getAttributeValue(null, "cellh"));
						matrix.speed=Float.parseFloat(parser.getAttributeValue(null, "speed"));
					}
					else if (tagName.equalsIgnoreCase("mghost")) {
						// The inner MGhost is built on the current matrix, so an mghost tag must
						// come after a matrix tag.
						DataMatrix.MGhost g = matrix.new MGhost();
						g.name=parser.getAttributeValue(null, "name");
						g.x=Integer.parseInt(parser.getAttributeValue(null, "x"));
						g.y=Integer.parseInt(parser.getAttributeValue(null, "y"));
						matrix.ghosts.add(g);
					}
					else if (tagName.equalsIgnoreCase("mission")) {
						// The time attribute picks the mode. "matrix" selects matrix mode and
						// reads the matrix name, "endless" selects endless mode, and anything else
						// is parsed as the total time for goal mode, so time="90" gives totalTime
						// 90 and MODE_GOAL.
						missiond=new DataMission();
						String time=parser.getAttributeValue(null, "time");
						if (time.equals("matrix")){
							missiond.matrixName=parser.getAttributeValue(null, "matrix");
							missiond.gameType=Constant.MODE_MATRIX;
						}
						else if (time.equals("endless")){
							missiond.gameType=Constant.MODE_ENDLESS;
						}
						else {
							missiond.totalTime=Integer.parseInt(time);
							missiond.gameType=Constant.MODE_GOAL;
						}
						missiond.goalMoney=Integer.parseInt(parser.getAttributeValue(null, "goalmoney"));
						missiond.id=Integer.parseInt(parser.getAttributeValue(null, "id"));
						missiond.catchRate=Integer.parseInt(parser.getAttributeValue(null, "catchrate"));
						missiond.ghostTotal=Integer.parseInt(parser.getAttributeValue(null, "ghosttotal"));
						missiond.stars[0]=Integer.parseInt(parser.getAttributeValue(null, "star1"));
						missiond.stars[1]=Integer.parseInt(parser.getAttributeValue(null, "star2"));
						missiond.stars[2]=Integer.parseInt(parser.getAttributeValue(null, "star3"));
						missiond.addImage = parser.getAttributeValue(null, "addition");
					}
					else if (tagName.equalsIgnoreCase("ghostrate")) {
						String g=parser.getAttributeValue(null, "name");
						int rate=Integer.parseInt(parser.getAttributeValue(null, "rate"));
						missiond.ghostRates.put(g, rate);
					}else if (tagName.equalsIgnoreCase("pot")) {
						DataPot pot=new DataPot();
						pot.name=parser.getAttributeValue(null, "name");
						pot.rate=Integer.parseInt(parser.getAttributeValue(null,"rate"));
						potRateTotal+=pot.rate;
						pot.ghost[0]=parser.getAttributeValue(null, "ghost1");
						pot.ghost[1]=parser.getAttributeValue(null, "ghost2");
						pot.ghost[2]=parser.getAttributeValue(null, "ghost3");
						pot.timeTotal[0]=Integer.parseInt(parser.getAttributeValue(null, "time1"));
						pot.timeTotal[1]=Integer.parseInt(parser.getAttributeValue(null, "time2"));
						pot.timeTotal[2]=Integer.parseInt(parser.getAttributeValue(null, "time3"));
						missiond.dataPot.add(pot);
					}else if (tagName.equalsIgnoreCase("loadingmessage")) {
						// Each loadingmessage tag adds one entry; with line breaks already
						// removed, multi-line text arrives as one line.
						String message=parser.nextText();
						loadingMessage.add(message);
					}else if (tagName.equalsIgnoreCase("ghostgroup")) {
						DataGhostGroup data=new DataGhostGroup();
						data.name=parser.getAttributeValue(null, "name");
						data.reward=Integer.parseInt(parser.getAttributeValue(null, "reward"));
						String n;
						// The attributes ghost1 to ghost3 are each optional; missing ones are
						// skipped, so a group holds up to three names in that order.
						for (int i = 1; i < 4; i++) {
							n=parser.getAttributeValue(null, "ghost"+i);
							if(n!=null)data.ghosts.add(n);
						}
						ghostGroupData.add(data);
					}else if (tagName.equalsIgnoreCase("luckybox")) {
						// The rate and text are stored under the box name, and a repeated name
						// overwrites both maps.
						LuckyData data=new LuckyData();
						String name=parser.getAttributeValue(null, "name");
						int rate=Integer.parseInt(parser.getAttributeValue(null, "rate"));
						luckyData.put(name, rate);
						luckyTotal+=rate;
						String text=parser.getAttributeValue(null, "text");
						luckyData.put(name, rate);
						luckyTotal+=data.rate;
						luckyText.put(name, text);
					}else if (tagName.equalsIgnoreCase("tutorials")) {
						// The tutorial's text is read only when its type is "dialog"; other types
						// keep the default text and rely on their tut children.
						dataTutorials=new DataTutorials();
						dataTutorials.id=Integer.parseInt(parser.getAttributeValue(null, "tutid"));
						dataTutorials.type=parser.getAttributeValue(null, "type");
						if(dataTutorials.type.equals("dialog"))
							dataTutorials.text=parser.getAttributeValue(null, "text");
					}else if (tagName.equalsIgnoreCase("tut")) {
						// Each tut adds a pointer entry to the tutorial most recently started.
						DataTutorials.TutorialsTest d=dataTutorials.new TutorialsTest();
						d.text=parser.getAttributeValue(null, "arrowtext");
						d.x=Integer.parseInt(parser.getAttributeValue(null, "x"));
						d.y=Integer.parseInt(parser.getAttributeValue(null, "y"));
						d.imageName=parser.getAttributeValue(null, "name");
						d.textType=parser.getAttributeValue(null, "arrowtype");
						dataTutorials.pointText.add(d);
					}else if (tagName.equalsIgnoreCase("shop")) {
						// The shop item is stored by shopid when its end tag arrives, and a
						// repeated id replaces the earlier item.
						shopdata=new ShopData();
						shopdata.id=Integer.parseInt(parser.getAttributeValue(null, "shopid"));
						shopdata.text=parser.getAttributeValue(null, "shoptext");
						shopdata.money=Integer.parseInt(parser.getAttributeValue(null, "shopmoney"));
						shopdata.num=Integer.parseInt(parser.getAttributeValue(null, "shopnum"));
						shopdata.send=Integer.parseInt(parser.getAttributeValue(null, "shopsend"));
					}else if (tagName.equalsIgnoreCase("help")) {
						// The help page is stored by helpid at its end tag; helpdialog children
						// fill it in between.
						helpData=new HelpData();
						helpData.id=Integer.parseInt(parser.getAttributeValue(null, "helpid"));
					}else if (tagName.equalsIgnoreCase("helpdialog")) {
						HelpData.HelpItem d=helpData.new HelpItem();
						d.image=parser.getAttributeValue(null, "image");
						d.x=Integer.parseInt(parser.getAttributeValue(null, "x"));
						d.Y=Integer.parseInt(parser.getAttributeValue(null, "y"));
						d.str=parser.getAttributeValue(null, "str");
						d.strSize=parser.getAttributeValue(null, "stringsize");
						helpData.helpItem.add(d);
						}else if (tagName.equalsIgnoreCase("addImage")) {
						// Addition images are keyed by type, so one entry is kept per type.
						DataAdd data=new DataAdd();
						data.type=parser.getAttributeValue(null, "type");
						data.name=parser.getAttributeValue(null, "name");
						dataAdd.put(data.type, data);
					}
					break;
				// Finished objects are stored only at end tags, so each object has all of its
				// child entries by the time it is put in its map.
				case XmlPullParser.END_TAG:
					// The current matrix is stored under its name at the end of each of its mghost
					// tags, so a matrix with no mghost children never reaches matrixData.
					if (parser.getName().equalsIgnoreCase("mghost")) {
						matrixData.put(matrix.name, matrix);
					}
					if (parser.getName().equalsIgnoreCase("mission")) {
						missionData.put(missiond.id, missiond);
					}
					if(parser.getName().equalsIgnoreCase("tutorials")){
						tutorialsText.put(dataTutorials.id,dataTutorials);
					}
					if(parser.getName().equalsIgnoreCase("shop")){
						shopText.put(shopdata.id,shopdata);
					}
					if(parser.getName().equalsIgnoreCase("help")){
						helpText.put(helpData.id,helpData);
					}
					
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For example, with 999999990 held, adding 20 caps the total at 999999999. There is no lower
	 * bound here, so a negative argument can take money below zero.
	 */
	public static void moneyPlus(long money) {
		Status.money += money;
		if (Status.money > 999999999) {
			Status.money = 999999999;
		}
	}

	
	
	

	/** 振动的设定 */
	protected static int vibrateState ;
	/** 音乐的设定 */
	protected static int musicState ;

	/**
	 * 存储游戏状态
	 */
	public static void saveStatus() {
		// The store name "ghostbuster" and the key names must match loadStatus, or saved values
		// will not be found on load.
		SharedPreferences sp = GhostActivity.activity.getSharedPreferences(
				"ghostbuster", GhostActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < missionOpen.length; i++) {
			editor.putInt("missionOpen" + i, missionOpen[i]);
		}
		editor.putInt("stage", stage);
		editor.putInt("mission", mission);
		editor.putInt("vibrateState", vibrateState);
		editor.putInt("musicState", musicState);
		editor.putBoolean("Presentation", Presentation);
		editor.putBoolean("showJieJi", showJieJi);
		editor.putBoolean("stimGame", stimGame);
		
		// This raises the live money field as well as the saved value, so after saving the player
		// holds at least leastMoney.
		if (money < leastMoney) money = leastMoney;
		editor.putInt("EnergyBars", EnergyBars);
		editor.putLong("money", money);
		editor.putInt("levelNum", levelNum);
		for (int i = 0; i < gameItems.length; i++) {
			editor.putInt("items" + i, gameItems[i]);
		}
		for (int i = 0; i < tutorialsOpen.length; i++) {
			editor.putInt("tutorialsOpen" + i, tutorialsOpen[i]);
		}
		for (int i = 0; i < missionStar.length; i++) {
			for (int j = 0; j < missionStar[i].length; j++) {
				// Keys take the form "missionstar" + stage + "+" + mission; for example stage 1,
				// mission 3 gives "missionstar1+3".
				editor.putInt("missionstar" + i+"+"+j, missionStar[i][j]);
			}
		}
		editor.putBoolean("fullversion", fullVersion);
		editor.putInt("exp", exp);
		// commit writes every key in one synchronous step on the calling thread.
		editor.commit();
	}

	/**
	 * 还原游戏状态
	 */
	public static void loadStatus() {
		SharedPreferences sp = GhostActivity.activity.getSharedPreferences(
				"ghostbuster", GhostActivity.MODE_PRIVATE);
		for (int i = 0; i < missionOpen.length; i++) {
			// Each current value is the default, so a key that was never saved leaves its field
			// unchanged; missionOpen, for example, stays {0,-1,-1} on a first run.
			missionOpen[i] = sp.getInt("missionOpen" + i, missionOpen[i]);
		}
		stage = sp.getInt("stage", stage);
		mission = sp.getInt("mission", mission);
		vibrateState = sp.getInt("vibrateState", vibrateState);
		musicState = sp.getInt("musicState", musicState);
		money = sp.getLong("money", money);
		EnergyBars = sp.getInt("EnergyBars", EnergyBars);
		Presentation = sp.getBoolean("Presentation", Presentation);
		showJieJi = sp.getBoolean("showJieJi", showJieJi);
		levelNum = sp.getInt("levelNum", levelNum);
		stimGame=sp.getBoolean("stimGame", stimGame);
		for (int i = 0; i < gameItems.length; i++) {
			gameItems[i] = sp.getInt("items" + i, gameItems[i]);
		}
		for (int i = 0; i < tutorialsOpen.length; i++) {
			tutorialsOpen[i] = sp.getInt("tutorialsOpen" + i, tutorialsOpen[i]);
		}
		for (int i = 0; i < missionStar.length; i++) {
			for (int j = 0; j < missionStar[i].length; j++) {
				// Stars are stored as ints and cast back to byte, so only the low eight bits of a
				// stored value survive.
				missionStar[i][j] = (byte) sp.getInt("missionstar" + i+"+"+j, missionStar[i][j]);
			}
		}
		exp=sp.getInt("exp", exp);	
		fullVersion=sp.getBoolean("fullversion", fullVersion);
		// Achievements load after all progress fields have been restored.
		Achievement.loadAchievements();
	}
}
