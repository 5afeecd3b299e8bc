/*
 * Adds no members; all behaviour comes from JtagTelnetCommToolbarHandler.
 */
package com.lanrelin.cdt.ui.handler;

public class CacheHandler extends JtagTelnetCommToolbarHandler {
}
