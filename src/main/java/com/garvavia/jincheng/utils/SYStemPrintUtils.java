/*
 * Prints the two strings joined by "==" to standard output, only when isPrinter is false.
 */
package com.garvavia.jincheng.utils;

/**
 * Description : implements print message
 */

public class SYStemPrintUtils {

	public static void systemPrint(String context, String logoo, boolean isPrinter) {
		if (!isPrinter) {
			System.out.println(context + "==" + logoo);
		}

	}
}
