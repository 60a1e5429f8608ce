/*
 * Hosts an Egret game engine view and connects it to two billing SDKs and to a remote gift-pack
 * configuration. onCreate reads the SIM's IMSI into simID, sets up both SDKs, starts the engine
 * (or the HotUpdate path when UseCustomHotUpdate is set) and registers the Buy, Back and OK
 * callbacks that the game script calls. A Buy message stores the item index in the static BuyID,
 * and zhiFu routes it to DXPay or YDPay. Each payment outcome goes back to the script as
 * Buy<BuyID> with 1 for success or 2 for failure. OK fetches the configuration on a worker thread
 * and hands the text to handler1, which passes it to the script.
 */
package com.jalmero.tcsqmzb.m4399;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.ci.lqap;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IRuntimeInterface;

//游戏主activity
public class SnakeRW extends Activity{
	/**
	 * Static so that the static success and failed methods can reach it; it is null until onCreate
	 * runs.
	 */
	private static EgretGameEngine gameEngine;
	private HotUpdate hotUpdate = null;
	/**
	 * Chooses the branch in onCreate; the shown code never changes it from false.
	 */
	private static boolean UseCustomHotUpdate = false;
	private static final String EGRET_ROOT = "egret";
	private static final String EGRET_PUBLISH_ZIP = "game_code_0123456789.zip";

	/**
	 * When true, getGameOptions adds the plugin and GL view entries.
	 */
	private boolean bUsingPlugin = false;

	private String loaderUrl;
	private String updateUrl;
	private String egretRoot;
	private String gameId;
	protected static final String TAG = "SnakeRW";
	/**
	 * Set only after game_engine_init returns, so the lifecycle methods skip the engine until it
	 * exists.
	 */
	private boolean engineInited = false;
	/**
	 * These purchase fields are shared and overwritten by every purchase. success and failed read
	 * BuyID only when the SDK answers, so a second Buy that arrives before that answer changes
	 * which item is reported.
	 */
	public static float PayPrice;
	public static int exitInt;
	/**
	 * Stays -1 until onCreate stores the result of getSimID.
	 */
	public static int simID = -1;
	public static int CentPrice;
	public static int amount ;
	public static String PayName = "";
	public static String PayCode = "";
	public static int BuyID ;

	/**
	 * Message codes that the fetch thread sends to handler1.
	 */
	protected static final int SHOW_RESPONSE = 0;
    protected static final int Not_connected = 1;
	public static String URL_Path = "http://download.example/gameconf/tanchishe/com.jalmero.tcsqmzb.m4399.txt";
	/**
	 * Set in onCreate and passed as the Activity to the SDK calls made from callbacks.
	 */
	public static SnakeRW instance =null;

	// Returns the SimID.
  	public static int getSimID(Context context){
  	    TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	    String imsi = telManager.getSubscriberId();
  	    if (imsi != null) {
  	      if (imsi.startsWith("46000") || imsi.startsWith("46007")
  	          || imsi.startsWith("46020")|| imsi.startsWith("46060")
  	          ||imsi.startsWith("46002")) {
  	        /** 中国移动 */
  	        return 0;
  	      } else if (imsi.startsWith("46001") || imsi.startsWith("46010")
  	          || imsi.startsWith("46006")) {
  	        /** 中国联通 */
  	        return 1;
  	      } else if (imsi.startsWith("46003") || imsi.startsWith("46011")
  	          || imsi.startsWith("46005")) {
  	        /** 中国电信 */
  	        return 2;
  	      }
  	    }
  	    // zhiFu sends this -1 case to YDPay.
  	    return -1;
  	 }

