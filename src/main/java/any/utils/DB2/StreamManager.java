package any.utils.DB2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*
    StreamManager --- reads a stream line by line in its own thread, so that one output of a
    process is gathered while its other output is read.
*/

public class StreamManager extends Thread
{
	private static final Logger log = Logger.getLogger(StreamManager.class);

	private InputStream stream;
	private String label;
	private List outputLines = new ArrayList();

	public StreamManager(InputStream stream, String label)
	{
		super("StreamManager " + label);
		this.stream = stream;
		this.label = label;
	}

	public void run()
	{
		log.debug("run() - start");
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			while ((line = reader.readLine()) != null)
			{
				outputLines.add(line);
			}
		}
		catch (IOException e)
		{
			// the stream was closed by its owner: the lines read so far stay
			log.debug(label + " stream closed: " + e.getMessage());
		}
		log.debug("run() - end");
	}

	// all lines of the stream, once it has ended
	public List getOutputLines()
	{
		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return outputLines;
	}
}
