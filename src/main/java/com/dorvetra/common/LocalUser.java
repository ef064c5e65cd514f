/*
 * Immutable holder for one user id, fixed at construction.
 */
package com.dorvetra.common;

public class LocalUser
{
	private final long userId;

	public LocalUser(long userId)
	{
		this.userId = userId;
	}
	public long getUserId()
	{
		return userId;
	}
}
