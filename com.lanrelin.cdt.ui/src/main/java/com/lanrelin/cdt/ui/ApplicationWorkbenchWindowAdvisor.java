/*
 * Sets up each workbench window for the application. The constructor and createActionBarAdvisor
 * hand menus and toolbars to ApplicationActionBarAdvisor. preWindowOpen switches on window parts,
 * drag and drop into the editor area and a preference before the window is built, and
 * postWindowCreate maximizes the shell. postWindowOpen then walks the menu bar as it stands once
 * the window is open, moving the open-local-file item and hiding a fixed set of items by id.
 */
package com.lanrelin.cdt.ui;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.ide.EditorAreaDropAdapter;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.EditorInputTransfer;
import org.eclipse.ui.part.MarkerTransfer;
import org.eclipse.ui.part.ResourceTransfer;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * The logger records each menu item id the menu passes see, under LOG_TAG; these are the same
	 * ids the hide lists compare against.
	 */
	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-ApplicationWorkbenchWindowAdvisor";

	public ApplicationWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		// Registers the IDE's adapter factories for workspace resources before any window content
		// is created.
		IDE.registerAdapters();

		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// These are set here, before the window's controls are created, so the window is built
		// with the cool bar, status line, perspective bar and progress indicator.
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(true);
		configurer.setShowProgressIndicator(true);

		// Lists what the editor area accepts by drag and drop: editor inputs, workspace resources,
		// plain files and markers. The IDE drop adapter below opens editors for what is dropped.
		configurer.addEditorAreaTransfer(EditorInputTransfer.getInstance());
		configurer.addEditorAreaTransfer(ResourceTransfer.getInstance());
		configurer.addEditorAreaTransfer(FileTransfer.getInstance());
		configurer.addEditorAreaTransfer(MarkerTransfer.getInstance());
		configurer.configureEditorAreaDropListener(new EditorAreaDropAdapter(
				getWindowConfigurer().getWindow()));
		// Stores the workbench API preference SHOW_MEMORY_MONITOR as "true" so the heap status
		// shows in the status line; putValue sets it without firing a change event.
		PrefUtil.getAPIPreferenceStore().putValue("SHOW_MEMORY_MONITOR",
				"true");
	}

	public void postWindowCreate() {
		super.postWindowCreate();
		// Done after super.postWindowCreate, once the shell exists and can be sized.
		getWindowConfigurer().getWindow().getShell().setMaximized(true);
	}

	/**
	 *
	 * (non-Javadoc)
	 *
	 * @see 不显示的bar
	 *      org.eclipse.ui.application.WorkbenchWindowAdvisor#postWindowOpen()
	 */
	public void postWindowOpen() {
		// Only top-level menus go through moveOpenFileAndHideUnusedBar. Top-level action-set items
		// are hidden, except the search menu.
		IActionBarConfigurer actionBarConfigurer = getWindowConfigurer()
				.getActionBarConfigurer();
		IMenuManager mbManager = actionBarConfigurer.getMenuManager();
		// getItems() is fetched again on each pass, so the bound follows the menu bar's current
		// item count.
		for (int i = 0; i < mbManager.getItems().length; i++) {
			IContributionItem item = mbManager.getItems()[i];
			logger.info(LOG_TAG, "id=" + item.getId());
			if (item instanceof IMenuManager) {
				moveOpenFileAndHideUnusedBar((IMenuManager) item);
			} else if (item instanceof ActionSetContributionItem) {
				// org.eclipse.search.menu is the only top-level action-set item left visible.
				if (!item.getId().equals("org.eclipse.search.menu")) {
					item.setVisible(false);
				}
			}
		}
	}

	/**
	 * @see 不显示的bar
	 * @param manager
	 */
	private void hideUnusedBar(IMenuManager manager) {
		// Hides listed ids at every depth under the given menu, org.eclipse.ui.openLocalFile
		// included. Items with a null id are never hidden, but are still searched when they are
		// submenus.
		for (int i = 0; i < manager.getItems().length; i++) {
			IContributionItem item = manager.getItems()[i];
			String itemId = item.getId();
			if (itemId != null
					&& (itemId.equals("org.eclipse.ui.openLocalFile")
							|| itemId.equals("converstLineDelimitersTo")
							|| itemId
									.equals("org.eclipse.debug.ui.actions.ToggleBreakpoint")
							|| itemId
									.equals("org.eclipse.ui.actions.showKeyAssistHandler") || itemId
								.equals("org.eclipse.ui.cheatsheets.actions.CheatSheetHelpMenuAction"))) {
				item.setVisible(false);
			}

			// Recursion reaches nested submenus, so a listed id is hidden wherever it sits below
			// the top-level menu.
			if (item instanceof IMenuManager) {
				hideUnusedBar((IMenuManager) item);
			}
		}
	}

	/**
	 * 移动打开本地文件项，并隐藏不用的bar
	 * @param manager
	 */
	private void moveOpenFileAndHideUnusedBar(IMenuManager manager) {
		// Works on the direct children of one top-level menu. An openLocalFile found here stays
		// visible and moves before openWorkspace, while the same id one level deeper is hidden by
		// hideUnusedBar. Example: a File menu holding openLocalFile as a direct child ends with it
		// just ahead of openWorkspace.
		for (int i = 0; i < manager.getItems().length; i++) {
			IContributionItem item = manager.getItems()[i];
			String itemId = item.getId();
			logger.info(LOG_TAG, "menu item id=" + itemId);
			if (itemId != null) {
				if (itemId.equals("org.eclipse.ui.openLocalFile")){
					manager.remove(itemId);
					// The item is removed first so it is not listed twice; insertBefore places it
					// ahead of the openWorkspace item in this same menu.
					manager.insertBefore("openWorkspace", item);
					// the item after the moved one may now stand at this index
					i--;
				}
				//隐藏原有bar
				if (itemId.equals("converstLineDelimitersTo")
						|| itemId.equals("org.eclipse.debug.ui.actions.ToggleBreakpoint")
						|| itemId.equals("org.eclipse.ui.actions.showKeyAssistHandler")
						|| itemId.equals("org.eclipse.ui.cheatsheets.actions.CheatSheetHelpMenuAction")) 
				{
					item.setVisible(false);
				}
			}

			// Submenus go to hideUnusedBar rather than back here, so moving happens at this one
			// level only.
			if (item instanceof IMenuManager) {
				hideUnusedBar((IMenuManager) item);
			}
		}
	}

}
