/*
 * Acts as an empty host Activity while the user logs in. onCreate stores itself in the static
 * instance, hands finishHandler to LoginManager and to a new LoginFlowHelper, and shows the login
 * dialog. When message 87 arrives from LoginFlowHelper.dismissDialogs, the handler finishes the
 * Activity, and onDestroy clears instance.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.core.LoginManager;

/**
 * 登录过程中显示的透明Activity
 */
public class TransparencyActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this Activity is
	 * alive.
	 */
	public static TransparencyActivity instance;

	private Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 关闭透明Activity
                case 87:
                    finish();
                    break;
             
                default:
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		startLoginFlow();
	}

	private void startLoginFlow() {
		// The same handler goes to both LoginManager and the helper, so either can send 87 to
		// close this Activity.
		LoginManager.getInstance().setHandler(finishHandler);
		LoginFlowHelper loginHelper = new LoginFlowHelper(this,finishHandler);
		loginHelper.showLoginDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
