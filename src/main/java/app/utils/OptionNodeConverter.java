/*
 * Maps an Option's name and argument fields to and from child nodes named "option" and "argument".
 * writeField and readField cast the object to Option and delegate to writeOption and readOption.
 */
package app.utils;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class OptionNodeConverter implements VersionHandler {

	public static final Integer OPTION_KEY = 1;

	@Override
	public void writeField(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		writeOption((Option) object, writer, context);
	}

	@Override
	public boolean readField(Object object, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
		return (readOption((Option) object, nodeName, reader, context));
	}
	
	public void writeOption(Option option, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Null fields get no node, so when the Option is read back an absent node leaves that
		// field as it was.
		if (option.name != null) {
			writer.startNode("option");
			writer.setValue(option.name);
			writer.endNode();
		}
		if (option.argument != null) {
			writer.startNode("argument");
			writer.setValue(option.argument);
			writer.endNode();
		}
	}
	
	/**
	 * Returns true only when the node name is one of the two recognized names and its value was
	 * stored, and false for any other name.
	 */
	public boolean readOption(Option option, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
		switch (nodeName) {
			case "option":
				option.name =  reader.getValue();
				return (true);
			case "argument" :
				option.argument =  reader.getValue();
				return (true);
			default: 
				return (false);
		}
	}

}
