package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.MemoryImageDialog;
import com.lanrelin.cdt.ui.util.StringUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

public class MemoryImageAction extends TelnetAction
{
    //the command of the command that should be send   
    public static final String COMMAND_LOAD = "load_image";
    public static final String COMMAND_VERIFY = "verify_image";
    public static final String COMMAND_DUMP = "dump_image";
    
    private MemoryImageDialog dialog;
    
    public MemoryImageAction(TextViewer viewer)
    {
        super(viewer);
    }
       
    @Override
    protected boolean createPopupDialog()
    {
        //make or the dialog
        dialog = new MemoryImageDialog(getShell(),getCurrentCPUModel());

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
        // The layout is "<command> <path> <address>", with " <length>" added only for a dump. Load
        // and verify send no length.
        StringBuffer command = new StringBuffer();
        command.append(dialog.getCommand()).append(SPACE);
        // The path goes through StringUtil.optimizeFilepath and is then sent as a single
        // space-separated field.
        command.append(StringUtil.optimizeFilepath(dialog.getFilePath())).append(SPACE);
        command.append(dialog.getAddress());
        if (dialog.isDump()){
            command.append(SPACE).append(dialog.getLength());
        }
        return telnet.sendCommand(command.toString());
    }
}
