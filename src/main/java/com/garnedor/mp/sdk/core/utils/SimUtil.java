/*
 * Sends text messages through the SIM and reads identifiers from the phone's TelephonyManager.
 * sendSMS counts the non-empty numbers in a comma-separated list and the parts per message, then
 * sends to each number. It also registers a sent receiver and a delivered receiver the first time
 * it is called. The sent receiver updates the shared counters and reports progress to the injected
 * Handler through sendMsg: what=1 carries num and current, and what=2 signals completion. Without
 * a Handler, results are shown as toasts instead.
 */
package com.garnedor.mp.sdk.core.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * SIM卡与短信发送工具类
 * 
 */
public class SimUtil {
	/**
	 * Number of non-empty recipients in the latest sendSMS call; the sent receiver compares
	 * against it to detect completion.
	 */
	private int num;
	/**
	 * Index reported in what=1 progress messages; it advances once per fully sent recipient and
	 * wraps to 0 once it exceeds num.
	 */
	private int current;
	/**
	 * Count of message parts whose sent broadcast arrived with RESULT_OK during the current batch.
	 */
	private int msgnum;
	/**
	 * Parts per recipient: 1 for messages of 70 characters or fewer, otherwise the size returned
	 * by divideMessage. This keeps msgnum % msgsize == 0 exactly at recipient boundaries.
	 */
	private int msgsize;
    private TelephonyManager tm;
    private Handler handler;
    private Context context;
    private String phoneNum;
    private BroadcastReceiver sentReceiver;
    private BroadcastReceiver deliverReceiver;
    
    /**
	 * 创建一个SimUtil对象.
	 * 
	 * @param context
	 *            上下文
	 *            @param handler   处理线程
	 */
	public SimUtil(Context context,Handler handler) {
		this.handler = handler;
		this.context = context;
		// 实例化TelephonyManager
        tm = (TelephonyManager)(this.context.getSystemService(Context.TELEPHONY_SERVICE));
	}
	
	/**
	 * True only for SIM_STATE_READY; absent, locked and unknown states all give false.
	 */
	public Boolean simStateIsOk()
	{
		if(tm.getSimState()==TelephonyManager.SIM_STATE_READY) return true;
		return false;
	}
	
