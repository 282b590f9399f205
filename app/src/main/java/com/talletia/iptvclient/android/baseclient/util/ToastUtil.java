/*
 * Shows short or long messages through one static ToastEx shared by every caller. The first call
 * creates it with that caller's context; later calls change its text and duration, so a new
 * message replaces the one on screen instead of queuing behind it.
 */
package com.talletia.iptvclient.android.baseclient.util;

import android.content.Context;
import android.widget.Toast;

import com.talletia.iptvclient.android.baseclient.ui.ToastEx;

/**
 *  
 * ToastUtil
 * 
 */
public class ToastUtil
{
    private static ToastEx toast = null;
    
    public static void showMessage(final Context act, final String msg) 
    {
        ToastUtil.showMessage(act, msg, Toast.LENGTH_SHORT);
    }
    
    public static void showMessageLong(final Context act, final String msg) 
    {
        ToastUtil.showMessage(act, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context act, final String msg, final int len) 
    {
        // Once the toast exists, the act passed in is ignored and the first caller's context stays
        // in use.
        if (toast != null)
        {
        	toast.changeText(msg); 
            toast.setDuration(len); 
        }
        else
        {
        	toast = ToastEx.getInstance(act, len);
        	toast.setDetail(msg, null);
        }
        
        toast.show(); 
    }

    public static void cancelCurrentToast()
    {
        // Cancelling hides the toast but keeps the instance, so the next message reuses it.
        if (toast != null)
        {
            toast.cancel();
        }
    }
}
