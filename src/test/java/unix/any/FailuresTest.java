/*
 * Runs ScriptedProcessesV1 against failing and malformed ps output. It checks that each failure
 * comes back as one error message, and that lines the collector cannot read are left out of the
 * table.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.util.Vector;

import org.junit.Test;

public class FailuresTest
{
	@Test
	public void failuresComeBackAsMessages()
	{
		ScriptedProcessesV1 collector = new ScriptedProcessesV1("Linux");
		// With no /bin/ps among the scripted files, the run ends in HCVHC0005E.
		ProcessesV1Test.assertError("HCVHC0005E", "The /bin/ps command was not found ", collector.executeV2());

		collector.files.add("/bin/ps");
		// The script writes two lines to stderr and exits with 1; the expected text holds both
		// lines, joined by spaces.
		collector.commands.put("args", new String[] {"/bin/sh", "-c", "echo first >&2; echo second >&2; exit 1"});
		ProcessesV1Test.assertError("HCVHC0004E",
				"The /bin/ps command returned the following error message:  first second", collector.executeV2());

		// This path cannot be started, so the run reports HCVHC0006E instead of ps output.
		collector.commands.put("args", new String[] {"/no/such/ps"});
		ProcessesV1Test.assertError("HCVHC0006E", "An error occurred running the /bin/ps command.",
				collector.executeV2());
	}

	@Test
	public void unreadableLinesAreDropped()
	{
		ScriptedProcessesV1 collector = new ScriptedProcessesV1("Linux");
		collector.files.add("/bin/ps");
		collector.files.add("/opt/app/bin/server");
		// The test expects pid 101 (time "-"), pid 102 (only three fields) and pid 103 (absent
		// from the pid,comm listing) to be dropped.
		collector.commands.put("args", ScriptedProcessesV1.printing(new String[] {
				"TIME PID PPID %CPU USER TT ELAPSED COMMAND",
				"01:02 100 1 0.5 root pts/0 2-03:04:05 /usr/bin/app  -a  b",
				"- 101 1 0.0 root ? 00:05 placeholder",
				"00:01 102 1",
				"00:01 103 1 0.0 root ? 00:05 unnamed",
				"00:01 104 1 0.0 root ? 00:05 /opt/app/bin/server -d"}));
		collector.commands.put("pid,comm", ScriptedProcessesV1.printing(new String[] {
				"PID COMMAND", "100 app", "101 placeholder", "102 short", "104 /opt/app/bin/server"}));

		Vector rows = collector.executeV2()[0].getDataVector();
		assertEquals(3, rows.size());
		// TIME 01:02 gives 62000 ms. ELAPSED 2-03:04:05 is 172800+10800+240+5 = 183845 s, giving
		// 183845000 ms. The command keeps its double spaces, and NAME "app" comes from the
		// pid,comm listing.
		assertArrayEquals(new Object[] {Long.valueOf(62000), Integer.valueOf(100), Integer.valueOf(1), Float.valueOf(0.5f),
				"root", "pts/0", Long.valueOf(183845000), "/usr/bin/app  -a  b", "app", null}, (Object[]) rows.get(1));
		// The comm value here is a full path, and NAME keeps only its last segment, "server".
		assertArrayEquals(new Object[] {Long.valueOf(1000), Integer.valueOf(104), Integer.valueOf(1), Float.valueOf(0),
				"root", "?", Long.valueOf(5000), "/opt/app/bin/server -d", "server", null}, (Object[]) rows.get(2));
	}
}
