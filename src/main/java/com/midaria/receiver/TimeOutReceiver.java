/*
 * Broadcast receiver that starts a CheckUserStatus task and calls Utility.setChatUpdate on each
 * broadcast, but only while the static CheckUserStatus.check flag is false.
 */
package com.midaria.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.utils.Utility;

public class TimeOutReceiver extends BroadcastReceiver
{
    Context mContext;
    boolean isConnected=false;
    Activity mActivity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext=context;
        Log.d("Hari","ChatMsgReceiver Open ");
        // While the flag stays true, broadcasts do nothing, so no further task is started.
        if (CheckUserStatus.check==false) {
            new CheckUserStatus(context).execute();
            new Utility().setChatUpdate(context);
        }
    }
}
