/*
 * Runs a background service that shows local notifications at delays read from a text file in the
 * app's private files directory. Each start spawns a worker thread that waits two seconds, loads
 * the file into the static list m_notifyList, then wakes every m_sleepTime seconds to post the
 * head entry once its delay has passed. The list and the stop flag m_bServiceStop are static and
 * guarded by m_lock, so clearNoticationList and onDestroy can end the loop from other threads. The
 * loop also ends, and the service stops itself, once the list is empty.
 */
package com.syvitia.android.novaforce_beta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class GCMLocalService  extends Service {
	protected final static String TAG = "GCMLocalService";
	private static final String localFileName = "noveforce_notify_file.txt";//之前写好的文件地址
	/**
	 * Read by the worker loop on each pass. clearNoticationList, onDestroy and an empty list set
	 * it true, and each new start resets it to false. The loop only sees a change after its
	 * current sleep ends.
	 */
	private static boolean m_bServiceStop = false;
	/**
	 * Poll interval in seconds, multiplied by 1000 for Thread.sleep. With 120 the list is checked
	 * every two minutes, so a notification can appear up to that long after it is due.
	 */
	public static int m_sleepTime = 120;//线程间隔
	private static Object m_lock = new Object();
	private static String m_sNotiFile = "";
	/**
	 * Passed to String.split as a regex. & has no special meaning there, so lines split on the
	 * literal character.
	 */
	private static String m_splitNotify = "&";
	/**
	 * Kept in file order. Only the first entry is ever checked for posting.
	 */
	private static ArrayList<PushData> m_notifyList = new ArrayList<PushData>(); // 通知列表
	public static AppActivity m_OpenAcitivty = null;
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "GCMLocalService onCreate");
	}

	public static void init(AppActivity context ) {
		m_OpenAcitivty = context;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Called while getNotifyFromFile already holds m_lock. Java monitors are reentrant, so the
	 * nested lock does not block. The delay counts from when the line is loaded, not from when the
	 * file was written.
	 */
	private void pushNotifyMessage(int type, long time, String txt) {		
		synchronized (m_lock) {
			Log.d(TAG, "pushNotifyMessage begin");

			// A zero delay drops the entry instead of posting it at once.
			if (time == 0) {
				Log.d(TAG, "行动力是满的不需要推送!");
			} else {
				Log.d(TAG, "push message!");
				PushData aPush = new PushData();
				aPush.iPushTime = time;
				aPush.sPushTxt = txt;
				aPush.msgType = type;
				Date nowDate = new Date();//这个获得jave的时间
				long beginTime = nowDate.getTime() / 1000;//转换成秒
				aPush.registerTime = beginTime;
				m_notifyList.add(aPush);
				Log.d(TAG, "pushNotifyMessage end");
			}
		}
	}

	/**
	 * The worker thread keeps running until its current sleep ends and then exits on the flag. The
	 * service itself is not stopped here.
	 */
	public static void clearNoticationList() { // 清除缓存的信息			
		Log.d(TAG, "clearNoticationList============");
		synchronized (m_lock) {
			m_bServiceStop = true;
			m_notifyList.clear();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand========");
		// Each call starts its own thread, which keeps the sleeping and the file reading off the
		// main thread.
		new Thread(new Runnable() {
			public void run() {
				Log.d(TAG, "Run==============");
				synchronized (GCMLocalService.m_lock) {
					m_bServiceStop = false;
				}
				try {
					Log.d(TAG, "休眠2秒开始");
					Thread.sleep(2000);
					Log.d(TAG, "休眠2秒结束");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "服务初始化");
				starNotify();
			}
		}).start();
		// If the system restarts the service, onStartCommand runs again and the shared list is read
		// again from the file.
		return Service.START_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy==========");
		synchronized (m_lock) {
			// The worker thread is not interrupted, so it exits only after its current sleep ends
			// and it rereads the flag.
			m_bServiceStop = true;	
		}

	}

	/**
	 * Example: an entry registered at 1000 s with delay 300 is not posted at 1300 s, because the
	 * test is strictly greater, but it is posted at the next check, about 1420 s. At most one
	 * notification is posted per pass, and entries behind the head wait even if their own delay
	 * has passed.
	 */
	private void notifyDo() {
		synchronized (m_lock) {
			if (m_notifyList.isEmpty()) {
				Log.d(TAG, "推送数据为空将或游戏在运行状态将退出 ");
				m_bServiceStop = true;
				Log.d(TAG, "stopSelf 服务自动关闭");
				// stopSelf ends the service, and the flag set above ends the loop after its next
				// sleep.
				stopSelf();
			} else {
				Log.d(TAG, "推送数据开始 ");
				Date nowDate = new Date();//这个获得jave的时间
				long timeDist = nowDate.getTime() / 1000;//转换成秒
				PushData aPush = m_notifyList.get(0);
				Log.d(TAG, "curTime=========" + String.valueOf(timeDist));
				Log.d(TAG, "beginTime=========" + String.valueOf(aPush.registerTime));
				if (timeDist - aPush.registerTime > aPush.iPushTime) {
					Log.d(TAG, "post nofitication right now!!!!");
					putNotification(aPush);
					m_notifyList.remove(0);
				}
				Log.d(TAG, "推送数据结束 ");
			}
		}
	}

	/**
	 * The file is read once per start, before the loop. Lines written to the file later are not
	 * seen until the next start.
	 */
	private void starNotify() {
		Log.d(TAG, "推送线程开始  " + String.valueOf(m_bServiceStop));
		getNotifyFromFile();
		while (!m_bServiceStop) {
			try {
				notifyDo();
				// An interrupt only cuts the sleep short, and the loop then rechecks the flag.
				Thread.sleep(m_sleepTime * 1000);

			} catch (InterruptedException e) {
			}
		}
	}

	private void getNotifyFromFile() {
		synchronized (m_lock) {		
			// The path lies in the app's private internal files directory.
			String m_sNotiFile = getFilesDir().getAbsolutePath() + "/" + localFileName;
			Log.d(TAG, "推送文本路径: [" + m_sNotiFile + "]");
			String content;
			// A new start reads the file again in place of what an earlier start read.
			m_notifyList.clear();

			try {
				content = readFileSdcardFile(m_sNotiFile);
				Log.d(TAG, "Content=" + content);
				if (!content.isEmpty()) {
					// Each line must be type&seconds&text, else it is skipped. Anything after a
					// third & is dropped from the text.
					String sSplit = System.getProperty("line.separator");

					String[] fileLineArr = content.split(sSplit);

					for (String sLine : fileLineArr) {
						Log.d(TAG, "sLine=========" + sLine);
						String[] lineArr = sLine.split(m_splitNotify);
						try {
							int msgType = Integer.parseInt(lineArr[0]);
							long costTime = Long.parseLong(lineArr[1]);
							String tipContent = lineArr[2];
							pushNotifyMessage(msgType, costTime, tipContent);
						} catch (RuntimeException e) {
							// A line without a number or a text is skipped.
							Log.e(TAG, "bad line: " + sLine);
						}
					}
				} else {
					Log.d(TAG, "content is null");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file in one read of available() bytes and decodes it as UTF-8. Any failure,
	 * including a missing file, is logged and returns an empty string, which the caller treats as
	 * no notifications. The exists check only logs.
	 */
	private String readFileSdcardFile(String fileName) throws IOException {
		Log.d(TAG, "readFileSdcardFile========" + fileName);
		String res = "";
		try {
			File f_new = new File(fileName);
			if (f_new.exists()) {
				Log.d(TAG, "exists file:" + fileName);
			}

			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * msgType serves as the notification id, so a later notification of the same type replaces one
	 * still on screen. Tapping opens the package's AppActivity through a MAIN/LAUNCHER intent, and
	 * FLAG_AUTO_CANCEL removes the notification on tap. Only lights are taken from defaults, with
	 * no sound or vibration.
	 */
	private void putNotification(  PushData aPush ) {
		Log.d(TAG, "putNotification Message:"+aPush.sPushTxt);
		
		Context m_context = getApplicationContext(); 
         int icon = R.drawable.icon; //通知图标
         long when = System.currentTimeMillis(); //通知产生的时间
         
         NotificationManager notificationManager = (NotificationManager)m_context.getSystemService(Context.NOTIFICATION_SERVICE);
         
         Notification notification = new Notification(icon,aPush.sPushTxt,when);
      
         String title = m_context.getString(R.string.app_name); //通知标题栏标题
         
         ComponentName comp = new ComponentName(m_context.getPackageName(),m_context.getPackageName()+ ".AppActivity");
         
 		 Intent notificationIntent = 
 	                new Intent(Intent.ACTION_MAIN).setComponent(comp);
 	       
 	     notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);       
         PendingIntent intent = PendingIntent.getActivity(m_context,0,notificationIntent,0);
       
         notification.setLatestEventInfo(m_context, title, aPush.sPushTxt, intent);
         notification.defaults = Notification.DEFAULT_LIGHTS;

         //取消通知
         notification.flags = Notification.FLAG_AUTO_CANCEL;
         notificationManager.notify(aPush.msgType,notification);

	}	

}
