package unix.any;

import any.common.CollectorException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * ProcessesV1 answering through its seams: the OS it is on, the files that exist, and for each
 * command line that holds a key of commands, a small command run in its place.
 */
class ScriptedProcessesV1 extends ProcessesV1
{
	String osName;
	Set files = new HashSet();
	Map commands = new HashMap();
	List commandLines = new ArrayList();
	Map parameterValues = new HashMap();

	ScriptedProcessesV1(String osName)
	{
		this.osName = osName;
		setParameterValues(parameterValues);
	}

	protected String getOsName()
	{
		return osName;
	}

	protected File createFile(String name)
	{
		return files.contains(name) ? new File(name) : null;
	}

	protected Process execRuntimeCommand(String[] command, String params) throws CollectorException
	{
		String line = String.join(" ", command);
		commandLines.add(line);
		for (Iterator i = commands.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			if (line.contains(key))
			{
				return super.execRuntimeCommand((String[]) commands.get(key), params);
			}
		}
		throw new AssertionError("no command scripted for " + line);
	}

	void parameter(String name, String[] values)
	{
		parameterValues.put(name, new Vector(Arrays.asList(values)));
	}

	// the last command line run that holds the key
	String commandLine(String key)
	{
		for (int i = commandLines.size() - 1; i >= 0; i--)
		{
			if (((String) commandLines.get(i)).contains(key))
			{
				return (String) commandLines.get(i);
			}
		}
		return null;
	}

	// a command that prints the lines
	static String[] printing(String[] lines)
	{
		StringBuffer script = new StringBuffer("printf '%s\\n'");
		for (int i = 0; i < lines.length; i++)
		{
			script.append(" '").append(lines[i]).append("'");
		}
		return new String[] {"/bin/sh", "-c", script.toString()};
	}
}
