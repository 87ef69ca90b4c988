/*
 * Maps true/false to 1/0, and back with only 1 meaning true; 0, negatives and any other number
 * give false.
 */
package com.obmevo.util;

/***
 *
 * 将boolean值转换成数字的工具类
 *
 * */
public class NumberUtil {

	public static int booleanToNumber(boolean state){
		if (state) return 1;
		return 0;
	}

	public static boolean numberToBoolean(int state){
		switch (state) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return false;
		}
	}
}
