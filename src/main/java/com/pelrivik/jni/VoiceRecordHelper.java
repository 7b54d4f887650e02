package com.pelrivik.jni;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton holding one player and one recorder. Playback writes the given bytes to a fixed file
 * on external storage, and recording writes to a dated file whose bytes are then sent to native
 * code.
 */
public class VoiceRecordHelper {
	private String recordFilePath = null;
	private String voiceFilePath = null;
	//媒体播放类
	private MediaPlayer mPlayer = null;
	//媒体录音类
	private MediaRecorder mRecorder = null;
	//是否录音
	private volatile boolean isRecord = false;
	
	//输入流 
	private BufferedInputStream bis = null;
	//输出流 (从文件输入流读取的数据写入其中)
	private ByteArrayOutputStream baos = null;
	
	//定义 音量大小
	//录音用
	private int BASE = 600;
	//录音用
	private int SPACE = 50;
	//分贝
	//录音用
	private int voiceAmplitude;

	
	//单例模式
	private VoiceRecordHelper() {
	}
	private static VoiceRecordHelper instance;
	public static VoiceRecordHelper getInstance() {
		if (instance == null) {
			synchronized (VoiceRecordHelper.class) {
				if (instance == null) {
					instance = new VoiceRecordHelper();
				}
			}	 
		}
		return instance;
	}
	
