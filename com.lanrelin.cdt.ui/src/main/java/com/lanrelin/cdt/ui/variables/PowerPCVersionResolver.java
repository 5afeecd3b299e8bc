/*
 * Resolves a dynamic variable to the value of the CDT variable ccore_powerpc_ver, falling back to
 * the bundled default from Messages.
 */
package com.lanrelin.cdt.ui.variables;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.internal.core.cdtvariables.CdtVariableManager;
import org.eclipse.cdt.internal.core.cdtvariables.StorableCdtVariable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

public final class PowerPCVersionResolver implements IDynamicVariableResolver {

    public String resolveValue( IDynamicVariable variable, String argument )
        throws CoreException {
        String newValue = null;
        ICdtVariable verVar = CdtVariableManager.getDefault().getVariable( "ccore_powerpc_ver", null ); //$NON-NLS-1$
        // Only a storable variable supplies the value; any other kind, or none found, leaves
        // newValue null so the default is returned.
        if( verVar instanceof StorableCdtVariable ) {
            newValue = verVar.getStringValue();
        }
        return newValue == null ? Messages.ccore_powerpc_ver : newValue;
    }
}
