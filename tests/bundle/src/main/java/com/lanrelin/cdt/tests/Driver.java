/*
 * Lets test threads drive the running workbench: every widget access goes through ui, which runs
 * on the display thread with syncExec and turns any exception into a test failure, while command
 * and clickLater post work with asyncExec and return at once. waitUntil polls a condition on the
 * UI thread every 100 ms up to a 20-second limit, and shell, select and the tests build on it to
 * wait for what asynchronous work produces. The widget helpers find controls by type or label and
 * send Selection events by hand, and project creates fresh workspace projects built by
 * RecordingBuilder.
 */
package com.lanrelin.cdt.tests;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;

/** Drives the running workbench from a test thread, as a user would. */
public final class Driver {

	/**
	 * The limit of every waitUntil, in milliseconds.
	 */
	private static final long TIMEOUT_MS = 20000;

	private Driver() {
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs on the UI thread and returns its result; an exception fails the test. */
	public static <T> T ui(Callable<T> call) {
		// The holders carry the result and any failure out of the UI-thread runnable, which can't
		// return a value or throw a checked exception.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		display().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			// The original error is wrapped, so the test fails on its own thread with the real
			// cause.
			throw new AssertionError(error.get());
		}
		return result.get();
	}

	/**
	 * For UI work with no result: it runs through the Callable form, which then returns null.
	 */
	public static void ui(Runnable run) {
		ui(() -> {
			run.run();
			return null;
		});
	}

	public static IWorkbenchPage page() {
		// Whichever window and page are active at the moment of the call.
		return ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/** Runs the command as its menu entry does; later, so a modal dialog it opens doesn't block. */
	public static void command(String id) {
		// Nothing here waits for the handler, so the caller must poll for its effects; an
		// exception from the handler is thrown on the UI thread, not in the test.
		display().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(id, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Waits, checking on the UI thread, until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is checked only after a false result, so a condition true at once never
		// times out, and the last check can come up to one sleep past the limit.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// The condition runs on the UI thread, so it may read widgets directly but must not block.
		while (!ui(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the sleep just ends early and callers can still see
			// the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/** The open shell whose title starts with the text, once it shows. */
	public static Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitUntil("a window \"" + title + "\"", () -> {
			for (Shell shell : display().getShells()) {
				// Only visible shells count and the title is matched by prefix, so "EFlash
				// Program" also finds "EFlash Program - C001"; the first match in getShells order
				// wins.
				if (shell.isVisible() && shell.getText().startsWith(title)) {
					found.set(shell);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The widgets of that type in the control's tree, in creation order. */
	public static <W extends Widget> List<W> find(Control root, Class<W> type) {
		// The whole walk runs in one UI call.
		return ui(() -> {
			List<W> found = new ArrayList<W>();
			collect(root, type, found);
			return found;
		});
	}

	/**
	 * Depth first, a parent before its children; the root itself is included when it matches.
	 */
	private static <W extends Widget> void collect(Control control, Class<W> type, List<W> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** The button with that label (mnemonics ignored). */
	public static Button button(Control root, String label) {
		for (Button button : find(root, Button.class)) {
			// Each label is read in its own UI call with "&" removed, so "&Apply" matches "Apply"
			// exactly; the first match in tree order wins.
			if (ui(() -> button.getText().replace("&", "")).equals(label)) {
				return button;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Selects the widget as a click does. */
	public static void click(Widget widget) {
		ui(() -> {
			// Check boxes and radios flip before the event, as a real click would; notifyListeners
			// only runs the listeners, and a radio's siblings are left as they are, which is what
			// radio handles.
			if (widget instanceof Button && (((Button) widget).getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				((Button) widget).setSelection(!((Button) widget).getSelection());
			}
			widget.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Clicks later, for a button that opens a modal dialog. */
	public static void clickLater(Widget widget) {
		// No check-box flip here, and this returns before the listeners run.
		display().asyncExec(() -> widget.notifyListeners(SWT.Selection, new Event()));
	}

	/** Chooses the radio button as the arrow keys do: only the selection listeners run. */
	public static void radio(Button radio) {
		// Only this radio ends selected; Selection goes to every radio sibling, so listeners of
		// the deselected buttons run as well as the chosen one's.
		ui(() -> {
			for (Control sibling : radio.getParent().getChildren()) {
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
					((Button) sibling).setSelection(sibling == radio);
					sibling.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	/** Picks the item of a combo as the user does. */
	public static void choose(Combo combo, String item) {
		ui(() -> {
			// An item that isn't there gives index -1, which SWT's select ignores, so the old item
			// stays while the listeners still run.
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Types the text into the field (its modify listeners run). */
	public static void type(Text text, String value) {
		// SWT's setText fires the field's Modify listeners, which the dialogs' checks listen to;
		// no key events are sent.
		ui(() -> text.setText(value));
	}

	/** The n-th text field of the dialog. */
	public static Text text(Control root, int n) {
		// n counts Text fields depth first from the root; an n past the last one throws.
		return find(root, Text.class).get(n);
	}

	/** A new open project with the recording builder and the given build configurations. */
	public static IProject project(String name, String... buildConfigs) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		if (project.exists()) {
			// A project of that name left by earlier runs is deleted with its content, so each
			// call starts from an empty project.
			project.delete(true, true, null);
		}
		IProjectDescription description = workspace.newProjectDescription(name);
		ICommand builder = description.newCommand();
		// RecordingBuilder is the only builder, so every build of the project is one it records.
		builder.setBuilderName(RecordingBuilder.ID);
		description.setBuildSpec(new ICommand[] { builder });
		// With no names the project keeps the workspace's single default configuration.
		if (buildConfigs.length > 0) {
			description.setBuildConfigs(buildConfigs);
		}
		project.create(description, null);
		// A created project is closed until opened.
		project.open(null);
		return project;
	}

	/** Selects the project in the Project Explorer and makes that the active part. */
	public static void select(IProject project) {
		// Opens the Project Explorer or brings it forward and returns it.
		CommonNavigator explorer = ui(() -> (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER));
		// Retried inside the wait because a project just created may not be in the viewer yet:
		// each try activates the explorer, refreshes, selects and reveals, and stops once the
		// selection is non-empty.
		waitUntil("the project selected in the Project Explorer", () -> {
			page().activate(explorer);
			explorer.getCommonViewer().refresh();
			explorer.getCommonViewer().setSelection(new StructuredSelection(project), true);
			return !explorer.getCommonViewer().getSelection().isEmpty();
		});
	}
}
