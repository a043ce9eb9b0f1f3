package com.cms.iermu.baidu;

import com.cms.fenvavel.net.NetUtils;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cms.iermu.MainActivity;
import com.cms.iermu.Settings;
import com.cms.iermu.SetupDevActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cmsErr;
import com.cms.iermu.cmsLoginActivity;
import com.cms.iermu.cmsUtils;

public class LoginActivity extends Activity {
	
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Holds the code or token parsed from the redirect. While it stays null, onPageFinished will
	 * accept a matching redirect, so only the first one is used.
	 */
	String m_accessCode = null;
	String m_strToken = null;
	String m_strRefresh = null;	
	/**
	 * True when a fenvavel token existed at start. It selects the background path, and it also
	 * selects which query parameter the redirect is read from.
	 */
	boolean m_bGetToken = false;	
	/**
	 * Cleared only when MSG_CODE_OK is handled. While it is true, onDestroy resets the stored
	 * start screen and token.
	 */
	boolean m_bGuestMode = true;
    private WebView mWebView;
	Handler m_handler;
	/**
	 * Message codes sent from worker threads and the WebView client to m_handler. The switch has
	 * branches for MSG_CODE_OK and MSG_TOKEN_OK.
	 */
	private static final int MSG_CODE_OK = 0x7260;
	private static final int MSG_CODE_FAIL = 0x7261;
	private static final int MSG_TOKEN_OK = 0x7262;
	private static final int MSG_TOKEN_FAIL = 0x7263;
	SharedPreferences m_prefs;
	Settings m_settings;	
	ProgressDialog m_cmsDlg;
	
