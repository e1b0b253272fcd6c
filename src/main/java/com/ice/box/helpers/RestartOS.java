/*
 * On creation, runs "reboot" as root when root access is granted; otherwise it shows a toast
 * saying the reboot failed.
 */
package com.ice.box.helpers;

import android.app.Activity;
import android.os.Bundle;

import com.ice.box.R;

public class RestartOS extends Activity {

    TweaksHelper tweaksHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tweaksHelper = new TweaksHelper(getApplicationContext());
        if (RootUtils.isRootGranted()){
            RootUtils.runCommand("reboot");
        }else {
           tweaksHelper.MakeToast(getResources().getString(R.string.fail_os_reboot));
        }
    }
}
