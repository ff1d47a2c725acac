/*
 * Reacts to connectivity-change broadcasts by classifying the active network and storing a code
 * through JCApplication.setNetType. The codes are 1 for Wi-Fi, 2 for Ethernet, 0 for mobile and -1
 * for no usable network. Wi-Fi, mobile and no-network each show a toast, while Ethernet updates
 * the code silently. Any other network type leaves the previous code unchanged.
 */
package com.garvavia.jincheng.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.utils.UserToast;

public class MyNetReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The receiver must be registered with an Activity context, since the context is cast to
        // Activity here.
        application = (JCApplication) ((Activity) context).getApplication();
        mContext=context;
        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which falls to the -1
            // branch.
            if (netInfo != null && netInfo.isAvailable()) {

                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    JCApplication.setNetType(1);
                    UserToast.toSetToast(context, context.getResources().getString(R.string.wifiON));

                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    JCApplication.setNetType(2);
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    UserToast.toSetToast(context, context.getResources().getString(R.string.wifiOFF_FlowON));
                    JCApplication.setNetType(0);
                }
            } else {
                UserToast.toSetToast(context, context.getResources().getString(R.string.netoff));
                JCApplication.setNetType(-1);
            }
        }
    }

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private JCApplication application;



}
