/*
 * Handles push broadcasts from the JPush SDK and routes the user to the matching screen. onReceive
 * first starts the SDK's PushService and logs every extra through printBundle, then branches on
 * the intent action. A registration id is saved to shared preferences, custom messages are only
 * logged, and a received notification may open JPushActivity while the app is not in the
 * background. An opened notification leads to the SMS, information or futures screens, chosen by
 * the id field of its JSON extra. Follow-up screens are opened from java.util.Timer tasks after
 * 500 ms, or after 3000 ms when the app must first be launched.
 */
package cyronor.tenx_steel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.PushService;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.activitys.DetailsActivity;
import cyronor.tenx_steel.activitys.JPushActivity;
import cyronor.tenx_steel.activitys.futures.FuturesActivity;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.informations.InformationsActivity;
import cyronor.tenx_steel.activitys.sms.SmsActivity;
import cyronor.tenx_steel.utils.Logger;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Log tag shared by onReceive and printBundle for both Logger and Log output.
	 */
	private static final String TAG = "JIGUANG-Example";

	/**
	 * Runs on the main thread for each broadcast. Each branch compares the action against a JPush
	 * action string, and any other action only gets logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Any exception in this body, such as a null extras bundle, is caught below and logged,
	    // and handling stops there.
	    try {
            //激活极光服务
            Intent pushintent = new Intent(context, PushService.class);
            // The service is started on every broadcast, before any action is checked.
            context.startService(pushintent);
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so a null bundle fails at this point and no
            // branch runs.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // The registration id is stored under the key "JpushId", so later code can read it
                // from the same store. A missing id is passed on as null.
                SharedPreferencesUtil.put(context, "JpushId", regId, SharedPreferencesUtil.datastore);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // A received notification is acted on only when the app is not in the background;
                // otherwise it is just logged.
                boolean b = Util.isAppIsInBackground(context);
                if (!b){
                    String extras = bundle.getString("cn.jpush.android.EXTRA");
                    try {
                        JSONObject jsonObject=new JSONObject(extras);
                        // Of the three id values tested, only "1" opens a screen on receipt, and
                        // "0" and "2" do nothing here. A missing id key throws JSONException,
                        // which is caught just below.
                        if("0".equals(jsonObject.getString("id"))){
                            // 快报推送
                        }else if ("1".equals(jsonObject.getString("id"))){
                            // 资讯推送
                            Intent intent1 = new Intent(context, JPushActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is
                            // not an Activity, and startActivity throws without it. CLEAR_TOP
                            // removes activities above an existing JPushActivity in its task.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // All four extras are read with getString, so a notification missing
                            // title, bigClassId or infoId throws before the activity starts.
                            intent1.putExtra("typeId",jsonObject.getString("id"));
                            intent1.putExtra("title",jsonObject.getString("title"));
                            intent1.putExtra("bigClassId",jsonObject.getString("bigClassId"));
                            intent1.putExtra("infoId",jsonObject.getString("infoId"));
                            context.startActivity(intent1);
                        }else if("2".equals(jsonObject.getString("id"))){
                            // 期货推送
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 点击了通知栏的通知");
                // extras is final because the anonymous TimerTask in the not-running branch reads
                // it later, on the Timer thread.
                final String extras = bundle.getString("cn.jpush.android.EXTRA");

            // When the app is running, routing happens at once on this thread. Otherwise the app
            // is launched first and routing waits 3000 ms.
            if (Util.isRunningApp(context,"cyronor.tenx_steel")){
                JSONObject jsonObject=new JSONObject(extras);
                // For id "0" the SMS screen opens first, and the details screen starts 500 ms
                // later so that it lands on top. detailsDate is always empty, and detailsTime,
                // detailsContent and pzname come from sdate, info and pzname.
                if("0".equals(jsonObject.getString("id"))){
                    Intent intent0 = new Intent(context, SmsActivity.class);
                    intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent0);
                    // Each notification gets its own Timer, and each task calls timer.cancel() at
                    // its end to stop the Timer's background thread once the single run is done.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Exceptions raised inside run are outside the try of onReceive,
                            // because run executes later on the Timer thread. Only JSONException
                            // is caught here.
                            try {
                                Intent intent = new Intent(context,
                                        DetailsActivity.class);
                                intent.putExtra("detailsDate", "");
                                intent.putExtra("detailsTime", jsonObject.getString("sdate"));
                                intent.putExtra("detailsContent", jsonObject.getString("info"));
                                intent.putExtra("pzname", jsonObject.getString("pzname"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, 500);
                }else if ("1".equals(jsonObject.getString("id"))){
                    // bigClassId values "1" to "4" pick the code extra passed to
                    // InformationsActivity. Any other value opens no list screen, but the detail
                    // screen is still scheduled below.
                    if ("1".equals(jsonObject.getString("bigClassId"))){
                        Intent intent0 = new Intent(context, InformationsActivity.class);
                        // Unlike the SMS and futures branches, no CLEAR_TOP flag is set here.
                        intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent0.putExtra("code","快讯");
                        context.startActivity(intent0);
                    }else if ("2".equals(jsonObject.getString("bigClassId"))){
                        Intent intent0 = new Intent(context, InformationsActivity.class);
                        intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent0.putExtra("code","聚焦");
                        context.startActivity(intent0);
                    }else if ("3".equals(jsonObject.getString("bigClassId"))){
                        Intent intent0 = new Intent(context, InformationsActivity.class);
                        intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent0.putExtra("code","新闻");
                        context.startActivity(intent0);
                    }else if ("4".equals(jsonObject.getString("bigClassId"))){
                        Intent intent0 = new Intent(context, InformationsActivity.class);
                        intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent0.putExtra("code","报告");
                        context.startActivity(intent0);
                    }
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                Intent intent1 = new Intent(context, InformationDetailActivity.class);
                                // The notification's infoId is passed under the extra key
                                // "mineRecommen".
                                intent1.putExtra("mineRecommen",jsonObject.getString("infoId"));
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, 500);
                }else if("2".equals(jsonObject.getString("id"))){
                    // Futures notifications open FuturesActivity at once, with no delayed second
                    // screen.
                    Intent intent2 =new Intent(context,FuturesActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
            }else {
                // The launcher intent starts the app. Routing is then deferred by 3000 ms so that
                // the app's first screen is up before the target screen is pushed.
                Intent launchintent = context.getPackageManager().getLaunchIntentForPackage("cyronor.tenx_steel");
                context.startActivity(launchintent);
                // 等待应用启动后再跳转到对应页面
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // extras is parsed again inside run, so malformed JSON on this path is
                            // printed by the catch at the end of run rather than logged by
                            // onReceive.
                            JSONObject jsonObject=new JSONObject(extras);
                            // The routing below repeats the running-app branch above case by case,
                            // so a change to one branch must be copied to the other to keep both
                            // paths alike.
                            if("0".equals(jsonObject.getString("id"))){
                                Intent intent0 = new Intent(context, SmsActivity.class);
                                intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent0);
                                // This inner timer shadows the outer one, so its cancel stops only
                                // the 500 ms Timer. The outer Timer is cancelled after the whole
                                // routing finishes.
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent intent = new Intent(context,
                                                    DetailsActivity.class);
                                            intent.putExtra("detailsDate", "");
                                            intent.putExtra("detailsTime", jsonObject.getString("sdate"));
                                            intent.putExtra("detailsContent", jsonObject.getString("info"));
                                            intent.putExtra("pzname", jsonObject.getString("pzname"));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask, 500);
                            }else if ("1".equals(jsonObject.getString("id"))){
                                if ("1".equals(jsonObject.getString("bigClassId"))){
                                    Intent intent0 = new Intent(context, InformationsActivity.class);
                                    intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent0.putExtra("code","快讯");
                                    context.startActivity(intent0);
                                }else if ("2".equals(jsonObject.getString("bigClassId"))){
                                    Intent intent0 = new Intent(context, InformationsActivity.class);
                                    intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent0.putExtra("code","聚焦");
                                    context.startActivity(intent0);
                                }else if ("3".equals(jsonObject.getString("bigClassId"))){
                                    Intent intent0 = new Intent(context, InformationsActivity.class);
                                    intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent0.putExtra("code","新闻");
                                    context.startActivity(intent0);
                                }else if ("4".equals(jsonObject.getString("bigClassId"))){
                                    Intent intent0 = new Intent(context, InformationsActivity.class);
                                    intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent0.putExtra("code","报告");
                                    context.startActivity(intent0);
                                }
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent intent1 = new Intent(context, InformationDetailActivity.class);
                                            intent1.putExtra("mineRecommen",jsonObject.getString("infoId"));
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask, 500);
                            }else if("2".equals(jsonObject.getString("id"))){
                                Intent intent2 =new Intent(context,FuturesActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 3000);
            }
            }
        } catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive error", e);
        }
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per bundle key for the log. The notification id is read as an int and
		// the connection flag as a boolean, the JSON extra is expanded to one line per JSON field,
		// and every other key is read as a String.
		StringBuilder sb = new StringBuilder();
		// keySet is called on bundle, so a null bundle throws NullPointerException here, and the
		// catch in onReceive receives it.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
			    // An empty or absent extra adds no line and is only reported through Logger.i.
			    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
			        Logger.i(TAG, "This message has no Extra data");
			        continue;
	            }

                try {
                    // Invalid JSON makes the constructor throw before any field is appended, so
                    // the key adds no line. For example, {"id":"1","infoId":"9"} yields
                    // "key:cn.jpush.android.EXTRA, value: [id - 1]" plus a second line for infoId.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

			} else {
				// getString returns null for values that are not Strings, and such values print as
				// "null".
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
