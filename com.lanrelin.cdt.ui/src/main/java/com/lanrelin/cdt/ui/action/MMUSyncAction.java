/*
 * Sends the fixed command "mmu tlbsync" right after connecting, with no dialog, and returns the
 * reply.
 */
package com.lanrelin.cdt.ui.action;

import org.eclipse.jface.text.TextViewer;

public class MMUSyncAction extends TelnetAction
{
    public MMUSyncAction(TextViewer viewer){
     super(viewer);
 }

 //execute the command
 public String execute(){
     return telnet.sendCommand("mmu tlbsync");
 }
}
