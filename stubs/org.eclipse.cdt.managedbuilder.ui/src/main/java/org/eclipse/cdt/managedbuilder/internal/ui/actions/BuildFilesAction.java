/*
 * Stand-in for CDT's managed-build action (CDT is not on Maven Central): builds the projects of the
 * selected resources.
 */
package org.eclipse.cdt.managedbuilder.internal.ui.actions;

import org.eclipse.cdt.internal.ui.actions.SelectedProjectsAction;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class BuildFilesAction extends SelectedProjectsAction {
	protected void run(IProject project, IProgressMonitor monitor) throws CoreException {
		// Builds whole projects; CDT's action builds just the selected files.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
	}
}
