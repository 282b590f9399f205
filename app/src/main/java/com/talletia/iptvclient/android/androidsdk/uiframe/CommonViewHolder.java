package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * Base of the list view holders.
 */
public class CommonViewHolder
{
}