	/**
	 * Runs off the UI thread. Exchanges m_accessCode for an access and refresh token pair and
	 * registers the pair with pcs.addAccessToken. On success it saves the token, with MAIN_VIEW as
	 * the start screen, before posting MSG_TOKEN_OK.
	 */
	private void getAuthFromBD(){		
		cmsErr pcserr = new cmsErr(-1, "init");
		String []strToken = pcs.getAccessToken(m_accessCode,pcserr);
		if (pcserr.getErrCode() == 0){
			m_strToken = strToken[0];
			String m_strRefreshToken = strToken[1];
			cmsErr pcserr1 = new cmsErr(-1, "init");		
			boolean retAddToken = false;
			// Makes up to five attempts, stopping early on success or on error code -3. The error
			// is reset before each retry so the previous attempt's code cannot end the loop. For
			// example, repeated failures with -1 run all five times, while a first failure with -3
			// stops after one.
			for(int iNum=0; iNum<5;iNum++){
				retAddToken = pcs.addAccessToken(m_strToken,m_strRefreshToken,pcserr1);
				if(retAddToken || pcserr1.getErrCode() == -3){
					break;
				}
				pcserr1.setErrValue(-1, "init");
			}
			
			if(retAddToken){
				// Uses a fresh Settings so the token and the MAIN_VIEW start screen are committed
				// together in one save.
				m_prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
				m_settings = Settings.createFromSharedPreferences(m_prefs);
				m_settings.setAccessToken(m_strToken);
				m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);	
				m_settings.saveToSharedPreferences(m_prefs);
				
				m_handler.sendEmptyMessage(MSG_TOKEN_OK);
			}
			else{
				m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
			}
		}
		else{
			m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
		}
	}
	
	/**
	 * Keeps the network exchange off the UI thread; its result comes back only through m_handler.
	 */
	void getBdToken(){
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	getAuthFromBD();
	        }
	    }).start();    		
	}    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        mWebView = new WebView(this);
        setContentView(mWebView);

        // The presence of a token from cmsUtils.getFenvavelToken decides the path: direct token
        // request, or the web authorization page.
        m_bGetToken = (cmsUtils.getFenvavelToken() == null) ? false:true;
        // Created on the UI thread in onCreate, so the no-argument constructor binds it to that
        // thread's looper. handleMessage therefore runs there even when worker threads send the
        // message.
        m_handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		switch (msg.what) {
				case MSG_CODE_OK:
					// Leaving guest mode here is what stops onDestroy from clearing the token once
					// this activity finishes below.
					mWebView.setVisibility(WebView.INVISIBLE);
					m_bGuestMode = false;
					if(m_bGetToken == false){
						Intent intent = new Intent(LoginActivity.this,cmsLoginActivity.class);
				        intent.putExtra("code", m_accessCode);
				        startActivity(intent);
						overridePendingTransition(cmsUtils.getRes(LoginActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(LoginActivity.this, "slide_left_out", "anim"));
					}
					else{
						Intent intent = new Intent(LoginActivity.this,SetupDevActivity.class);
				        intent.putExtra("access_token", m_strToken);
				        // Forwards the add_new_dev extra if present. Only when it is absent does
				        // it forward the reset_dev_wifi extra, together with deviceid and
				        // stream_id.
				        String strAddDev = getIntent().getStringExtra("add_new_dev");
				        if(strAddDev != null){
					        intent.putExtra("add_new_dev", strAddDev);				        	
				        }
				        else{
					        String strResetDev = getIntent().getStringExtra("reset_dev_wifi");
					        if(strResetDev != null){
					        	String strDevID = getIntent().getStringExtra("deviceid");
					        	String strStreamID = getIntent().getStringExtra("stream_id");					        	
						        intent.putExtra("reset_dev_wifi", strResetDev);
						        intent.putExtra("deviceid", strDevID);
						        intent.putExtra("stream_id", strStreamID);
					        }				        	
				        }
				        startActivity(intent);
						overridePendingTransition(cmsUtils.getRes(LoginActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(LoginActivity.this, "slide_left_out", "anim"));
					}

					finish();
					break;
				case MSG_TOKEN_OK:
					// Unlike MSG_CODE_OK, this branch starts MainActivity without finishing this
					// activity.
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
			        startActivity(intent);
					break;
				default:
					break;
				}

        	}
        };
        
        initWebView(mWebView);
        
        // Shown before any request and dismissed in onPageFinished; it is also passed to
        // cmsUtils.setPrgDlg.
        m_cmsDlg = new ProgressDialog(this);
        m_cmsDlg.setTitle(cmsUtils.getRes(this, "app_name", "string"));
        m_cmsDlg.setMessage(getResources().getString(cmsUtils.getRes(this, "login_baidu_tip", "string")));
        m_cmsDlg.setCanceledOnTouchOutside(false);  
        m_cmsDlg.show();
        cmsUtils.setPrgDlg(m_cmsDlg);
        m_cmsDlg.setOnDismissListener(null);
        if (m_bGetToken){
        	if(pcs.m_strUrl.equals(utils.FENVAVEL_URL_DEV)){
        		getToken();
        	}
        	else{
        		getFenvavelToken();
        	}        	
        }
        else{
        	// true selects the fenvavel authorization URL; false selects the Baidu one.
        	getAccessCode(pcs.m_strUrl.equals(utils.FENVAVEL_URL_DEV));
        }
	}	
	
	
	private void getAccessCode(boolean bFenvavel) {
		String s;
		if (bFenvavel) {
			s = utils.FENVAVEL_AUTH_URL+"oauth/2.0/authorize?response_type=code&client_id=2222222222&redirect_uri=bdconnect://success&scope=netdisk&display=mobile";
		}
		else {
			s = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id="+NetUtils.getConfig("a")+"&redirect_uri=bdconnect://success&scope=netdisk&display=mobile";			
		}
		Log.d(TAG,"GetAccessCodeUrl: "+s);
		mWebView.loadUrl(s);
	}	    
    
	/**
	 * Only reached when m_bGetToken is true, so a successful reply leads MSG_CODE_OK into the
	 * SetupDevActivity branch with m_strToken as access_token. The returned array gives the token
	 * at index 0 and the refresh token at index 1.
	 */
	private void getToken() {
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	cmsErr pcserr = new cmsErr(-1,"init");
	        	String []strRet = pcs.getTokenFromFenvavel("2222222222","22222222222222222222","test","test","100",pcserr);	        	
	            
	            m_strToken = strRet[0];
	            m_strRefresh = strRet[1];	            
	        	if(pcserr.getErrCode() != 0){
	        		m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
	        		return;
	        	}
	            m_handler.sendMessage(m_handler.obtainMessage(MSG_CODE_OK));	        	
	        }
	    }).start();
	}

	
	private void getFenvavelToken() {
		// When NetUtils.getConfig("p") is non-null, no request is made and MSG_CODE_OK is sent at
		// once with an empty token.
		if(NetUtils.getConfig("p") != null){
			m_strToken = "";
            m_handler.sendMessage(m_handler.obtainMessage(MSG_CODE_OK));
		}
		else{
		    new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	// Drops the first eight characters of the stored token before parsing, then
		        	// reads the app ID, user and password from the c, u and pwd query parameters.
		        	Uri uriPath = Uri.parse(cmsUtils.getFenvavelToken().substring(8));

		        	String strAppID = uriPath.getQueryParameter("c");
		        	String strUser = uriPath.getQueryParameter("u");
		        	String strPwd = uriPath.getQueryParameter("pwd");
		        	
		        	cmsErr pcserr = new cmsErr(-1,"init");
		        	m_strToken = pcs.getTokenFromFenvavel(strAppID,strUser,strPwd,"100",pcserr); 
		        	if(pcserr.getErrCode() != 0){
		        		m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
		        		return;
		        	}

		            m_handler.sendMessage(m_handler.obtainMessage(MSG_CODE_OK));	        	
		        }
		    }).start(); 
	    }
	}	
		
	/**
	 * Asks the Baidu page for a token (response_type=token) instead of a code, using the same
	 * redirect.
	 */
	private void getAccessToken() {
		String url = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=token&client_id="+NetUtils.getConfig("a")+"&redirect_uri=bdconnect://success&scope=netdisk&display=mobile";
		Log.d(TAG,"GetAccessTokenUrl: "+url);
		mWebView.loadUrl(url);		
	}	
	
	
	private void initWebView(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		try{
			webview.setWebViewClient(new WebViewClient() {
				@Override
		        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
		            handler.cancel();
		        }
		        
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                
                @Override
                public void onPageFinished(WebView view, String url){                	
                	// Dismissed on the first finished page; nulling the field makes later pages
                	// skip this step.
                	if(m_cmsDlg != null){
    					m_cmsDlg.dismiss();
    		            m_cmsDlg = null;
                	}
                    if (url.startsWith("bdconnect://success") && m_accessCode == null) {
                    	// rebuild the callback as an http url so its query can be parsed
                    	url = url.substring(url.indexOf("?")+1);
                    	url = "http://localhost/?"+url;
                        Uri uri = Uri.parse(url);
                        m_accessCode = uri.getQueryParameter(m_bGetToken?"token":"code");
                        if (m_accessCode != null) {
                            m_handler.sendMessage(m_handler.obtainMessage(MSG_CODE_OK));
                        }
                    }                    
                }

            });
	    } catch (Exception e) {
	        e.printStackTrace();
	    }		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading Settings here also refreshes its static values. Because getAutoRotate returns
		// false, every resume locks the screen to portrait unless it is already portrait.
		SharedPreferences m_prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		Settings m_settings = Settings.createFromSharedPreferences(m_prefs);
		if(!m_settings.getAutoRotate() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
		StatService.onResume(this);		
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);		
	}	

	@Override
	protected void onDestroy(){

        // For example, backing out of the web page before the redirect leaves m_bGuestMode true,
        // so the saved token becomes null and the start screen is set to LOGACCOUNT_VIEW.
        if(m_bGuestMode){
			SharedPreferences prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
			Settings settings = Settings.createFromSharedPreferences(prefs);
			settings.setStartActivity(Settings.START_ACTIVITY.LOGACCOUNT_VIEW);
			settings.setAccessToken(null);
			settings.saveToSharedPreferences(prefs);        	
        }		
		super.onDestroy();
	}
	
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long m_exitTime = 0; 
	
	private void exitActivity(){		                        
		// Two back presses within 2000 ms exit. A press at 10000 shows the toast and records
		// 10000; a next press at 11500 finishes, but one at 12500 would show the toast again.
		if ((System.currentTimeMillis() - m_exitTime) > 2000){                            
			Toast.makeText(this, cmsUtils.getRes(this, "tip_player_exit", "string"), Toast.LENGTH_SHORT).show();                                
			m_exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.gc();		                            
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// Back first steps through WebView history, and the double-press exit applies only when
		// there is none. The key is reported as consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(!goBack()){
				exitActivity();
			}
		}
		else{		
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private boolean goBack()
    {
        boolean bRet =  false;
        
        if(mWebView != null)
        {
            if(mWebView.canGoBack())
            {
                mWebView.goBack();
                bRet = true;
            }
        }
        return bRet;
    }
}
