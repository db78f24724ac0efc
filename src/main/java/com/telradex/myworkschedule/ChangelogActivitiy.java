/*
 * Shows a bundled HTML asset in a full-screen WebView, choosing between the changelog and the help
 * page from the launching intent's extras and setting the window title to match.
 */
package com.telradex.myworkschedule;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class ChangelogActivitiy extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AssetManager am = getAssets();
        String assetName = null; 
        
        // Any screenType other than 1, including a missing key that reads as 0, selects the help
        // page; getExtras() must return a bundle here.
        if(getIntent().getExtras().getInt("screenType") == 1) {
        	assetName = "whatsnew.htm";
        	this.setTitle("MWS ChangeLog");
        } else {
        	assetName = "help.htm";
        	this.setTitle("MWS Help");
        }
        
        byte[] buffer = null;
        try {
			// The whole asset is read into one buffer sized by available(); if opening or reading
			// fails, no content view is set.
			InputStream is = am.open(assetName);
			int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
        WebView wv = new WebView(this);
        wv.loadData(new String(buffer), "text/html", "utf-8");
        setContentView(wv);
	}
}
