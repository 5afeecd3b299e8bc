/*
 * Reads a value from the system-level java.util.prefs tree, and wraps a path string in double
 * quotes.
 */
package com.lanrelin.cdt.core.data;

import java.util.prefs.Preferences;

public class RegistryUtil {
	
	/**
	 * 从系统首选项节点读取指定项的值
	 * @param nodeName
	 * @param itemName
	 * @param defaultValue
	 * @return 读取到的值，不存在时为defaultValue
	 */
	public static String getCygwinPath(String nodeName,String itemName,String defaultValue){
	    
	    Preferences prefs = Preferences.systemRoot().node(nodeName);

		return prefs.get(itemName, defaultValue);
	}
	
	public static String getPath(String cygwinInnerPath){
		// This is plain concatenation: C:\cyg win becomes "C:\cyg win", and a null argument yields
		// the text null inside quotes.
		return "\""+cygwinInnerPath+"\"" ;
	}

}
