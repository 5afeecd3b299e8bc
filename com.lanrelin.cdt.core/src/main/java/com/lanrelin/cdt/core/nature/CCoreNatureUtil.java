/*
 * Attaches and inspects the plug-in's own project natures, which all share the
 * com.lanrelin.cdt.core id prefix. addNatures picks one nature from the current branch model and
 * hands it to a per-chip nature class. addCCoreNature rewrites the project description so that the
 * requested nature replaces any other prefixed one. The two query methods only read the
 * description. All four go through IProject.getDescription, which throws CoreException for a
 * project that is missing or closed.
 */
package com.lanrelin.cdt.core.nature;

import com.lanrelin.cdt.core.Activator;
import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * 创建工程项目时，为新建立的工程添加自然属性
 */
public class CCoreNatureUtil {
	public static void addNatures(IProject project, IProgressMonitor monitor) {
		try {
			Object ccoreBranchObject = CCorePublicObject.getDefault().getBranchModel();
			// Each branch compares by identity against one of four constants; any other model,
			// null included, adds no nature. Each call gets a one-tick SubProgressMonitor of the
			// caller's monitor.
			if(ccoreBranchObject == CCoreCPUModel.c8000Branch.PPC4601)
			{
				CCRC8001ProjectNature.addNature(project, "com.lanrelin.cdt.core.ccrc8001", new SubProgressMonitor(monitor, 1));
			}
			else if(ccoreBranchObject == CCoreCPUModel.c8000Branch.DKY_TD)
			{
				A00001ProjectNature.addNature(project, "com.lanrelin.cdt.core.a000-01", new SubProgressMonitor(monitor, 1));
			}
			else if(ccoreBranchObject == CCoreCPUModel.c9000Branch.CCFC9000TA)
			{
				CCFC9000TAProjectNature.addNature(project, "com.lanrelin.cdt.core.ccfc9000ta", new SubProgressMonitor(monitor, 1));
			}
			else if(ccoreBranchObject == CCoreCPUModel.c0Branch.C001)
			{
				C001ProjectNature.addNature(project, "com.lanrelin.cdt.core.c001", new SubProgressMonitor(monitor, 1));
			}
		} catch (CoreException e) {
			// Failures are logged to the plug-in log rather than thrown, so the caller cannot tell
			// whether a nature was added.
			Activator.getDefault().getLog().log(e.getStatus());
		}
	}
	
	/**
	 * 增加CCORE的自定义的属性
	 * @param project
	 * @param natureId  属性的Id = "com.lanrelin.cdt.core.xxxxxx"
	 * @param monitor
	 * @throws CoreException
	 */
	public static void addCCoreNature(IProject project, String natureId, IProgressMonitor monitor)
			throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		IProjectDescription description = project.getDescription();
		

		String[] previousNatureIds = description.getNatureIds();
		List<String> newNatures = new ArrayList<String>(
				Arrays.asList(previousNatureIds));
		
		
		// The loop walks the original array while removing from the copy, so it never changes the
		// list it iterates. If natureId is already present the method returns with the description
		// unchanged. Otherwise every prefixed id is dropped; for example,
		// [org.eclipse.cdt.core.cnature, com.lanrelin.cdt.core.c001] with natureId
		// com.lanrelin.cdt.core.ccfc9000ta ends as [org.eclipse.cdt.core.cnature,
		// com.lanrelin.cdt.core.ccfc9000ta].
		for(String tempNature : previousNatureIds) {
			
			if(natureId.equals(tempNature)) {
				return;
			}else {
				
				if(tempNature.startsWith("com.lanrelin.cdt.core")) {
					newNatures.remove(tempNature);
				}
			}
			
		}

		newNatures.add(natureId);

		description.setNatureIds(newNatures.toArray(new String[newNatures
				.size()]));
		// Only this call applies the new id list to the project, and any CoreException it raises
		// reaches the caller.
		project.setDescription(description, monitor);
	}
	
	/**
	 * 工程是否已有CCore的nature
	 * @param project
	 * @param monitor
	 */
	public static boolean existsCCoreNature(IProject project, IProgressMonitor monitor){
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			IProjectDescription description = project.getDescription();
			String[] previousNatureIds = description.getNatureIds();
			for(String tempNature : previousNatureIds) {
				
				// Returns true at the first id carrying the plug-in prefix. A description that
				// cannot be read counts as having no such nature.
				if(tempNature.startsWith("com.lanrelin.cdt.core")) {
					return true;
				}
				
			}
		} catch (CoreException e) {
			return false;
		}

		return false;
	}

	public static String getCCoreNature(IProject project){
		
		try {
			IProjectDescription description = project.getDescription();
			String[] previousNatureIds = description.getNatureIds();
			for(String tempNature : previousNatureIds) {
				
				// Returns the first prefixed id in description order. It returns null when no id
				// matches or when the description cannot be read.
				if(tempNature.startsWith("com.lanrelin.cdt.core")) {
					return tempNature;
				}
				
			}
		} catch (CoreException e) {
			return null;
		}

		return null;
	}

}
