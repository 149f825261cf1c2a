/*
 * Static settings: the switch AndroidOperation checks before routing messages, an int flag and the
 * version string read from resources.
 */
package com.pribevan.mars;

import com.pribevan.mars.core.MarsDefineBase;
import com.pribevan.mars.core.common.utils.UjTools;

public class MarsDefine extends MarsDefineBase{
	public static boolean SendMessages = true;

	public static int FLAG_SET_NICKNAME = 1;

	public static String VERSION =UjTools.GetStringResource("MarsVersion");

}