	//============= 播放录音的方法 ===============begin
	//播放录音 接受Cocos2D放过的 录音数据 bites
	public void playVoiceFile(byte[] bites, int nSize) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		play(bites,nSize);
	}
	
	//播放语音
	private void play(byte[] bites,int nSize) {
		// If storage is not mounted, nothing is written and playback uses whatever path was set
		// earlier, if any.
		writeVoiceFile(bites,nSize); 
		try {
			// 停止播放
			mPlayer.stop(); 
			// 重置音频文件 
			mPlayer.reset(); 
			// 设置音频文件路径 // 设置音频文件到MediaPlayer对象中 
			mPlayer.setDataSource(voiceFilePath); 
			// 让MediaPlayer对象准备 
			mPlayer.prepare(); 
			// 不循环播放
			mPlayer.setLooping(false); 
			// 开始播放
			mPlayer.start();
			// Native code hears of the end only through this callback. If any step above throws,
			// the error is only printed and no end callback follows.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				@Override
				public void onCompletion(MediaPlayer arg0) {
					InvokeHelper.PlayVoiceEndCallback();
				}
			 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace(); // 捕获并输出异常信息 
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace(); 
		}
		
	}
	
	//将播放语音写入文件
	public void writeVoiceFile(byte[] bites,int nSize) { 
		BufferedOutputStream bos = null;
		// 如果有SD卡 
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Every playback overwrites the same voice.3gp, so only one clip exists at a time.
			// nSize bytes are taken from the start of the array and must not exceed its length.
			voiceFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "voice.3gp";
			try {
				// 创建文件输出流 
				bos = new BufferedOutputStream(new FileOutputStream(new File(voiceFilePath)));
				// 将bytes写入到文件中 
				bos.write(bites,0,nSize);
				bos.flush();
				
			} catch (FileNotFoundException e) { 
				e.printStackTrace(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} finally { // 关闭输出流 
				if (bos != null) {
					try { 
						bos.close(); 
					} catch (IOException e) { 
						e.printStackTrace(); 
					} 
				} 
			}
		} 
	}
	//============= 播放录音的方法 ===============end
	
	//============= 创建录音的方法 ===============begin
	public void startRecord() {
		// Returns early while already recording or when storage is not mounted, so a second start
		// leaves the first recording untouched.
		if (isRecord || (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			return;
		}
		
		isRecord = true;
		// Cleared on each start, so the list holds at most the file of the last finished
		// recording.
		if(voiceFileList.size() > 0){ 
			voiceFileList.clear(); 
		} 
		if(mRecorder == null){ 
			mRecorder = new MediaRecorder(); 
		}
		//获取当前系统的时间，单位是 毫秒
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpledateformat=new SimpleDateFormat("yyyy_MM_dd");
		String str = simpledateformat.format(date);
		// The name carries only the date, so every recording on the same day reuses one path.
		recordFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+str+"_NoveForceRecord.3gp";
		try { 
			//设置音频采集方式
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
			// 获取输出文件 must
			mRecorder.setOutputFile(recordFilePath); 
			// 编码 must
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
			//准备采集
			mRecorder.prepare(); 
			// 开始录音
			mRecorder.start(); 
			
			startTime = System.currentTimeMillis(); 
		} catch (Exception e) {
			e.printStackTrace(); 
			// Nothing is recording: the level thread ends at once and endRecord sends nothing.
			mRecorder.reset();
			isRecord = false;
		}	
		
		
		
		/**
		 * 处理分贝
		 */
		new Thread(new Runnable(){ 
			@Override
			public void run() {
			    int spaceCount = 0; 
				// Sleeps SPACE (50 ms) per pass and samples only every 7th pass, about every 350
				// ms. The amplitude is divided by BASE, so a raw 6000 gives 10, which is 20 dB.
				while (isRecord == true) {	
					if(spaceCount++ > 5){ 
						spaceCount = 0; 
						try {
							voiceAmplitude = mRecorder.getMaxAmplitude() / BASE;
						} catch (RuntimeException e) {
							// The recording ended between the check above and this sample.
							voiceAmplitude = 0;
						}
						if(voiceAmplitude > 1){ 
							int i = (int) (20 * Math.log10(voiceAmplitude));
							InvokeHelper.PassVolume(i);
						} 
					} 
					try {
						Thread.sleep(SPACE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				} 
			}
		}).start(); 
	}
	// 录音起止时间
    private long startTime,endTime; 
    //文件集合
    private List<File> voiceFileList = new ArrayList<File>();
	public void endRecord(int type) { 
		// Acts only while recording. isRecord is cleared even if stop throws, which also ends the
		// amplitude thread.
		if(isRecord == true && mRecorder != null){ 
			try{ 
				// 停止录音
				mRecorder.stop();
				// 重置状态，可重新录音
				mRecorder.reset();	
			}catch(Exception e){ 
				e.printStackTrace(); 
				// Nothing valid was recorded, so the file is not sent, as on a cancel.
				type = 1;
			}	
			isRecord = false; 
			 
			 // Type 1 cancels, as does a failed stop: the file stays on disk and nothing is sent
			 // to native code.
			 if(type == 1){ 
				 //录音取消 暂时没做处理
				 return; 
			} else {
				try {  
					File file = new File(recordFilePath);
					 
					voiceFileList.add(file); 
					
					bis = new BufferedInputStream(new FileInputStream(file));
					baos = new ByteArrayOutputStream();
					byte[] b = new byte[1024]; 
					int len = 0; 
					//将 文件 byte[] 赋值给 b
					while ((len = bis.read(b)) != -1) {
						baos.write(b, 0, len);
					}
					bis.close(); 
					baos.close(); 
					endTime = System.currentTimeMillis(); 
					
					// Whole seconds, truncated, so 2999 ms gives 2.
					int recordTime = usedTime(startTime,endTime);
					System.out.println("~~~~~~~~ recordTime ~~~~~~~~ = " + recordTime);
					
					InvokeHelper.SendVoiceData(baos.toByteArray(),baos.toByteArray().length,recordTime);
				} catch (Exception e) { 
					e.printStackTrace(); 
				}finally{
					if (bis != null) {
						try {
							bis.close();
							bis = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (baos != null) {
						try {
							baos.close();
							baos = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			 }
		 }
	 }
	 
	 //========================开始和暂停录音 ========================begin
	 public void pauseRecord() {
		 // Clearing isRecord here also ends the amplitude thread. restartRecord resumes the
		 // recorder and sets the flag again but starts no new thread.
		 if (mRecorder != null) {
			 if (isRecord) {
				 mRecorder.pause();
				 isRecord = false;
			 }
			 
		 } 
	 }
	 public void restartRecord() {
		 if (mRecorder != null) {
			 if (!isRecord) {
				 mRecorder.resume(); 
				 isRecord = true;
			 }
		 } 
	 }
	 //========================开始和暂停录音 ========================end
	 
	 
	 //统计录音时间
	 public int usedTime(long start, long end)   
	 {   
		 // 时间单位是毫秒   
		 long timeLong = (end - start) / 1000;
		 return (int)timeLong;   
	 }
	 
}
