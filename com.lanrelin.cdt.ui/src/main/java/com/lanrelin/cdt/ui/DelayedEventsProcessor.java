/*
 * Collects the file paths of SWT.OpenDocument events from the moment it is built, and opens them
 * when catchUp is called. The list is guarded by its own lock so that adding and draining don't
 * overlap. catchUp copies and clears the list under the lock, then opens the editors outside it.
 */
package com.lanrelin.cdt.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Keeps the files the system asks to open (SWT.OpenDocument) until the workbench can open them in
 * editors.
 */
public class DelayedEventsProcessor implements Listener {

	private final List<String> filesToOpen = new ArrayList<String>();

	public DelayedEventsProcessor(Display display) {
		display.addListener(SWT.OpenDocument, this);
	}

	public void handleEvent(Event event) {
		// Events without a path are ignored.
		if (event.text != null) {
			synchronized (filesToOpen) {
				filesToOpen.add(event.text);
			}
		}
	}

	/**
	 * Opens the files asked for so far, each in its editor in the active window.
	 */
	public void catchUp(Display display) {
		String[] paths;
		synchronized (filesToOpen) {
			if (filesToOpen.isEmpty()) {
				return;
			}
			paths = filesToOpen.toArray(new String[filesToOpen.size()]);
			filesToOpen.clear();
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The drained paths are not put back, so a later catchUp won't open them.
		if (window == null || window.getActivePage() == null) {
			return;
		}
		for (String path : paths) {
			IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(path));
			try {
				IDE.openEditorOnFileStore(window.getActivePage(), fileStore);
			} catch (PartInitException e) {
				// A file that fails to open is logged, and the remaining files are still opened.
				Activator.getDefault().getLog().log(e.getStatus());
			}
		}
	}
}
