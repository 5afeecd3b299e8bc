/*
 * Stand-in for CDT's build group (CDT is not on Maven Central): CDTBuildAction runs the IDE build
 * of the given kind on the projects of the window's current selection. Unlike the platform's
 * BuildAction, it is enabled whenever the selection holds an open project, whether or not Build
 * Automatically is on.
 */
package org.eclipse.cdt.internal.ui.cview;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.BuildAction;

public class BuildGroup {
	public static class CDTBuildAction extends BuildAction {
		private final IWorkbenchWindow window;

		public CDTBuildAction(IWorkbenchWindow window, int kind) {
			super(window, kind);
			this.window = window;
		}

		protected boolean updateSelection(IStructuredSelection selection) {
			super.updateSelection(selection);
			for (IResource resource : getSelectedResources()) {
				if (resource.getProject() != null && resource.getProject().isOpen()) {
					return true;
				}
			}
			return false;
		}

		public void run() {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				selectionChanged((IStructuredSelection) selection);
			}
			super.run();
		}
	}
}
