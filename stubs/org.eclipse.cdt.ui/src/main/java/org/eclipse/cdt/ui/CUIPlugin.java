/*
 * Stand-in for CDT's UI plug-in class (CDT is not on Maven Central): only the members this project
 * calls.
 */
package org.eclipse.cdt.ui;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CUIPlugin {
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
