package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.ScriptRunDialog;
import com.lanrelin.cdt.ui.util.StringUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

/**
 * Asks for a script file in a dialog and sends "script <path>" to CCocd.
 */
public class ScriptRunAction extends TelnetAction
{
    //the command of the command that should be send   
    public static final String COMMAND_PREFIX = "script";
    
    private ScriptRunDialog dialog;
    
    public ScriptRunAction(TextViewer viewer)
    {
        super(viewer);
    }
    
    @Override
    protected boolean createPopupDialog()
    {
        //make or the dialog
        dialog = new ScriptRunDialog(getShell(),getCurrentCPUModel());

        //get the argument from the dialog
        int i = dialog.open();
      
        if(i == Dialog.CANCEL)
        {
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
        StringBuffer command = new StringBuffer();
        command.append(COMMAND_PREFIX).append(SPACE);
        // The path goes through StringUtil.optimizeFilepath before being sent.
        command.append(StringUtil.optimizeFilepath(dialog.getFilePath())).append(SPACE);
        
        return telnet.sendCommand(command.toString());
    }
    
}
