package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.MMUSearchAndLoadDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

/**
 * Sends one "mmu" command whose fields depend on the mode chosen in the dialog. Search sends an
 * address, TID and STS; load sends only an index.
 */
public class MMUSearchAndLoadAction extends TelnetAction
{
    //the mode of the current command ,search or load
    public static final String MODE_SEARCH = "tlbsx";
    public static final String MODE_LOAD = "tlbre";

    //the prefix of the command that should be send   
    protected static final String COMMAND_PREFIX = "mmu";
    
    private MMUSearchAndLoadDialog dialog;

    public MMUSearchAndLoadAction(TextViewer viewer)
    {
        super(viewer);
    }
    
    @Override
    protected boolean createPopupDialog()
    {
        //make or the dialog
        dialog = new MMUSearchAndLoadDialog(getShell(),getCurrentCPUModel());
        //get the argument from the dialog
        int i = dialog.open();
      
        if(i == Dialog.CANCEL){
            return false;
        }
        return super.createPopupDialog();
    }
    
    protected String execute()
    {       
        // All five dialog values are read, although each mode uses only some of them.
        return executeOneCommand(COMMAND_PREFIX,dialog.getMode(),dialog.getEa(),dialog.getTid(),dialog.getSts(),dialog.getIndex());
    }

    /**
     * According the arguments to send the command to CCOCD and return the result
     * @param prefix the prefix of the command that should be send , for example "mmu"
     * @param mode the mode of the command, search or load
     * @param ea the effective address used when searching
     * @param tid the TID used when searching
     * @param sts the STS used when searching
     * @param index the index used when loading
     * @return the result of the command
     */
    private String executeOneCommand(String prefix,String mode,String ea,String tid,String sts,String index) 
    {
        StringBuffer command = new StringBuffer();
        command.append(prefix).append(SPACE);
        command.append(mode).append(SPACE);
        // For example, search gives "mmu tlbsx <ea> TID:<tid> STS:<sts>" and load gives "mmu tlbre
        // <index>". Any other mode leaves just "mmu <mode> ".
        if (mode.equals(MODE_SEARCH)){
            command.append(ea).append(SPACE);
            command.append("TID:").append(tid).append(SPACE);
            command.append("STS:").append(sts);
        }else if (mode.equals(MODE_LOAD)){
            command.append(index);
        }
        
        return telnet.sendCommand(command.toString());
    }
}
