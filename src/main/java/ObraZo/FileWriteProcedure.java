/*
 * Writes the data input to a file through "file.service", encoding the text with the requested
 * charset. It resolves and decodes the path and validates the file name. It then builds a mode
 * string from the append and force flags, opens a stream and writes all bytes at once. Finally it
 * reports the path and a timestamp.
 */
package ObraZo;

import java.io.OutputStream;

public class FileWriteProcedure implements Procedure {
	public FileWriteProcedure() {}

  public String getDescription() {
    return
    "<rsb:info desc='Write encoded data to a file.'>" +
         "<ns prefix='file' name='http://www.vendor.example/ns?FileOps/2.0'/>" +

	 		"<input name=force desc='If force is set to true, the operation will create missing directories.' values='true,false' def='true'/>" +
	 		"<input name=file desc='The name of the file.' required=true/>" +
	 		"<input name=data desc='The data to be written to the file.' required=true/>" +
	 		"<input name=mode desc='The mode of writing.' values='truncate,append' default='truncate'/>" +
	 		"<input name=encoding desc='The encoding of the file. If none is specified the default encoding of the platform is used.' def='UTF-8'/>" +

      		"<output name=file desc='The full path of the file written to.'/>" +
      		"<output name=cdate desc='The modified date of the file.'/>" +
    "</rsb:info>";
  }

  public void execute(ProcedureContext context) throws ProcedureException {
    FileStore fileStore = (DefaultFileService)context.getService("file.service");

	String file = null;
	try {
		file = context.resolvePath(context.getInput("file"));
		file = IoUtils.decode(file, "utf-8");
	} catch(java.io.UnsupportedEncodingException enc) {
		throw new ProcedureException("file:write", IoUtils.messageOf(enc));
	}

	String fileName;
	try {
		// The name part returned here is what gets validated below.
		fileName = fileStore.getFileName(file);
	} catch(java.io.IOException ex) {
		throw new ProcedureException("file:write", IoUtils.messageOf(ex));
	}
	String mode = context.getInput("mode");
	// A missing mode becomes "", which sets neither truncate nor append.
	if (mode == null) mode = "";

	boolean f_truncate = mode.equals("truncate");
	boolean f_append = mode.equals("append");
	boolean f_force = BoolParser.isTrue(context.getInput("force"));

	String data = context.getInput("data");
	// The name is upper-cased and passed to getBytes. An unknown charset raises
	// UnsupportedEncodingException, an IOException, which the write catch below reports.
	String encoding = context.getInput("encoding").toUpperCase();

	// "w" gets "+" for append and then "f" for force, so append with force gives "w+f".
	String fmode = "w";
	if (f_append) fmode += "+";
	if (f_force) fmode += "f";

	if ((fileName == null) || fileName.equals("") || fileName.equals(".")) {
		IoUtils.raise("The file name specified \"" + fileName + "\" is not a valid file name.");
	}

	OutputStream stream = null;
	try {
		// All data is encoded in memory before the stream is opened, so an encoding failure
		// creates no file.
		byte[] retBytes = data.getBytes(encoding);
		stream = fileStore.openOutputStream(file,
				fmode,
				f_truncate);

		stream.write(retBytes);
		// Closed here on success, and the finally block then calls close a second time.
		stream.close();
	} catch (java.io.IOException ex) {
		IoUtils.raiseFrom(ex, "Unable to write data to \"" + file + "\". Error: " + IoUtils.messageOf(ex) + ".");
	} finally {
		// Closes the file when writing failed; a failure while closing is ignored.
		try {
			if (stream != null) stream.close();
		} catch (java.io.IOException ex) {}
	}

	context.setOutput("file", file);
	// cdate is the current time, not a date read from the file.
	context.setOutput("cdate", IoUtils.timestamp());
	context.log("File write.", "File \"" + file + "\" was created on " + IoUtils.timestamp() + ".");
  }
}
