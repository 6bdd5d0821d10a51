/*
 * Lets the user change their nickname. bindViews wires the close and confirm buttons. Confirm
 * trims the input, shows a loading dialog and posts a NicknameRequest of type "nickname".
 * resultHandler first dismisses any open dialog, then acts on msg.what: success stores newNickname
 * in UserStore, and failure shows the server text. The same handler also accepts user-info
 * replies, which fill UserStore and the labels or close the screen. newNickname is shared state,
 * written by the click and read when the reply arrives.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.core.UserStore;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.entity.UserInfo;
import com.weldatra.paysdk.http.request.NicknameRequest;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 设置用户名界面
 */
public class MCSetUserNameActivity extends MCBaseActivity{

    private EditText nicknameEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    private ImageView closeImage;
    /**
     * Written by the confirm click and read by the success reply, so it always holds the most
     * recently submitted value.
     */
    private String newNickname;

    RelativeLayout editLayout;
    RelativeLayout displayLayout;
    EditText nicknameInput;
    TextView nicknameText;
    TextView accountText;
    TextView goldText;
    TextView passwordStatusText;
    TextView cashText;
    private String accountName;
    String currentNickname;

    MCTipDialog loadingDialog;

    private MCTipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_personal_info_setuser"));
        bindViews();
    }

    /**
     * UserStore is updated before the labels. Gold and cash are parsed with Float.valueOf and
     * shown with two decimals, so "12.5" becomes "12.50". A non-numeric value throws
     * NumberFormatException.
     */
    protected void showUserInfo(UserInfo obj) {
        UserStore.getInstance().user.setNickname(obj.getNickname());
        UserStore.getInstance().user.setGold(obj.getGold());
        UserStore.getInstance().user.setPoints(obj.getPoints());
        UserStore.getInstance().user.setCash(obj.getCash());

        accountText.setText("账号：" + accountName);
        String nickname = obj.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            // An empty nickname is replaced by the placeholder text.
            nickname = "示例sdk";
        }
        nicknameText.setText(nickname);
        goldText.setText(String.format("%.2f", Float.valueOf(obj.getGold())));
        cashText.setText(String.format("%.2f", Float.valueOf(obj.getCash())));

        refreshPasswordStatus();
    }

    protected void restoreNickname() {
        // Does nothing while currentNickname is empty. Otherwise it clears the input, shows
        // editLayout and hides displayLayout.
        if (!TextUtils.isEmpty(currentNickname)) {
            nicknameText.setText(currentNickname);
            nicknameInput.setText("");
            editLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新密码设置状态
     */
    private void refreshPasswordStatus() {
        // The status text depends only on whether the password in UserStore is empty.
        if (TextUtils.isEmpty(UserStore.getInstance().getPassword())) {
            passwordStatusText.setText("未设置");
        } else {
            passwordStatusText.setText("已设置");
        }
    }

    /**
     * 结果处理类
     */
    private Handler resultHandler =
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //关闭提示框
                    if (null != tipDialog){
                        try {
                            tipDialog.dismiss();
                            tipDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both dialogs are dismissed before any reply is handled, including unknown
                    // codes. Each is nulled so a later reply skips it, and each sits in its own
                    // try so one failure does not block the other.
                    try {
                        if (null != loadingDialog){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    switch (msg.what){
                        // 用户信息
                        case 37:
                            UserInfo obj = (UserInfo) msg.obj;
                            // A null user object is treated as needing a fresh login: the user
                            // sees a toast and the screen closes.
                            if(null != obj) {
                                showUserInfo(obj);
                            } else {
                                Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;

                        case 38:
                        // Shows the server text and closes the screen.
                        Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        finish();
                            break;

                        // 修改昵称成功
                        case 39:
                            // Stores the value taken at the last confirm click, not the current
                            // contents of the field.
                            UserStore.getInstance().user.setNickname(newNickname);
                            ToastUtil.show(MCSetUserNameActivity.this,"用户名修改成功");
                            restoreNickname();
                            break;

                        // 修改昵称失败
                        case 40:
                            String str = (String) msg.obj;
                            // An empty error falls back to the network-error text.
                            if (TextUtils.isEmpty(str))
                                str = "网络异常";
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                }
            };

    /**
     * 点击确认按钮
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newNickname = nicknameEdit.getText().toString().trim();
            // Blank or whitespace-only input is rejected without sending a request.
            if (TextUtils.isEmpty(newNickname)){
                Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                return;
            }

            // This dialog is closed by resultHandler when any reply arrives.
            loadingDialog = new MCTipDialog.Builder().setMessage("正在修改昵称").show(MCSetUserNameActivity.this,
                    getFragmentManager());

            NicknameRequest nicknameRequest = new NicknameRequest();
            nicknameRequest.setValue(newNickname);
            nicknameRequest.setType("nickname");
            nicknameRequest.post(resultHandler);
        }
    };

    /**
     * 点击关闭
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        // Views are looked up by resource name through getViewId. Only the close and confirm views
        // get listeners.
        nicknameEdit = findViewById(getViewId("id_edit_username"));
        passwordEdit=findViewById(getViewId("id_user_pwd"));
        confirmButton=findViewById(getViewId("id_bton_ok"));
        closeImage=findViewById(getViewId("id_iv_close"));
        closeImage.setOnClickListener(closeClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
    }

}
