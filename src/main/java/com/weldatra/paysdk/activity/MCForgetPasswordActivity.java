/*
 * Lets a user set a new password by phone. One button asks the server to text a code to the typed
 * number. Another sends the phone, code and new password together, and a third closes the screen.
 * Each request answers on a Handler bound to the main thread, which toasts the outcome and
 * finishes the screen only on success. The listeners are field initializers, so they already exist
 * when onCreate calls bindViews.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldatra.paysdk.http.process.SmsCodeSender;
import com.weldatra.paysdk.http.request.ForgetPasswordRequest;
import com.weldatra.paysdk.utils.ToastUtil;

/** 忘记密码界面 */
public class MCForgetPasswordActivity extends MCBaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_forget_password"));
        bindViews();
    }

    // 结果处理类
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 修改密码成功，2 失败
            ToastUtil.show(MCForgetPasswordActivity.this, msg.what == 1 ? "密码修改成功" : (String) msg.obj);
            if (msg.what == 1) {
                finish();
            }
        }
    };

    // 点击获取验证码
    View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh sender is made for each tap and no callback is set, so its toast is the only
            // feedback; the phone goes out as typed, with no local check.
            SmsCodeSender sender = new SmsCodeSender();
            sender.context = MCForgetPasswordActivity.this;
            sender.send(phoneEdit.getText().toString().trim());
        }
    };

    // 点击确认按钮
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // The fields were trimmed first, so one holding only spaces counts as empty and stops
            // the request here.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                ToastUtil.show(MCForgetPasswordActivity.this, "请输入手机号码、验证码和新密码");
                return;
            }
            ForgetPasswordRequest request = new ForgetPasswordRequest();
            request.setPhone(phone);
            request.setCode(code);
            request.setPassword(password);
            request.post(resultHandler);
        }
    };

    // 点击关闭
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 绑定界面控件
    private void bindViews() {
        phoneEdit = findViewById(getViewId("id_edit_phone"));
        codeEdit = findViewById(getViewId("id_edit_code"));
        passwordEdit = findViewById(getViewId("id_user_pwd"));
        findViewById(getViewId("id_bton_code")).setOnClickListener(getCodeClickListener);
        findViewById(getViewId("id_bton_ok")).setOnClickListener(confirmClickListener);
        findViewById(getViewId("id_iv_close")).setOnClickListener(closeClickListener);
    }
}
