// Replacement of com.velsadex.slib (stubs/): shares a text through the system chooser.
package com.velsadex.slib.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SShare {
    private final Context mContext;

    public SShare(Context context) {
        mContext = context;
    }

    public void share(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(mContext instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }
}
