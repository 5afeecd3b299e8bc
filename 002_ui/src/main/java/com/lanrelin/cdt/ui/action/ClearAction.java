package com.lanrelin.cdt.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Clear the window.
 *
 * @ClassName: ClearAction
 * 
 */
public class ClearAction extends Action {

	/**
	 * document
	 */
	protected static IDocument document;
	/**
	 * viewer
	 */
	protected static TextViewer viewer;

	/**
	 * The fields are static, so every instance clears the viewer and document of the most recently
	 * constructed action.
	 */
	public ClearAction(TextViewer viewer) {
		ClearAction.viewer = viewer;
		document = viewer.getDocument();
		setText(ActionMessages.ACTION_CLEAR_TEXT);
		setToolTipText(ActionMessages.ACTION_CLEAR_TOOLTIP);
	}

	public synchronized void run() {
		// The document and viewer must be changed on the UI thread.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				document.set("");
				viewer.refresh();
			}
		});
	}
}