    /**
     * 发送一条短信
     * 
     * @param phoneNumbers
     * 目标手机号，多个以逗号分隔
     * @param message
     * 短信内容
     */
    public void sendSMS(String phoneNumbers, String message)
    {    	
    	String[] numberArray = null;
    	SmsManager manager = null;
    	PendingIntent sentIntent = null;
    	PendingIntent backIntent = null;
        // Reset before each batch because the receivers registered by an earlier call keep reading
        // and updating these same fields.
        num = 0;
        current = 0;
        msgnum = 0;
        msgsize = 0;
        
        //通过创建Handler对象，将Handler对象传递给其构造方法，此处handler不为空，由应用层注入的
        if(handler!=null)	 
        {        
        	// Empty segments are skipped, so "a,,b" splits into three entries but gives num = 2.
        	numberArray = phoneNumbers.split(",");
        	 for (int i 		= 0; i < numberArray.length; i++) 
        	 {
                 if (!"".equals(numberArray[i]))
                 {
                	 num++;
                 }               
             }
        	 
        	 //计算出总页数
        	 if(message.length() <= 70)
        	 {
        		 msgsize = 1;
        	 }
        	 else
        	 {
        		 // Uses the same splitting as the send loop below, so msgsize matches the number
        		 // of sent broadcasts each recipient produces.
        		 msgsize = SmsManager.getDefault().divideMessage(message).size();
        	 }
        	 
        	 // Initial progress message carries current = 0 before anything is sent.
        	 sendMsg(1);//SMS_START_MSG
        }
    	
    	// 获取Sim卡状态，如果有卡插入状态为SIM_STATE_READY(此为手机机制)
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
        {            
            manager = SmsManager.getDefault();
            // 创建发送和发送成功广播Action
            Intent sentIntent1 = new Intent("SENT_SMS_ACTION");
            // Request code 0 with flags 0 returns the same PendingIntent for this action on every
            // call, so every part of every recipient ends up at the one sentReceiver.
            sentIntent = PendingIntent.getBroadcast(context, 0,sentIntent1, 0);
            
            //短信发送成功后发送广播给相应对象
            // 对应上面发送方的短信信息
            Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
            backIntent = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);

            // 注册发送机制广播接收器
            if (sentReceiver == null) context.registerReceiver(sentReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context,Intent intent)                    
                {  
                    // 获取短信发送状态
                    int result = getResultCode();
                    switch (result)
                    {
                    case Activity.RESULT_OK:
                        if(handler!=null)
                        {
                        	// Worked example with num = 2 and msgsize = 3: at msgnum 3 it reports
                        	// current 0 and moves current to 1. At msgnum 6 it reports current 1,
                        	// moves current to 2, and since 6/3 == 2 == num it then sends what=2.
                        	msgnum++;
                        	if((msgnum%msgsize == 0)&&(current<=num))                      	
                            {
                        		 sendMsg(1);
                				 current++;
                            }                          
                        	if((msgnum%msgsize == 0)&&(msgnum/msgsize==num))
                            {
                            	if(current == num)
                            	{
                            		sendMsg(2);
                            	}                            	
                            }
                        	
                        	// Wraps current back to 0 once it has passed the recipient count.
                        	if(current>num)
                			{
                				current = 0;
                			}
                        }
                        else
                        {
                        	Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Only the three listed failure codes show a toast; any other failure is
                    // silent, and the counters are left unchanged for that part.
                    default:
                        switch (result)
                        {
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(context, "普通错误!", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(context, "无线广播被明确地关闭!", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(context, "没有提供pdu", Toast.LENGTH_SHORT).show();
                            break;
                        }// switch
                        break;           
                    }
                }
            }, new IntentFilter("SENT_SMS_ACTION"));

            // 注册接收机机制广播接收器

            if (deliverReceiver == null) context.registerReceiver(deliverReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Delivery reports are shown only when no Handler was supplied; with a Handler
                    // they are ignored.
                    if(handler==null)
                    {
                    	Toast.makeText(context, "对方已接收", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new IntentFilter("DELIVERED_SMS_ACTION"));

            // 如果短信内容大于70个字符则分开发送
            numberArray = phoneNumbers.split(",");
            // Each non-empty entry is trimmed, so " 123" is sent to "123".
            for (int i 		= 0; i < numberArray.length; i++) 
            {
            	  if (!"".equals(numberArray[i]))
                  {
	            	if (message.length() > 70) 
	                {
	                    ArrayList<String> msgs = manager.divideMessage(message);
	                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
	                    ArrayList<PendingIntent> backIntents = new ArrayList<PendingIntent>();
	                    // One copy of the shared sent and delivered intents per part, so each part
	                    // raises its own broadcast and advances msgnum.
	                    for (int j = 0; j < msgs.size(); j++) 
	                    {
	                        sentIntents.add(sentIntent);
	                        backIntents.add(backIntent);
	                    }
	                    // 发送短信
	                    manager.sendMultipartTextMessage(numberArray[i].trim(), null,
	                    		msgs, sentIntents, backIntents);
	                } 
	                else 
	                {
	                	 manager.sendTextMessage(numberArray[i].trim(), null,
	                			 message, sentIntent, backIntent);
	                }
                }
            }
        }
        //判断是否插入SIM卡
        else if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) 
        {
            // 没有Sim卡状态
            Toast.makeText(context, "请插入SIM卡", Toast.LENGTH_SHORT).show();
        } 
        else
        {
            // Covers every other SIM state, such as PIN or PUK locked, network locked or not
            // ready.
            Toast.makeText(context,   "SIM卡被锁定或未知的状态", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Builds a Message whose payload depends on what: 1 carries num and current, 2 a completion
     * text, and 3 the phoneNum field. Any other value is sent with no data. The handler must be
     * non-null; both callers check it first.
     */
    private void sendMsg(int msgWhat)
    {
    	Message msg = new Message();
		msg.what = msgWhat;
		if(msgWhat == 1)
		{
			Bundle data = new Bundle();
        	data.putInt("num", num);
     		data.putInt("current", current);
    		msg.setData(data);    		
		}
		else if(msgWhat == 2)
		{
			 Bundle data = new Bundle();
        	 data.putString("msg", "短信发送完毕"); 
        	 msg.setData(data);		
		}
		else if(msgWhat == 3)
		{
			 Bundle data = new Bundle();
        	 data.putString("phoneNum", phoneNum);
        	 msg.setData(data);		
		}
		handler.sendMessage(msg);
    }
    
    /**
     * 取得手机的IMEI号
     */
    public String getDeviceId() {
    	// Any exception from the telephony call, such as a SecurityException when the permission
    	// is missing, is swallowed and null is returned.
    	String id=null;
        try{	
        	id= tm.getDeviceId();
        }catch(Exception e)
        {}
    	return id;
    }

    /**
     * 取得手机的IMSI号
     */
	public String getPhoneImsi() {
    	// Same exception handling as getDeviceId: a failure yields null.
    	String imsi = null;
        try{	
        	imsi= tm.getSubscriberId();
        }catch(Exception e)
        {}
    	return imsi;
    }
	
    /**
     * 取得手机号码
     */
	public String getPhoneNumQuick() {
		String sPhoneNum;
		// Unlike the two getters above, this call is not wrapped, so any exception it throws
		// reaches the caller.
		sPhoneNum = tm.getLine1Number();
		return sPhoneNum;
    }
	
	public String getDeviceTag()
	{
		// Reads the value stored under the key "deviceTag" from the preferences returned by
		// PublicTool.
		String phoneTag = PublicTool.getDefaultSharedPreferences(context).getStringValue("deviceTag");
		return phoneTag;
	}
   
}
