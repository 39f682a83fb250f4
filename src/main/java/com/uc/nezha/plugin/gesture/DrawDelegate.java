/*
 * An empty interface: a type implementing it gains no methods.
 */
package com.uc.nezha.plugin.gesture;

public interface DrawDelegate
{
}
