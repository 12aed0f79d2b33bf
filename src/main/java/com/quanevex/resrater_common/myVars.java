/*
 * Holds process-wide static state: two copy flags, one program reference and an integer starting
 * at -1.
 */
package com.quanevex.resrater_common;

public class myVars implements myConst {
	public static boolean userDbCopied = false;
	public static boolean progsDbCopied = false;

	public static objPrograms removeProgObj;

	public static int CurDividerHt = -1;
}
