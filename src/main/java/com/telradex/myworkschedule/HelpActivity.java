/*
 * Loads the bundled help page asset into a WebView and makes it the activity's only content view.
 */
package com.telradex.myworkschedule;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AssetManager am = getAssets();
        try {
        	// The WebView is created only after the asset has been read; if opening or reading
        	// fails, the stack trace is printed and no content view is set.
        	InputStream is = am.open("help.htm");
        	int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            WebView wv = new WebView(this);
            wv.loadData(new String(buffer), "text/html", "utf-8");
            setContentView(wv);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
	}
}
