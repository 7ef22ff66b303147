package t3.utils.ssh;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.pmw.tinylog.Logger;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;

/**
 * Converts SshSettings to and from XML. Node names written in marshal must match the case
 * labels in unmarshal, or the value is only logged and dropped on load.
 */
public class SshSettingsConverter implements Converter
{
	protected SshSettingsConverter() { }

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		SshSettings settings = (SshSettings)source;
		// VERSION must stay the first child, because unmarshal reads its first child as the
		// version without checking the node name.
		writer.startNode("VERSION");
		context.convertAnother(Integer.valueOf(26));
		writer.endNode();
		writer.startNode("enabled");
		writer.setValue("" + settings.enabled);
		writer.endNode();
		writer.startNode("server");
		context.convertAnother(settings.hostAddress);
		writer.endNode();
		writer.startNode("mode");
		// Written through AuthMethod.toString, giving "password" or "privateKey", which
		// AuthMethod.fromString reads back.
		writer.setValue(settings.authType.toString());
		writer.endNode();
		writer.startNode("username");
		writer.setValue(settings.userName);
		writer.endNode();
		writer.startNode("userPwd");
		if(settings.saveSecrets)
			context.convertAnother(settings.password);
		else
		{
			// force all sensitive information to be deleted when secrets are not
			// saved!
			context.convertAnother(new Password());
		}		
		writer.endNode();
		writer.startNode("privateKeyPath");
		writer.setValue(settings.keyFile);
		writer.endNode();
		writer.startNode("privateKeyUsePassword");
		context.convertAnother(Boolean.valueOf(settings.usePassphrase));
		writer.endNode();
		writer.startNode("privateKeyPassword");
		if(settings.saveSecrets)
			context.convertAnother(settings.passphrase);
		else
		{
			// force all sensitive information to be deleted when secrets are not
			// saved!
			context.convertAnother(new Password());
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		SshSettings settings = new SshSettings();
		reader.moveDown();
		Integer version = (Integer)context.convertAnother(settings, Integer.class);
		reader.moveUp();
		// The remaining children may come in any order. Unknown names are logged and skipped, and
		// fields absent from the XML keep their SshSettings defaults.
		while(reader.hasMoreChildren())
		{
			reader.moveDown();
			switch(reader.getNodeName())
			{
				case "enabled":
					settings.setEnabled(Boolean.valueOf(reader.getValue()));
					break;
				case "server":
					settings.setHostAddress((ConnectionInfo)context.convertAnother(settings, ConnectionInfo.class));
					break;
				case "mode":
					settings.setAuthType(AuthMethod.fromString(reader.getValue()));
					break;
				case "username":
					settings.setUserName(reader.getValue());
					break;
				case "userPwd":
					settings.setPassword((Password)context.convertAnother(settings, Password.class));
					break;
				case "privateKeyPath":
					settings.setKeyFile(reader.getValue());
					break;
				case "privateKeyUsePassword":
					settings.setUsePassphrase(Boolean.valueOf(reader.getValue()));
					break;
				case "privateKeyPassword":
					settings.passphrase = (Password)context.convertAnother(settings, Password.class);
					break;
				default:
					Logger.warn("Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
					break;
			}
			reader.moveUp();
		}
		// enable the flag whenever credentials were loaded
		settings.saveSecrets |= settings.hasCredentials();
		return settings;
	}

	@Override
	public boolean canConvert(Class type)
	{
		return type.equals(SshSettings.class);
	}
}
