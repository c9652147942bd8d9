/*
 * Checks the ps command lines that ProcessesV1 builds for each OS. On SunOS it also checks how
 * zonename, zoneadm and SOLARIS_ZONES choose between "-z zone" and "-eo" and whether a zone column
 * is asked for. Each run is judged by the table row and by the last recorded command line holding
 * "args" or "pid,comm". The tests show that one instance can be rerun with new parameters and
 * files.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.util.Vector;

import org.junit.Test;

public class SolarisZonesTest
{
	/**
	 * The -o field list that follows the ps options. ARGS_ZONE adds zone just before args.
	 */
	static final String ARGS = " time,pid,ppid,pcpu,user,tty,etime,args";
	static final String ARGS_ZONE = " time,pid,ppid,pcpu,user,tty,etime,zone,args";

	@Test
	public void psCommandFollowsZoneAndSolarisZones()
	{
		// SunOS with both ps and zonename present. zoneadm is scripted to list the global zone and
		// zone1.
		ScriptedProcessesV1 collector = new ScriptedProcessesV1("SunOS");
		collector.files.add("/usr/bin/ps");
		collector.files.add("/usr/bin/zonename");
		collector.commands.put("zoneadm", ScriptedProcessesV1.printing(new String[] {"global", "zone1"}));
		collector.commands.put("pid,comm", ScriptedProcessesV1.printing(new String[] {"PID COMM", "1 init"}));
		collector.commands.put("args", ScriptedProcessesV1.printing(new String[] {
				"TIME PID PPID %CPU USER TT ELAPSED ZONE COMMAND", "00:01 1 0 0.0 root ? 01:00 zone1 /sbin/init -x"}));

		// an agent in a non-global zone sees its own zone, whatever SOLARIS_ZONES says
		collector.commands.put("zonename", ScriptedProcessesV1.printing(new String[] {"zone1"}));
		// Because zonename reports zone1, even "*" gives "-z zone1", on both the args run and the
		// pid,comm run.
		collector.parameter(ProcessesV1.SOLARIS_ZONES, new String[] {"*"});
		assertRow("zone1", collector.executeV2());
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -z zone1 -o" + ARGS_ZONE, collector.commandLine("args"));
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -z zone1 -o pid,comm", collector.commandLine("pid,comm"));

		// in the global zone, only zones that zoneadm lists are kept
		collector.commands.put("zonename", ScriptedProcessesV1.printing(new String[] {"global"}));
		// zone9 is not listed by zoneadm, so only zone1 is kept and passed to -z.
		collector.parameter(ProcessesV1.SOLARIS_ZONES, new String[] {"zone1", "zone9"});
		assertRow("zone1", collector.executeV2());
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -z zone1 -o" + ARGS_ZONE, collector.commandLine("args"));

		// When none of the requested zones is listed, ps runs with "-z global". The row still
		// shows zone1 because the script prints it.
		collector.parameter(ProcessesV1.SOLARIS_ZONES, new String[] {"zone9"});
		assertRow("zone1", collector.executeV2());
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -z global -o" + ARGS_ZONE, collector.commandLine("args"));

		// "*" in the global zone lists all processes with -eo and keeps the zone column.
		collector.parameter(ProcessesV1.SOLARIS_ZONES, new String[] {"*"});
		assertRow("zone1", collector.executeV2());
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -eo" + ARGS_ZONE, collector.commandLine("args"));

		// without zonename the next run on the same instance has no zone left over
		collector.files.remove("/usr/bin/zonename");
		// The output now has no ZONE column, so the row is expected to have a null zone and the
		// field list has no zone.
		collector.commands.put("args", ScriptedProcessesV1.printing(new String[] {
				"TIME PID PPID %CPU USER TT ELAPSED COMMAND", "00:01 1 0 0.0 root ? 01:00 /sbin/init -x"}));
		assertRow(null, collector.executeV2());
		assertEquals("/bin/sh -c LANG=C /usr/bin/ps -eo" + ARGS, collector.commandLine("args"));
	}

	@Test
	public void eachOsRunsItsOwnPs()
	{
		// Per OS: the ps path that must exist and the expected command prefix. Only HP-UX adds
		// UNIX95=y, and every OS sets LANG=C.
		String[][] osPs = {
				{"AIX", "/usr/bin/ps", "LANG=C /usr/bin/ps -eo"},
				{"HP-UX", "/usr/bin/ps", "UNIX95=y LANG=C /usr/bin/ps -eo"},
				{"Linux", "/bin/ps", "LANG=C /bin/ps -eo"}};
		for (int i = 0; i < osPs.length; i++)
		{
			ScriptedProcessesV1 collector = new ScriptedProcessesV1(osPs[i][0]);
			collector.files.add(osPs[i][1]);
			collector.commands.put("pid,comm", ScriptedProcessesV1.printing(new String[] {"PID COMM", "1 init"}));
			collector.commands.put("args", ScriptedProcessesV1.printing(new String[] {
					"TIME PID PPID %CPU USER TT ELAPSED COMMAND", "00:01 1 0 0.0 root ? 01:00 /sbin/init -x"}));
			assertRow(null, collector.executeV2());
			// Each ps line is expected to run through "/bin/sh -c".
			assertEquals("/bin/sh -c " + osPs[i][2] + ARGS, collector.commandLine("args"));
		}
	}

	/**
	 * Expects the header plus one row. TIME 00:01 becomes 1000 ms, ELAPSED 01:00 becomes 60000 ms,
	 * and NAME "init" comes from the pid,comm listing.
	 */
	static void assertRow(String zone, Message[] messages)
	{
		Vector rows = messages[0].getDataVector();
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] {Long.valueOf(1000), Integer.valueOf(1), Integer.valueOf(0), Float.valueOf(0),
				"root", "?", Long.valueOf(60000), "/sbin/init -x", "init", zone}, (Object[]) rows.get(1));
	}
}
