/*
 * Writes bytes to a file. When a size limit is given and the path holds a '?' run, it switches to
 * a new numbered file each time the limit is reached. openFile closes the current stream, resets
 * the byte count, puts the zero-padded index in place of the '?' run and opens the next file. It
 * refuses an existing file unless overwrite is set. Writes are split so that no file exceeds
 * maxFileSize.
 */
package ObraZo;

import java.io.File;

class RollingFileOutputStream extends java.io.OutputStream {

	java.io.OutputStream out = null;

	private boolean overwrite = false;
	private String path = "";
	private long maxFileSize = 0, bytesWritten = 0;
	private int fileIndex = 0;

	public RollingFileOutputStream(String path, long maxFileSize, boolean overwrite) throws ProcessingException {
		// Without a '?' placeholder there is no next file name, so the output is not split.
		this.maxFileSize = (path.indexOf("?") > 0) ? maxFileSize : 0;
		this.path = path;
		this.overwrite = overwrite;

		this.openFile(path);
	}

	//
	// Replaces ? placeholders with the file index to create unique filenames if split is set.
	//
	private void openFile(String file) throws ProcessingException {

		// Close the current stream.
		try {
			if (out != null) {
				out.close();
			}
		} catch (java.io.IOException ex) {
			throw new ProcessingException(304, "Error closing file \"" + file + "\".");
		}

		// Reset counters.
		bytesWritten = 0;

		// Create a filename with the next number if there are enough '?'.
		if ((maxFileSize > 0) && (file.indexOf("?") > 0)){

			// hashes gets one "0" per '?' and is only used to measure the padding width.
			java.lang.String hashes = "";
			int start = file.indexOf("?"), end = start;

			// Count number of '?'.
			for (int i = start; i < file.length(); i++) {
				if (file.charAt(i) == '?') {
					hashes += "0";
					end++;
				} else {
					break;
				}
			}

			// Format the current index.
			java.lang.String numberStr = "" + fileIndex;
			// The index is zero-padded to the run's width, so "log???.txt" with index 7 becomes
			// "log007.txt". An index wider than the run is written in full.
			while (hashes.length() > numberStr.length()) {
				numberStr = "0" + numberStr;
			}

			file = file.substring(0, start) + numberStr + file.substring(end);
			// The index advances after each name is built, so the first file uses 0.
			fileIndex += 1;
		}

		// Create the stream or throw an appropriate error if it already exists.
		File outFile = new File(file);
		boolean file_exists = outFile.exists();
		// An existing file is opened only when overwrite is true, and it is then truncated by
		// FileOutputStream.
		if (overwrite || !file_exists) {
			try {
				out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file));
			} catch (java.io.IOException ex) {
				throw new ProcessingException(3, "Cannot create file \"" + file + "\".");
			}
		} else {
			throw new ProcessingException(8, "File \"" + file + "\" exists and Overwrite is set to false.");
		}
	}

	@Override
	public void write(byte[] b) throws java.io.IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws java.io.IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || off > b.length || len < 0 ||  off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		while (len > 0) {

			// Compute the bytes to write.
			int currentLength = len;

			if (maxFileSize > 0) {
				// Each chunk is capped at the space left in the current file. With a limit of 100,
				// 90 bytes written and len 25, this writes 10, rolls over, then writes 15.
				currentLength = (int)Math.min((long)len, maxFileSize - bytesWritten);
			}

			// Write to the stream.
			out.write(b, off, currentLength);

			// Update counters.
			off += currentLength;
			len -= currentLength;
			bytesWritten += currentLength;

			// Open new file.
			if ((maxFileSize > 0) && (bytesWritten >= maxFileSize)) {
				// Rolling happens as soon as the limit is hit, so a new empty file is opened even
				// if no more data follows.
				this.openFile(path);
			}
		}
	}

	@Override
	public void flush() throws java.io.IOException {
		this.out.flush();
	}

	@Override
	public void close() throws java.io.IOException {
		this.out.close();
	}

	@Override
	public void write(int b) throws ProcessingException {
		// A single-byte write rolls over before writing, while array writes roll over after.
		if ((maxFileSize > 0) && (bytesWritten >= maxFileSize)) {
			this.openFile(path);
		}

		try {
			this.out.write(b);
		} catch (java.io.IOException ex) {
			throw new ProcessingException(3, "Cannot create file \"" + path + "\".");
		}
		bytesWritten += 1;
	}

	/**
	 * When splitting, this is the index the next file will use, one higher than the current file's
	 * index.
	 */
	public int getFileIndex() {
		return this.fileIndex;
	}


}
