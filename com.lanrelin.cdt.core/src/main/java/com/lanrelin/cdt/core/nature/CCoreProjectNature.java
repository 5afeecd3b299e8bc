/*
 * Base of the chip project natures. Eclipse hands the owning project to setProject, and configure
 * and deconfigure do nothing. Switching a project's ccore nature is passed on to CCoreNatureUtil
 * through addNature.
 */
package com.lanrelin.cdt.core.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Base of the ccore project natures: a project holds one of them at a time.
 */
public abstract class CCoreProjectNature implements IProjectNature {

	private IProject project;

	/**
	 * Gives the project the nature of that id, in place of any other ccore nature.
	 */
	public static void addNature(IProject project, String natureId, IProgressMonitor monitor)
			throws CoreException {
		// Any CoreException raised by the switch reaches the caller unchanged.
		CCoreNatureUtil.addCCoreNature(project, natureId, monitor);
	}

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
