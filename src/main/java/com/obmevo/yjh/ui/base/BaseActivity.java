/*
 * Base for the app's activities. onCreate inflates the subclass's setLayout resource and then
 * calls init. The exception is a LogoActivity created while the application status is 1: it
 * finishes at once and opens SafeDLProxyActivity in a new task instead. Also holds one progress
 * dialog at a time.
 */
package com.obmevo.yjh.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.ui.LogoActivity;
import com.obmevo.yjh.ui.substitute.SafeDLProxyActivity;

public abstract class BaseActivity extends Activity {

    private ProgressDialog mProgressDialog;

    public void closeProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    public void showProgressDialog(String message) {
        // Indeterminate and not cancelable by the user, so it stays until closeProgressDialog
        // runs.
        mProgressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("main", "enter logo oncreate");
        if(MyApplication.application.getAppStatus() == 1 && this instanceof LogoActivity){
            this.finish();
            Log.i("main", "LogoActivity onCreate,but started already!");
            Intent intent = new Intent(getApplicationContext(), SafeDLProxyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        setContentView(setLayout());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //布局
    protected abstract int setLayout();

    //初始化操作
    protected abstract void init();

}
