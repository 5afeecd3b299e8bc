/*
 * Checks the workbench as started: the visible menu-bar entries with ids include file, project and
 * help, the CDT C perspective is active, the Project Explorer shows the workspace root, the
 * coolbar is visible and the shared project image is not the missing-image descriptor. The second
 * test turns the exit prompt on, asks the display to close, answers Cancel and checks the display
 * and workbench are still alive, then turns the prompt off again.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.Test;

/** J1: the IDE starts as the application its advisors build. */
class StartTest {

	@Test
	void windowHasTheMenusThePerspectiveAndTheProjectExplorer() {
		List<String> menus = ui(() -> {
			List<String> labels = new ArrayList<String>();
			// Cast to the internal WorkbenchWindow for getMenuBarManager and getCoolBarVisible,
			// which the public window interface does not offer.
			WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			for (IContributionItem item : window.getMenuBarManager().getItems()) {
				// Only visible items with an id count; items without an id are left out.
				if (item.isVisible() && item.getId() != null) {
					labels.add(item.getId());
				}
			}
			return labels;
		});
		assertTrue(menus.containsAll(List.of("file", "project", "help")), menus.toString());
		assertEquals("org.eclipse.cdt.ui.CPerspective", ui(() -> page().getPerspective().getId()));
		assertEquals(ResourcesPlugin.getWorkspace().getRoot(), ui(() -> ((CommonNavigator) page()
				.findView(IPageLayout.ID_PROJECT_EXPLORER)).getCommonViewer().getInput()));
		assertTrue(ui(() -> ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarVisible()));
		assertNotSame(ImageDescriptor.getMissingImageDescriptor(),
				PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(IDE.SharedImages.IMG_OBJ_PROJECT));
	}

	@Test
	void closingTheDisplayAsksFirstAndCancelKeepsTheIdeOpen() {
		IDEWorkbenchPlugin.getDefault().getPreferenceStore().setValue("EXIT_PROMPT_ON_CLOSE_LAST_WINDOW", true);
		try {
			// Posted because the Confirm Exit dialog blocks the caller until it is answered.
			display().asyncExec(() -> display().close());
			click(button(shell("Confirm Exit"), "Cancel"));
			// Waits until Confirm Exit is no longer the active shell before checking that the
			// display survived.
			waitUntil("the prompt to close", () -> display().getActiveShell() == null
					|| !display().getActiveShell().getText().equals("Confirm Exit"));
			assertFalse(ui(() -> display().isDisposed()));
			assertTrue(PlatformUI.isWorkbenchRunning());
		} finally {
			// Turned off again in finally, even when an assertion failed.
			IDEWorkbenchPlugin.getDefault().getPreferenceStore().setValue("EXIT_PROMPT_ON_CLOSE_LAST_WINDOW", false);
		}
	}
}
