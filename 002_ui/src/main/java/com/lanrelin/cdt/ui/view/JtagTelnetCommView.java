package com.lanrelin.cdt.ui.view;

import com.lanrelin.cdt.ui.action.ClearAction;
import com.lanrelin.cdt.ui.action.HelpAction;
import com.lanrelin.cdt.ui.action.MMUAction;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The JTAG telnet view: shows what CCocd answers to the commands sent over telnet. Its toolbar
 * clears the text, and asks CCocd for help and for the MMU's TLB entries.
 */
public class JtagTelnetCommView extends ViewPart {

	public static final String ID = "com.lanrelin.cdt.ui.view.JtagTelnetCommView";

	/** Set by the monitor actions when CCocd rejected the last telnet login. */
	public static boolean telnetInvalid = false;

	/** Set by the monitor actions once a connection has been tried. */
	public static boolean connectChecked = false;

	private TextViewer viewer;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		viewer = new TextViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		viewer.setEditable(false);
		viewer.setDocument(new Document());
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new ClearAction(viewer));
		toolBar.add(new HelpAction(viewer));
		toolBar.add(new MMUAction(viewer));
	}

	public TextViewer getViewer() {
		return viewer;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
