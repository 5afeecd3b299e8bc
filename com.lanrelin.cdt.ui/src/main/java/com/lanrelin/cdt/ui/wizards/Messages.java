/*
 * Holds the localized strings for the project wizards and their pages; the static block has NLS
 * load this package's Messages bundle and assign each key to the public static field of the same
 * name. Field names must match the bundle keys exactly, so renaming a field means renaming its key
 * too.
 */
package com.lanrelin.cdt.ui.wizards;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings( "restriction" )
public class Messages
    extends NLS {
    private static final String BUNDLE_NAME = "com.lanrelin.cdt.ui.wizards.Messages"; //$NON-NLS-1$

    public static String NewModelProjectWizard_0;
    public static String NewModelProjectWizard_1;
    public static String KernalCommonProjectWizard_0;
    public static String KernalCommonProjectWizard_1;
    public static String KernalCommonProjectWizard_creatingProject;
    public static String KernalMainWizardPage_0;
    public static String KernalMainWizardPage_1;
    public static String KernalMainWizardPage_10;
    public static String KernalMainWizardPage_DirReadOnlyError;
    public static String KernalMainWizardPage_6;
    public static String KernalMainWizardPage_7;
    public static String KernalMainWizardPage_3;
    public static String KernalMainWizardPage_5;
    public static String KernalMainWizardPage_DefaultProjectCategory;
    public static String KernalMainWizardPage_DefaultProjectType;
    
    public static String NewModelProjectWizard_4;
    public static String NewModelProjectWizard_5;
    
    public static String KernalProjectWizard_0;
    
    public static String KernalZipSourceFile;
    public static String KernalDotProjectFile;
    static {
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    /**
     * The private constructor keeps the class from being instantiated, so its fields are only read
     * statically.
     */
    private Messages() {
    }

}
