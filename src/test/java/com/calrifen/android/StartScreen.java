package com.calrifen.android;

import android.app.Activity;

import com.calrifen.android.activity.WelcomeActivity;

import org.junit.Test;

/** The launcher screen and the screen it routes to, as Start prints them. */
public class StartScreen extends AppTest {

	@Test
	public void show() throws Exception {
		Activity welcome = launch(WelcomeActivity.class);
		print(welcome);
		print(follow(welcome));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(texts(activity.getWindow().getDecorView()));
	}
}
