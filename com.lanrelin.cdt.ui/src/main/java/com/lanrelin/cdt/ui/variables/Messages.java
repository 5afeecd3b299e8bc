/*
 * Exposes bundled default values for variables through NLS, which fills each public static String
 * field from the Messages bundle by matching field name to key.
 */
package com.lanrelin.cdt.ui.variables;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings( "restriction" )
public class Messages
    extends NLS {
    private static final String BUNDLE_NAME = "com.lanrelin.cdt.ui.variables.Messages"; //$NON-NLS-1$

	public static String ccore_powerpc_ver;
    public static String ccore_suite_path;

    static {
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    private Messages() {
    }
}
