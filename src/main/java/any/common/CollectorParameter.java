package any.common;

import com.ibm.jac.CollectorV2;

/*
    CollectorParameter --- the rules of one collector parameter, checked by ParameterParser.
*/

public class CollectorParameter
{
	// each value becomes an Integer
	public static final int TYPE_INTEGER = 2;
	// each value stays a String
	public static final int TYPE_STRING = 10;

	private String name;
	private int minValues;
	private int maxValues;
	private int type;
	private Object defaultValue;

	/**
	 * The number of values given must lie in minValues..maxValues, where a maxValues of 0 sets no
	 * upper bound. With no value given, a non-null defaultValue is the one value. The collector
	 * is the one the parameter belongs to; ParameterParser reads the values from it.
	 */
	public CollectorParameter(String name, CollectorV2 collector, int minValues, int maxValues,
			int type, Object defaultValue)
	{
		this.name = name;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName()
	{
		return name;
	}

	public int getMinValues()
	{
		return minValues;
	}

	public int getMaxValues()
	{
		return maxValues;
	}

	public int getType()
	{
		return type;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}
}