	/**
	 * Fills the shared purchase fields for item buyID from the TOOL alias table and pays through
	 * EgamePay. An index outside 0 to 7 matches no case, so the previous purchase's values stay
	 * and Pay uses that PayCode, which is empty before any purchase.
	 */
	private void DXPay(int buyID) {
		switch (buyID){
			case 0:
				PayPrice = 0.10f ;
				amount = 1*10 ;
				PayName = "新手礼包" ;
				PayCode = "TOOL1";
				break ;
			case 1:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "道具礼包" ;
				PayCode = "TOOL3";
				break ;
			case 2:
				PayPrice = 15.00f ;
				amount = 1*1500 ;
				PayName = "额外金币" ;
				PayCode = "TOOL4";
				break ;
			case 3:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "钻石礼包" ;
				PayCode = "TOOL5";
				break ;
			case 4:
				PayPrice = 15.00f ;
				amount = 1*1500 ;
				PayName = "国宝超值礼包" ;
				PayCode = "TOOL6";
				break ;
			case 5:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "小仙女超值礼包" ;
				PayCode = "TOOL7";
				break ;
			case 6:
				PayPrice = 25.00f ;
				amount = 1*2500 ;
				PayName = "霸榜礼包" ;
				PayCode = "TOOL8";
				break ;
			case 7:
				PayPrice = 4.00f ;
				amount = 1*400 ;
				PayName = "磁铁补充" ;
				PayCode = "TOOL2";
				break ;
		}
		// Converts yuan to cents by truncating a float product: 0.10f gives 10 and 20.00f gives
		// 2000.
		CentPrice = (int) (PayPrice * 100);
		String PayMoney = "";
		// Prices above 1 become whole-yuan text (20.00f gives "20"); others keep the float text
		// (0.10f gives "0.1").
		if(PayPrice > 1) {
			int num1 = (int) PayPrice;
			PayMoney = num1 + "";
		}else{
			PayMoney = PayPrice + "";
		}



		HashMap<String,String> params = new HashMap<String,String>();
		params.put("toolsAlias", PayCode);
		params.put("priority","sms");
		Pay(params);//调用支付接口
	}

	/**
	 * Fills the same fields as DXPay but with numeric codes, then bills through GameInterface. An
	 * unknown index likewise keeps the previous values.
	 */
	private void YDPay(int BuyID){
		switch (BuyID){
			case 0:
				PayPrice = 0.10f ;
				amount = 1*10 ;
				PayName = "新手礼包" ;
				PayCode = "005";
				break ;
			case 1:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "道具礼包" ;
				PayCode = "014";
				break ;
			case 2:
				PayPrice = 15.00f ;
				amount = 1*1500 ;
				PayName = "额外金币" ;
				PayCode = "015";
				break ;
			case 3:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "钻石礼包" ;
				PayCode = "016";
				break ;
			case 4:
				PayPrice = 15.00f ;
				amount = 1*1500 ;
				PayName = "国宝超值礼包" ;
				PayCode = "017";
				break ;
			case 5:
				PayPrice = 20.00f ;
				amount = 1*2000 ;
				PayName = "小仙女超值礼包" ;
				PayCode = "018";
				break ;
			case 6:
				PayPrice = 25.00f ;
				amount = 1*2500 ;
				PayName = "霸榜礼包" ;
				PayCode = "019";
				break ;
			case 7:
				PayPrice = 4.00f ;
				amount = 1*400 ;
				PayName = "磁铁补充" ;
				PayCode = "013";
				break ;
		}
		CentPrice = (int) (PayPrice * 100);
		String PayMoney = "";
		if(PayPrice > 1) {
			int num1 = (int) PayPrice;
			PayMoney = num1 + "";
		}else{
			PayMoney = PayPrice + "";
		}


		// Called before every billing request, just as in Pay.
		lqap.cc();
		GameInterface.doBilling(instance, 1, PayCode, null, billingCallback);
	}


