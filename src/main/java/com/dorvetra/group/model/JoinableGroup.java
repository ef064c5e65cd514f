/*
 * An immutable pair of a group id and its name.
 */
package com.dorvetra.group.model;

public class JoinableGroup
{
	public final long id;
	public final String name;

	public JoinableGroup(long id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
