package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.MemoryAccessDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

public class MemoryAccessAction extends TelnetAction
{
    //the dialog to get the arguments
    private MemoryAccessDialog dialog;
    
    public MemoryAccessAction(TextViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean createPopupDialog()
    {
        //make or the dialog
        dialog = new MemoryAccessDialog(getShell(),getCurrentCPUModel());
        
        // get the argument from the dialog
        int i = dialog.open();
      
        if(i == Dialog.CANCEL){
            return false;
        }
        return super.createPopupDialog();
    }
    
    protected String execute()
    {       
        return executeOneCommand();
    }

    /**
     * According the arguments to send the command to CCOCD and return the result
     * @return the result of the command
     */
    private String executeOneCommand() 
    {
        // The layout is "<command> <address> [<value>] <length>". The write value sits between
        // address and length and is sent only when the dialog is not in read mode.
        StringBuffer command = new StringBuffer();
        command.append(dialog.getCommand()).append(SPACE);
        command.append(dialog.getAddress());
        if (!dialog.isRead()){
            command.append(SPACE).append(dialog.getWriteValue());
        }
        command.append(SPACE).append(dialog.getLength());
        return telnet.sendCommand(command.toString());
    }
}