	/**
	 * Hands every result to lqap.dd first. Code 1 counts as success; 2 and every other code count
	 * as failure.
	 */
	GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {

		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			lqap.dd(resultCode, billingIndex);
			switch (resultCode) {
				case 1:
				// 计费点购买成功
					success();
					break;
				case 2:
					failed();
					break;
				default:
					failed();
					break;
			}

		}
	} ;

	/**
	 * Tells the script the item was bought by calling Buy<BuyID> with 1, for example Buy3 for item
	 * 3. Item 7 also gets gameStart.
	 */
	private static void success(){
		gameEngine.callEgretInterface("Buy" + BuyID, "1");
		if (BuyID == 7){
			gameEngine.callEgretInterface("gameStart","1");
		}
	}
	/**
	 * Sends 2 for the same item. Item 7 still gets gameStart, so the game goes on after either
	 * outcome.
	 */
	private static void failed(){
		gameEngine.callEgretInterface("Buy" + BuyID, "2");
		if (BuyID == 7){
			gameEngine.callEgretInterface("gameStart","1");
		}
	}

	/**
	 * Maps the three EgamePay outcomes onto the script's two answers. Failure and cancel both lead
	 * to failed, so the script cannot tell them apart.
	 */
	private void Pay(HashMap<String,String> params) {
		lqap.cc();
		EgamePay.pay(instance, params, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				success();
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				failed();
			}

			@Override
			public void payCancel(Map<String, String> params) {
				failed();
			}

		});

	}

	/**
	 * Only simID 2 goes to DXPay; 0, 1 and -1 all go to YDPay.
	 */
	private void zhiFu() {
		if (simID == 1){
			YDPay(BuyID);
		}else if (simID == 0){
			YDPay(BuyID);
		}else if (simID == 2){
			DXPay(BuyID);
		}else {
			YDPay(BuyID);
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first because getSimID and the SDK setup calls below take it as their context.
		instance = this;
		simID = getSimID(instance);
		EgamePay.init(this);
		lqap.dm(this);
		// The login result is ignored, so billing does not wait for it.
		GameInterface.ILoginCallback loginCallback = new GameInterface.ILoginCallback() {
			@Override
			public void onResult(int resultCode, String account, Object arg) {
				// 初始化结果不做处理
			}
		};
		lqap.dm(instance);
		GameInterface.initializeApp(instance, "APP_ID_PLACEHOLDER", loginCallback);


		// Android requires requestWindowFeature before any setContentView, so this call comes
		// before both branches set the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		egretRoot = new File(this.getFilesDir(), EGRET_ROOT).getAbsolutePath();
		// Used in the engine options and by HotUpdate.
		gameId = "local";

		gameEngine = new EgretGameEngine();

		// setLoaderUrl(2) leaves both URLs empty. Options, the loading view and the interfaces
		// must all be set before game_engine_init, and setContentView needs the view that init
		// creates.
		if(!UseCustomHotUpdate){
			//new approach
			setLoaderUrl(2);
			HashMap<String, Object> gameOptions = this.getGameOptions();
			gameEngine.game_engine_set_options(gameOptions);
			gameEngine.game_engine_set_loading_view(new GameLoadingView(this));

			this.setInterfaces();
			gameEngine.game_engine_init(this);
			engineInited = true;
			final View view = gameEngine.game_engine_get_view();
			setContentView(view);
		}
		else{
			//old version:using custom hot update
			this.setContentView(R.layout.loading_view);
			hotUpdate = new HotUpdate(this, gameId);
			hotUpdate.doLoadGame();
			final ProgressBar bar= findViewById(R.id.bar);
			hotUpdate.setProgressBar(bar);
		}

		// The message is the item index as decimal text; text that is not a number makes parseInt
		// throw inside this callback.
		gameEngine.setRuntimeInterface("Buy", new IRuntimeInterface() {

			@Override
			public void callback(String message) {
				BuyID = Integer.parseInt(message);
				zhiFu();
			}
		});
		// Posts to the main looper so that the exit dialog is shown from the UI thread, whichever
		// thread the engine calls back on.
		gameEngine.setRuntimeInterface("Back", new IRuntimeInterface() {

			@Override
			public void callback(String message) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {


						GameInterface.exit(instance, new GameInterface.GameExitCallback() {
							@Override
							public void onConfirmExit() {
								// 用户选择确认退出，由游戏来实现具体的关闭界面操作；
								if(instance.engineInited)
									gameEngine.game_engine_onStop();
								// Stops the engine only if it was started, then closes the
								// activity.
								instance.finish();
							}

							@Override
							public void onCancelExit() {
								// 用户选择不退出，游戏将会继续执行；
								gameEngine.callEgretInterface("Buy" + BuyID, "2");
							}
						});
					}
				});

			}
		});
		//请求礼包配置
		gameEngine.setRuntimeInterface("OK", new IRuntimeInterface() {

			@Override
			public void callback(String message) {
				sendRequestWithHttpURLConnection();


			}
		});
	}




	/**
	 * Does the same engine start as the default branch, but clears loaderUrl, takes updateUrl from
	 * the argument and sets no loading view.
	 */
	public void runGameAfterHotUpdate(String updateUrl){
		loaderUrl = "";
		this.updateUrl = updateUrl;

		HashMap<String, Object> gameOptions = this.getGameOptions();
		gameEngine.game_engine_set_options(gameOptions);

		this.setInterfaces();
		gameEngine.game_engine_init(this);
		engineInited = true;
		final View view = gameEngine.game_engine_get_view();
		setContentView(view);
	}

	/**
	 * Registers an echo: it logs the script's message and answers on EgretInterface with fixed
	 * text. Both callers register it before game_engine_init.
	 */
	private void setInterfaces(){
		//set interfaces:runtime<->egret exchange
		gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {

			@Override
			public void callback(String message) {
				Log.d(TAG, message);
				gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
			}
		});
	}

	/**
	 * Built from the current fields, so the URLs must be set before this is called. The plugin
	 * entries are added only when bUsingPlugin is set.
	 */
	private HashMap<String, Object> getGameOptions(){
		HashMap<String, Object> gameOptions = new HashMap<String, Object>();
		gameOptions.put("egret.runtime.egretRoot", egretRoot);
		gameOptions.put("egret.runtime.gameId", gameId);
		gameOptions.put("egret.runtime.loaderUrl", loaderUrl);
		gameOptions.put("egret.runtime.updateUrl", updateUrl);


		if(bUsingPlugin){
			String pluginConfig = "{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
			gameOptions.put("egret.runtime.gl2jniview", "true");
			gameOptions.put("egret.runtime.pluginconfiguration", pluginConfig);
		}

		return gameOptions;
	}

	/**
	 * Mode 1 loads the zip from a remote base that also serves updates, mode 2 leaves both empty,
	 * and any other value uses EGRET_PUBLISH_ZIP as a local name with no update URL.
	 */
	private void setLoaderUrl(int mode)
	{
		switch(mode){
			case 1:
				loaderUrl = "http://www.example.com/" + EGRET_PUBLISH_ZIP;
				updateUrl = "http://www.example.com/";
				break;
			case 2:
				loaderUrl = "";
				updateUrl = "";
				break;
			default:
				loaderUrl = EGRET_PUBLISH_ZIP;
				updateUrl = "";
				break;
		}
	}

	/**
	 * Forwards the pause only when the engine has been started.
	 */
	public  void onPause() {
		super.onPause();
		if(engineInited)
			gameEngine.game_engine_onPause();
	}

	public void onResume() {
		super.onResume();
		if(engineInited)
			gameEngine.game_engine_onResume();
	}

	// 监听Back键按下事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				gameEngine.callEgretInterface("Back", "1");

				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}

	}



	/**
	 * Runs on a new thread because Android forbids network access on the main thread. Any
	 * exception, including a timeout or an HTTP error status thrown by getInputStream, sends
	 * Not_connected instead of a response.
	 */
	private void sendRequestWithHttpURLConnection() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection=null;
				try{
					URL url = new URL(URL_Path);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// Allows 8000 ms each for connecting and for reading before an exception is
					// thrown.
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					InputStream in = connection.getInputStream();
					BufferedReader bufr = new BufferedReader(new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					// readLine drops the line breaks, so the lines are joined into one string.
					while ((line=bufr.readLine())!= null) {
						response.append(line);
					}
					Message message = new Message();
					message.what=SHOW_RESPONSE;
					message.obj=response.toString();
					handler1.sendMessage(message);
				}
				catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what=Not_connected;
					handler1.sendMessage(message);
				}finally {
					// Runs after both success and failure, so the connection is always released.
					if(connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor during field setup, so messages are handled on the
	 * thread that created the activity.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_RESPONSE:
					String response = (String) msg.obj;
					// An empty body and a failed request both send the same built-in list: eight
					// packages, each with btn, check and distinct set to 0. The script therefore
					// gets a response call either way.
					if (response.equals("")){
						response = "[{\"key\":\"CiTiePackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"DaoJuPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"JinBiPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"ZuanShiPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"GuoBaoPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"XianNvPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"BaBangPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"XinShouPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},]";
						gameEngine.callEgretInterface("response",response);
					}else
						gameEngine.callEgretInterface("response",response);
					break;
				case Not_connected:
					// Logs the fixed text 403 whatever the actual failure was.
					Log.e("response","403");
					response = "[{\"key\":\"CiTiePackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"DaoJuPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"JinBiPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"ZuanShiPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"GuoBaoPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"XianNvPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"BaBangPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},{\"key\":\"XinShouPackge\", \"btn\": 0, \"check\": 0, \"distinct\": 0},]";
					gameEngine.callEgretInterface("response",response);
					break;
				default:
					break;
			}
		}
	};
}
