package t3.utils.certificates;

import app.utils.OperatingSystem;

/**
 * A factory for creating CertificateSource objects.
 */
public class CertificateSources {
	
	/**
	 * Gets the platform source.
	 *
	 * @return the platform source
	 */
	public static CertificateSource getPlatformSource(){
		// Each platform store is combined with the JVM default trust store. Any OS not detected as
		// Mac or Windows uses the Linux bundle file.
		if(OperatingSystem.isMac()){
			return MacKeychainSource.INSTANCE.withSystemDefaults();
		}else if(OperatingSystem.isWindows()){
			return WindowsCertificateSource.INSTANCE.withSystemDefaults();
		}else{
			return LinuxCertificateSource.INSTANCE.withSystemDefaults();
		}
	}

}
