/*
 * Hosts the payment web page and turns a payment request from its JavaScript into a native payment
 * flow. Page scripts call payback, which shows the loading dialog and either checks the app first
 * (debug) or goes straight to PayManager. The created order arrives in payResponseHandler, whose
 * status code picks an Alipay PayTask, the PribetraPlugin or the PribetraServiceHelper. Each route
 * reports to a Handler that writes the outcome into the session OrderResult, passes it to the
 * IPayCallback and finishes the activity. Cancels first post to the order's cancel URL and report
 * only once the server answers success.
 */
package com.drarovex.guusdk.activity.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drarovex.guusdk.activity.common.BaseActivity;
import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.util2.ResourceUtil;
import com.drarovex.guusdk.util2.SdkUtils;
import com.drarovex.guusdk.util2.SessionManager;
import com.drarovex.guusdk.util2.UserPrefs;
import com.drarovex.guusdk.inter.common.WebAppPayInterface;
import com.drarovex.guusdk.inter.pay.IPayCallback;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.http.HttpUtil;
import com.drarovex.guusdk.pay.PayManager;
import com.drarovex.guusdk.view.LoadingDialog;
import com.drarovex.guusdk.vo.OrderResult;
import com.drarovex.guusdk.vo.PayResponse;
import com.drarovex.guusdk.vo.PayResult;
import com.pribetra.plugin.api.PribetraPlugin;
import com.junnet.pribetra.service.PribetraServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * H5支付页面，通过WebView与JS交互发起支付
 */
@SuppressLint("HandlerLeak") public class PayActivity extends BaseActivity implements WebAppPayInterface
{
	/**
	 * Last script payload from payback; static so the 4098 branch of sdkHandler can reuse it after
	 * the debug auth request returns.
	 */
	private static String payJsContent;
    private String userId;
    private Bundle payBundle;
    private PribetraServiceHelper pribetraHelper;
    //webview
    private WebView webView=null;
    
    private UserPrefs prefs=null;
    
    /**
     * Public and static so PayResultReceiver can write the outcome into it; onCreate points it at
     * the session OrderResult, the same object the Handlers below update.
     */
    public static OrderResult orderResult=null;
    
    private Dialog loadingDialog;
    
    /**
     * Set by payResponseHandler when the order is created; pribetraHandler, payWithPribetra and
     * onActivityResult read it, so it is null until an order response has come in.
     */
    private PayResponse payResponse;
    
    private BroadcastReceiver resultReceiver;
    /**
     * Must equal the action string PayResultReceiver checks, or every broadcast lands in its
     * log-only branch.
     */
    private final String broadcastAction="com.drarovex.guusdk.main.broadcast";
    private ProgressBar progressBar;
    
    /**
     * Receives every final OrderResult; onCreate finishes at once when PayPlugin has none, so the
     * later handlers call it without a null check.
     */
    IPayCallback payCallback;
    private Intent intent;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
          
    	requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	//注册支付结果接收广播
		resultReceiver = new PayResultReceiver(this);
		// Registered before the init check, so onDestroy finds a registered, non-null receiver
		// even when initialisation fails.
		IntentFilter filter = new IntentFilter();
		filter.addAction(broadcastAction);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(resultReceiver, filter);
    	//获取启动本页面的意图数据
    	intent=getIntent();
    	
    	//支付页面动态载入等待图片
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(ResourceUtil.getLayoutId(PayActivity.this, "guu_loading_dialog"), null);
        LinearLayout layout = (LinearLayout) v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_dialog_view"));
		ImageView dialog_image=(ImageView) v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_img_loading"));
		TextView textView=(TextView)v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_tipTextView"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,ResourceUtil.getAnimId(PayActivity.this, "guu_dialog_animation"));
        dialog_image.startAnimation(hyperspaceJumpAnimation);  
        textView.setText("跳转到支付页面...");
        
        // The dialog style is looked up by name at run time; getIdentifier returns 0 when no such
        // style exists, which leaves the default dialog theme.
        Dialog loadingDialog = new Dialog(this,this.getResources().getIdentifier("guu_loading_dialog","style", this.getPackageName()));
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Kept in the field so payback and every Handler show and dismiss this same dialog.
        this.loadingDialog=loadingDialog;	        
        
