/*
 * Marks a project with this chip's nature; all behavior is inherited from CCoreProjectNature.
 */
package com.lanrelin.cdt.core.nature;

public class A00001ProjectNature extends CCoreProjectNature {
}
