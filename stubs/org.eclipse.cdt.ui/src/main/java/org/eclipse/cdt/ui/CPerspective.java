/*
 * Stand-in for CDT's C/C++ perspective (CDT is not on Maven Central): the Project Explorer beside
 * the editor area.
 */
package org.eclipse.cdt.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CPerspective implements IPerspectiveFactory {
	public void createInitialLayout(IPageLayout layout) {
		layout.addView(IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
	}
}
