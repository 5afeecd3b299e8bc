/*
 * Marks a project with this chip's nature; configure and deconfigure are inherited and do nothing.
 */
package com.lanrelin.cdt.core.nature;

public class CCFC9000TAProjectNature extends CCoreProjectNature {
}
