/*
 * Shows the bundled privacy and terms HTML asset in a WebView, with a back control handled by a
 * FragmentClickListener built with this activity.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.os.Bundle;
import android.webkit.WebView;

import clicks.FragmentClickListener;

import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.packs.R;

public class WebViewActivity extends BaseActivity {
	public WebView webView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = BaseActivity.getExtra(getIntent(), "url", String.class);
		setContentView(R.layout.activity_web_view);
		webView = findViewById(R.id.web);
		webView.loadUrl("file:///android_asset/privacy_terms.html");
		findViewById(R.id.tv_back).setOnClickListener(new FragmentClickListener(this, 11));
	}
}
