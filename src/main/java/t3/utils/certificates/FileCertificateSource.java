package t3.utils.certificates;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The Class FileCertificateSource.
 */
public class FileCertificateSource extends AbstractCertificateSource {

	/**
	 * Instantiates a new file certificate source.
	 *
	 * @param inputs
	 *            the inputs
	 */
	public FileCertificateSource(String... inputs) {
		super(Arrays.asList(inputs));
	}

	/**
	 * Open file.
	 *
	 * @param in
	 *            the in
	 * @return the stream opener
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	protected StreamOpener openFile(String in) throws FileNotFoundException {
		// The file is opened only when the returned opener runs, so a missing file surfaces inside
		// getCertificates rather than here.
		return () -> new FileInputStream(in);
	}

	/**
	 * Adds the file.
	 *
	 * @param file
	 *            the file
	 */
	public void addFile(String file) {
		// This appends to the shared input list, and the file is read on every later
		// getCertificates call.
		addInput(file);
	}

	/* (non-Javadoc)
	 * @see t3.utils.certificates.AbstractCertificateSource#openStreamFor(java.lang.Object)
	 */
	@Override
	protected StreamOpener openStreamFor(Object in) throws Exception {
		return openFile((String) in);
	}

}
