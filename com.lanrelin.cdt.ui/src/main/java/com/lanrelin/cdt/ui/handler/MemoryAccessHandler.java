/*
 * Runs a MemoryAccessAction on the JTAG telnet view's viewer, which the base handler supplies when
 * the view is open.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MemoryAccessAction;

import org.eclipse.jface.text.TextViewer;

public class MemoryAccessHandler extends JtagTelnetCommMenuHandler {



 @Override
 public void run(TextViewer viewer) {
  MemoryAccessAction memoryAccessAction = new MemoryAccessAction(viewer);
  memoryAccessAction.run();
 }

}
