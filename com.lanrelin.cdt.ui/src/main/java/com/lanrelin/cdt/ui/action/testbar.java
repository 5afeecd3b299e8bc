/*
 * An AWT dialog with no state or behaviour of its own: every constructor passes its owner, title,
 * modality and graphics configuration unchanged to the matching java.awt.Dialog constructor. The
 * static main method returns without doing anything.
 */
package com.lanrelin.cdt.ui.action;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

public class testbar extends Dialog {

	public testbar(Frame owner) {
		super(owner);
	}

	public testbar(Dialog owner) {
		super(owner);
	}

	public testbar(Window owner) {
		super(owner);
	}

	/**
	 * Under AWT rules, modal true gives the dialog Dialog's default modality type, and false
	 * leaves it modeless.
	 */
	public testbar(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public testbar(Frame owner, String title) {
		super(owner, title);
	}

	public testbar(Dialog owner, String title) {
		super(owner, title);
	}

	public testbar(Window owner, String title) {
		super(owner, title);
	}

	/**
	 * ModalityType needs no import or qualifier here because it is a nested type inherited from
	 * Dialog.
	 */
	public testbar(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public testbar(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public testbar(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public testbar(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public testbar(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public testbar(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public testbar(Window owner, String title, ModalityType modalityType,
			GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	public static void main(String[] args) {
	}

}
