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
	protected IDocument document;
	/**
	 * viewer
	 */
	protected TextViewer viewer;

	/**
	 * Each instance clears the viewer and document it was constructed with.
	 */
	public ClearAction(TextViewer viewer) {
		this.viewer = viewer;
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