        //从Sp中获取当前用户Id
        prefs=new UserPrefs(this);
        // payback later treats a uid of "-1" or an empty string as not logged in.
        userId=prefs.getStringOrMinusOne("uid");
        //订单结果与会话共用：下单时写入的取消地址，广播接收器也要用
        orderResult=SessionManager.getInstance().getOrderResult();
        //得到支付结果返回接口
        payCallback=PayPlugin.getPayCallback();
        //判断是否初始化失败
        boolean isInitFailed=payCallback==null;
        //初始化成功
        if(!isInitFailed)
        {
        	setContentView(ResourceUtil.getLayoutId(PayActivity.this,"guu_webview"));
        	//页面动态载入进度条
        	progressBar=(ProgressBar) findViewById(ResourceUtil.getId(this,"guu_pb"));
        	progressBar.setMax(100);
	        // 使用默认WebView作为显示视图
	        webView=(WebView) findViewById(ResourceUtil.getId(this,"guu_webView"));
	        // 设置WebView属性，能够执行Javascript脚本
	        webView=setupWebView(PayActivity.this,webView,"Pay",progressBar);
	        // The page gets the app id, the debug flag and the uid; its scripts call back into
	        // this activity through the WebAppPayInterface methods below.
	        loadAppPage(webView,PayPlugin.propayProcesser.getAppid(),PayPlugin.Environmentdebug,userId);
	        
	        
	        // Sizes the window to the full default display and centres it, so the page covers the
	        // screen.
	        Display display =getWindowManager().getDefaultDisplay();  
	        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();  
	        layoutParams.height= display.getHeight();  
	        layoutParams.width=  display.getWidth();  
	        layoutParams.alpha=1.0f;  
	        getWindow().setAttributes(layoutParams);  
	
	        getWindow().setGravity(Gravity.CENTER);
        
        }
        //初始化失败
        else
        {
        	// No callback means there is nobody to report a result to, so the activity closes
        	// straight away.
        	SdkUtils.showToast(this,"初始化sdk失败");
    		//结束本次activity生命
    		finish();
        }
        //隐藏浮标
        SessionManager.getInstance().hideFloatView();
    }
    
    /* 
     * 设置支付页面相关参数
     */
    private void initPayPage(){
    	//获取启动本页面的意图数据
    	intent=getIntent();
    	
    	//支付页面动态载入等待图片
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(ResourceUtil.getLayoutId(PayActivity.this, "guu_loading_dialog"), null);
        LinearLayout layout = (LinearLayout) v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_dialog_view"));
		ImageView dialog_image=(ImageView) v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_img_loading"));
		TextView textView=(TextView)v.findViewById(ResourceUtil.getId(PayActivity.this, "guu_tipTextView"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,ResourceUtil.getAnimId(PayActivity.this, "guu_dialog_animation"));
        dialog_image.startAnimation(hyperspaceJumpAnimation);  
        textView.setText("跳转到支付页面...");
        
        Dialog loadingDialog = new Dialog(this,this.getResources().getIdentifier("guu_loading_dialog","style", this.getPackageName()));
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.loadingDialog=loadingDialog;	        
        
        //从SP中获取当前用户Id
        prefs=new UserPrefs(this);
        // Unlike onCreate, this path gives orderResult a fresh OrderResult instead of the session
        // one and registers no receiver; the rest matches onCreate.
        userId=prefs.getStringOrMinusOne("uid");
        //初始化订单结果
        orderResult=new OrderResult();
        //得到支付结果返回接口
        payCallback=PayPlugin.getPayCallback();
        //判断是否初始化失败
        boolean isInitFailed=payCallback==null;
        //初始化成功
        if(!isInitFailed)
        {
        	setContentView(ResourceUtil.getLayoutId(PayActivity.this,"guu_webview"));
        	//页面动态载入进度条
        	progressBar=(ProgressBar) findViewById(ResourceUtil.getId(this,"guu_pb"));
        	progressBar.setMax(100);
	        // 使用默认WebView作为显示视图
	        webView=(WebView) findViewById(ResourceUtil.getId(this,"guu_webView"));
	        // 设置WebView属性，能够执行Javascript脚本
	        webView=setupWebView(PayActivity.this,webView,"Pay",progressBar);
	        loadAppPage(webView,PayPlugin.propayProcesser.getAppid(),PayPlugin.Environmentdebug,userId);
	        
	        
	        Display display =getWindowManager().getDefaultDisplay();  
	        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();  
	        layoutParams.height= display.getHeight();  
	        layoutParams.width=  display.getWidth();  
	        layoutParams.alpha=1.0f;  
	        getWindow().setAttributes(layoutParams);  
	
	        getWindow().setGravity(Gravity.CENTER);
        
        }
        //初始化失败
        else
        {
        	SdkUtils.showToast(this,"初始化sdk失败");
    		//结束本次activity生命
    		finish();
        }
    }

    /**
     * 为H5游戏支付流程所设置的Javascript接口
     */
	@Override
	@JavascriptInterface
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void payback(String jsContent)
	{
		// Called from page JavaScript, which WebView runs off the main thread, so the dialog is
		// shown through runOnUiThread. The payload is stored because the debug path resumes later
		// in sdkHandler.
		payJsContent=jsContent;
		 System.out.println("[Info paybackMethodInvoke]");
		 runOnUiThread(new Runnable() 
	     {
	     	 @Override
	    	 public void run() 
	    	 {
	             loadingDialog.show();
	    	 }	
	     });
	   // Debug mode first posts to the auth URL; sdkHandler finishes on 4097 and carries on with
	   // PayManager on 4098.
	   boolean isDebug=PayPlugin.propayProcesser.isDebug();
	   //开发测试模式
	   if(isDebug)
	   {
		   //测试模式下请求应用验证地址
		   HttpUtil.postAsync(PayPlugin.APP_AUTH_URL, 4097,4098,sdkHandler);
	   }
	   //真实使用模式
	   else
	   {
		   //判断是否已登录
		   boolean isLogin=!userId.equals("-1")&&!userId.isEmpty();
		   //已登录
		   if(isLogin)
		   {
			   //真实环境调用
			   PayManager.getInstance().pay(this,payResponseHandler,intent,jsContent);
		   }
		   //未登录
		   else
		   {
			   // No login: the dialog shown above is dismissed and no order is created.
			   SdkUtils.showToast(this, "您没有登录，暂时没有支付权限。");
			   LoadingDialog.dismissDialog(loadingDialog);
			   finish();
		   }
	   }	
	}
	
	
	 /**
	  * Receives the debug auth reply; every message first closes the loading dialog.
	  */
	 @SuppressLint("HandlerLeak")
	private Handler sdkHandler=new Handler()
	 {
		 @Override
		 public final void handleMessage(Message msg) 
		 { 
			 //关闭进度框
			 LoadingDialog.dismissDialog(loadingDialog);	
			 switch(msg.what)
			 {
			 	 case 4097:
				 {
					 SdkUtils.showToast(PayActivity.this,msg.obj.toString());
					 //结束本次activity生命
					 finish();
				 }
				 break;
				 case 4098:
				 {
					 // PayManager.pay runs on a new thread that prepares its own Looper first;
					 // Looper.loop() then keeps that thread serving its messages after pay
					 // returns.
					 new Thread(new Runnable() 
					 {
			        	 @Override
			        	 public void run() 
			        	 {
			                 Looper.prepare();
			                 //真实环境调用
						     PayManager.getInstance().pay(PayActivity.this,payResponseHandler,intent,payJsContent);
			                 Looper.myLooper();
			                 Looper.loop();
			         }}).start();
				 }
				 break;
				 default:
				 break;
			 }
		 }
	 };
	 

	 //订单创建后返回的订单信息的处理回调方法
	 @SuppressLint("HandlerLeak")
	 private Handler payResponseHandler=new Handler()
	 {
		 @Override
		 public final void handleMessage(Message msg) 
		 {                                                                                                           
			 LoadingDialog.dismissDialog(loadingDialog);
			 // msg.obj must be a PayResponse. Its order number and cancel URL are copied into the
			 // session OrderResult first, because sendCancelRequest and the later result handlers
			 // read them from there.
			 payResponse=(PayResponse)msg.obj;
			 SessionManager.getInstance().getOrderResult().setOrderNumber(payResponse.getOrderNumber());
			 SessionManager.getInstance().getOrderResult().setCancelUrl(payResponse.getCancelUrl());
			 // Codes come in pairs: 4/5 for Alipay, 88/89 for PribetraPlugin, 97/98 for the
			 // service helper. The first of each pair starts the payment, the second reports
			 // "fail" at once. Any other status only closes the dialog and leaves the page open.
			 switch (payResponse.getPayStatus()) 
			 {
				  case 4:
				 {
					 //alipay
					 System.out.println("--alipayOrderCompleted--");
					 // "success" here only marks that the order exists; alipayHandler overwrites
					 // it with the real Alipay result.
					 SessionManager.getInstance().getOrderResult().setOrderState("success");
					 SessionManager.getInstance().getOrderResult().setPayType("alipay");
					 startAlipayPay(payResponse.getBody());
				 }
				 break;
				 case 5:
				 {
					 //alipay
					 System.out.println("--alipayFail--");
					 // The failure branches report to the callback and close the page without
					 // opening any payment app.
					 SdkUtils.showToast(PayActivity.this,"请在良好网络环境支付！");
					 SessionManager.getInstance().getOrderResult().setPayType("alipay");
					 SessionManager.getInstance().getOrderResult().setOrderState("fail");	
					 payCallback.payback(SessionManager.getInstance().getOrderResult());
					 finish();
				 }
				 break;
				 case 88:
				 {
					 //heepaywechat
					 System.out.println("--heepaywechatOrderCompleted--");
					 SessionManager.getInstance().getOrderResult().setPayType("heepaywechat");
					 SessionManager.getInstance().getOrderResult().setOrderState("success");
					 // The body is passed unchanged to PribetraPlugin.pay on the UI thread.
					 startPribetraPay(payResponse.getBody());
				 }
				 break;
				 case 89:
				 {
					 //heepaywechat
					  System.out.println("--heepaywechatFail--");
					  SdkUtils.showToast(PayActivity.this,"请在良好网络环境支付！");
					  SessionManager.getInstance().getOrderResult().setPayType("heepaywechat");
					  SessionManager.getInstance().getOrderResult().setOrderState("fail");	
					  payCallback.payback(SessionManager.getInstance().getOrderResult());
					  finish();
				 }
				 break;
				 case 97:
				 {
					 //yinlian 
					 System.out.println("--heepayyinlianOrderCompleted--");
					 SessionManager.getInstance().getOrderResult().setPayType("heepayyinlian");
					 SessionManager.getInstance().getOrderResult().setOrderState("success");
					 //检查支付服务是否已安装，结果由heepayHandler处理
					 pribetraHelper=new PribetraServiceHelper(PayActivity.this);
					 pribetraHelper.isPribetraServiceInstalled(pribetraHandler);
				 }
				 break;
				 case 98:
				 {
					 //yinlian
					 System.out.println("--heepaywechatFail--");
					 SdkUtils.showToast(PayActivity.this,"请在良好网络环境支付！");
					 SessionManager.getInstance().getOrderResult().setPayType("heepayyinlian");
					 SessionManager.getInstance().getOrderResult().setOrderState("fail");
					 payCallback.payback(SessionManager.getInstance().getOrderResult());
					 finish();
				 }
				 break;	
				 default:
				 {
					 
				 }
				 break;	 
			}
		 }
	};

	/**
	 * pribetra finish pay
	 */
	@SuppressLint("HandlerLeak")
	private Handler pribetraHandler = new Handler() 
	{
		// Handles the service-check reply (1048581) and the final bill (1048579); any other what
		// only closes the dialog.
		@Override
		public void handleMessage(Message message) 
		{
			//关闭进度框
			LoadingDialog.dismissDialog(loadingDialog);
			switch(message.what) 
			{
				//支付结果
				case 1048579:
				{
					try 
					{
						// Amounts default to "0" when absent and are only logged; bill_status
						// alone decides the outcome.
						String payAmt="0",totalAmt="0";
						int status;

						JSONObject jsonObject = new JSONObject(message.obj.toString());
						System.out.println(jsonObject.toString());
						if (jsonObject.has("total_amt"))
						totalAmt = jsonObject.getString("total_amt");
						if (jsonObject.has("pay_amt"))
						payAmt = jsonObject.getString("pay_amt");
						// getInt throws when bill_status is missing; the catch then skips the
						// callback and the activity just finishes.
						status = jsonObject.getInt("bill_status");
						Log.v("Demo payAmt", "totalAmt=" + totalAmt + "\n" + "payAmt=" + payAmt + "status=" + status);
						SessionManager.getInstance().getOrderResult().setPayType("heepaywechat");
						// -2 is a user cancel: the cancel URL is posted and alipayHandler case 99
						// reports "cancel" only if the server replies success. Otherwise
						// bill_status 1 gives "success" and, say, 0 gives "fail".
						if(status == -2)
						{
							//用户取消支付
							sendCancelRequest(SessionManager.getInstance().getOrderResult().getCancelUrl(),99);
						}
						else
						{
							if(status == 1)
							{
								SessionManager.getInstance().getOrderResult().setOrderState("success");
								payCallback.payback(SessionManager.getInstance().getOrderResult());
							}
							else
							{
								SessionManager.getInstance().getOrderResult().setOrderState("fail");
								payCallback.payback(SessionManager.getInstance().getOrderResult());
							}

						}	
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					//完成本次PayActivity生命
					finish();
					break;
				}
				//支付服务检查结束后发起支付
				case 1048581:
				{
					// body is expected as "tid,aid,bn" with aid an integer; e.g. "T1,12,B9" gives
					// tid "T1", aid 12, bn "B9". Fewer than three fields or a non-numeric aid
					// throws here.
					if(payResponse.getBody() == null) 
					{
						Toast toast = Toast.makeText(PayActivity.this, "请先进行支付初始化", Toast.LENGTH_SHORT);
						toast.show();
					} 
					else
					{
						payBundle = new Bundle();
						String[] _paymentInfo = payResponse.getBody().split(",");
						payBundle.putString("tid", _paymentInfo[0]);
						payBundle.putInt("aid", Integer.parseInt(_paymentInfo[1]));
						payBundle.putString("bn", _paymentInfo[2]);
						payBundle.putBoolean("hidden", false);
						pribetraHelper = new PribetraServiceHelper(PayActivity.this);
						// The helper replies through this same Handler, with the code passed here.
						pribetraHelper.pay(payBundle, pribetraHandler, 1048578);
					}
				}
				break;
			}
		}
	};
 
	//在UI线程中调用汇付宝插件支付
    public final void startPribetraPay(String orderInfo)
	{
		// Wraps PribetraPlugin.pay in runOnUiThread, so the plugin is always started from the main
		// thread.
		final String _orderInfo = orderInfo;   // 订单信息
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				PribetraPlugin.pay(PayActivity.this, _orderInfo);
			}});
	}
	 
	/**
	 * Takes the Alipay result and the outcome of every confirmed cancel: 6 comes from
	 * startAlipayPay, 7 and 99 from cancels sent by this Handler and pribetraHandler, 48 from
	 * PayResultReceiver and 96 from onActivityResult. 48 only finishes, since the receiver has
	 * already set the order state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler alipayHandler = new Handler() {
	    	@Override
	    	public void handleMessage(android.os.Message msg) 
	    	{
	    		LoadingDialog.dismissDialog(loadingDialog);
	    	    switch (msg.what) {
	    	        case 6://支付宝支付完成
	    	        {
	    	        	System.out.println("--alipayCompleted--");
	    	        	//将收到的支付结果提取保存
	    	        	PayResult result= new PayResult((String) msg.obj);   
	    			    // 判断resultStatus 为“9000”则代表支付成功
	    			    String resultStatus = result.getResultStatus();
	    			    //判断支付是否被用户自己关闭或其他意外原因中断
	    			    if (TextUtils.equals(resultStatus, "6001")) {
	    			    	// A "6001" status leaves the state as it is until the server confirms
	    			    	// the cancel, then case 7 reports "cancel"; any status other than 6001
	    			    	// or 9000 is a failure.
	    			    	sendCancelRequest(SessionManager.getInstance().getOrderResult().getCancelUrl(),7);
	    			    } 
	    			    //判断支付成功
	    			    else if (TextUtils.equals(resultStatus, "9000")){
	    			    	SessionManager.getInstance().getOrderResult().setOrderState("success");
	    	            	payCallback.payback(SessionManager.getInstance().getOrderResult());
	    	            } 
	    			    else {
	    			    	SessionManager.getInstance().getOrderResult().setOrderState("fail");
	    	            	payCallback.payback(SessionManager.getInstance().getOrderResult());
	    			    }
	    			    finish();
	    			    break;
	    	        }
	    	        case 7://支付宝取消支付
	    	        {
	    	        	System.out.println("--alipayCancel--");
	    	        	SessionManager.getInstance().getOrderResult().setOrderState("cancel");
	    	        	payCallback.payback(SessionManager.getInstance().getOrderResult());
	    	        	finish();
	    	        	break;
	    	        }
	    	        case 48:
	    	        {
	    	        	finish();
	    	        	break;
	    	        }
	    	        case 96://客户取消支付
	    	        {
	    	        	SessionManager.getInstance().getOrderResult().setOrderState("cancel");
	    	        	payCallback.payback(SessionManager.getInstance().getOrderResult());
	    	        	finish();
	    	        	break;
	    	        }
	    	        case 99:
	    	        {
	    	        	SessionManager.getInstance().getOrderResult().setOrderState("cancel");
	    	        	payCallback.payback(SessionManager.getInstance().getOrderResult());
	    	        	finish();
	    	        	break;
	    	        }
	    	    }
	    	} 
	 };
	 
	/**
	 * Repeats onCreate's registration with the same action and category; createResultReceiver
	 * supplies the receiver it registers.
	 */
	private void registerPayReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(broadcastAction);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		//注册支付结果接收广播
		registerReceiver(resultReceiver,filter);
	}
	
	private void createResultReceiver()
	{
		resultReceiver=new PayResultReceiver(PayActivity.this);
	}
	
	/**
	 * Nulls the field after unregistering, so a later call here or in onDestroy does not
	 * unregister twice.
	 */
	private void unregisterPayReceiver()
	{
		if(resultReceiver!=null)
		{
			//反注册
			unregisterReceiver(resultReceiver);
			resultReceiver=null;
		}
	}
	
	/**
	 * Same bundle building as pribetraHandler's 1048581 branch, with the same "tid,aid,bn" body
	 * format.
	 */
	private void payWithPribetra()
	{
		if(payResponse.getBody() == null) 
		{
			Toast toast = Toast.makeText(PayActivity.this, "请先进行支付初始化", Toast.LENGTH_SHORT);
			toast.show();
		} 
		else
		{
			payBundle = new Bundle();
			String[] _paymentInfo = payResponse.getBody().split(",");
			payBundle.putString("tid", _paymentInfo[0]);
			payBundle.putInt("aid", Integer.parseInt(_paymentInfo[1]));
			payBundle.putString("bn", _paymentInfo[2]);
			payBundle.putBoolean("hidden", false);
			pribetraHelper = new PribetraServiceHelper(PayActivity.this);
			pribetraHelper.pay(payBundle, pribetraHandler, 1048578);
		}
	}
	
	//在子线程中调用支付宝支付，结果交给alipayHandler处理
    public final void startAlipayPay(String orderInfo)
	{
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
		// string is posted to alipayHandler as what 6.
		final String _orderInfo = orderInfo;   // 订单信息
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() 
			{
				PayTask alipay = new PayTask(PayActivity.this);
				//调用支付宝支付
				String result = alipay.pay(_orderInfo);
				Message msg = new Message();
				    msg.what = 6;
				    msg.obj = result;
				    alipayHandler.sendMessage(msg);
			}};
		new Thread(payRunnable).start();
	}
	
	@Override
	@JavascriptInterface
	public void yeepayback(String cardno, String cardpwd, String cardmoney,
			String qudaoname) 
	{
		Map<String, String> params = new HashMap<String,String>();
		params.put("cardNo", cardno);
		params.put("cardPassword", cardpwd);
		params.put("cardMoney", cardmoney);
		params.put("frpId", qudaoname);
	}
	
	@Override
	@JavascriptInterface
	public void showtips(String str) {
		
	}
	 
	//发送订单取消请求
	public final void sendCancelRequest(final String cancelUrl, final int messageType)
	{
		// The POST runs on a new thread with an empty body. Only a JSON reply whose "success" is
		// true posts messageType to alipayHandler; a null reply, false or unparsable text posts
		// nothing, so no cancel is reported for that order.
		new Thread(new Runnable() 
		{
            @Override
            public void run()
            {  
                  byte[] result = HttpUtil.postForBytes(String.format(cancelUrl),"");
                  if(result != null)
                  {
            		 String responseText = new String(result);
            		 try
         			 {
            		 	JSONObject	jsonRoot = new JSONObject(responseText);
         			 	boolean success = (Boolean) jsonRoot.get("success");
         			 	if(success)
         			 	{
         			 			Message msg=new Message();
         			 		    msg.what=messageType;
         			 		    alipayHandler.sendMessage(msg);
         			 	}
         			 }
         			 catch(JSONException e)
         			 {
						e.printStackTrace();
					 }							
            	  }}
        }).start();	
    }
	 
	 /**
	  * Back first steps through the page history; once there is none, any key press finishes the
	  * activity, and returning false still lets the system handle the key.
	  */
	 @Override
	 //重写返回功能
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		 if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) 
		 {
			 webView.goBack();
			 return true;
		 }
		 if(!webView.canGoBack())
		 {
			 finish();
		 }
		 return false;
	 }

	 /**
	  * Moved onto the UI thread because page scripts call this off the main thread.
	  */
	 @Override
	 @JavascriptInterface 
	 public void showToast(final String toast)
	 {
         runOnUiThread(new Runnable()
         {
             @Override
             public void run()
             {
            	 SdkUtils.showToast(PayActivity.this, toast);
             }
         });
	 }
	 
	 /**
	  * Detaches the WebView by clearing its parent's children, unregisters the receiver at most
	  * once because the field is nulled, and closes the dialog before the base teardown.
	  */
	 @Override
	 protected void onDestroy() 
	 {
		System.out.println("onDestroy方法执行");
		//移除WebView
		if(webView != null) 
		{
			((ViewGroup)webView.getParent()).removeAllViews();
		}
		//移除接收广播
		if(resultReceiver!=null)
		{
			//反注册
			unregisterReceiver(resultReceiver);
			resultReceiver=null;
		}
		//关闭进度框
		LoadingDialog.dismissDialog(loadingDialog);
		super.onDestroy(); 
	}
	 
	 /**
	  * resultCode 4128 carries a respCode extra: "01" sets "success", "00" sets "fail" and posts
	  * the cancel URL (case 96 in alipayHandler), "-1" sets "fail" with a toast. Other codes keep
	  * the earlier state, e.g. "success" from case 88. The callback and finish run in every case.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
				Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == 4128)
			{
				String respCode = data.getExtras().getString("respCode");
				SessionManager.getInstance().getOrderResult().setPayType("heepaywechat");
				// payResponse must already be set, so an order response has to have arrived before
				// this result.
				SessionManager.getInstance().getOrderResult().setOrderNumber(payResponse.getOrderNumber());
				SessionManager.getInstance().getOrderResult().setCancelUrl(payResponse.getCancelUrl());
				 if ("01".equals(respCode)) 
				 {
					 SessionManager.getInstance().getOrderResult().setOrderState("success");
				 }
				 if ("00".equals(respCode))
				 {
					 SessionManager.getInstance().getOrderResult().setOrderState("fail");
					 sendCancelRequest(SessionManager.getInstance().getOrderResult().getCancelUrl(),96);
				 }
				 if ("-1".equals(respCode)) 
				 {
					 SessionManager.getInstance().getOrderResult().setOrderState("fail");
					 Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				 }
				 payCallback.payback(SessionManager.getInstance().getOrderResult());
				 finish();
			}
		}
}
