package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/*
    CollectorException --- a collector failure that is reported to the host as an error message.
*/

public class CollectorException extends Exception
{
	private String messageId;
	private String bundle;
	private String defaultText;
	private Object[] args;

	public CollectorException(String messageId, String bundle, String defaultText, Object[] args)
	{
		super(MessageFormat.format(defaultText, args));
		this.messageId = messageId;
		this.bundle = bundle;
		this.defaultText = defaultText;
		this.args = args;
	}

	// the error messages that the collector returns for this failure
	public Message[] getErrorMessages(CollectorV2 collector)
	{
		return new Message[] {collector.errorMessage(messageId, bundle, defaultText, args)};
	}
}
