/*
 * Stand-in for the collector host's message: a named table whose data vector holds its rows.
 * The host itself is not rebuilt here.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message
{
	private String name;
	private Vector dataVector = new Vector();

	public Message(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Vector getDataVector()
	{
		return dataVector;
	}
}
