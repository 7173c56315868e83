/*
 * Hosts a bundled HTML game in a WebView with JavaScript enabled, plus a text link that opens the
 * help guide. The WebView client swallows every navigation and, once each page finishes, pushes a
 * value into the page's script. The other members are a fish-and-bird slide animation driven by
 * Handler messages and a nickname check that weighs characters. Both start methods use the
 * animations that initAnimation builds.
 */
package com.selbelia.armlet.pages.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.setting.pages.HelpGuideActivity;
import com.selbelia.armlet.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;

@ContentView(R.layout.a_aaaaa)
public class Test extends BaseActivity {
	private WebView webview;
	private TextView textView;
	private ImageView imageViewFish;
	// 鱼的移动动画
	private Animation animLoading;
	// 鱼隐藏的动画
	private Animation animHiddening;
	// 循环开关
	private boolean isAlive = true;
	private ImageView imageViewBird;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = (WebView) findViewById(R.id.webview);
		final WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// GBK is used to decode page text whenever a page declares no encoding of its own.
		webSettings.setDefaultTextEncodingName("GBK");
		webview.loadUrl("file:///android_asset/game/index.html");
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("close")) {
					ToastUtil.showMessage(Test.this, "退出游戏");
				}
				// Returning true for every URL keeps the WebView on the current page; a URL
				// containing "close" only shows a toast.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after each load, so the game's script sees t_g set to 36.7 once its
				// page is ready.
				view.loadUrl("javascript:t_g=36.7");
			}
		});
		
		textView = (TextView) findViewById(R.id.textView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Test.this, HelpGuideActivity.class);
				startActivity(intent);
			}
		});
	}

	// 验证昵称
	private boolean check_nickname(String nickname) {
		// A character weighs 1 if it is a digit or ASCII letter and 2 if it lies in the CJK range
		// 4E00–9FA5. The first character outside these ranges returns false at once with a toast,
		// and a total weight over 10 also gives false. For example, "ab中文" weighs 6, while
		// "中文中文中文" weighs 12 and is rejected as too long.
		boolean flag = true;
		int leng = 0;
		for (int i = 0; i < nickname.length(); i++) {
			String text = nickname.substring(i, i + 1);
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(text);
			Pattern p2 = Pattern.compile("[a-zA-Z]");
			Matcher m2 = p2.matcher(text);
			Pattern p3 = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher m3 = p3.matcher(text);
			if (m.matches()) {
				leng += 1;
			} else {
				flag = false;
				if (m2.matches()) {
					leng += 1;
				} else {
					flag = false;
					if (m3.matches()) {
						leng += 2;
					} else {
						flag = false;
						if (flag == false) {
							ToastUtil.showMessage(this, "有非法字符");
							return flag;
						}
					}
				}
			}
		}
		if (leng > 10) {
			ToastUtil.showMessage(this, "长度太长");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 移动展示动画
	 */
	private void initAnimation() {
		WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The display's pixel width is the slide distance for both animations.
		int screenWidth = wManager.getDefaultDisplay().getWidth();

		// 加载的是宽度全屏动画
		animLoading = new TranslateAnimation(screenWidth, 0, 0, 0);
		// The enter slide runs from one screen width to the right of the view into place; the hide
		// slide runs from place to one width left. Both take 4 seconds.
		animLoading.setDuration(4000);

		// 鱼隐藏的动画
		animHiddening = new TranslateAnimation(0, -screenWidth, 0, 0);
		animHiddening.setDuration(4000);
	}
	
	/**
	 * 开始加载动画, 并使鱼显示
	 *
	 * @param view
	 */
	private void startLoadingAnim(ImageView view) {
		view.startAnimation(animLoading);
		// Each call starts the enter slide and shows the view; the counterpart below starts the
		// exit slide and sets the view GONE.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始隐藏动画, 并使鱼隐藏
	 *
	 * @param view
	 */
	private void startHiddeningAnim(ImageView view) {
		view.startAnimation(animHiddening);
		view.setVisibility(View.GONE);
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what modulo 4 matters. 0 and 2 bring in the fish and hide the bird, and 1 and 3
			// do the reverse, so consecutive counts alternate. A negative what gives a negative
			// remainder and matches no case.
			switch (msg.what % 4) {
			case 0:
				startLoadingAnim(imageViewFish);
				startHiddeningAnim(imageViewBird);
				break;
			case 1:
				startLoadingAnim(imageViewBird);
				startHiddeningAnim(imageViewFish);
				break;
			case 2:
				startLoadingAnim(imageViewFish);
				startHiddeningAnim(imageViewBird);
				break;
			case 3:
				startLoadingAnim(imageViewBird);
				startHiddeningAnim(imageViewFish);
				break;
			}
		};
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears isAlive before the default key handling runs.
		isAlive = false;
		return super.onKeyDown(keyCode, event);
	}

}
