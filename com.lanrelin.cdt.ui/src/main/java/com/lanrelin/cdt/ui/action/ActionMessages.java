/*
 * Holds localized text for actions and their dialogs as public static strings. The static block
 * has NLS fill each field from the bundle named BUNDLE_NAME when the class loads.
 */
package com.lanrelin.cdt.ui.action;

import org.eclipse.osgi.util.NLS;

/**
 * 国际化
 *
 * @ClassName: ActionMessages
 * 
 */
public class ActionMessages extends NLS {

	/**
	 * NLS reads this as the base name of properties files beside this class, and each key must
	 * match a field name below.
	 */
	private static final String BUNDLE_NAME = "com.lanrelin.cdt.ui.action.ActionMessages"; //$NON-NLS-1$

	public static String ACTION_CLEAR_TEXT;
	public static String ACTION_CLEAR_TOOLTIP;

	public static String ACTION_HELP_TEXT;
	public static String ACTION_HELP_TOOLTIP;
	
	public static String CCOCD_NOT_CONNECT_TITLE;
	public static String CCOCD_NOT_CONNECT_MESSAGE;
	public static String CPU_NOT_SUPPORT_TITLE;
	public static String CPU_NOT_SUPPORT_MESSAGE;
	public static String SELECT_ONE_PROJECT_TITLE;
	public static String SELECT_ONE_PROJECT_MESSAGE;
	public static String SELECT_ONLY_ONE_PROJECT_TITLE;
	public static String SELECT_ONLY_ONE_PROJECT_MESSAGE;
	public static String TELNET_REJECTED_TITLE;
	public static String TELNET_REJECTED_MESSAGE;

	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ActionMessages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private ActionMessages() {
	}
}
