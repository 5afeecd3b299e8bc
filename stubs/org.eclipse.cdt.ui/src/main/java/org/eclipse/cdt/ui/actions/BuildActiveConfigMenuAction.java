/*
 * Stand-in for CDT's action (CDT is not on Maven Central): builds the active build configuration of
 * each selected project.
 */
package org.eclipse.cdt.ui.actions;

import org.eclipse.cdt.internal.ui.actions.SelectedProjectsAction;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class BuildActiveConfigMenuAction extends SelectedProjectsAction {
	protected void run(IProject project, IProgressMonitor monitor) throws CoreException {
		project.getWorkspace().build(new IBuildConfiguration[] { project.getActiveBuildConfig() },
				IncrementalProjectBuilder.INCREMENTAL_BUILD, true, monitor);
	}
}
