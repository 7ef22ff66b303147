/*
 * Builds option lists for a tool from a connection's settings: hosts, reached directly or through
 * SSH tunnels, authentication and SSL. Options go through the tool's option or flagOption, so an
 * unsupported name throws, except for two SSL flags whose failure is only logged. Host building
 * returns a Pair of a Runnable that closes the tunnels and the option list, and the caller must
 * run that Runnable when the process ends or fails to start. toStrings and flatten turn options
 * into argument strings.
 */
package app.mongo.tools;

import com.google.common.base.Strings;
import com.mongodb.MongoCredential;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.Option;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshTunnel;
import t3.utils.ssh.SshTunnels;

public class ShellArguments
{
	static Pair buildHostArgs(CommandLineTool tool, MongoConnectionInfo info, boolean skipReplica)
		throws ShellException
	{
		Pair hosts = buildServers(info, skipReplica);
		List<ConnectionInfo> servers = (List<ConnectionInfo>) hosts.getSecond();
		List opts = new ArrayList();
		// Several servers go into one --host value joined by commas, while a single server gets
		// --host and --port, such as localhost and 27017. An empty list throws at get(0).
		if (servers.size() > 1) {
			opts.add(tool.option("--host",
		 		String.join(
					",",
					(Iterable)servers.stream()
						.map(ConnectionInfo::getAddressString)
		 					.collect(Collectors.toList())
				)
			)
		);
		} else {
			ConnectionInfo server = (ConnectionInfo)servers.get(0);
			opts.add(tool.option("--host", server.getHost()));
			opts.add(tool.option("--port", server.getPort() + ""));
		}
		return new Pair(hosts.getFirst(), opts);
	}

	/**
	 * The servers to reach the connection at: its own, or the local ends of the SSH tunnels to them,
	 * with what closes those tunnels.
	 */
	static Pair buildServers(MongoConnectionInfo info, boolean skipReplica)
		throws ShellException
	{
		List<ConnectionInfo> servers = (List<ConnectionInfo>) info.getServers();
		if (skipReplica) {
			// Keeps only the first server; an empty list throws here.
			servers = Collections.singletonList(servers.get(0));
		}
		// Without SSH there is nothing to close, so the closer does nothing.
		Runnable onExit = () -> {};
		if (info.isUseSsh())
		{
			// Route each server through its own SSH tunnel; unreachable ones are skipped
			List<SshTunnel> tunnels = (List)servers.stream()
			 .map(s -> {
				 String host = s.getHost();
				 int port = s.getPort();
				 SshTunnel t = null;
				 try
				 {
				 	t = SshTunnels.forConnection(info).openTunnel(host, port);
				 }
				 catch (SshException e)
				 {
					 Logger.warn(
					 	e,
					 	"failed to open tunnel to {0}:{1}",
					 	host,
					 	port
					 );
				 }
				 return t;
			 })
			.filter(t -> t != null)
			.collect(
				 Collectors.toList()
			 );
			// For three servers where one tunnel fails, two local endpoints remain; this throws
			// only when every tunnel fails.
			if (tunnels.isEmpty()) {
				throw new ShellException("SSH tunnel could not be created to ANY server");
			}
			onExit = () ->
				tunnels.forEach(
					t -> {
						try
						{
							t.close();
						}
						catch (IOException e)
						{
							Logger.debug(e);
						}
					}
				);
			// Each tunnel's local port replaces its server, so the tool connects to localhost on
			// that local port.
			servers = (List)tunnels.stream()
	 			.map(t ->
				 	new ConnectionInfo(
						 "localhost",
						 t.getLocalPort()
					)
				)
	 			.collect(Collectors.toList());
		}
		return new Pair(onExit, servers);
	}

