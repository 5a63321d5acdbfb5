package com.taltatro.client.ui.swing.components.table;

import java.util.EventListener;

/**
 * Callback receiving VCIJTableCheckEvent notifications; extending EventListener marks it as a
 * listener type.
 */
public interface VCIJTableCheckListener extends EventListener
{
	public void actionPerformed(VCIJTableCheckEvent event);

}
