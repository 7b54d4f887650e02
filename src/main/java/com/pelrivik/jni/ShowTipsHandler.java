/*
 * Runs on the main thread and turns each incoming message code into a UI action on the activity
 * stored in the static field: a long toast, login setup from a Hashtable, account bind or switch
 * by a string, a Facebook bind or login, or an email chooser. The constructor must run before any
 * message is handled, since it is what fills that field.
 */
package com.pelrivik.jni;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvitia.android.novaforce_beta.AppActivity;

import java.util.Hashtable;

public class ShowTipsHandler extends Handler {
  static final int SHOW_MSG_TOAST = 30081;
  static final int MSG_LOGIN_SUCCESS = 30082;
  static final int MSG_BIND_ACCOUNT = 32769;
  static final int MSG_SWITCH_ACCOUNT = 32770;
  /**
   * Derived codes: device switch is 32772, Facebook bind 32773, Facebook switch 32774 and mail
   * 32775.
   */
  static final int MSG_SWITCH_DEVICE = MSG_SWITCH_ACCOUNT + 2;
  static final int MSG_BACK_KEY_DOWN = 32768;
  static final int MSG_BIND_FACEBOOK = MSG_SWITCH_DEVICE + 1;
  static final int MSG_SWITCH_FACEBOOK = MSG_BIND_FACEBOOK + 1;
  static final int MSG_MAIL_TO = MSG_SWITCH_FACEBOOK + 1;

  /**
   * Static, so every instance shares it and the last constructed handler's activity receives all
   * messages.
   */
  private static AppActivity s_OpenglActivity = null;

  /**
   * Constructor
   * @param activity: the OpenglActivity
   */
  public ShowTipsHandler(AppActivity activity) {
    // Binding to the main looper makes message handling run on the UI thread, so senders on other
    // threads can still show toasts and start activities.
    super(Looper.getMainLooper());
    s_OpenglActivity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    Log.d("JNIMsgHandler", "in handleMessage");
    super.handleMessage(msg);
    
    switch (msg.what) {
      case SHOW_MSG_TOAST: {
        //show toast message
        Log.d("JNIMsgHandler", "b4 show toast msg");
        // The message object must be a String here; any other type fails the cast.
        Toast.makeText(s_OpenglActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
        Log.d("JNIMsgHandler", "af show toast msg");
        break;
      }
      case MSG_LOGIN_SUCCESS: {
        Log.d("JNIMsgHandler", "b4 MSG_LOGIN_SUCCESS MSG_LOGIN_SUCCESS msg");
        s_OpenglActivity.initForLoginSuccess((Hashtable) msg.obj);
        Log.d("JNIMsgHandler", "af MSG_LOGIN_SUCCESS MSG_LOGIN_SUCCESS msg");
        break;
      }
      case MSG_BIND_ACCOUNT: {
        //bind account
        Log.d("JNIMsgHandler", "b4 MSG_BIND_ACCOUNT MSG_BIND_ACCOUNT msg");
        s_OpenglActivity.bindAccount((String) msg.obj);
        break;
      }
      case MSG_SWITCH_ACCOUNT: {
        //switch account
        s_OpenglActivity.switchAccount((String) msg.obj);
        break;
      }
      case MSG_SWITCH_DEVICE: {
        //switch account
        s_OpenglActivity.switchDeviceAccount((String) msg.obj);
        break;
      }
      case MSG_BIND_FACEBOOK: {
        //bind facebook token
        s_OpenglActivity.bindToFaceBook();
        break;
      }
      case MSG_SWITCH_FACEBOOK: {
        //switch account using facebook token
        s_OpenglActivity.loginByFaceBook();
        break;
      }
      case MSG_MAIL_TO: {
        // The table must hold the keys "to", "title" and "content"; a missing key yields null, and
        // the address becomes "mailto:null".
        Hashtable<String,String> table = (Hashtable)msg.obj;
        String uriStr = "mailto:" + table.get("to");
        String szSubject = table.get("title");
        String szContent = table.get("content");
        // The body is prefixed with device details, for example model X on release 12 with text
        // "hi" gives "X,OS 12,hi".
        String content = Build.MODEL + "," + "OS " + Build.VERSION.RELEASE + "," + szContent;
        
        Uri uri = Uri.parse(uriStr);
        Intent email_Intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);  
        email_Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, szSubject);  
        email_Intent.putExtra(android.content.Intent.EXTRA_TEXT, content);   
        // A chooser lets the user pick which app sends the email.
        s_OpenglActivity.startActivity(Intent.createChooser(email_Intent, "Select an application"));          
      }
      default:
        break;
    }
    Log.d("JNIMsgHandler", "lv handleMessage");
  }
}
