/*
 * Builds the main window's menus and cool bar from workbench, IDE and CDT actions. makeActions
 * stores each action in a field, and fillMenuBar and fillCoolBar place those same instances, so
 * the fill methods depend on makeActions having run first. Most actions go through register, which
 * ties them to the window's key bindings and disposes them when the window closes. The menu bar
 * holds File, a slot for action-set menus, Project, View and Help, and the cool bar ends with a
 * toolbar for back and forward history.
 */
package com.lanrelin.cdt.ui;

import org.eclipse.cdt.internal.ui.cview.BuildGroup;
import org.eclipse.cdt.internal.ui.cview.CViewMessages;
import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.ide.IDEActionFactory;

/**
 * The ActionBarAdvisor is responsible for creating, adding, and disposing of the
 * actions added to a workbench window. Each window will be populated with a new
 * actionBarAdvisor.
 */

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Actions - allocated in makeActions and then used in the fill methods.

	private IWorkbenchAction exitAction;
	private IWorkbenchAction aboutAction;
	private IWorkbenchAction preferencesAction;
	private IWorkbenchAction openPerspectiveAction;
	private IWorkbenchAction saveAction;
	private IWorkbenchAction saveAllAction;
	private IWorkbenchAction newAction;
	private IWorkbenchAction importAction;
	private IWorkbenchAction exportAction;
	private IWorkbenchAction helpContentsAction;
	/**
	 * Held as a contribution item rather than an action because it expands into a list of menu
	 * entries, so it is never passed to register.
	 */
	private IContributionItem showViewAction;

	private IWorkbenchAction backHistoryAction;
	private IWorkbenchAction forwardHistoryAction;

	private IWorkbenchAction openWorkspaceAction;
	private IWorkbenchAction openFileAction;
	private IWorkbenchAction openProjectAction;
	private IWorkbenchAction closeProjectAction;
	private IWorkbenchAction buildAction;
	private IWorkbenchAction rebuildAction;
	private Action cleanAction;

	/**
	 * The configurer comes from the window advisor and is kept by the superclass; this class adds
	 * no state of its own beyond the action fields.
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Each create call binds the action to this window. The build, rebuild, clean, open-project
	 * and close-project actions are created without register, so they get no key binding from this
	 * advisor.
	 */
	protected void makeActions(IWorkbenchWindow window) {


		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);

		//getting Drop down list of Perspectives Actions
		openPerspectiveAction = ActionFactory.OPEN_PERSPECTIVE_DIALOG.create(window);
		register(openPerspectiveAction);

		//getting File Menu Actions
		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);

		saveAllAction = ActionFactory.SAVE_ALL.create(window);
		register(saveAllAction);

		newAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
		// Replaces the drop-down's default label so the Project menu entry reads simply as New.
		newAction.setText("New");
		register(newAction);

		// Yields a dynamic item that lists the views offered in the current perspective, so the
		// View submenu changes as perspectives change.
		showViewAction = ContributionItemFactory.VIEWS_SHORTLIST.create(window);

		importAction = ActionFactory.IMPORT.create(window);
		register(importAction);

		exportAction = ActionFactory.EXPORT.create(window);
		register(exportAction);

		helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
		register(helpContentsAction);

		// toolbar actions
		backHistoryAction = ActionFactory.BACKWARD_HISTORY.create(window);
		register(backHistoryAction);

		forwardHistoryAction = ActionFactory.FORWARD_HISTORY.create(window);
		register(forwardHistoryAction);


		openWorkspaceAction = IDEActionFactory.OPEN_WORKSPACE.create(window);
		register(openWorkspaceAction);

		openProjectAction = IDEActionFactory.OPEN_PROJECT.create(window);

		closeProjectAction = IDEActionFactory.CLOSE_PROJECT.create(window);

		buildAction = IDEActionFactory.BUILD_PROJECT.create(window);
		// The IDE action keeps its behaviour, but its icon is replaced with one from the CDT
		// shared images.
		buildAction.setImageDescriptor(CDTSharedImages.getImageDescriptor("icons/build/build.png"));

		rebuildAction = IDEActionFactory.REBUILD_PROJECT.create(window);
		rebuildAction.setImageDescriptor(CDTSharedImages.getImageDescriptor("icons/build/build_re.png"));

		// A plain Action with a build kind of CLEAN_BUILD, so it has no default label or icon.
		// Both are set by hand below, or the menu entry would appear blank.
		cleanAction = new BuildGroup.CDTBuildAction(window, IncrementalProjectBuilder.CLEAN_BUILD);
		cleanAction.setText(CViewMessages.CleanAction_label);
		cleanAction.setImageDescriptor(CDTSharedImages.getImageDescriptor("icons/build/clean.gif"));
	}

	/**
	 * Menus are added by identifier, so contributions that target the standard file, project or
	 * help paths can find them.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		// File Menu Manager
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		// Help Menu Manager
		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
		// Project Menu manager
		MenuManager projectMenu = new MenuManager("&Project", IWorkbenchActionConstants.M_PROJECT);
		// Window Menu manager
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		//Show View Sub menu
		MenuManager showViewMenu = new MenuManager("View");

		// The order of these add calls is the left-to-right order on the menu bar, and action-set
		// menus land between File and Project.
		menuBar.add(fileMenu);
		// Add a group marker indicating where action set menus will appear.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(projectMenu);
		menuBar.add(showViewMenu);
		menuBar.add(helpMenu);

		fileMenu.add(new Separator());
		fileMenu.add(openWorkspaceAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);

		// Separators split the Project menu into four groups: create, open and close; build and
		// clean; import and export; and preferences.
		projectMenu.add(newAction);
		projectMenu.add(openProjectAction);
		projectMenu.add(closeProjectAction);
		projectMenu.add(new Separator());

		projectMenu.add(buildAction);
		projectMenu.add(cleanAction);
		projectMenu.add(new Separator());
		projectMenu.add(importAction);
		projectMenu.add(exportAction);
		projectMenu.add(new Separator());
		projectMenu.add(preferencesAction);

		windowMenu.add(openPerspectiveAction);
		windowMenu.add(showViewMenu);

		// The shortlist item fills the View submenu, which sits on the menu bar itself.
		showViewMenu.add(showViewAction);

		helpMenu.add(helpContentsAction);
		helpMenu.add(aboutAction);
	}

	/**
	 * Each ToolBarManager becomes its own movable toolbar on the cool bar, with the string passed
	 * alongside it as the toolbar's id.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		
	        //Separate actions into different toolbars for the toolbar manager.
	        IToolBarManager toolbar = new ToolBarManager(SWT.FLAT);
	        toolbar.add(saveAction);
	        toolbar.add(saveAllAction);
	        toolbar.add(new Separator());
	    
	        IToolBarManager toolbar2 = new ToolBarManager(SWT.FLAT);
	        IToolBarManager toolbar3 = new ToolBarManager(SWT.FLAT);
	        IToolBarManager toolbar4 = new ToolBarManager(SWT.FLAT);
	        
	        //Add the manager and toolbar to the cool bar
	        coolBar.add(new ToolBarContributionItem(toolbar, "main"));
	        // The build and debug toolbars receive no items here; their ids give other
	        // contributions a named toolbar to target.
	        coolBar.add(new ToolBarContributionItem(toolbar2,"build"));
	        coolBar.add(new ToolBarContributionItem(toolbar3,"debug"));
	        coolBar.add(new ToolBarContributionItem(toolbar4, "additions"));

		// The history actions are added after the toolbar is already on the cool bar. This still
		// works because the contribution item wraps this same manager object.
		toolbar4.add(backHistoryAction);
		toolbar4.add(forwardHistoryAction);
	}
}
