package unix.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.ParameterParser;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/*
    ProcessesV1 --- port of the "process" collector to JAC v2.
*/

public class ProcessesV1 extends CollectorV2{
		// OS HERE
		private String os_name;
		private static final int RELEASE = 7;
		private static final String[] TABLENAME = {"UNIX_PROCESSES_V1"};
		private static final String DESCRIPTION =
		    "Description: Collects information about processes from the process table.\n" + 
			"Command: ps -eo time,pid,ppid,pcpu,user,tty,etime,args\n"+
			"Default Parameters: CMD_DATA_TRUNC_LEN:3000\n";		
		
		static final String CMD_DATA_TRUNC_LEN = "CMD_DATA_TRUNC_LEN";
		static final String SOLARIS_ZONES = "SOLARIS_ZONES";
		/**
		 * Matches the 3000-character width of the COMMAND column and the default named in
		 * DESCRIPTION.
		 */
		static final Integer DEFAULT_TRUNC_LEN = new Integer(3000);
		static final int DEFAULT_TRUNC_LEN_VALUE = DEFAULT_TRUNC_LEN.intValue(); 
		private static final String[] PARAMETERS = {CMD_DATA_TRUNC_LEN, SOLARIS_ZONES};
		
		private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS"};

		// column types are java.sql.Types values
		private static final CollectorTable.Column[][] TABLE_DEFINITION =
		{   
		    // UNIX_PROCESSES_V1
		    {
		    	new CollectorTable.Column("TIME",   -5,    0, "not null"),
		    	new CollectorTable.Column("PID",     4,    0, "not null"),
		    	new CollectorTable.Column("PPID",    4,    0, "not null"),
		    	new CollectorTable.Column("PCPU",    8,    0, "not null"),
		    	new CollectorTable.Column("USER",   12,   30, "not null"),
		    	new CollectorTable.Column("TTY",    12,  100, "not null"),
		    	new CollectorTable.Column("ETIME",  -5,    0, "not null"),
		    	new CollectorTable.Column("COMMAND", 12, 3000),
		    	new CollectorTable.Column("NAME",    12,  128, "not null"),
		    	new CollectorTable.Column("ZONE",    12,   64),
		    }
		};
		
		/**
		 * The leading space is required, because getCommand appends this directly after "-eo" or
		 * "-o".
		 */
		private static final String ARGS = " time,pid,ppid,pcpu,user,tty,etime,args";
		private static final String ARGS_SOLARIS = " time,pid,ppid,pcpu,user,tty,etime,zone,args";
		private static final String NAME_ARGS = " pid,comm";
		
		protected static final String SOLARIS_ZONENAME = "zonename";
		protected static final String[] SOLARIS_ZONELIST = {"zoneadm", "list"};
		
		/**
		 * These indexes must match the positions of NAME and ZONE in TABLE_DEFINITION.
		 */
		static final int NAME_INDEX = 8;
		static final int ZONE_INDEX = 9;
		private static final String SOLARIS_ZONE_WILDCARD = "*";
		
		protected static final String USR_BIN_ZONENAME = "/usr/bin/zonename";
		protected static final String SOLARIS_ZONE_GLOBAL = "global";
		
		// store parameter
		private int truncLength;
		private String solarisZone;
		private List solarisZoneParameters;
		private boolean checkSolarisZones;
		private boolean isSolarisZoneParameterWildcard;
		private boolean isSolarisZoneGlobal;
	
		protected static Logger log;
		
		protected String configDir;
		
		protected boolean isNotInitialized = true;

		protected static final String USR_DIR = "user.dir";
		/**
		 * Read once at class load. A later change of user.dir does not move the Log4j config path.
		 */
		protected static final String SYSTEM_USR_DIR = System.getProperty(USR_DIR);
		protected static final String OS_NAME = "os.name";
		protected static final String HOST_NAME = "host.name";
		protected static final String DIR_CONFIG = "config";
		protected static final String DIR_SCRIPTS = "scripts";
		protected static final String FILE_SEPARATOR = "file.separator";
		protected static final String SYSTEM_FILE_SEPARATOR = System.getProperty(FILE_SEPARATOR);
		protected static final String STRING_DELIMITER = System.getProperty("line.separator");
		protected static final String RELEASE_MSG = " Release: ";
		protected static final String HOSTNAME_MSG = " Hostname: ";
		protected static final String OS_MSG = " OS: ";
		
		private static final String LOG_FILE_NAME = "Log4j.properties";
		
		private static final String MSG_LOG4J_INIT_SUCCESS = "Log4J has been successfully initialized.";
		
