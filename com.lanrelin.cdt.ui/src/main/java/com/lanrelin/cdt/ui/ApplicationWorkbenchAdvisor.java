package com.lanrelin.cdt.ui;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.osgi.framework.Bundle;

/**
 * Workbench advisor for the application. Only one may exist, it asks for confirmation on display
 * close, and it saves the workspace before shutdown.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private DelayedEventsProcessor delayedEventsProcessor;

	/**
	 * Set by the first constructor call and used only to refuse a second instance.
	 */
	private static ApplicationWorkbenchAdvisor workbenchAdvisor = null;

	/**
	 * Creates a new workbench advisor for this application.
	 */
	public ApplicationWorkbenchAdvisor() {
		// Allow only one instance
		if (workbenchAdvisor != null) {
			// A second advisor would add a second close listener and prompt twice.
			throw new IllegalStateException();
		}
		workbenchAdvisor = this;

		// Runs when the display itself is asked to close, not a single window.
		Listener closeListener = new Listener() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
			 */
			public void handleEvent(Event event) {
				// A null shell makes promptOnExit fall back to the active workbench window.
				boolean doExit = promptOnExit(null);
				event.doit = doExit;
				if (!doExit) {
					// Setting the type to SWT.NONE stops SWT from calling any later Close
					// listeners once the user has cancelled.
					event.type = SWT.NONE;
				}
			}
		};
		// Display.getDefault() creates the display if none exists yet. The listener is never
		// removed, so it lives as long as the display.
		Display.getDefault().addListener(SWT.Close, closeListener);
	}

	/**
	 * Prompt the user on exit if the "EXIT_PROMPT_ON_CLOSE_LAST_WINDOW"
	 * preference is set.
	 * 
	 * @param parentShell
	 * @return boolean - true if the exit is allowed
	 */
	static boolean promptOnExit(Shell parentShell) {
		// Reads the IDE plugin's preference store, so this key is shared with whatever writes
		// there.
		IPreferenceStore store = IDEWorkbenchPlugin.getDefault().getPreferenceStore();
		boolean promptOnExit = store.getBoolean("EXIT_PROMPT_ON_CLOSE_LAST_WINDOW");
		if (promptOnExit) {
			if (parentShell == null) {
				IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (workbenchWindow != null) {
					parentShell = workbenchWindow.getShell();
				}
			}
			// bring parent shell to the front
			if (parentShell != null) {
				// The window is restored and raised so the dialog is not hidden behind a minimized
				// window.
				parentShell.setMinimized(false);
				parentShell.forceActive();
			}
			// Use the product name in the message if a product is defined.
			String productName = null;
			IProduct product = Platform.getProduct();
			if (product != null) {
				productName = product.getName();
			}
			String message;
			// With no product or no product name, the generic message is used. Otherwise the name
			// is bound into message1.
			if (productName == null) {
				message = IDEWorkbenchMessages.PromptOnExitDialog_message0;
			} else {
				message = NLS.bind(IDEWorkbenchMessages.PromptOnExitDialog_message1, productName);
			}
			// The dialog is modal, so it has already closed on return. The toggle starts
			// unchecked.
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openOkCancelConfirm(parentShell, IDEWorkbenchMessages.PromptOnExitDialog_shellTitle,
					message, IDEWorkbenchMessages.PromptOnExitDialog_choice, false, null, null);
			// do not exit, if the question is canceled
			if (dlg.getReturnCode() != IDialogConstants.OK_ID) {
				return false;
			}
			// put the result to preference store if dialog was closed by pressing 'Ok'
			if (dlg.getToggleState()) {
				// When the toggle is checked, later exits skip the prompt entirely. The setting is
				// saved immediately so it survives a crash before shutdown.
				store.setValue("EXIT_PROMPT_ON_CLOSE_LAST_WINDOW", false);
				IDEWorkbenchPlugin.getDefault().savePluginPreferences();
			}
		}
		return true;
	}

	/**
	 * This constructor allows a delayed events processor to be specified.
	 * 
	 * @param processor
	 */
	public ApplicationWorkbenchAdvisor(DelayedEventsProcessor processor) {
		// Delegating to this() keeps the single-instance check and the close listener for this
		// constructor too.
		this();
		delayedEventsProcessor = processor;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
	 */
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);

		// Window layout and perspectives are saved on exit and restored on the next start.
		configurer.setSaveAndRestore(true);

		// Show the modern tab style look.
		PlatformUI.getPreferenceStore().setDefault(IWorkbenchPreferenceConstants.SHOW_TRADITIONAL_STYLE_TABS, false);

		// This must run after super.initialize, which stores the configurer that
		// declareWorkbenchImage uses.
		declareWorkbenchImages();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
	 */
	public String getInitialWindowPerspectiveId() {
		// This must match the id of an installed perspective, or the first window cannot open its
		// perspective.
		return "org.eclipse.cdt.ui.CPerspective";
	}

	/**
	 * The workspace root is the input of each page, so the Project Explorer lists the workspace's
	 * projects.
	 */
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#preShutdown()
	 */
	public boolean preShutdown() {
		// Starts as OK. Each merge raises the severity to the worst status seen.
		final MultiStatus status = new MultiStatus("com.lanrelin.cdt.ui", IStatus.OK, "Saving Workspace....", null);
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public void run(IProgressMonitor monitor) {
				try {
					IWorkspace ws = ResourcesPlugin.getWorkspace();
					// The argument true requests a full save of the workspace state.
					status.merge(ws.save(true, monitor));
				} catch (CoreException e) {
					status.merge(e.getStatus());
				}
			}
		};
		try {
			// fork=false runs the save on the UI thread, and cancelable=false means the user
			// cannot stop it halfway.
			new ProgressMonitorDialog(null).run(false, false, runnable);
		} catch (InvocationTargetException e) {
			// These exceptions are only printed. The status stays OK, so shutdown continues
			// through super.preShutdown.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!status.isOK()) {
			ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error...", "Error while saving workspace", status);
			// After the error is shown, shutdown still goes ahead, but super.preShutdown is not
			// called.
			return true;
		}
		return super.preShutdown();
	}

	/**
	 * Declares all IDE-specific workbench images. This includes both "shared"
	 * images (that is, those intended for use by other plug-ins) and internal
	 * ones (those used only by the IDE plug-in itself).
	 */
	private void declareWorkbenchImages() {
		// FileLocator replaces "$nl$" with locale-specific segments, so a translated icon is found
		// before the default one.
		final String ICONS_PATH = "$nl$/icons/full/";
		final String PATH_OBJECT = ICONS_PATH + "obj16/";
		final String PATH_ETOOL = ICONS_PATH + "etool16/";
		final String PATH_DTOOL = ICONS_PATH + "dtool16/";
		final String PATH_WIZBAN = ICONS_PATH + "wizban/";
		final String PATH_ELCL = ICONS_PATH + "elcl16/";
		final String PATH_DLCL = ICONS_PATH + "dlcl16/";
		final String PATH_EVIEW = ICONS_PATH + "eview16/";

		// All paths below are resolved inside the IDE workbench bundle, not this plugin.
		Bundle ideBundle = Platform.getBundle(IDEWorkbenchPlugin.IDE_WORKBENCH);

		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC", PATH_ETOOL + "build_exec.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_HOVER", PATH_ETOOL + "build_exec.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_DISABLED", PATH_DTOOL + "build_exec.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC", PATH_ETOOL + "search_src.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_HOVER", PATH_ETOOL + "search_src.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_DISABLED", PATH_DTOOL + "search_src.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_NEXT_NAV", PATH_ETOOL + "next_nav.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PREVIOUS_NAV", PATH_ETOOL + "prev_nav.gif", false); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWPRJ_WIZ", PATH_WIZBAN + "newprj_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFOLDER_WIZ", PATH_WIZBAN + "newfolder_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFILE_WIZ", PATH_WIZBAN + "newfile_wiz.png", false); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTDIR_WIZ", PATH_WIZBAN + "importdir_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTZIP_WIZ", PATH_WIZBAN + "importzip_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTDIR_WIZ", PATH_WIZBAN + "exportdir_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", PATH_WIZBAN + "exportzip_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", PATH_WIZBAN + "workset_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_DLGBAN_SAVEAS_DLG", PATH_WIZBAN + "saveas_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_DLGBAN_QUICKFIX_DLG", PATH_WIZBAN + "quick_fix.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT", PATH_OBJECT + "prj_obj.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_KERNAL_PROJECT", PATH_OBJECT + "kernal_project_obj.png", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT_CLOSED", PATH_OBJECT + "cprj_obj.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OPEN_MARKER", PATH_ELCL + "gotoobj_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ELCL_QUICK_FIX_ENABLED", PATH_ELCL + "smartmode_co.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_DLCL_QUICK_FIX_DISABLED", PATH_DLCL + "smartmode_co.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_WARNING", PATH_OBJECT + "quickfix_warning_obj.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_ERROR", PATH_OBJECT + "quickfix_error_obj.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_TASK_TSK", PATH_OBJECT + "taskmrk_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_BKMRK_TSK", PATH_OBJECT + "bkmrk_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_COMPLETE_TSK", PATH_OBJECT + "complete_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_INCOMPLETE_TSK", PATH_OBJECT + "incomplete_tsk.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_ITEM", PATH_OBJECT + "welcome_item.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_BANNER", PATH_OBJECT + "welcome_banner.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_ERROR_PATH", PATH_OBJECT + "error_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_WARNING_PATH", PATH_OBJECT + "warn_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_INFO_PATH", PATH_OBJECT + "info_tsk.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_LCL_FLAT_LAYOUT", PATH_ELCL + "flatLayout.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_LCL_HIERARCHICAL_LAYOUT", PATH_ELCL + "hierarchicalLayout.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEM_CATEGORY", PATH_ETOOL + "problem_category.gif", true); //$NON-NLS-1$
		// View Images
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW", PATH_EVIEW + "problems_view.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_ERROR", PATH_EVIEW + "problems_view_error.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_WARNING", PATH_EVIEW + "problems_view_warning.gif", true); //$NON-NLS-1$
	}

	/**
	 * Declares a workbench image. This involves creating the image descriptor
	 * and then adding it to the workbench registry.
	 * 
	 * @param symbolicName -
	 *            the symbolic name of the image
	 * @param path -
	 *            the path of the image file; this path is relative to the base
	 *            of the given plug-in
	 * @param shared -
	 *            <code>true</code> if this is a shared image, and
	 *            <code>false</code> if this is not a shared image
	 * @see IWorkbenchConfigurer#declareImage
	 */
	private void declareWorkbenchImage(Bundle ideBundle, String symbolicName, String path, boolean shared) {
		// find returns null when the file is absent: the platform bundle may hold a .gif icon as a
		// .png of the same name. If neither is there, createFromURL yields the missing-image
		// descriptor, so declaring never fails.
		URL url = FileLocator.find(ideBundle, new Path(path), null);
		if (url == null && path.endsWith(".gif")) {
			url = FileLocator.find(ideBundle, new Path(path.substring(0, path.length() - 4) + ".png"), null);
		}
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		getWorkbenchConfigurer().declareImage(symbolicName, desc, shared);
	}

	/**
	 * Lets the delayed events processor, if any, catch up while the event
	 * loop is idle.
	 */
	public void eventLoopIdle(Display display) {
		// The processor is only set through the second constructor, so it may be null here.
		if (delayedEventsProcessor != null) {
			delayedEventsProcessor.catchUp(display);
		}
		super.eventLoopIdle(display);
	}
}
