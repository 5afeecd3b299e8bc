/*
 * Sends a core-selection command for the index given at construction. Only a C9000 connection gets
 * that far; any other detected model, including unknown, is refused with a warning.
 */
package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCoreCPUModel;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextViewer;

public class SelectCPUAction extends TelnetAction
{
    private String index;

    public SelectCPUAction(TextViewer viewer,String index)
    {
        super(viewer);
        this.index = index;
    }

    @Override
    protected boolean createPopupDialog()
    {
    	CCoreCPUModel currentCPUModel = getCurrentCPUModel();
    	if(currentCPUModel!=CCoreCPUModel.C9000){
    		MessageDialog.openWarning(getShell(),
        			ActionMessages.CPU_NOT_SUPPORT_TITLE,
        			ActionMessages.CPU_NOT_SUPPORT_MESSAGE);
    		return false;
    	}
        return super.createPopupDialog();
    }

    @Override
    public String execute()
    {
        // No separator goes between "core" and the index, so index "1" sends "coresel core1".
        return telnet.sendCommand("coresel core" + index);
    }
    
}