	static List buildAuthArgs(CommandLineTool tool, MongoConnectionInfo info, boolean includePassword)
	{
		List opts = new ArrayList();
		String authDb = info.getAuthDatabaseName();
		if (!authDb.isEmpty()) {
			opts.add(tool.option("--authenticationDatabase", authDb));
		}
		String authMechanism;
		switch (info.getAuthMode())
		{
			case X509: 
				authMechanism = MongoCredential.MONGODB_X509_MECHANISM;
				break;
			case LDAP: 
				authMechanism = MongoCredential.PLAIN_MECHANISM;
				break;
			case KERBEROS: 
				authMechanism = MongoCredential.GSSAPI_MECHANISM;
				break;
			case SHA1: 
				authMechanism = MongoCredential.SCRAM_SHA_1_MECHANISM;
				break;
			case SHA256: 
				authMechanism = MongoCredential.SCRAM_SHA_256_MECHANISM;
				break;

			default: 
				authMechanism = "";
		}
		// Modes outside the five listed add no mechanism, and so no username or password either; a
		// mechanism with an empty username adds only the mechanism.
		if (!authMechanism.isEmpty())
		{
			String username = info.getUserName();
			opts.add(tool.option("--authenticationMechanism", authMechanism));
			if (!username.isEmpty())
			{
				opts.add(tool.option("--username", username));
				// The password is added only when the caller asks for it and the connection holds
				// a secret.
				if (includePassword &&
						(info.hasSecret()))
				{
					opts.add(
						tool.option(
							"--password",
							info.getSecret()
								.toPlainString()
						)
					);
				}
			}
		}
		return opts;
	}

	static List buildSslArgs(CommandLineTool tool, MongoConnectionInfo info, boolean includePassword)
	{
		List opts = new ArrayList();
		if (info.isUseSsl())
		{
			opts.add(tool.flagOption("--ssl"));
			switch (info.getCertPreference())
			{
				// Any certificate preference other than FROM_FILE and FROM_OS adds
				// --sslAllowInvalidCertificates; a tool without that flag gets a warning instead
				// of a failure.
				default: 
					try
					{
						opts.add(
							tool.flagOption("--sslAllowInvalidCertificates")
						);
					}
					catch (OptionNotSupportedException e)
					{
						Logger.warn(e);
					}
					break;
				case FROM_FILE:
					opts.add(
						tool.option(
							"--sslCAFile",
								info.getRootCaCertPath()
						)
					);
					break;

				case FROM_OS:
					try
					{
						String certPath = info.getCertificateFilePath();
						Logger.debug(
							"Using certificate extracted from OS store: {0}",
								certPath
						);
						opts.add(
							tool.option(
								"--sslCAFile", 
								certPath
							)
						);
					}
					catch (IOException e)
					{
						// If getCertificateFilePath throws, the failure is logged and no
						// --sslCAFile is added.
						Logger.error(e, "Failed to extract certificate into temporary file");
					}
					break;
			}
			if (info.isSslInvalidHostNameAllowed()) {
				try
				{
					opts.add(
						tool.flagOption("--sslAllowInvalidHostnames")
					);
				}
				catch (OptionNotSupportedException e)
				{
					Logger.warn(e);
				}
			}
			String clientCertPath = info.getClientCertPath();
			if (!Strings.isNullOrEmpty(clientCertPath))
			{
				opts.add(
					tool.option(
						"--sslPEMKeyFile",
							clientCertPath
					)
				);
				// The key password comes from info.getPassword(); with includePassword false, only
				// a warning is logged and the tool runs without it.
				if (info.isUseClientCertPassword()) {
					if (includePassword)
					{
						opts.add(
							tool.option(
								"--sslPEMKeyPassword",
									info.getPassword()
										.toPlainString()
							)
						);
					}
					else
					{
						Logger.warn(
							"--sslPEMKeyPassword is required but " +
							"configured to NOT be provided"
						);
					}
				}
			}
		}
		return opts;
	}

	static List toStrings(List<Option> options, String sep)
	{
		// With sep "=", --port with 27017 becomes --port=27017, and a flag stays as its bare name.
		return
			(List)options.stream()
				.map(o ->
					o.getName() + (o.hasArgument() ? sep + o.getArgument() : "")
				)
				.collect(Collectors.toList());
	}

	static List flatten(List<Option> opts)
	{
		// Name and value become separate elements, so --port with 27017 yields two strings; a
		// capacity of twice the count fits the case where every option has a value.
		ArrayList argList = new ArrayList(opts.size() * 2);

		opts.forEach(o ->
			{
				argList.add(o.getName());
				if (o.hasArgument()) {
					argList.add(o.getArgument());
				}
			}
		);
		return argList;
	}
}
