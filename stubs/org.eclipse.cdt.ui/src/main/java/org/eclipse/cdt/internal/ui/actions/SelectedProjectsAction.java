/*
 * Part of the CDT stand-in (CDT is not on Maven Central): the projects of the selected resources,
 * or, when the selection is not a structured one, the project of the active editor's file, shared
 * by the stand-in build actions.
 */
package org.eclipse.cdt.internal.ui.actions;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class SelectedProjectsAction implements IWorkbenchWindowActionDelegate {
	private final Set<IProject> projects = new LinkedHashSet<IProject>();

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		projects.clear();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				IResource resource = Adapters.adapt(element, IResource.class);
				if (resource != null && resource.getProject() != null) {
					projects.add(resource.getProject());
				}
			}
		} else {
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			IResource file = editor == null ? null : Adapters.adapt(editor.getEditorInput(), IResource.class);
			if (file != null) {
				projects.add(file.getProject());
			}
		}
	}

	/** Runs {@link #run(IProject, IProgressMonitor)} on each selected project in a job. */
	public void run(IAction action) {
		final IProject[] selected = projects.toArray(new IProject[0]);
		Job job = new Job(getClass().getSimpleName()) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					for (IProject project : selected) {
						SelectedProjectsAction.this.run(project, monitor);
					}
				} catch (CoreException e) {
					return e.getStatus();
				}
				return Status.OK_STATUS;
			}
		};
		job.setRule(org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}

	protected abstract void run(IProject project, IProgressMonitor monitor) throws CoreException;
}
