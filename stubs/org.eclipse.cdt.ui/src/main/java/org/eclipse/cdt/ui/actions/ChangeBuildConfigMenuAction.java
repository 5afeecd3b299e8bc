/*
 * Stand-in for CDT's action (CDT is not on Maven Central): makes the next of each selected
 * project's own build configurations the active one.
 */
package org.eclipse.cdt.ui.actions;

import java.util.Arrays;

import org.eclipse.cdt.internal.ui.actions.SelectedProjectsAction;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChangeBuildConfigMenuAction extends SelectedProjectsAction {
	protected void run(IProject project, IProgressMonitor monitor) throws CoreException {
		IBuildConfiguration[] configs = project.getBuildConfigs();
		int active = Arrays.asList(configs).indexOf(project.getActiveBuildConfig());
		IProjectDescription description = project.getDescription();
		description.setActiveBuildConfig(configs[(active + 1) % configs.length].getName());
		project.setDescription(description, monitor);
	}
}
