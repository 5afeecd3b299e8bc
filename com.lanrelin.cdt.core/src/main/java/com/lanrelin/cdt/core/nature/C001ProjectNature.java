/*
 * Marks a project with this chip's nature; it adds nothing to CCoreProjectNature.
 */
package com.lanrelin.cdt.core.nature;

public class C001ProjectNature extends CCoreProjectNature {
}
