/*
 * Stand-in for CDT's C view messages (CDT is not on Maven Central): only the label this project
 * reads.
 */
package org.eclipse.cdt.internal.ui.cview;

public class CViewMessages {
	public static String CleanAction_label = "Clean Project";
}
