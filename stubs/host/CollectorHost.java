/*
 * Plays the collector host's part, and no more, for a run from the repository root:
 * NAME=VALUE arguments are the parameter values (a name given twice gets two values), handed to a
 * new ProcessesV1, whose executeV2() is called; each returned Message is printed as its name, then
 * each row with its values tab-separated.
 */
package host;

import com.ibm.jac.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unix.any.ProcessesV1;

public class CollectorHost
{
	public static void main(String[] args) throws Exception
	{
		loadProcessLauncher();
		Map values = new HashMap();
		for (int i = 0; i < args.length; i++)
		{
			String name = args[i].substring(0, args[i].indexOf('='));
			Vector nameValues = (Vector) values.get(name);
			if (nameValues == null)
			{
				nameValues = new Vector();
				values.put(name, nameValues);
			}
			nameValues.addElement(args[i].substring(args[i].indexOf('=') + 1));
		}
		ProcessesV1 collector = new ProcessesV1();
		collector.setParameterValues(values);
		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++)
		{
			System.out.println(messages[i].getName());
			Vector rows = messages[i].getDataVector();
			for (int j = 0; j < rows.size(); j++)
			{
				Object[] row = (Object[]) rows.elementAt(j);
				StringBuffer line = new StringBuffer();
				for (int k = 0; k < row.length; k++)
				{
					line.append(k > 0 ? "\t" : "").append(row[k]);
				}
				System.out.println(line);
			}
		}
	}

	// The JDK's process launcher reads os.name once and knows only the OS that it runs on. Where
	// -Dos.name names another OS for the collector, the launcher is loaded under this machine's own
	// name, read from the kernel, and os.name is set back for the collector.
	private static void loadProcessLauncher() throws Exception
	{
		File ostype = new File("/proc/sys/kernel/ostype");
		if (ostype.exists())
		{
			String osName = System.getProperty("os.name");
			System.setProperty("os.name", new String(Files.readAllBytes(ostype.toPath())).trim());
			Class.forName("java.lang.ProcessImpl");
			System.setProperty("os.name", osName);
		}
	}
}
