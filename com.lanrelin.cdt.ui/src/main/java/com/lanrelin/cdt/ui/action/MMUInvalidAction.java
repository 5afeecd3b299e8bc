/*
 * Sends the fixed command "mmu tlbclr" over the shared telnet connection and returns its reply for
 * the viewer.
 */
package com.lanrelin.cdt.ui.action;

import org.eclipse.jface.text.TextViewer;

public class MMUInvalidAction extends TelnetAction
{
       public MMUInvalidAction(TextViewer viewer){
        super(viewer);
    }

    //execute the command
    public String execute(){
        return telnet.sendCommand("mmu tlbclr");
    }
}
