/*
 * Checks the values that the host gave for each declared parameter against the parameter's count
 * bounds and type, and builds a map from each name to a List of checked values. Parameters are
 * handled in array order. For each one the Vector is read from the collector, the count is
 * checked, the default is added when nothing was given, and strings are converted to Integer for
 * TYPE_INTEGER. The first bad parameter stops the whole parse with an HCVHC0001E
 * CollectorException, so no partial map is returned.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
    ParameterParser --- checks the parameter values that the host handed to a collector.
*/

public class ParameterParser
{
	private static final Logger log = Logger.getLogger(ParameterParser.class);

	private CollectorV2 collector;

	public ParameterParser(CollectorV2 collector)
	{
		this.collector = collector;
	}

	// returns a Map from each parameter name to the List of its values
	public Map parseParameters(CollectorParameter[] parameters) throws CollectorException
	{
		log.debug("parseParameters() - start");
		Map result = new HashMap();
		for (int i = 0; i < parameters.length; i++)
		{
			CollectorParameter parameter = parameters[i];
			Vector given = collector.getParameterValues(parameter.getName());
			// No entry from the host counts as zero values, so a minValues above 0 still rejects
			// it.
			if (given == null)
			{
				given = new Vector();
			}
			// A maxValues of 0 sets no upper bound. With a bound of one, the values "10" and "20"
			// fail here, and the whole Vector becomes the message's {1}, printed as "[10, 20]".
			if (given.size() < parameter.getMinValues()
					|| (parameter.getMaxValues() != 0 && given.size() > parameter.getMaxValues()))
			{
				throw invalidValue(parameter, given);
			}
			List values = new ArrayList();
			// The default is only used when nothing was given, and it goes in as it is, without
			// type conversion.
			if (given.isEmpty() && parameter.getDefaultValue() != null)
			{
				values.add(parameter.getDefaultValue());
			}
			for (int j = 0; j < given.size(); j++)
			{
				String value = (String) given.elementAt(j);
				if (parameter.getType() == CollectorParameter.TYPE_INTEGER)
				{
					try
					{
						// The value is trimmed first, so " 12 " becomes 12, while "abc" throws and
						// is reported as it stands.
						values.add(Integer.valueOf(value.trim()));
					}
					catch (NumberFormatException e)
					{
						throw invalidValue(parameter, value);
					}
				}
				else
				{
					values.add(value);
				}
			}
			// If two parameters share a name, the later one replaces the earlier entry.
			result.put(parameter.getName(), values);
		}
		log.debug("parseParameters() - end");
		return result;
	}

	/**
	 * The name fills {0} and the offending value or Vector fills {1} of the default text.
	 */
	private CollectorException invalidValue(CollectorParameter parameter, Object value)
	{
		return new CollectorException("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages",
				"The value {1} of the {0} parameter is not valid.",
				new Object[] {parameter.getName(), value});
	}
}
