/*
 * An empty AWT Dialog subclass with a main method that does nothing.
 */
package com.lanrelin.cdt.ui.dialog;

import java.awt.Dialog;

public class testDialog extends Dialog {

	public testDialog(Dialog owner) {
		super(owner);
	}

	public static void main(String[] args) {
	}

}
