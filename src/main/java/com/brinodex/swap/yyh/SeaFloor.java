/*
 * Connects a Cocos2d-x game to Android services. Static entry points post their work to the UI
 * thread, and results go back to native code through callbacks run on the GL thread. onCreate
 * fills the static activity references, starts and binds a push service, reads the operator type
 * and starts one of three carrier billing SDKs. Every other call relies on that setup having run.
 * smsPay chooses a billing path from operatorType and reports success through paidCallback.
 */
package com.brinodex.swap.yyh;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.brinodex.swap.yyh.service.ServiceManager;
import com.unicom.dcLoader.Utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SeaFloor extends Cocos2dxActivity{

	/**
	 * Set in onCreate. setRecoverNotification, copyText, getLocation, getMemoryInfo and smsPay all
	 * dereference it, so calling them before onCreate throws NullPointerException.
	 */
	public static SeaFloor seaFloor = null;
	public static Object mActivity = null;
	public static Messenger mService = null;
	/**
	 * Kept static so the posted Runnable can read it. Two quick calls can both send the newer
	 * value if the second call overwrites it before the first Runnable runs.
	 */
	public static int recoverSeconds = -1;
	private static ActivityManager mActivityManager = null;
	public static LocationManager locationManager = null;
	public static LocationListener locationListener = null;
	/**
	 * Stays 0 until the listener receives its first fix, and is then read on the GL thread by the
	 * native callback.
	 */
	public static double longitude = 0;
	public static double latitude = 0;
	public static String textForCopy = "";
	/**
	 * Stays -1 until onCreate. The value 1 selects the EGame paths and 2 selects the Unipay paths;
	 * any other value, including -1, falls through to GameInterface.
	 */
	public static int operatorType = -1;
	
	ServiceManager mSerMgr = null;
	
	public static Object getJavaActivity() {
		return mActivity;
	}
	
	/**
	 * Sends message code 1 with the seconds under the Bundle key "time". While the service is not
	 * bound, the call does nothing and the value is lost.
	 */
	public static void sendTimeleft(int seconds) {
		if(mBound) {
			Message msg = Message.obtain(null, 1, 0, 0);
			try {
				Bundle b = new Bundle();
				b.putInt("time", seconds);
				msg.setData(b);
				mService.send(msg);
			}catch(RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends message code 2 with no payload. It is called both from onStart and on connection,
	 * because onStart can run before the binding completes.
	 */
	public static void sendUserOnGame() {
		if(mBound) {
			Message msg = Message.obtain(null, 2, 0, 0);
			try {
				mService.send(msg);
			}catch(RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The service must read the key exactly as spelled here, "swtich", or it will not find the
	 * flag.
	 */
	public static void sendNotificationswitch(boolean flag) {
		if(mBound) {
			Message msg = Message.obtain(null, 3, 0, 0);
			try {
				Bundle b = new Bundle();
				b.putBoolean("swtich", flag);
				msg.setData(b);
				mService.send(msg);
			}catch(RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setRecoverNotification(int seconds) {
		recoverSeconds = seconds;
		seaFloor.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				sendTimeleft(recoverSeconds);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public static void copyText(String text) {
		textForCopy = text;
		seaFloor.runOnUiThread(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				
				try {
					// Uses the clip-data clipboard first. If that class cannot be loaded, the
					// catch branch writes plain text through the older text clipboard.
					ClipboardManager clipboardManager = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(CLIPBOARD_SERVICE);
					clipboardManager.setPrimaryClip(ClipData.newPlainText(null, textForCopy));
				}catch(NoClassDefFoundError e) {
					// Fallback for platforms without the content clipboard API
					android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) Cocos2dxActivity.getContext().getSystemService(CLIPBOARD_SERVICE);
					clipboardManager.setText(textForCopy);
				}
			}
		});
	}
	
	public static void getLocation() {
		seaFloor.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The network provider is tried first; GPS is tried only when the network
					// provider is disabled and has no last known fix.
					if(!startLocation(LocationManager.NETWORK_PROVIDER) && !startLocation(LocationManager.GPS_PROVIDER)) {
						Log.i("cocos", "can not get location");
					}
				}catch(Exception e) {
					Log.i("cocos", e.getMessage());
				}
			}
		});
	}
	
    /**
     * Returns true only after it has registered the listener for this provider. For example, a
     * disabled network provider with no last fix returns false, and getLocation then tries GPS.
     */
    public static boolean startLocation(String provider) {  
    	
    	boolean result = false;      	
    	if(locationManager == null) {
    		locationManager = (LocationManager)getContext().getSystemService(LOCATION_SERVICE);
    	}
		Location location = locationManager.getLastKnownLocation(provider);
    	
    	// A provider counts as usable if it is enabled or already has a last known fix; otherwise
    	// it returns false without registering.
    	if(location == null && !locationManager.isProviderEnabled(provider))
    	{
    		result = false;
    	}
    	else
    	{
    		
	    	// A single listener is created lazily and shared by every provider, so registering it
	    	// again replaces the earlier request.
	    	if(locationListener == null) {
	    		locationListener = new LocationListener() {
					
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						
					}
					
					@Override
					public void onProviderEnabled(String provider) {
						
					}
					
					@Override
					public void onProviderDisabled(String provider) {
						
					}
					
					@Override
					public void onLocationChanged(Location location) {
						if(location != null) {
							
			    			// Unregisters itself on the first non-null fix, so each getLocation
			    			// call delivers at most one callback.
			    			locationManager.removeUpdates(locationListener);
							longitude = location.getLongitude();
							latitude = location.getLatitude();
							seaFloor.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									seaFloor.getLocationCallback(0, longitude, latitude);
								}
							});
						}
					}
				};
	    	}
	    	
			// Removing before requesting means the listener is never registered with two providers
			// at once.
			locationManager.removeUpdates(locationListener);
			// Asks for updates at most once every 1000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(provider, 1000, 0f , locationListener);  
			result = true;
    	}
        return result;
    }
	/*-------------------------------- 服务 -------------------------------------*/
    private ServiceConnection mConnection = new ServiceConnection() {
        // The Messenger wraps the binder. mBound turns true only here, which allows the send
        // helpers to transmit.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            mBound = true;
            sendUserOnGame();
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
        }
    };
    
    /**
     * Static and written only by the connection callbacks, so every send helper sees the state of
     * the one current binding.
     */
    public static boolean mBound = false;

	
	/*-------------------------------- Activity 回调 -------------------------------------*/
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mActivity = this;
		seaFloor = this;
		mSerMgr = new ServiceManager(this);
		// Starts the push service only when it is not already running, then binds with
		// BIND_AUTO_CREATE either way.
		if(!mSerMgr.isServiceRunning("com.brinodex.swap.yyh.service.PushService")) {
			mSerMgr.startService("com.brinodex.swap.yyh.service.PushService");
		}

		bindService(new Intent().setAction("com.brinodex.swap.yyh.service.PushService").setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
		// Must come before initSms, because initSms branches on operatorType.
		operatorType = new OperatorInfo(getContext()).getOperator();
		initSms();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate. onServiceDisconnected is not called for a
		// deliberate unbind, so mBound keeps its last value.
		unbindService(mConnection);
		Log.i("SEAFLOAR", "onDestroy()");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		sendUserOnGame();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("SEAFLOAR", "onStop()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		smsResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		smsPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/*-------------------------------- 设备与应用信息 -------------------------------------*/
	public static String getVersionString() {
		try {
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return "Unknown";
		}
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
		}catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getDeviceModel() {
		return ""+Build.MODEL;
	}
	
	public static String getIMEI() {
		return DeviceInfo.getIMEI(getContext());
	}
	
	public static String getIMSE() {
		return DeviceInfo.getIMSI(getContext());
	}
	
	public static String getHardwareSerialNumber() {
		return DeviceInfo.getUID(getContext());
	}
	
	public static String getOsVersion() {
		return "Android "+Build.VERSION.RELEASE;
	}
	
	public static void quitGame() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Concatenates every signing certificate as characters and hashes them with MD5. Each byte is
	 * written as hex without zero padding, so byte 0x0A adds "a" and the result can be shorter
	 * than 32 characters. Returns an empty string on any exception.
	 */
	public static String getSignature() {
		String sig = "";
		try {
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
			StringBuilder signatureChars = new StringBuilder();
			for (Signature signature : packageInfo.signatures) {
				signatureChars.append(signature.toCharsString());
			}
			String sigStr = signatureChars.toString();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(sigStr.getBytes());
			byte[] md5 = digest.digest();
			
			StringBuilder resultStrBuff = new StringBuilder();
			for (byte b : md5) {
				resultStrBuff.append(Integer.toHexString(0xFF & b));
			}
			sig = resultStrBuff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}
	
	public static void restart() {
		// Schedule a relaunch of this activity, then exit the process
		Intent mStartActivity = new Intent(getContext(), SeaFloor.class);  
		// The request code and FLAG_CANCEL_CURRENT make a new restart replace any pending intent
		// created earlier with the same id.
		int mPendingIntentId = 123456;  
		PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(),mPendingIntentId,mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);  
		AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);  
		// The alarm fires 100 ms after the process exits and reopens this activity.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,mPendingIntent);  
		System.exit(0);  
	}
	
	public static String getMemoryInfo() {
		if(mActivityManager == null) {
			mActivityManager = (ActivityManager)seaFloor.getSystemService(Context.ACTIVITY_SERVICE);
		}
		int pids[] = { android.os.Process.myPid() };
		android.os.Debug.MemoryInfo minfo[] = mActivityManager.getProcessMemoryInfo(pids);
		// Only one pid is queried, so index 0 is this process. The totals are reported in
		// kilobytes.
		int totalPss = minfo[0].getTotalPss();
		int totalPrivate = minfo[0].getTotalPrivateDirty();
		return "TotalPss:" + totalPss
		+"\nTotalPrivateDirty:" + totalPrivate
		+"\nTotalSharedDirty:" + minfo[0].getTotalSharedDirty();
	}
	
	public static void showNotice(String id) {
		Log.i("cocos", "show notice");
		Log.i("cocos", id);
	}
	
	/*-------------------------------- 计费-------------------------------------*/
	
	public native void getLocationCallback(int state, double longitude, double latitude);
	public native void paidCallback(int state, String orderId, String payCode, String msg, String info);
	public static String mOrderId;
	public static String mPaycode;
	public static String mBillingIndex;
	
	public static GameInterface.IPayCallback payCallback;
	
	/**
	 * Each operator value starts exactly one SDK. initWO is empty, so operator 2 does no setup
	 * here.
	 */
	private void initSms() {
		if(operatorType == 1) {
			initEGame();
		}else if(operatorType == 2) {
			initWO();
		}else {
			initHE();
		}
	}
	
	private void initHE() {
		try {
			GameInterface.initializeApp(this);
			payCallback = new GameInterface.IPayCallback() {
				@Override
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					// Only result code 1 triggers paidCallback. Every other code is dropped, so
					// native code gets no failure notice.
					switch (resultCode) {
					case 1:
						mBillingIndex = billingIndex;
						seaFloor.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								// The order id comes from the most recent smsPay call, and the
								// billing index comes from the SDK.
								seaFloor.paidCallback(0, mOrderId, mBillingIndex, "", "");
							}

						});

						break;
					default:
						break;
					}
				}
			};
			
		} catch (Exception e1) {
			Log.i("cocos", e1.getMessage());
		}
	}
	
	private void initEGame() {
		EgamePay.init(this);
	}
	
	private void initWO() {
		
	}
	
	/**
	 * Only the EGame path gets the lifecycle calls, both here and in smsPause.
	 */
	private void smsResume() {
		if(operatorType == 1) {
			EgameAgent.onResume(this);
		}
	}
	
	private void smsPause() {
		if(operatorType == 1) {
			EgameAgent.onPause(this);
		}
	}
	
	public static int getOperatorType() {
		return operatorType;
	}
	
	/**
	 * Maps operator 1 to 6, operator 2 to 5, and any other value to 4.
	 */
	public static int getPayType() {
		int type = 4;
		if(operatorType == 1) {
			type = 6;
		}else if(operatorType == 2) {
			type = 5;
		}
		return type;
	}
	
	public static int getMusicState() {
		return 2;
	}
	
	/**
	 * Payment data is held in statics, so a second purchase started before the first finishes
	 * overwrites the first one's code and order id. A null payCode becomes an empty string;
	 * orderId is stored as given.
	 */
	public static void smsPay(String payCode, String orderId) {
		mPaycode = payCode;
		mOrderId = orderId;
		if(mPaycode == null) {
			mPaycode = "";
		}
		seaFloor.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(operatorType == 1) {
						HashMap<String, String> payParams = new HashMap<String, String>();
						payParams.put("toolsAlias", mPaycode);
						EgamePay.pay(seaFloor, payParams, new EgamePayListener() {

							@Override
							public void paySuccess(Map params) {
								seaFloor.runOnGLThread(new Runnable() {
									
									@Override
									public void run() {
										// EGame success reports an empty order id together with
										// the requested pay code. Failure and cancel report
										// nothing.
										seaFloor.paidCallback(0, "", mPaycode, "", "");
									}
								});
							}

							@Override
							public void payFailed(Map params, int errorCode) {
								
							}

							@Override
							public void payCancel(Map params) {
								
							}
						});
					}else if(operatorType == 2){
						// The Unipay result arrives in paylistener, which works from the pay code
						// the SDK passes back rather than mPaycode.
						Utils.getInstances().pay(Cocos2dxActivity.getContext(), mPaycode, new paylistener());
					}else {
						// The GameInterface path hands over both the pay code and the order id,
						// and reports back through the payCallback set up in initHE.
						GameInterface.doBilling(Cocos2dxActivity.getContext(), true, true, mPaycode, mOrderId, payCallback);
					}
				}catch(Exception e) {
					Log.i("cocos", e.getMessage());
				}
			}
		});
	}
	
	/**
	 * On result code 1, the last three characters of the returned pay code become the billing
	 * index. For example, "12345678901" gives "901". A code shorter than three characters produces
	 * no callback.
	 */
	public static class paylistener implements Utils.UnipayPayResultListener {
		@Override
		public void PayResult(String paycode, int resultCode, int arg2, String data) {
			if(1 == resultCode) {
				int len = paycode.length();
				if(len >= 3) {
					mBillingIndex = paycode.substring(len - 3);
					seaFloor.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							seaFloor.paidCallback(0, "", mBillingIndex, "", "");
						}
					});
				}
			}
		}
	}
}
