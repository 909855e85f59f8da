package com.calrifen.android;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program as its host would: the back-end stand-in comes up, then WelcomeActivity is
 * launched under Robolectric and each screen it leads to is printed.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
