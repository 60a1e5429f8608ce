/*
 * A frame layout that inflates loading_view into itself, passing itself as the parent so the views
 * attach at once.
 */
package com.jalmero.tcsqmzb.m4399;

import android.content.Context;
import android.widget.FrameLayout;

// 游戏加载时显示的界面
public class GameLoadingView extends FrameLayout {
	public GameLoadingView(Context context) {
		super(context);
		inflate(context, R.layout.loading_view, this);
	}
}
