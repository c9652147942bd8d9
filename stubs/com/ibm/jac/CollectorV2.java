/*
 * Stand-in for the collector host's base class. The host itself is not rebuilt here: this holds
 * only the members that the collectors call, and the parameter values that the host hands in.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class CollectorV2
{
	private static final Logger trace = Logger.getLogger(CollectorV2.class);

	// parameter name -> Vector of its values (Strings), as handed in by the host
	private Map parameterValues = new HashMap();

	public abstract String[] getCompatibleOS();

	public abstract int getReleaseNumber();

	public abstract String getDescription();

	public abstract Vector getParameters();

	public abstract CollectorTable[] getTables();

	public abstract Message[] executeV2();

	public void setParameterValues(Map values)
	{
		parameterValues = values;
	}

	public Vector getParameterValues(String name)
	{
		return (Vector) parameterValues.get(name);
	}

	public void entry(Object collector, String method)
	{
		trace.debug("entry " + collector.getClass().getName() + "." + method);
	}

	public void exit(Object collector, String method)
	{
		trace.debug("exit " + collector.getClass().getName() + "." + method);
	}

	public void stackTrace(Throwable t, Object collector, String method)
	{
		trace.debug("exception in " + collector.getClass().getName() + "." + method, t);
	}

	// a message named by the id, whose one row holds the default text filled with the args
	public Message errorMessage(String id, String bundle, String defaultText, Object[] args)
	{
		Message message = new Message(id);
		message.getDataVector().addElement(new Object[] {MessageFormat.format(defaultText, args)});
		return message;
	}

	public static class CollectorTable
	{
		private String name;
		private Vector columns = new Vector();

		public CollectorTable(String name)
		{
			this.name = name;
		}

		public void addColumn(Column column)
		{
			columns.addElement(column);
		}

		public Vector getColumns()
		{
			return columns;
		}

		// type is a java.sql.Types value
		public static class Column
		{
			private String name;
			private int type;
			private int length;
			private String constraint;

			public Column(String name, int type, int length)
			{
				this(name, type, length, null);
			}

			public Column(String name, int type, int length, String constraint)
			{
				this.name = name;
				this.type = type;
				this.length = length;
				this.constraint = constraint;
			}

			public String getName()
			{
				return name;
			}
		}
	}
}