		protected final String COLLECTOR_NAME = this.getClass().getName();

		
        public ProcessesV1() {
            super();
            
            os_name = System.getProperty(OS_NAME); 
        }

		
		public String[] getCompatibleOS()
		{
		    return COMPATIBLE_OS;
		}
		
		public int getReleaseNumber()
		{
			return RELEASE;
		}
		
		public String getDescription()
		{
			return DESCRIPTION;
		}
		
		public Vector getParameters()
		{
			Vector params = new Vector();
			params.addAll(Arrays.asList(PARAMETERS));
			return params;
		}
		
		
		public CollectorTable[] getTables(){	
			CollectorTable[] tables = new CollectorTable[TABLENAME.length];
			for(int i = 0; i<TABLENAME.length;i++){
				tables[i] = new CollectorTable(TABLENAME[i]);
			}
			for(int i = 0; i<TABLENAME.length;i++){
				for(int j = 0; j<TABLE_DEFINITION[i].length;j++) {
					tables[i].addColumn(TABLE_DEFINITION[i][j]);
				}
			}
			
			return tables;
		}
				
		// main method of collector
		public Message[] executeV2(){
			try
			{
				// A failure to set up logging is reported, and the run continues.
				if (isNotInitialized) initLog4j();	// initialize Log4J
			}		
			catch (Exception e)
			{
				e.printStackTrace();
				stackTrace(e,this,"executeV2");
			}
			
			log.debug("executeV2() - start");
			entry(this,"executeV2"); // note entry/exit
			// first prepare our input parameters
			try {
				// prepareZones must run first. prepareParameters reads solarisZone and
				// isSolarisZoneGlobal, which it sets.
				prepareZones();
				prepareParameters();
				// execute V2 method
				return internalExecute();				
			}
			catch(IOException io)
			{
				io.printStackTrace();
				log.error("ExecuteV2",io);
				stackTrace(io,this,"executeV2");
				return new Message[]{
						errorMessage("HCVHC0007E", "com.ibm.jac.msg.CollectorMessages", "An error occurred while reading the output from the {0} command.",
							new Object[] {
							this.getPsLocation(getOsName())}) };
			} 
		    catch(CollectorException e)
			{
		    	e.printStackTrace();
		    	log.error("ExecuteV2",e);
		    	stackTrace(e,this,"executeV2");
				return e.getErrorMessages(this);
			} catch (Exception e) {
				e.printStackTrace();
				log.error("ExecuteV2",e);
				stackTrace(e,this,"executeV2");
		    	return new Message[] {
						errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", 
									"The {0} collector encountered an exception in the {1} method." +
									"The exception that was not handled: {2}",
									new Object[]{"unix.any.ProcessesV1",
												"executeV2",
										    	e.getClass().getName()}) };
			}
			finally
			{
				log.debug("executeV2() - end");
				exit(this,"executeV2"); // note entry/exit
				// Runs on every exit path, so a later executeV2 on the same instance starts from
				// defaults and not from the previous run's zone state.
				tearDown();
			}
	   }
		
		/**
		 * Resets all member variables after collector execution to
		 * initial state.
		 */
		private void tearDown() {
			truncLength = DEFAULT_TRUNC_LEN_VALUE;
			solarisZone = null;
			solarisZoneParameters = null;
			checkSolarisZones = false;			
			isSolarisZoneParameterWildcard = false;
			isSolarisZoneGlobal = false;
		}

		public Message[] internalExecute() throws CollectorException, IOException, InterruptedException {
			    Message [] row_data = new Message[TABLENAME.length];
			    Vector [] columns = new Vector[TABLENAME.length];
				CollectorTable [] tables = getTables();
				
				log.debug("internalExecute() - start");
				
				for (int i=0; i<TABLENAME.length; i++)
				{
					row_data[i] = new Message(TABLENAME[i]);
					columns[i] = tables[i].getColumns();						
				}
				// The first element of the data vector is the row of column names. Data rows
				// follow it.
				applyHeadersToRowData(row_data, columns);
				
				String pslocation  = getPsLocation(getOsName());
				
				// debug for pslocation
				if(log.isDebugEnabled()){
					log.debug("pslocation "+pslocation);
				}
				
				// verify if pslocation is available in the file system
				if(createFile(pslocation)==null){
						if(log.isDebugEnabled()){
							log.debug("HCVHC0005E. The command was not found "+pslocation);
						}
						
						return new Message[] {
							errorMessage("HCVHC0005E", "com.ibm.jac.msg.CollectorMessages", 
										"The {0} command was not found ",
										new Object[]{pslocation}) };						
				}
				
				// list with all result strings
				// each string element will contain the result of a single
				// row
				List records = readLinesFromProcess(getCommand(getOsName(), getArgs()), pslocation, true);
				// map of result rows with pid as the key
				// the map allows efficient access to the rows via the corresponding
				// command name (another ps result)
				Map recordMap = createRecordMap(columns[0].size(), records, getDataTruncationLength());	
	
				// retrieve and prepare the complete list of command names
				List nameRecords = readLinesFromProcess(getCommand(getOsName(), ProcessesV1.NAME_ARGS),
														pslocation,
														true);
				// create a new map containing only the command names
				// with pid as the key for lookup convenience
				Map nameMap = createNameRecordMap(nameRecords);
				
				// all prepared rows of result data are combined with their command name
				// the command name does not get truncated
				// the row is added to the return value
				// rows whose pid is not contained in the name map are skipped
				Iterator iterator = recordMap.keySet().iterator();
				// Pids found by the first ps run but not by the name run are dropped. NAME is a
				// not-null column.
				while (iterator.hasNext()) {
					Integer pid = (Integer) iterator.next();
					Object[] record = (Object[]) recordMap.get(pid);
					String name = (String) nameMap.get(pid);
					if(name!=null){
						record[ProcessesV1.NAME_INDEX] = name;
						row_data[0].getDataVector().addElement(record); 
					}
				}
				
				log.debug("internalExecute() - end");
				return row_data;
			}
		
		// get the ps command arguments to be retrieved
		// args include the zone parameter in Solaris
		// zones
		private String getArgs(){
			log.debug("getArgs() - start");
			
			if(checkSolarisZones)
			{
				log.debug("getArgs() - end");
				return ProcessesV1.ARGS_SOLARIS;
			}
			
			log.debug("getArgs() - end");
			return ProcessesV1.ARGS;
		}
		
		// read ps output lines from the ps process
		// if reading ps output was not successful an exception
		// is thrown with the response lines from ps error stream
		private List readLinesFromProcess(String [] command, String procNameForExcpetionHandling,
				boolean hasHeader) throws IOException, CollectorException, InterruptedException{	
			BufferedReader psOutput = null;
			InputStream psError = null;
			Process psProcess = null;
			log.debug("readLinesFromProcess() - start");
		  
			try
			{
				// hasHeader skips the first output line, because ps prints column titles and
				// zonename and zoneadm do not.
				psProcess = execRuntimeCommand(command,procNameForExcpetionHandling);
				psOutput = new BufferedReader(new InputStreamReader(psProcess.getInputStream()));
				psError = psProcess.getErrorStream();
				
				// stderr is handed to StreamManager and started before stdout is read, so error
				// output is gathered while the output is consumed.
				StreamManager errstream = new StreamManager(psError,"OUT");
				errstream.start();
				
				List lines = new ArrayList();
				String line = null;
				
				// if process has header the first line of ps output is skipped
				if(hasHeader){
					psOutput.readLine(); // skip headers
				}
				
				// read process ouput every rows is collected
				while ((line = psOutput.readLine()) != null) {
					if(line != null){
						lines.add(line.trim());
					}
				}		
				
				// A non-zero exit discards the lines read. handleProcessError always throws.
				if (psProcess.waitFor() != 0)
				{
					handleProcessError(errstream,procNameForExcpetionHandling);
				}		
		  
				log.debug("readLinesFromProcess() - end");
				return lines;
			}
			finally{ // clean up ressource
				// Each resource is released in its own try, so a failure closing one still lets
				// the others close. Such failures are only logged.
				try{
					if(psProcess != null){
						psProcess.destroy();			
					}
				}
				catch(Exception e){
					e.printStackTrace();
					log.error("readLinesFromProcess",e);
					stackTrace(e,this,"readLinesFromProcess");
				}
				try{
					if(psOutput != null){
						psOutput.close();
					}
				}
				catch(Exception e){
					e.printStackTrace();
					log.error("readLinesFromProcess",e);
					stackTrace(e,this,"readLinesFromProcess");
				}
				try{
					if(psError != null){
						psError.close();
					}			
				}
				catch(Exception e){
					e.printStackTrace();
					log.error("readLinesFromProcess",e);
					stackTrace(e,this,"readLinesFromProcess");
				}
				log.debug("readLinesFromProcess() - end");
			}
	    }

		// map the result strings to their pid value to
		// allow later the command names
		private Map createRecordMap(int columnSize, List lines, int cmd_length) throws IOException {
			// Keyed by Integer pid in a TreeMap, so rows are emitted in ascending pid order. A
			// repeated pid keeps the later line.
			Map recordMap = new TreeMap();
			log.debug("createRecordMap() - start");
			for (int i = 0; i < lines.size(); i++) {
				String line = (String)lines.get(i);
				Object[] record = parseLine(line, columnSize, cmd_length);
				if (record != null) {
					recordMap.put(record[1], record);	
				}
			}
			log.debug("createRecordMap() - end");
			return recordMap;
		}
		
		// create a map for the command names with the
		// related pids
		private Map createNameRecordMap(List lines){
			
			log.debug("createNameRecordMap() - start");
						
		    // Built from the separate "pid,comm" ps run, so the full command name is used and not
		    // truncated with the args.
		    Map nameMap = new HashMap();
		    
		    for (int i = 0; i < lines.size(); i++) {
				String line = ((String)lines.get(i)).trim();
				StringTokenizer tokenizer = new StringTokenizer(line);
				String pid = tokenizer.nextToken();
				// to get the command name the pid value is
				// removed from the character line -> index ends
				// right behind pid
				int pidLength = line.indexOf(pid)+pid.length();
				
				// The trimmed line starts with the pid, so indexOf finds it at 0, and the name
				// begins right after it.
				String name = parseName(line, pidLength);
				
				try {
					nameMap.put(Integer.valueOf(pid), name);
				} catch (NumberFormatException e) {
					// this should never happen
					 // if we get a opaque value here 
					 //(string not recognized)
					 // from ps, we should skip it
					 // but log it to electronic log
					log.error("ps pid value could not be recognized:"+e.getMessage());
				}
			}
		    log.debug("createNameRecordMap() - end");
		    return nameMap;
		}
		
		// get the command name actual
		private String parseName(String line, int pidLength){	
			log.debug("parseName() - start");
			// A line with only a pid gives an empty name.
			if(line.length() <= pidLength){
				return "";
			}
			
			String name = line.substring(pidLength).trim();
			File file = createFile(name);
			
			// if no file is found for this command name
			// the ps result name value is used

			if(file == null){	
				if(log.isDebugEnabled()){
					log.debug("name "+name);
					log.debug("parseName() - end");
				}
				return name;
			}
			else{
				// if a file is found this file's name value
				// is used. This value is guaranteed to be
				// complete and not truncated or cutted off
				if(log.isDebugEnabled()){
					log.debug("file.getName() "+file.getName());
					log.debug("parseName() - end");
				}
				// If comm is an existing path, only its last segment is stored, e.g.
				// "/usr/sbin/sshd" becomes "sshd".
				return file.getName();
			}		
		}

		// read the error response lines from a process error
		// stream
		private BufferedReader handleProcessError(StreamManager error,String pslocation) throws IOException, CollectorException
		{
			// Joins all stderr lines into one message, each prefixed by a space, e.g. lines "a"
			// and "b" give " a b".
			StringBuffer errorLineBuf = new StringBuffer("");
			List lines = error.getOutputLines();
			
			// at a command error appending all lines from the command
			// error response to a single string
		 	for (int i=0; i<lines.size(); i++) {
		 		errorLineBuf.append(" ").append(lines.get(i));
		 	}
		 	String errorLine = errorLineBuf.toString();
		 	
		 	
		 	if (errorLine == null) {
				errorLine = "";
		 	}
		 	log.debug("HCVHC0004E. The command returned the following error message "+errorLine);		
		 	log.debug("executeV2() - end");
		 	exit(this, "executeV2");
		 	// throwing error with previous created response string
		 	throw new CollectorException("HCVHC0004E", "com.ibm.jac.msg.CollectorMessages", "The {0} command returned the following error message: {1}",
						new Object[] {
						pslocation,
						errorLine});
		}	
		

		private void applyHeadersToRowData(Message[] row_data, Vector[] columns) {
			String[] headers = new String[columns[0].size()];
			for (int j = 0; j < columns[0].size(); j++)
			{
				headers[j] = ((CollectorTable.Column) columns[0].elementAt(j)).getName();
			}
			row_data[0].getDataVector().addElement(headers);
		}
		
		private int getDataTruncationLength() throws CollectorException
		{
			return truncLength;
		}

		// build the ps command to be processed, depending
		// on the OS value 
		private String[] getCommand(String osName, String args)
		{
			log.debug("getCommand() - start");
			
			if(osName.equalsIgnoreCase("AIX"))
			{
				log.debug("/bin/sh -c LANG=C /usr/bin/ps -eo "+args);
				// The command is run through /bin/sh -c so the LANG=C assignment applies to ps.
				// This gives output in the C locale, the format the parser expects, e.g. a "."
				// decimal point for Float.valueOf. args starts with a space, giving "-eo
				// time,...".
				return new String[] {"/bin/sh","-c", "LANG=C /usr/bin/ps -eo"+args}; 
			}
			
			if(osName.equalsIgnoreCase("LINUX"))
			{
				log.debug("/bin/sh -c LANG=C /bin/ps -eo "+args);
				return new String[] {"/bin/sh","-c","LANG=C /bin/ps -eo"+args};
			}
			
			if(osName.equalsIgnoreCase("HP-UX"))
			{
				log.debug("/bin/sh -c UNIX95=y LANG=C /usr/bin/ps -eo "+args);
				// UNIX95=y is set in the environment of the HP-UX ps, so its -o field list is
				// used.
				return new String[]{"/bin/sh","-c", "UNIX95=y LANG=C /usr/bin/ps -eo"+args};
			}
			
			// for Solaris zones a special ps command is crafted, depending
			// on the parameter condition
			if(osName.equalsIgnoreCase("SUNOS") && !checkSolarisZones)
			{
				log.debug("/bin/sh -c LANG=C /usr/bin/ps -eo "+args);
				return new String[]{"/bin/sh","-c","LANG=C /usr/bin/ps -eo"+args};
			}
			else if(osName.equalsIgnoreCase("SUNOS") && checkSolarisZones)
			{
				StringBuffer psBuffer = new StringBuffer("LANG=C /usr/bin/ps");
				
				// In the global zone, "*" selects every zone with -e. No valid parameters selects
				// the agent's own zone. Otherwise ps gets a comma-separated -z list.
				if(isSolarisZoneGlobal){
					if(isSolarisZoneParameterWildcard){
						psBuffer.append(" -eo"+args);
					}
					else{
						if(solarisZoneParameters.isEmpty()){
							psBuffer.append(" -z " + solarisZone + " -o" + args);		
						}
						else{
							psBuffer.append(" -z ");
							
							for(int i=0; i<solarisZoneParameters.size(); i++)
							{
								if(i>0){
									psBuffer.append(",");
								}
								psBuffer.append(solarisZoneParameters.get(i));
							}
							psBuffer.append(" -o"+args);
						}
					}
				}
				else
				{
					// A non-global zone always restricts ps to its own zone, whatever
					// SOLARIS_ZONES says.
					psBuffer.append(" -z " + solarisZone );		
					psBuffer.append( " -o" + args);
				}
					
				log.debug("/bin/sh -c "+psBuffer.toString());
				log.debug("getCommand() - end");
				
				return new String[]{"/bin/sh", "-c", psBuffer.toString() };	
			}
			
			log.debug("getCommand() - end");
			return null;
			
		}
		
		// retrieve the ps location depending on the OS
		private String getPsLocation(String osName){
			
			// These paths must match the binaries named in getCommand, because the existence check
			// in internalExecute uses this value.
			log.debug("getPsLocation() - start");
			
			if(osName.equalsIgnoreCase("AIX") || osName.equalsIgnoreCase("SUNOS")){
				log.debug("/usr/bin/ps");
				log.debug("getPsLocation() - end");
				return "/usr/bin/ps";
			}
			
			if(osName.equalsIgnoreCase("LINUX"))
			{
				log.debug("/bin/ps");
				log.debug("getPsLocation() - end");
				return "/bin/ps";
			}
			
			if(osName.equalsIgnoreCase("HP-UX"))
			{
				log.debug("/usr/bin/ps");
				log.debug("getPsLocation() - end");
				return "/usr/bin/ps";
			}
			
			log.debug("getPsLocation() - end");
			return null;
		}
		
		// for a given ps result string the string is
		// processed and parsed. This methods is also
		// responsible for value truncation.
		private Object[] parseLine(String line, int columnSize, int cmd_length)
		{
			log.debug("parseLine() - start");
			
			line = line.trim();
			if (line.length() == 0) {
		 		return null;
		 	}
	    
			// Tokens are read in the exact order of ARGS or ARGS_SOLARIS. Changing the ps field
			// list means changing this sequence and the column order in TABLE_DEFINITION together.
			StringTokenizer tokens = new StringTokenizer(line);
			int index = 1;
	    
			try {
				Object[] record = new Object[columnSize];
				// The record has one slot per table column (10). NAME at NAME_INDEX is left null
				// here and is filled later from the second ps run.
				Long time = getMilliSecTime(tokens.nextToken().trim());
				if (time.intValue() == -1) {
					return null;
				}
				record[0] = time;
	      
				// Slot 1 holds the pid as an Integer. createRecordMap uses it as the map key.
				record[index++] = Integer.valueOf(tokens.nextToken().trim());
				record[index++] = Integer.valueOf(tokens.nextToken().trim());
				record[index++] = Float.valueOf(tokens.nextToken().trim());
				record[index++] = tokens.nextToken().trim();
				record[index++] = tokens.nextToken().trim();
	      
				Long etime = getMilliSecTime(tokens.nextToken().trim());
				if (etime.intValue() == -1) {
					log.debug("parseLine() - end");
					return null;
				}
				record[index++] = etime;
				
				// the zone name is found at the second last row position
				if(checkSolarisZones)
				{
					// With zones enabled, ps prints the zone before args. It must be consumed
					// here, or it would become the start of the command.
					record[ProcessesV1.ZONE_INDEX] = tokens.nextToken().trim();
				}
				else{
					record[ProcessesV1.ZONE_INDEX] = null;
				}
	      
				/* Grab the rest of the line, which should be the command name. */
				if (tokens.hasMoreTokens()) {
					// Switching the delimiter to newline returns the rest of the trimmed line, so
					// command arguments keep their inner spaces.
					record[index] = tokens.nextToken("\n").trim();
					String commandVal = (String)record[index];
					// Truncate the value, if one is set and the value is longer
					if ((commandVal != null) && (cmd_length != 0)) {
						// A cmd_length of 0 disables truncation. With the default 3000, a
						// 3500-character command keeps its first 3000 characters, which fits the
						// COMMAND column width.
						if (commandVal.length() >= cmd_length) {
							record[index] = commandVal.substring(0, cmd_length);
						}
					}
				}
	      
				log.debug("parseLine() - end");
				return record;
			} catch (NoSuchElementException nse) {
				log.error("Error parsing ps output line: " + nse.getMessage());
				log.debug("parseLine() - end");
				return null;
			} catch (NumberFormatException nfe) {
				log.error("Error parsing ps output line: " + nfe.getMessage());
				log.debug("parseLine() - end");
				return null;
			}
		}


		// execute process_pid and get the process id handle
		protected Process execRuntimeCommand(String[] command, String params) throws CollectorException
		{
			log.debug("execRuntimeCommand() - start");
			Process process;
			try {        
				process = Runtime.getRuntime().exec(command);
			}
			catch (Exception e) {
				e.printStackTrace();
				log.error("execRuntimeCommand",e);
				stackTrace(e,this,"executeV2");
				exit(this,"execRuntimeCommand"); // note entry/exit
				// Any exec failure is reported as HCVHC0006E, naming the command passed in params.
				throw new CollectorException("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages", "An error occurred running the {0} command.", new Object[] {params});	
			}
			
			log.debug("execRuntimeCommand() - end");
			return process;
		}
		
		
		/**
		 * Reads CMD_DATA_TRUNC_LEN for every OS. Zone settings are derived only on SUNOS when
		 * zonename reported a zone.
		 */
		void prepareParameters() throws CollectorException, IOException, InterruptedException
		{
			log.debug("prepareParameters() - start");
			
			CollectorParameter[] colParams = new CollectorParameter[]{
					new CollectorParameter(CMD_DATA_TRUNC_LEN,this,0,1,2,DEFAULT_TRUNC_LEN),
					new CollectorParameter(SOLARIS_ZONES,this,0,0,10,null) };
			
			ParameterParser paramParser = new ParameterParser(this);
			
			try {
				Map map = paramParser.parseParameters(colParams);
				
				List truncLengthList = (List)map.get(CMD_DATA_TRUNC_LEN);
				// The parser returns each parameter as a list. Only the first value of
				// CMD_DATA_TRUNC_LEN is used.
				truncLength = ((Integer)truncLengthList.get(0)).intValue();
				
				if(!"SUNOS".equalsIgnoreCase(getOsName()))
				{
					return;
				}
				// get zone of the JAC agent
				// if there is no result or the result is something
				// different then "global", no other processing
				// must be done for the zone values
				if(solarisZone == null)
				{
					// Without a detected zone, ps runs without zone options and the ZONE column
					// stays null.
					return;
				}		
				checkSolarisZones = true;
				
				// SOLARIS_ZONES is honoured only in the global zone. Elsewhere it is ignored.
				if(!isSolarisZoneGlobal){
					return;
				}		
				// if the agent zone is "global", get the zone parameters
				solarisZoneParameters = (List) map.get(SOLARIS_ZONES);
				
				if(solarisZoneParameters == null){
					solarisZoneParameters = new LinkedList();
				}
	
				// the wildcard parameter value is searched
				isSolarisZoneParameterWildcard = solarisZoneParameters.contains(SOLARIS_ZONE_WILDCARD);		
				// if a wildcard is set, or no parameter is set,
				// the parameters are not evaluated
				if(isSolarisZoneParameterWildcard || solarisZoneParameters.isEmpty())
				{
					return;
				}
				// if defined parameters are checked against the
				// currently active zones
				solarisZoneParameters = checkSolarisZoneParameters(solarisZoneParameters);				
				}
			catch (CollectorException e) {
				e.printStackTrace();
				// if there are any parameter problems exception
				// is prepared. 
				log.error("Error parsing collector parameters: " + e.getMessage());
				stackTrace(e,this,"Error parsing collector parameters.");
				throw e;
			}
		
		log.debug("prepareParameters() - end");
		}
		
		// all parameter values are checked against the available
		// zones on the host
		private List checkSolarisZoneParameters(List zoneList)
			throws IOException, CollectorException, InterruptedException
		{
			
			log.debug("checkSolarisZoneParameters() - start");
			List result = new LinkedList();
			
			// get the available zones on this host
			List existingZones = readLinesFromProcess(
					ProcessesV1.SOLARIS_ZONELIST,
					ProcessesV1.SOLARIS_ZONELIST[0],	
					false);
			
			// all defined parameters are checked against
			// the available zones of the host
			// only accept defined zones
			for(int i=0; i<zoneList.size(); i++)
			{
				// This is an exact string match against the trimmed zoneadm lines. A parameter
				// repeated in the list is kept twice.
				if(existingZones.contains(zoneList.get(i)))
				{
					result.add(zoneList.get(i));					
				}
			}
			
			log.debug("checkSolarisZoneParameters() - end");
			return result;
		}
		
		// for Solaris Zones: check if JAC Agent is running in a Zone
		// and which zone
		private void prepareZones()
			throws IOException,CollectorException, InterruptedException
		{	
			log.debug("prepareZones() - start");

			// Reset first, so an early return leaves no zone from an earlier run.
			solarisZone = null;
			isSolarisZoneGlobal = false;
			
			if(!"SUNOS".equalsIgnoreCase(getOsName())){
				return;
			}
			
			// check if /usr/bin/zonename is existing in this OS
			if(createFile(ProcessesV1.USR_BIN_ZONENAME) == null){
				return;
			}
			
			List lines = readLinesFromProcess(new String[]{ProcessesV1.SOLARIS_ZONENAME},
										   ProcessesV1.SOLARIS_ZONENAME,
										   false);
			if(lines.isEmpty()){
				return;
			}
			
			// the last line of the zonename output
			// is used if there is a multiline ouput
			String line = (String) lines.get(lines.size() - 1);
			
			if(line == null)
			{
				return;
			}
			// Only the last output line of zonename is used. The row limit of exactly "global"
			// decides whether other zones can be queried.
			solarisZone = line.trim();
			// set the global zone condition
			isSolarisZoneGlobal = ProcessesV1.SOLARIS_ZONE_GLOBAL.equals(solarisZone);		
						
			log.debug("prepareZones() - end");
		}

		
		// method for checking if a given filename is 
		// known in the file system
		protected File createFile(String name){
			File file = new File(name);
			if(file.exists())
			{
				return file;
			}
			else{
				return null;
			}
		}

		// minor cleanup method that removes null and
		// empty values from the vector
		void removeNulls(Vector param)
		{
			for (int i = 0; i < param.size(); i++)
			{
				if ((param.elementAt(i) == null) || (param.elementAt(i).equals("")))
				{
					param.remove(i);
					// Stepping back after a removal keeps the element that shifted into slot i
					// from being skipped.
					i--;
				}
			}
		}
		
		// get the milliseconds value for a given date time value
		private Long getMilliSecTime(String time)
		{
			// debug & note entry
			log.debug("getMilliSecTime() - start");
			entry(this, "getMilliSecTime(String)");
			
		    // Parses a ps time value of the form [[dd-]hh:]mm:ss into milliseconds. Fields are
		    // taken from the right, so "05:30" gives 5 min 30 s = 330000 ms. A value of -1 tells
		    // the caller to drop the row.
		    long milliSec = 0;
		    String days = "";
		    String hours = "";
		    String min = "";
		    String sec = "";
		    
		    // get the day value
		    if (time.indexOf("-") > -1)
		    {
		      // Everything before the first "-" is the day count, e.g. "2-03:04:05" leaves days
		      // "2" and "03:04:05".
		      days = time.substring(0, time.indexOf("-"));
		      time = time.substring(time.indexOf("-") + 1);
		    }

		    if (time.length() > 0)
		    {
		      if (time.indexOf(":") > -1)
		      {
		        sec = time.substring(time.lastIndexOf(":") + 1);
		        time = time.substring(0, time.lastIndexOf(":"));
		      }
		      else
		      {
		        sec = time;
		        time = "";
		      }
		    }
		    
		    // get the time values
		    if (time.length() > 0)
		    {
		      if (time.indexOf(":") > -1)
		      {
		        min = time.substring(time.lastIndexOf(":") + 1);
		        time = time.substring(0, time.lastIndexOf(":"));
		      }
		      else
		      {
		        min = time;
		        time = "";
		      }
		    }
		    if (time.length() > 0)
		    {
		      if (time.indexOf(":") > -1)
		      {
		        hours = time.substring(time.lastIndexOf(":") + 1);
		        time = time.substring(0, time.lastIndexOf(":"));
		      }
		      else {
		        hours = time;
		        time = "";
		      }
		    }
		    if ((min.length() == 0) || (sec.length() == 0)) {
		    	log.debug("getMilliSecTime() - end");
		    	exit(this, "getMilliSecTime(String)");
		    	return new Long(-1);
		    } 
		    try {
		      if (days.length() > 0) {
		        // Worked example: "2-03:04:05" gives 2*86400 + 3*3600 + 4*60 + 5 = 183845 seconds.
		        milliSec = 24 * 60 * 60 * Long.parseLong(days);
		      }
		      if (hours.length() > 0) {
		        milliSec += 60 * 60 * Long.parseLong(hours);
		      }
		      if (min.length() > 0) {
		        milliSec += 60 * Long.parseLong(min);
		      }
		      if (sec.length() > 0) {
		        milliSec += Long.parseLong(sec);
		      }
		    }
		    catch (NumberFormatException e) {
		    	e.printStackTrace();
		    	stackTrace(e,this,"getMilliSecTime");
		    	log.debug("getMilliSecTime() encountered an exception: " +
					    		e.getClass() + ": " + e.getMessage());
			    log.debug("getMilliSecTime() - end");
			    exit(this, "getMilliSecTime(String)");
			    // A non-numeric field, e.g. a ps placeholder, yields -1. parseLine then skips the
			    // whole row.
			    return new Long(-1);  		
			}
		    log.debug("getMilliSecTime() - end");
		    exit(this, "getMilliSecTime(String)");
		    // The sum is in seconds here, so it is scaled to milliseconds for the BIGINT TIME and
		    // ETIME columns.
		    return new Long(milliSec * 1000);
		}
		
		protected String getOsName()
		{
			return os_name;
		}
		
		private void initLog4j() {			
			String absoluteFilePath;
			// Example result: user.dir + "/scripts/unix.any.ProcessesV1/config/Log4j.properties".
			configDir = SYSTEM_FILE_SEPARATOR + DIR_SCRIPTS + SYSTEM_FILE_SEPARATOR +
							 this.getClass().getName() + SYSTEM_FILE_SEPARATOR +
							 DIR_CONFIG + SYSTEM_FILE_SEPARATOR;
			
			absoluteFilePath = SYSTEM_USR_DIR + configDir + LOG_FILE_NAME;
			
			log = Logger.getLogger(this.getClass().getName());
			File file = new File(absoluteFilePath);
			if (file.exists()) {
				try {
					PropertyConfigurator.configure(absoluteFilePath);
				} catch (Throwable e) {
					// Just skip PropertyConfigurator failure.
					e.printStackTrace();
				}
				
				// set log level to DEBUG if "collector.debug" is true
				if ("true".equalsIgnoreCase(System.getProperty("collector.debug", "false")))
				{
					// set root logger level
					Logger.getRootLogger().setLevel(Level.DEBUG);
					// set all existing loggers to level DEBUG
					Enumeration currentLoggers =  LogManager.getCurrentLoggers();				
					Logger configuredLogger;
					if (currentLoggers != null)
					{
						while (currentLoggers.hasMoreElements())
						{
							configuredLogger = (Logger) currentLoggers.nextElement();
							// With collector.debug=true, every logger existing at this point is
							// forced to DEBUG, overriding the file's levels.
							configuredLogger.setLevel(Level.DEBUG);
						}
					}
				}
				if (log.isDebugEnabled())
				{
					log.debug(MSG_LOG4J_INIT_SUCCESS);
				}
			}
			if( log.isDebugEnabled() )
		    {
		    	log.debug(COLLECTOR_NAME + RELEASE_MSG + getReleaseNumber());
		    	
		    	try
		    	{
		    		log.debug(OS_MSG + System.getProperty(OS_NAME));
		    		log.debug(HOSTNAME_MSG + InetAddress.getLocalHost().getHostName());
		    	}
		    	catch (UnknownHostException unke)
		    	{
		    		log.debug("Can't get hostname.");
		    	}
		    }
		}
}
