/*
 * Runs ProcessesV1 on the real machine to check the shape and order of the UNIX_PROCESSES_V1
 * table. It then runs a scripted one-process listing to check how CMD_DATA_TRUNC_LEN cuts the
 * COMMAND column. commandOf and assertError are shared with the other test classes.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class ProcessesV1Test
{
	/**
	 * Column order of every row: index 7 is COMMAND, 8 is NAME and 9 is ZONE.
	 */
	static final String[] HEADERS =
		{"TIME", "PID", "PPID", "PCPU", "USER", "TTY", "ETIME", "COMMAND", "NAME", "ZONE"};

	@Test
	public void collectsEveryRunningProcess()
	{
		ProcessesV1 collector = new ProcessesV1();
		// An empty map, so every parameter falls back to its default.
		collector.setParameterValues(new HashMap());
		Message[] messages = collector.executeV2();

		assertEquals(1, messages.length);
		assertEquals("UNIX_PROCESSES_V1", messages[0].getName());
		Vector rows = messages[0].getDataVector();
		assertArrayEquals(HEADERS, (Object[]) rows.get(0));
		Object[] own = null;
		int lastPid = -1;
		for (int i = 1; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			int pid = ((Integer) row[1]).intValue();
			// The check is strict, so the pids must be in ascending order with no duplicates.
			assertTrue("ascending pid", pid > lastPid);
			lastPid = pid;
			assertTrue(row[0] instanceof Long && row[2] instanceof Integer && row[3] instanceof Float
					&& row[6] instanceof Long);
			// On this host the ZONE column is expected to be empty in every row.
			assertNull(row[9]);
			// ProcessHandle finds the row of the JVM that runs this test.
			if (pid == ProcessHandle.current().pid())
			{
				own = row;
			}
		}
		assertNotNull("this JVM is listed", own);
		assertEquals("java", own[8]);
		assertTrue(((String) own[7]).startsWith("java") || ((String) own[7]).contains("/java"));
	}

	@Test
	public void commandIsCutByCmdDataTruncLen()
	{
		// Starting at 12 characters and adding 3 each time, the loop stops at 3501 characters,
		// after 1163 appends.
		StringBuffer command = new StringBuffer("/usr/bin/app");
		while (command.length() < 3500)
		{
			command.append(" -x");
		}
		ScriptedProcessesV1 collector = new ScriptedProcessesV1("Linux");
		collector.files.add("/bin/ps");
		collector.commands.put("args", ScriptedProcessesV1.printing(new String[] {
				"TIME PID PPID %CPU USER TT ELAPSED COMMAND", "00:01 7 1 0.0 root ? 00:05 " + command}));
		collector.commands.put("pid,comm", ScriptedProcessesV1.printing(new String[] {"PID COMMAND", "7 app"}));

		// no Log4j config stands under this class's name, and no logger is set yet
		ProcessesV1.log = null;
		// With no value given, the command is cut to its first 3000 characters.
		assertEquals(command.substring(0, 3000), commandOf(collector.executeV2()));
		collector.parameter(ProcessesV1.CMD_DATA_TRUNC_LEN, new String[] {"10"});
		// A limit of 10 keeps "/usr/bin/a".
		assertEquals("/usr/bin/a", commandOf(collector.executeV2()));
		collector.parameter(ProcessesV1.CMD_DATA_TRUNC_LEN, new String[] {"0"});
		// A limit of 0 leaves the whole command uncut.
		assertEquals(command.toString(), commandOf(collector.executeV2()));

		// A non-integer value stops the run with the parser's HCVHC0001E message.
		collector.parameter(ProcessesV1.CMD_DATA_TRUNC_LEN, new String[] {"abc"});
		assertError("HCVHC0001E", "The value abc of the CMD_DATA_TRUNC_LEN parameter is not valid.",
				collector.executeV2());
		// Two values are more than the parameter allows, and the message shows the whole Vector.
		collector.parameter(ProcessesV1.CMD_DATA_TRUNC_LEN, new String[] {"10", "20"});
		assertError("HCVHC0001E", "The value [10, 20] of the CMD_DATA_TRUNC_LEN parameter is not valid.",
				collector.executeV2());
	}

	/**
	 * Expects the header plus exactly one process row, and returns that row's COMMAND value.
	 */
	static String commandOf(Message[] messages)
	{
		assertEquals(2, messages[0].getDataVector().size());
		return (String) ((Object[]) messages[0].getDataVector().get(1))[7];
	}

	/**
	 * Expects a single message named by the id, whose first row holds only the text.
	 */
	static void assertError(String id, String text, Message[] messages)
	{
		assertEquals(1, messages.length);
		assertEquals(id, messages[0].getName());
		assertArrayEquals(new Object[] {text}, (Object[]) messages[0].getDataVector().get(0));
	}
}
