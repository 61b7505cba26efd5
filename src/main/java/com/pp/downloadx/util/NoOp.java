/*
 * Every overload forwards to doNothing(boolean, String), which has an empty body, so each call has
 * no effect.
 */
package com.pp.downloadx.util;

public class NoOp {

	/**
	 * 顾名思义什么也不做！
	 */
	public static final void doNothing(boolean seriousMatter) {
		doNothing(seriousMatter, null);
	}
	
	public static void doNothing(String why){
		doNothing(false, why);
	}
	
	public static void doNothing() {
		doNothing(null);
	}

	/**
	 * 顾名思义什么也不做！
	 */
	public static final void doNothing(boolean seriousMatter, String why) {

	}

	public static void doNothingMore() {
	}
}
